// Stand-in for the mobile browser library: measures the WebView disk cache and switches caching off.
package net.daum.mf.browser;

import android.content.Context;

import java.io.File;

public class BrowserCacheManager {

	private static final BrowserCacheManager instance = new BrowserCacheManager();

	public static BrowserCacheManager getInstance() {
		return instance;
	}

	/** Bytes held in the WebView cache folders of this app. */
	public long getAllCacheSize(Context context) {
		File cacheDir = context.getCacheDir();
		File dataDir = new File(context.getApplicationInfo().dataDir);
		return sizeOf(new File(cacheDir, "webviewCache")) + sizeOf(new File(cacheDir, "org.chromium.android_webview"))
				+ sizeOf(new File(dataDir, "app_webview"));
	}

	public void setCacheDisabled(boolean disabled) {
		BrowserSettingsManager.getInstance().setCacheDisabled(disabled);
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}
}
