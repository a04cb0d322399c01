// Stand-in for the mobile login library: why a login action failed.
package net.daum.mf.login.impl.core;

import java.util.List;

public class LoginErrorResult {

	public int errorCode;
	public String errorTitle;
	public String errorMessage;
	public String redirectUrl;
	public List<Button> buttons;

	public static class Button {
		public String title;
		public String redirectUrl;
	}

	@Override
	public String toString() {
		return "LoginErrorResult{" + errorCode + ", " + errorMessage + "}";
	}
}
