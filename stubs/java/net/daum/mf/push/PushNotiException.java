// Stand-in for the mobile push library: the error its calls report.
package net.daum.mf.push;

public class PushNotiException extends Exception {

	private static final long serialVersionUID = 1L;

	public PushNotiException(String message) {
		super(message);
	}
}
