/*
 * Shows the coupon help page from the intent's couponHelpUrl extra in a BrowserViewFragment;
 * tapping the title bar closes the activity. MyWebViewClient shows a rotating progress image when
 * a page starts and hides it when the page finishes or fails. On failure it shows a toast and
 * replaces the page with empty HTML. MyWebChromeClient answers window-open requests with a new
 * WebView, and popupWebView holds that WebView until the next request or onDestroy. WebView timers
 * are paused and resumed with the activity.
 */
package net.daum.android.webtoon19.gui.my;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ProgressImageLoader;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.browser.BaseWebChromeClient;
import net.daum.mf.browser.BaseWebViewClient;
import net.daum.mf.browser.BrowserView;
import net.daum.mf.browser.BrowserViewFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyCouponHelpFragmentActivity extends WebtoonBaseActivity implements UriGetter {

    private static final Logger logger = LoggerFactory.getLogger(MyCouponHelpFragmentActivity.class);

    /**
     * Formatted with "coupon/help" by getUriString.
     */
    private static final String URI_PATTERN = "daumwebtoon19://my/%s";
    private static final String MIME_TYPE = "text/html";
    private static final String ENCODING_UTF_8 = "UTF-8";
    private static final String EMPTY_HTML_STRING = "<html/>";

    private RelativeLayout titleLayout;
    private BrowserViewFragment browserViewFragment;
    private BrowserView browserView;
    /**
     * The last WebView created for a window-open request. It is destroyed when replaced and in
     * onDestroy.
     */
    private WebView popupWebView;

    private ImageView progressImageView;
    private Animation rotationAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras; if the couponHelpUrl key is absent, null is passed to
        // loadUrl.
        String couponHelpUrl = getIntent().getExtras().getString("couponHelpUrl");

        setContentView(R.layout.my_coupon_help_fragment_activity);

        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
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

        // The browser fragment is declared in the layout, so it can only be found after
        // setContentView.
        browserViewFragment = (BrowserViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_browser);
        browserView = browserViewFragment.getBrowserView();
        browserView.setWebChromeClient(new MyWebChromeClient(browserView));
        browserView.setWebViewClient(new MyWebViewClient(browserView));
        // A colour value of 0 is fully transparent, so the layout shows through behind the page.
        browserView.getWebView().setBackgroundColor(0);
        browserView.getWebView().setVerticalScrollBarEnabled(false);
        browserView.getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // setLayerType exists only from Honeycomb (API 11), so older devices keep the default
        // rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            browserView.getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Without multiple-window support, onCreateWindow below would not be called for
        // window-open requests.
        browserView.getWebView().getSettings().setSupportMultipleWindows(true);
        // The browser's own loading indicator is turned off; progressImageView is used instead.
        browserView.setBuiltInLoadingControl(false);
        browserView.loadUrl(couponHelpUrl);

    }

    private class MyWebViewClient extends BaseWebViewClient {

        public MyWebViewClient(BrowserView browser) {
            super(browser);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            hideProgressImageView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            showProgressImageView();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            logger.debug("onReceivedError가 호출되었습니다. errorCode : {}, description : {}, failingUrl : {}", errorCode, description, failingUrl);
            // Timeout, I/O, connection and host-lookup errors show the network message; every
            // other error code shows the generic message.
            switch (errorCode) {

            // network error
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_IO:
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_HOST_LOOKUP:
                    CustomToastUtils.showAtBottom(MyCouponHelpFragmentActivity.this, getString(R.string.dialog_networkException_message));
                    break;

                default:
                    CustomToastUtils.showAtBottom(MyCouponHelpFragmentActivity.this, getString(R.string.dialog_exception_message));
                    break;
            }

            // Loads empty HTML so the WebView's own error page is not left on screen.
            view.loadData(EMPTY_HTML_STRING, MIME_TYPE, ENCODING_UTF_8);

            hideProgressImageView();
        }

    }

    private class MyWebChromeClient extends BaseWebChromeClient {

        public MyWebChromeClient(BrowserView browser) {
            super(browser);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // 새 창 요청은 빈 WebView를 대상으로 넘겨 처리한다
            if (popupWebView != null) {
                // Only one popup is kept: the previous one is destroyed before its replacement is
                // created.
                popupWebView.destroy();
            }
            WebView newWebView = new WebView(view.getContext());
            popupWebView = newWebView;
            // The message object carries a WebViewTransport. Setting the new WebView on it and
            // sending the message gives that view to the calling WebView for the new window, and
            // returning true reports that a window was supplied.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
    }

    private void showProgressImageView() {
        // Brought to the front so the spinner draws above the web page.
        progressImageView.bringToFront();
        progressImageView.setVisibility(View.VISIBLE);
        progressImageView.startAnimation(rotationAnimation);
    }

    private void hideProgressImageView() {
        progressImageView.bringToFront();
        // Clearing the animation stops the rotation before the view is hidden.
        progressImageView.setAnimation(null);
        progressImageView.setVisibility(View.GONE);
    }

    @Override
    public String getUriString() {
        return String.format(URI_PATTERN, "coupon/help");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // pauseTimers pauses JavaScript timers and layout for all WebViews in the process, not
        // only this one, and resumeTimers restarts them.
        if (browserView != null && browserView.getWebView() != null)
            browserView.getWebView().pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (browserView != null && browserView.getWebView() != null)
            browserView.getWebView().resumeTimers();
    }

    @Override
    protected void onDestroy() {
        // Destroys the last popup WebView before the activity goes away, and clears the reference.
        if (popupWebView != null) {
            popupWebView.destroy();
            popupWebView = null;
        }
        super.onDestroy();
    }
}
