/*
 * Holds one Leaguetoon in a package-private field.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class TestLeaguetoon implements Serializable {
	private static final long serialVersionUID = 7504653529520290574L;
	
	Leaguetoon leaguetoon;
}
