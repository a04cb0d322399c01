package net.daum.android.webtoon19.service;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import net.daum.mf.login.LoginListener;
import net.daum.mf.login.SimpleLoginListener;

/**
 * 로그인 서비스
 */
public interface LoginService {

	void addLoginListener(LoginListener loginListener);

	void removeLoginListener(LoginListener loginListener);

	boolean isLoggedIn();

	String getLoginId();

	void showLogin(Activity activity);

	void showLogin(FragmentActivity activity, boolean finishAfterLogin);

	/**
	 * True when already logged in. Otherwise the login screen opens, false is returned, and the
	 * outcome reaches the listener.
	 */
	boolean showLoginIfNeeded(Activity activity, SimpleLoginListener loginListener);

	boolean showLoginIfNeeded(Activity activity, LoginListener loginListener, boolean finishAfterLogin);
}
