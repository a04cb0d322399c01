// Stand-in for the mobile login library: callbacks for login and logout results.
package net.daum.mf.login;

public interface LoginListener {

	void onLoginSuccess(LoginStatus loginStatus);

	void onLoginFail(int errorCode, String errorMessage);

	void onLoginStatus(LoginStatus loginStatus);

	void onLogoutStart(LoginStatus loginStatus);

	void onLogoutSuccess(LoginStatus loginStatus);

	void onLogoutFail(int errorCode, String errorMessage);
}
