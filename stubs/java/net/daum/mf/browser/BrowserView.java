// Stand-in for the mobile browser library: a FrameLayout holding a real WebView.
package net.daum.mf.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class BrowserView extends FrameLayout {

	private WebView webView;
	private final ProgressBar progressBar;
	private boolean builtInLoadingControl = true;

	public BrowserView(Context context) {
		this(context, null);
	}

	public BrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		webView.setWebViewClient(new BaseWebViewClient(this));
		webView.setWebChromeClient(new BaseWebChromeClient(this));
		BrowserSettingsManager.getInstance().register(webView);
	}

	public WebView getWebView() {
		return webView;
	}

	public void setBuiltInLoadingControl(boolean enabled) {
		builtInLoadingControl = enabled;
		if (!enabled) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/** Called by BaseWebChromeClient with the page's load progress. */
	void onProgress(int progress) {
		if (builtInLoadingControl) {
			progressBar.setProgress(progress);
			progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
		}
	}

	public void setWebViewClient(WebViewClient client) {
		webView.setWebViewClient(client);
	}

	public void setWebChromeClient(WebChromeClient client) {
		webView.setWebChromeClient(client);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void reload() {
		webView.reload();
	}

	/** Steps back in the page history; false when there is none. */
	public boolean goBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/** Handles a back press by stepping back in the page history; false when there is none. */
	public boolean onBackPressed() {
		return goBack();
	}

	public void onResume() {
		if (webView != null) {
			webView.onResume();
		}
	}

	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
	}

	public void freeMemory() {
		if (webView != null) {
			webView.freeMemory();
		}
	}

	public void destroy() {
		if (webView != null) {
			BrowserSettingsManager.getInstance().unregister(webView);
			removeView(webView);
			webView.destroy();
			webView = null;
		}
	}
}
