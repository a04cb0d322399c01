/*
 * Holds one payload together with paging details and a status result.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class ModelTestData<TModel> implements Serializable {
	private static final long serialVersionUID = -2486996230715857898L;
	public Page page;
	public Result result;
	public TModel data;
}
