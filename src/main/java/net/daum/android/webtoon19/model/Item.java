/*
 * Plain serializable pair of a numeric id and a name, with no behavior.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class Item implements Serializable {
	private static final long serialVersionUID = 5537173039212770380L;
	public int id;
	public String name;
}
