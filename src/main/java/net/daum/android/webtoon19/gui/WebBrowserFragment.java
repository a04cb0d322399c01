/*
 * Embeds a BrowserView in webBrowserLayout and loads the url fragment argument once the activity
 * exists. It configures shared browser settings and the cookie before building the view and
 * issuing the first load. Its WebViewClient routes each navigation: app-scheme links go to an
 * external intent and login links go to LoginUtil, with the page to return to remembered. All
 * other links are offered to registered listeners and then to default handling. A rotating
 * progress image shows from page start until finish or error, and the fragment's lifecycle calls
 * are forwarded to the BrowserView.
 */
package net.daum.android.webtoon19.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.browser.BrowserCacheManager;
import net.daum.mf.browser.BrowserCookieUtils;
import net.daum.mf.browser.BrowserSettingsManager;
import net.daum.mf.browser.BrowserView;
import net.daum.mf.login.util.LoginUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.web_browser_fragment)
public class WebBrowserFragment extends Fragment {

	/**
	 * Blank page loaded after an error so the WebView's own error page is never shown.
	 */
	private static final String EMPTY_HTML_STRING = "<html/>";
	private static final String MIME_TYPE = "text/html";
	private static final String ENCODING_UTF_8 = "UTF-8";
	private static final Logger logger = LoggerFactory.getLogger(WebBrowserFragment.class);
	private BrowserView browserView;
	@ViewById
	protected FrameLayout webBrowserLayout;
	@ViewById
	protected ImageView progressImageView;
	@FragmentArg
	protected String url;
	@Bean
	protected DaumLoginListener daumLoginListener;
	@StringRes
	protected String dialog_exception_message;
	@StringRes
    protected String dialog_networkException_message;
	private Animation rotationAnimation;
	private String loginReturnUrl;

	/**
	 * Listeners are asked in registration order, and the first whose checkUrl returns true decides
	 * the navigation alone.
	 */
	private ArrayList<ShouldOverrideUrlLoadingListener> shouldOverrideUrlLoadingListeners = new ArrayList<ShouldOverrideUrlLoadingListener>();

	public interface ShouldOverrideUrlLoadingListener {

		public boolean checkUrl(String url);

		public boolean shouldOverrideUrlLoading(WebView view, String url);
	}

	/**
	 * Only one listener is held, so setting another replaces it; with null, page starts are not
	 * reported.
	 */
	private onPageStartedListener onPageStartedListener;

	public interface onPageStartedListener {
		public void onPageStarted(String url);
	}

	public void setOnPageStartedListener(onPageStartedListener onPageStartedListener) {
		this.onPageStartedListener = onPageStartedListener;
	}

	public void addShouldOverrideUrlLoadingListener(ShouldOverrideUrlLoadingListener listener) {
		shouldOverrideUrlLoadingListeners.add(listener);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Uses the same shared loader and animation resource as the progress dialog.
		ProgressImageLoader.getInstance().displayImage(WebtoonApplication.progressImageUrl, progressImageView);
        rotationAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_for_loading_01);

		// 디버깅 로그 표시
		BrowserSettingsManager.getInstance().setDebugEnabled(true);

		// 플러그인 온 설정
		BrowserSettingsManager.getInstance().setPluginState(WebSettings.PluginState.ON);

		// javascript on
		BrowserSettingsManager.getInstance().setJavaScriptEnabled(true);

		// Set cookie
		BrowserCookieUtils.setCookieForDaumGlue("daumcomics19", WebtoonApplication.currentVersion);

		// browserView is created here, so this must precede loadUrl and every other browserView
		// call.
		initializeBrowserView();

		long cacheSize = BrowserCacheManager.getInstance().getAllCacheSize(getActivity());

		// When the reported cache size is above zero, caching is switched off before the first
		// load; an empty cache leaves the setting as it was.
		if (cacheSize > 0) {
			BrowserCacheManager.getInstance().setCacheDisabled(true);
		}

		// A blank or null argument is ignored by loadUrl, which leaves the page empty.
		loadUrl(url);
	}

	@SuppressLint("NewApi")
	protected void initializeBrowserView() {

		browserView = new BrowserView(getActivity());
		// Color 0 is fully transparent, so the layout behind shows through the web content.
		browserView.getWebView().setBackgroundColor(0);
		browserView.getWebView().setVerticalScrollBarEnabled(false);

		// setLayerType exists only from Honeycomb on, so this check guards it on older devices and
		// the lint suppression covers the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			browserView.getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// The built-in indicator is off because onPageStarted and onPageFinished drive
		// progressImageView instead.
		browserView.setBuiltInLoadingControl(false);
		browserView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// 앱 스킴 URL은 외부 인텐트로 처리합니다.
				if (url != null && url.startsWith("daumwebtoon19")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					return true;
				}

				// 로그인 URL이 아니면 등록된 리스너에게 처리를 넘깁니다.
				if (LoginUtil.handleLoginUrl(getActivity(), daumLoginListener, url != null ? url : null) == false) {

                    int length = shouldOverrideUrlLoadingListeners.size();

                    // If no listener claims the URL, the default WebViewClient decision applies.
                    for (int i = 0; i < length; i++) {

                        ShouldOverrideUrlLoadingListener listener = shouldOverrideUrlLoadingListeners.get(i);

                        if (listener.checkUrl(url)) {
                            return listener.shouldOverrideUrlLoading(view, url);
                        }
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                } else {

                    try {
                        // The url query parameter is returned decoded and loaded once by onResume
                        // when the login screen returns. A login link without that parameter
                        // stores null.
                        loginReturnUrl = Uri.parse(url).getQueryParameter("url");
                        logger.debug("돌아올 URL : {}", loginReturnUrl);
                    } catch (Exception e) {
                        logger.debug(e.getMessage());
                    }

                    // The login screen handles the login URL, so the WebView does not load it.
                    return true;
                }
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				showProgressImageView();

				logger.debug("onPageStarted이 호출되었습니다.");

				super.onPageStarted(view, url, favicon);
                // The listener is told only after the progress image is already showing.
                if (onPageStartedListener != null) {
					onPageStartedListener.onPageStarted(url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				logger.debug("onPageFinished이 호출되었습니다.");
				super.onPageFinished(view, url);

				hideProgressImageView();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				logger.debug("onReceivedError가 호출되었습니다. errorCode : {}, description : {}, failingUrl : {}", errorCode, description, failingUrl);

				// The four listed codes show the network message; every other code shows the
				// general error message.
				switch (errorCode) {
					case -8:
					case -7:
					case -6:
					case -2:
						CustomToastUtils.showAtBottom(getActivity(), dialog_networkException_message);
						break;

					default:
						CustomToastUtils.showAtBottom(getActivity(), dialog_exception_message);
				}

				// 에러 페이지로 이동되는 것을 방지합니다.
				view.loadData(EMPTY_HTML_STRING, MIME_TYPE, ENCODING_UTF_8);

				// Errors hide the image too, because onPageFinished may not follow them.
				hideProgressImageView();
			}

            private void showProgressImageView() {
                // bringToFront keeps the spinner above browserView, which shares the layout with
                // it.
                progressImageView.bringToFront();
                progressImageView.setVisibility(View.VISIBLE);
                progressImageView.startAnimation(rotationAnimation);
            }
            private void hideProgressImageView() {
                progressImageView.bringToFront();
                // Clearing the animation before hiding stops the rotation, so it does not linger
                // on the hidden view.
                progressImageView.setAnimation(null);
                progressImageView.setVisibility(View.GONE);
            }
		});
		webBrowserLayout.addView(browserView);
	}

	@Override
	public void onResume() {

		super.onResume();
		// onResume follows onActivityCreated, so browserView exists by now.
		browserView.onResume();

		// The return URL is loaded once and then cleared, so later resumes do not reload it.
		if (loginReturnUrl != null) {
			loadUrl(loginReturnUrl);
			loginReturnUrl = null;
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		browserView.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// This runs after the view is gone, so browserView must not be used once onDestroy
		// returns.
		browserView.destroy();
	}

	public void loadUrl(String url) {

		// Null, empty or whitespace-only URLs are dropped without a log entry.
		if (StringUtils.isNotBlank(url)) {
			logger.debug("loadUrl : {}", url);
			browserView.loadUrl(url);
		}
	}

	public void reload() {

		logger.debug("reload");
		browserView.reload();
	}

	public boolean goBack() {

		return browserView.goBack();
	}

	@Override
	public void onLowMemory() {

		super.onLowMemory();
		browserView.freeMemory();
	}

	public String getUrl() {

		// Returns null when called before initializeBrowserView has run.
		return (browserView != null && browserView.getWebView() != null) ? browserView.getWebView().getUrl() : null;
	}

	public boolean canGoBackOrForward(int steps) {

		// Negative steps go back and positive steps go forward; this returns false while no
		// WebView exists yet.
		return (browserView != null && browserView.getWebView() != null && browserView.getWebView().canGoBackOrForward(steps));
	}

	public void goBackOrForward(int steps) {

		if (browserView != null && browserView.getWebView() != null) {
			browserView.getWebView().goBackOrForward(steps);
		}
	}

	public String getBackForwardUrl(final int steps) {

		// The empty-string default is returned when the lookup below throws.
		String backUrl = "";
		try {
			WebBackForwardList backForwardList = browserView.getWebView().copyBackForwardList();
			// If the current index is 3 and steps is -1, this returns the URL at index 2. Any
			// exception, such as no item at that index, is printed and leaves the empty string.
			backUrl = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() + steps).getUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return backUrl;
	}
}
