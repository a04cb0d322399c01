// Stand-in for the mobile login library: hands login results to the login screen's listener.
package net.daum.mf.login.impl;

import net.daum.mf.login.LoginAccountLinkStatus;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;

public class LoginListenerManager {

	private static final LoginListenerManager instance = new LoginListenerManager();

	/** The listener given with the last login screen start; it hears results until replaced. */
	private volatile LoginListener screenListener;

	public static LoginListenerManager getInstance() {
		return instance;
	}

	public void setScreenListener(LoginListener listener) {
		screenListener = listener;
	}

	public void deliverLoginSuccess(LoginStatus status) {
		LoginListener listener = screenListener;
		if (listener != null) {
			listener.onLoginSuccess(status);
		}
	}

	public void deliverLoginFail(int errorCode, String errorMessage) {
		LoginListener listener = screenListener;
		if (listener != null) {
			listener.onLoginFail(errorCode, errorMessage);
		}
	}

	public void deliverLogoutStart(LoginStatus status) {
		LoginListener listener = screenListener;
		if (listener != null) {
			listener.onLogoutStart(status);
		}
	}

	public void deliverLogoutSuccess(LoginStatus status) {
		LoginListener listener = screenListener;
		if (listener != null) {
			listener.onLogoutSuccess(status);
		}
	}

	/** A link leaves the login itself unchanged; the listener gets the current status. */
	public void deliverLoginAccountLinkSuccess(LoginAccountLinkStatus linkStatus) {
		LoginListener listener = screenListener;
		if (listener != null) {
			listener.onLoginStatus(MobileLoginLibrary.getInstance().getLoginStatus());
		}
	}
}
