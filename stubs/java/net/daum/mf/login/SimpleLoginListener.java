// Stand-in for the mobile login library: a LoginListener whose methods do nothing until overridden.
package net.daum.mf.login;

public class SimpleLoginListener implements LoginListener {

	@Override
	public void onLoginSuccess(LoginStatus loginStatus) {
	}

	@Override
	public void onLoginFail(int errorCode, String errorMessage) {
	}

	@Override
	public void onLoginStatus(LoginStatus loginStatus) {
	}

	@Override
	public void onLogoutStart(LoginStatus loginStatus) {
	}

	@Override
	public void onLogoutSuccess(LoginStatus loginStatus) {
	}

	@Override
	public void onLogoutFail(int errorCode, String errorMessage) {
	}
}
