// Stand-in for the mobile login library: the login cookie (HM_CU) that authenticates the app's requests.
package net.daum.mf.login.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import net.daum.mf.login.MobileLoginLibrary;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginCookieUtils {

	private static final Logger logger = LoggerFactory.getLogger(LoginCookieUtils.class);

	public static final String COOKIE_NAME = "HM_CU";
	/** Web pages of the portal's domain get the cookie too. */
	private static final String WEB_COOKIE_URL = "https://daum.net";
	private static final String WEB_COOKIE_ATTRIBUTES = "; domain=.daum.net; path=/";

	/** A token that the calling thread sends instead of the kept one (a login task checking an account). */
	private static final ThreadLocal<String> threadToken = new ThreadLocal<String>();

	/** "HM_CU=<token>; PROF=<token>;" (the login and the profile cookie, which web links carry) while a token is kept, else "". */
	public static String getLoginCookies() {
		String token = threadToken.get();
		if (token == null) {
			token = MobileLoginLibrary.getInstance().getAuthToken();
		}
		return TextUtils.isEmpty(token) ? "" : COOKIE_NAME + "=" + token + "; PROF=" + token + ";";
	}

	/** Until it is called again with null, getLoginCookies() on this thread sends the given token. */
	public static void setThreadToken(String token) {
		threadToken.set(token);
	}

	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(MobileLoginLibrary.getInstance().getAuthToken());
	}

	public static void setAuthCookie(String token) {
		MobileLoginLibrary.getInstance().setAuthToken(token);
		setWebCookie(COOKIE_NAME + "=" + token + WEB_COOKIE_ATTRIBUTES);
	}

	public static void removeAuthCookie() {
		MobileLoginLibrary.getInstance().setAuthToken(null);
		setWebCookie(COOKIE_NAME + "=" + WEB_COOKIE_ATTRIBUTES + "; expires=Thu, 01 Jan 1970 00:00:00 GMT");
	}

	private static void setWebCookie(String value) {
		try {
			CookieManager.getInstance().setCookie(WEB_COOKIE_URL, value);
		} catch (RuntimeException e) {
			logger.debug("web cookie not set: {}", e.toString());
		}
	}
}
