/*
 * Plain serializable holder for a keyword text and its numeric id.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class Keyword implements Serializable {
	private static final long serialVersionUID = 236291203306251759L;
	public int id;
	public String keyword;
}
