// Stand-in for the mobile browser library: the default WebChromeClient of a BrowserView; feeds its loading bar.
package net.daum.mf.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BaseWebChromeClient extends WebChromeClient {

	protected final BrowserView browserView;

	public BaseWebChromeClient(BrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		browserView.onProgress(newProgress);
	}
}
