/*
 * Pairs a payload with a result; Result here is a type parameter, not the model Result class.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class ModelWithResult<TModel,Result> implements Serializable {
	private static final long serialVersionUID = 6514463895628309930L;
	public TModel data;
	public Result result;
}
