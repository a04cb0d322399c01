// Stand-in for the mobile login library: helpers for login ids and login links.
package net.daum.mf.login.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import net.daum.mf.login.LoginListener;
import net.daum.mf.login.MobileLoginLibrary;

public class LoginUtil {

	/** Login ids typed as phone numbers are sent with this prefix. */
	private static final String PHONE_ID_PREFIX = "#";
	private static final String LOGIN_HOST = "logins.daum.net";

	/**
	 * 0 when simple login (the list of saved accounts) can be used. It is kept by this library
	 * itself, so it always can.
	 */
	public static int isSimpleLoginAvailable(Context context) {
		return 0;
	}

	public static boolean isLoginIdByPhone(String loginId) {
		return loginId != null && loginId.startsWith(PHONE_ID_PREFIX);
	}

	public static String getLoginIdForUi(String loginId) {
		return isLoginIdByPhone(loginId) ? loginId.substring(PHONE_ID_PREFIX.length()) : loginId;
	}

	/**
	 * A web page's link to the login form opens the login screen instead; returns whether the url
	 * was one.
	 */
	public static boolean handleLoginUrl(Activity activity, LoginListener listener, String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		if (!LOGIN_HOST.equalsIgnoreCase(uri.getHost()) || path == null || !path.contains("loginform")) {
			return false;
		}
		MobileLoginLibrary.getInstance().startSimpleLoginActivity(activity, listener, true);
		return true;
	}
}
