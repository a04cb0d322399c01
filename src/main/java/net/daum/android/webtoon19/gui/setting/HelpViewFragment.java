/*
 * Shows one help article: its subject as the title and its HTML content in a WebView, with the
 * same header back navigation and csCenterUrl link as the list screen. helpArticle arrives as a
 * fragment argument. afterViewsCalled applies night mode, configures contentWebView and loads the
 * content wrapped in a styled body. A WebViewClient opens every link through an external view
 * intent and spins a progress image while a page loads. onResume, onPause and onDestroy forward to
 * the WebView so it pauses while the fragment is paused and is released with the fragment.
 */
package net.daum.android.webtoon19.gui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ProgressImageLoader;
import net.daum.android.webtoon19.model.GaiaArticle;
import net.daum.android.webtoon19.util.LoginFormUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.setting_help_view_fragment)
public class HelpViewFragment extends Fragment {
    public static final String FRAGMENT_TAG = "HelpViewFragment";

    /**
     * Passed to loadDataWithBaseURL; its charset matches ENCODING_UTF_8.
     */
    private static final String MIME_TYPE = "text/html; charset=utf-8";
    private static final String ENCODING_UTF_8 = "UTF-8";

    private static final Logger logger = LoggerFactory.getLogger(HelpViewFragment.class);

    /**
     * Set from fragment arguments when HelpListFragment builds this fragment with
     * HelpViewFragment_.builder(). afterViewsCalled reads its subject and content, so it must be
     * non-null.
     */
    @FragmentArg
    protected GaiaArticle helpArticle;

    @ViewById
    LinearLayout contentLayout;
    @ViewById
    protected RelativeLayout headerLayout;
    @ViewById
    protected TextView headerTitleTextView;
    @ViewById
    protected View headerLineView;
    @ViewById
    protected RelativeLayout titleTextLayout;
    @ViewById
    protected TextView titleTextView;
    @ViewById
    protected WebView contentWebView;
    @ViewById
    protected ImageView progressImageView;
    @ViewById
    protected View titleLineView;

    @Pref
    protected GlobalSettings_ settings;

    @Bean
    protected DaumLoginListener daumLoginListener;

    @StringRes
    protected String csCenterUrl;

    /**
     * Loaded in onActivityCreated and started by the WebViewClient whenever a page begins loading.
     */
    private Animation rotationAnimation;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the spinner image from WebtoonApplication.progressImageUrl into progressImageView
        // through the shared ProgressImageLoader.
        ProgressImageLoader.getInstance().displayImage(WebtoonApplication.progressImageUrl, progressImageView);
        rotationAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_for_loading_01);
    }

    /**
     * Night colors for the header, the title bar, the content area and both separator lines. The
     * WebView's background and text color are set separately in afterViewsCalled.
     */
    private void setNightMode() {
        headerLayout.setBackgroundColor(getResources().getColor(R.color.night_header_background_color));
        headerTitleTextView.setTextColor(getResources().getColorStateList(R.drawable.night_header_title_text_color));

        titleTextLayout.setBackgroundColor(Color.parseColor("#2E2E2E"));
        titleTextView.setTextColor(Color.parseColor("#FFCFCFCF"));
        contentLayout.setBackgroundColor(Color.parseColor("#FF222222"));

        headerLineView.setBackgroundColor(Color.parseColor("#FF1B1B1B"));
        titleLineView.setBackgroundColor(Color.parseColor("#FF1B1B1B"));
    }

    @AfterViews
    protected void afterViewsCalled() {
        if (settings.usingNightMode().get()) {
            setNightMode();
        }

        // The subject is HTML, as in the list row, so it is parsed the same way.
        titleTextView.setText(Html.fromHtml(helpArticle.subject));

        // View layer types exist from API 11; there the WebView is forced to draw into a software
        // layer.
        if (Build.VERSION.SDK_INT >= 11) {
            contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // clearView is deprecated from API 18, so it runs only below that, to blank any earlier
        // content.
        if (Build.VERSION.SDK_INT < 18) {
            contentWebView.clearView();
        }

        // Clearing cache and history and setting no-cache mode makes the page render from the
        // supplied string and not from stored resources.
        contentWebView.clearCache(true);
        contentWebView.clearHistory();

        contentWebView.getSettings().setDefaultTextEncodingName(ENCODING_UTF_8);
        // Base font size for text that sets no size of its own.
        contentWebView.getSettings().setDefaultFontSize(14);

        // setRenderPriority is deprecated from API 18 and is set only on older versions.
        if (Build.VERSION.SDK_INT < 18) {
            contentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url){
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                showProgressImageView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                hideProgressImageView();
            }

            // Errors hide the spinner too, so it stops turning after a failed load.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                hideProgressImageView();
            }

            // bringToFront keeps the spinner above the WebView within their parent.
            private void showProgressImageView() {
                progressImageView.bringToFront();
                progressImageView.setVisibility(View.VISIBLE);
                progressImageView.startAnimation(rotationAnimation);
            }

            private void hideProgressImageView(){
                progressImageView.bringToFront();
                // Clearing the animation stops the rotation before the view is hidden.
                progressImageView.setAnimation(null);
                progressImageView.setVisibility(View.GONE);
            }
        });

        // Both branches wrap the content in a body with the same line height and margins; only the
        // text color and the WebView background differ. A background of 0 is fully transparent, so
        // whatever lies behind the WebView shows through.
        final StringBuilder htmlContent = new StringBuilder();
        if (settings.usingNightMode().get()) {
            contentWebView.setBackgroundColor(Color.parseColor("#222222"));
            htmlContent.append("<body style='line-height: 1.5; margin:13px 15px 0px 4px; color: #919191'>");
            htmlContent.append(helpArticle.content);
            htmlContent.append("</body>");
        } else {
            contentWebView.setBackgroundColor(0);
            htmlContent.append("<body style='line-height: 1.5; margin:13px 15px 0px 4px; color: #343434'>");
            htmlContent.append(helpArticle.content);
            htmlContent.append("</body>");
        }

        logger.debug("출력할 가이아 게시글 내용 html : {}", htmlContent.toString());
        // No base URL or history URL is given; the built string itself is the page, decoded as
        // UTF-8.
        contentWebView.loadDataWithBaseURL(null, htmlContent.toString(), MIME_TYPE, ENCODING_UTF_8, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view fields stay null until the views are injected, hence the null checks here and
        // in onPause and onDestroy.
        if (contentWebView != null) {
            contentWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (contentWebView != null) {
            contentWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(contentWebView != null) {
            // Releases the WebView's resources; it must not be used after this.
            contentWebView.destroy();
        }
        super.onDestroy();
    }

    @Click
    protected void headerTitleTextViewClicked() {
        getFragmentManager().popBackStack();
    }

    @Click
    protected void csButtonClicked() {
        if (LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) {
            // Same redirect as the list screen, except that the return link points to resume
            // instead of the help list.
            final String loginCheckAndCsCenterUrl = String.format(WebtoonApplication.isDev ? "https://stage.comics.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s" : "https://m.comics.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s", Uri.encode(LoginFormUtils.getLoginCookieStringForWeb()), Uri.encode(csCenterUrl), Uri.encode("daumwebtoon19://resume"));

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginCheckAndCsCenterUrl));

            getActivity().startActivity(intent);
        }
    }
}
