// Stand-in for the mobile login library: the result of a login action, a success or a LoginErrorResult.
package net.daum.mf.login.impl.core;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LoginClientResult {

	private int loginAction;
	private String loginId;
	private String associatedDaumId;
	private String token;
	private String redirectUrl;
	private ArrayList<Header> loginCookies;
	private LoginErrorResult errorResult;

	public static LoginClientResult getErrorResult(int loginAction, int errorCode, String errorMessage, String redirectUrl) {
		return getErrorResult(loginAction, errorCode, null, errorMessage, redirectUrl, null);
	}

	public static LoginClientResult getErrorResult(int loginAction, int errorCode, String errorTitle, String errorMessage, String redirectUrl,
			List<LoginErrorResult.Button> buttons) {
		LoginErrorResult error = new LoginErrorResult();
		error.errorCode = errorCode;
		error.errorTitle = errorTitle;
		error.errorMessage = errorMessage;
		error.redirectUrl = redirectUrl;
		error.buttons = buttons;
		LoginClientResult result = new LoginClientResult();
		result.loginAction = loginAction;
		result.errorResult = error;
		return result;
	}

	public boolean isSuccess() {
		return errorResult == null;
	}

	/** The failure, or null for a success. */
	public LoginErrorResult getLoginErrorResult() {
		return errorResult;
	}

	public int getLoginAction() {
		return loginAction;
	}

	public void setLoginAction(int loginAction) {
		this.loginAction = loginAction;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getAssociatedDaumId() {
		return associatedDaumId;
	}

	public void setAssociatedDaumId(String associatedDaumId) {
		this.associatedDaumId = associatedDaumId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public ArrayList<Header> getLoginCookies() {
		return loginCookies;
	}

	public void setLoginCookies(ArrayList<Header> loginCookies) {
		this.loginCookies = loginCookies;
	}
}
