/*
 * Wraps a single payload of any type in a serializable data field.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class Model<TModel> implements Serializable {
	private static final long serialVersionUID = -7944848955781402261L;
	public TModel data;
}
