/*
 * Hosts a payment web page in an embedded browser fragment. onCreate reads the start URL and the
 * selected product from the intent extras, configures the WebView and loads the page. Page start
 * and finish show and hide a rotating progress image. A load error shows a network or generic
 * toast and replaces the content with an empty HTML document. A page can open one popup window,
 * held in popupWebView, and scripts can call the object registered as "android" to close the
 * activity or report a purchase of the selected product.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valuepotion.sdk.ValuePotion;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ProgressImageLoader;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.model.Product;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.browser.BaseWebChromeClient;
import net.daum.mf.browser.BaseWebViewClient;
import net.daum.mf.browser.BrowserView;
import net.daum.mf.browser.BrowserViewFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettlementFragmentActivity extends WebtoonBaseActivity {
	private static final Logger logger = LoggerFactory.getLogger(SettlementFragmentActivity.class);

	private static final String MIME_TYPE = "text/html";
	private static final String ENCODING_UTF_8 = "UTF-8";
	private static final String EMPTY_HTML_STRING = "<html/>";

	private RelativeLayout titleLayout;
	private BrowserViewFragment browserViewFragment;
	private BrowserView browserView;
	private WebView popupWebView;
	private ImageView progressImageView;
	private Animation rotationAnimation;
	private Product selectProduct;

	/**
	 * Created on the UI thread. JavaScript bridge calls arrive on a WebView background thread, so
	 * they post their work here before touching the activity.
	 */
	private final Handler handler = new Handler();

	@Override
	@SuppressLint("AddJavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Extras are read without a null check, so the intent must carry settlementUrl and
		// selectProduct.
		String url = extras.getString("settlementUrl");
		selectProduct = (Product) extras.get("selectProduct");
		setContentView(R.layout.settlement_fragment_activity);

		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		// The title bar may be absent from the layout; when present, tapping it closes the screen.
		if (titleLayout != null) {
			titleLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		ProgressImageLoader.getInstance().displayImage(WebtoonApplication.progressImageUrl, progressImageView);
		rotationAnimation = AnimationUtils.loadAnimation(this, R.anim.rotation_for_loading_01);

		browserViewFragment = (BrowserViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_browser);
		browserView = browserViewFragment.getBrowserView();
		// The custom clients route page lifecycle, error and new-window events to the handlers
		// below, and each still calls its base browser class.
		browserView.setWebChromeClient(new MyWebChromeClient(browserView));
		browserView.setWebViewClient(new MyWebViewClient(browserView));

		browserView.getWebView().setBackgroundColor(Color.TRANSPARENT);
		browserView.getWebView().setVerticalScrollBarEnabled(false);
		browserView.getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// setLayerType exists only from Honeycomb on, so software rendering is applied only
			// there.
			browserView.getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Page scripts see AndroidBridge as window.android; from API 17 on, only its
		// @JavascriptInterface methods are callable.
		browserView.getWebView().addJavascriptInterface(new AndroidBridge(), "android");
		// With multiple windows enabled, window.open and new-target links reach onCreateWindow.
		browserView.getWebView().getSettings().setSupportMultipleWindows(true);

		// Loading feedback comes from progressImageView instead, which MyWebViewClient shows and
		// hides.
		browserView.setBuiltInLoadingControl(false);
		browserView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back first navigates within the browser; the activity closes only when browserView
		// reports the press unhandled.
		if (!browserView.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (browserView != null && browserView.getWebView() != null) {
			// pauseTimers affects every WebView in the process, so it is paired with resumeTimers
			// here and in onPageFinished.
			browserView.getWebView().pauseTimers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (browserView != null && browserView.getWebView() != null) {
			browserView.getWebView().resumeTimers();
		}
	}

	@Override
	protected void onDestroy() {
		// Only the popup is destroyed here; the main WebView belongs to the browser fragment.
		if (popupWebView != null) {
			popupWebView.destroy();
			popupWebView = null;
		}
		super.onDestroy();
	}

	private class MyWebViewClient extends BaseWebViewClient {
		public MyWebViewClient(BrowserView browser) {
			super(browser);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgressImageView();
			try {
				// Timers are resumed again so scripts run on the loaded page; any exception is
				// printed and ignored.
				view.resumeTimers();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Reaching this fixed close page finishes the activity, though the progress image is
			// still shown afterwards.
			if (url.equals("https://checkout.example/Skyline-front/close.jsp")) {
				finish();
			}
			showProgressImageView();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			logger.debug("onReceivedError가 호출되었습니다. errorCode : {}, description : {}, failingUrl : {}", errorCode,
					description, failingUrl);
			// Timeout, I/O, connect and host-lookup failures get the network message; every other
			// code gets the generic one.
			switch (errorCode) {
			case WebViewClient.ERROR_TIMEOUT:
			case WebViewClient.ERROR_IO:
			case WebViewClient.ERROR_CONNECT:
			case WebViewClient.ERROR_HOST_LOOKUP:
				CustomToastUtils.showAtBottom(SettlementFragmentActivity.this,
						getString(R.string.dialog_networkException_message));
				break;

			default:
				CustomToastUtils.showAtBottom(SettlementFragmentActivity.this,
						getString(R.string.dialog_exception_message));
				break;
			}
			// Loading an empty document in place of the failed page replaces the WebView's own
			// error page.
			view.loadData(EMPTY_HTML_STRING, MIME_TYPE, ENCODING_UTF_8);
			hideProgressImageView();
		}

	}

	private class MyWebChromeClient extends BaseWebChromeClient {
		public MyWebChromeClient(BrowserView browser) {
			super(browser);
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// Only one popup is kept: an earlier one is destroyed before the new WebView takes its
			// place in popupWebView.
			if (popupWebView != null) {
				popupWebView.destroy();
			}
			WebView newWebView = new WebView(view.getContext());
			popupWebView = newWebView;

			// Handing the new WebView back through the transport and sending resultMsg lets the
			// opener load the popup into it. Returning true confirms a window was created.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(newWebView);
			resultMsg.sendToTarget();
			return true;
		}
	}

	private void showProgressImageView() {
		// bringToFront keeps the spinner above the web content.
		progressImageView.bringToFront();
		progressImageView.setVisibility(View.VISIBLE);
		progressImageView.startAnimation(rotationAnimation);
	}

	private void hideProgressImageView() {
		progressImageView.bringToFront();
		progressImageView.setAnimation(null);
		progressImageView.setVisibility(View.GONE);
	}

	private class AndroidBridge {
		@JavascriptInterface
		public void runFinish() {
			// Called on a JavaScript thread, so finish is posted to the UI-thread handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}

		@JavascriptInterface
		public void endOrder() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Posted for the same reason as runFinish, and reports the product read in
					// onCreate.
					trackPurchaseEvent("bi", selectProduct);
				}
			});
		}

	}

	private void trackPurchaseEvent(String paymentCopmany, Product selectProduct) {
		try {
			// Reports the product's price and name in KRW to the analytics SDK; any exception is
			// printed, not rethrown.
			ValuePotion.getInstance().trackPurchaseEvent(paymentCopmany, selectProduct.price, "KRW", null,
					selectProduct.name);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
