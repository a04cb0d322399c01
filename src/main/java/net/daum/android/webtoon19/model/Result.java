/*
 * Carries a status code and message; ModelList treats any status other than 200 as failure.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class Result implements Serializable {
	private static final long serialVersionUID = 4361089656526757903L;
	public int status;
	public String message;
}
