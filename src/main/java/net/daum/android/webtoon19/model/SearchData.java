/*
 * Holds one search hit as a leaguetoon or a webtoon.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class SearchData implements Serializable {

	private static final long serialVersionUID = 777766630783219097L;
	
	public Leaguetoon leaguetoon;
	public Webtoon webtoon;

}
