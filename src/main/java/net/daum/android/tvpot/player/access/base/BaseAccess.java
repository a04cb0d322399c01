/*
 * Static request helpers for subclasses, built on Ion. Each GET or POST sets a 10-second timeout
 * and adds a cookie header built by getLoginAndTiaraCookie and an API-key header from getEncKey.
 * It registers the request under the callback's group object and hands the response to that
 * callback, parsed as a string, an XML Document or an instance of the given class.
 * requestUrlWithImageView is the exception: it loads a bitmap straight into a view and sends
 * neither header.
 */
package net.daum.android.tvpot.player.access.base;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.access.callbacks.AccessCallback;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.StringUtils;
import net.daum.mf.login.util.LoginCookieUtils;

import org.w3c.dom.Document;

public class BaseAccess {
	public static final String HEADER_TVPOT_API_KEY = "X-Tvpot-Api-Key";
	public static final String HEADER_COOKIE = "Cookie";
	public static final int CONNECT_TIMEOUT = 10 * 1000;

	protected static void requestGet(Context context, String url, AccessCallback<String> accessCallback) throws Exception {
		// With no group from the callback, a new Object becomes the group, so the request belongs
		// to a group of its own and cancelling any other group object never reaches it.
		Object groupObj = accessCallback.getRequestGroup() != null ? accessCallback.getRequestGroup() : new Object();
		Ion.with(context)
				.load(url)
				.setTimeout(CONNECT_TIMEOUT)
				.setHeader(HEADER_COOKIE, getLoginAndTiaraCookie())
				.setHeader(HEADER_TVPOT_API_KEY, getEncKey(url))
				.group(groupObj)
				.asString()
				.setCallback(accessCallback);
	}

	protected static void requestGetForXml(Context context, String url, AccessCallback<Document> accessCallback)
			throws Exception {

		PlayerLog.d("TvpotPlayer", url);
		Object groupObj = accessCallback.getRequestGroup() != null ? accessCallback.getRequestGroup() : new Object();
		Ion.with(context)
				.load(url)
				.setTimeout(CONNECT_TIMEOUT)
				.setHeader(HEADER_COOKIE, getLoginAndTiaraCookie())
				.setHeader(HEADER_TVPOT_API_KEY, getEncKey(url))
				.group(groupObj)
				.asDocument()
				.setCallback(accessCallback);
	}

	protected static <T> void requestGetForJson(Context context, String url, Class<T> classOfT,
			AccessCallback<T> accessCallback) throws Exception {

		PlayerLog.d("TvpotPlayer", url);
		Object groupObj = accessCallback.getRequestGroup() != null ? accessCallback.getRequestGroup() : new Object();
		Ion
				.with(context)
				.load(url)
				.setTimeout(CONNECT_TIMEOUT)
				.setHeader(HEADER_COOKIE, getLoginAndTiaraCookie())
				.setHeader(HEADER_TVPOT_API_KEY, getEncKey(url))
				.group(groupObj)
				.as(classOfT)
				.setCallback(accessCallback);
	}

	/**
	 * Same as requestGetForJson, but the Gson JsonObject is sent as the request body, which Ion
	 * sends as a POST.
	 */
	protected static <T> void requestPostForJson(Context context, String url, JsonObject jo, Class<T> classOfT,
			AccessCallback<T> accessCallback) throws Exception {

		Object groupObj = accessCallback.getRequestGroup() != null ? accessCallback.getRequestGroup() : new Object();
		Ion
				.with(context)
				.load(url)
				.setTimeout(CONNECT_TIMEOUT)
				.setHeader(HEADER_COOKIE, getLoginAndTiaraCookie())
				.setHeader(HEADER_TVPOT_API_KEY, getEncKey(url))
				.setJsonObjectBody(jo)
				.group(groupObj)
				.as(classOfT)
				.setCallback(accessCallback);
	}

	
	/**
	 * Returns "" for a blank URL or one not starting with the fixed prefix; the prefix test is a
	 * plain string match, so an https URL also gets "". Otherwise only the path is used, so query
	 * and host drop out: a URL with path /clip/info and query x=1 passes "/clip/info". The current
	 * time in milliseconds goes in too, so the key can differ between calls.
	 */
	protected static String getEncKey(String url) throws Exception {
		String key = "";
		if (StringUtils.isNotBlank(url) && url.startsWith("http://tvpot.daum.net")) {
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			PlayerLog.d("TvpotPlayer", "get enc key " + path);
			key = PlayerManager.getInstance().getEncKey(path, System.currentTimeMillis());
		}
		return key;
	}

	/**
	 * Joins the two cookie strings with "; ", skipping blank ones: "a=1" and "b=2" give "a=1;
	 * b=2", a single non-blank one is returned alone, and two blanks give "".
	 */
	protected static String getLoginAndTiaraCookie() throws Exception {
		String resultCookies = "";
		String tiaraCookies = PlayerManager.getInstance().getTiaraCookies();
		String loginCookies = LoginCookieUtils.getLoginCookies();

		resultCookies = StringUtils.isNotBlank(tiaraCookies) ? tiaraCookies : "";
		if (StringUtils.isNotBlank(loginCookies)) {
			if (StringUtils.isNotBlank(resultCookies)) {
				resultCookies += "; ";
			}
			resultCookies += loginCookies;
		}
		return resultCookies;
	}

	public static void requestUrlWithImageView(Context context, String url, ImageView imageView) {
		Ion.with(context)
				.load(url)
				.setTimeout(CONNECT_TIMEOUT)
				.setHeader("Connection", "close")
				.withBitmap()
				.intoImageView(imageView);
	}
}
