// Stand-in for the mobile browser library: sets the app's identifying cookie for the portal's web pages.
package net.daum.mf.browser;

import android.webkit.CookieManager;

public class BrowserCookieUtils {

	private static final String DOMAIN = "daum.net";

	public static void setCookieForDaumGlue(String app, String version) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie("https://" + DOMAIN, "APP_INFO=" + app + "/" + version + "; domain=." + DOMAIN + "; path=/");
	}
}
