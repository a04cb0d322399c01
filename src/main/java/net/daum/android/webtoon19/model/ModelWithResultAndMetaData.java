/*
 * Holds a payload, a result and metadata; Result and MetaData are type parameters, not model
 * classes.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class ModelWithResultAndMetaData<TModel,Result, MetaData> implements Serializable {
	private static final long serialVersionUID = -3354404032619494801L;
	public TModel data;
	public Result result;
	public MetaData metaData;
}
