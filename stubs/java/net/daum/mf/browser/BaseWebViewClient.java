// Stand-in for the mobile browser library: the default WebViewClient of a BrowserView.
package net.daum.mf.browser;

import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

	protected final BrowserView browserView;

	public BaseWebViewClient(BrowserView browserView) {
		this.browserView = browserView;
	}
}
