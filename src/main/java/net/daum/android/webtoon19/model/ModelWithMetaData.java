/*
 * Pairs one payload with a metadata object of a separate type.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class ModelWithMetaData<TModel,TMeta> implements Serializable {
	private static final long serialVersionUID = -2486996230715857898L;
	public TModel data;
	public TMeta metaData;
}
