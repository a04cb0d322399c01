// Stand-in for the mobile browser library: web settings kept and applied to every live BrowserView's WebView.
package net.daum.mf.browser;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class BrowserSettingsManager {

	private static final BrowserSettingsManager instance = new BrowserSettingsManager();

	private final Set<WebView> webViews = Collections.newSetFromMap(new WeakHashMap<WebView, Boolean>());
	private boolean javaScriptEnabled;
	private WebSettings.PluginState pluginState;
	private boolean cacheDisabled;

	public static BrowserSettingsManager getInstance() {
		return instance;
	}

	public void setDebugEnabled(boolean enabled) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(enabled);
		}
	}

	public synchronized void setJavaScriptEnabled(boolean enabled) {
		javaScriptEnabled = enabled;
		applyAll();
	}

	public synchronized void setPluginState(WebSettings.PluginState state) {
		pluginState = state;
		applyAll();
	}

	synchronized void setCacheDisabled(boolean disabled) {
		cacheDisabled = disabled;
		applyAll();
	}

	synchronized void register(WebView webView) {
		webViews.add(webView);
		apply(webView);
	}

	synchronized void unregister(WebView webView) {
		webViews.remove(webView);
	}

	private void applyAll() {
		for (WebView webView : webViews) {
			apply(webView);
		}
	}

	@SuppressWarnings("deprecation")
	private void apply(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(javaScriptEnabled);
		if (pluginState != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			settings.setPluginState(pluginState);
		}
		settings.setCacheMode(cacheDisabled ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
	}
}
