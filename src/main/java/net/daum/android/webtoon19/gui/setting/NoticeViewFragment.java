/*
 * Shows one notice passed in as noticeArticle: afterViewsCalled fills the title and date, records
 * the article as seen, configures contentWebView and loads the article body wrapped in a styled
 * body element. Seeing a newer article raises the lastSeenNoticeArticleId preference that
 * NoticeListItemView compares against for its badge. The WebView client shows a rotating progress
 * image while a page loads and sends every link out as an ACTION_VIEW intent. onActivityCreated
 * loads the progress image and its animation, the resume, pause and destroy callbacks are passed
 * on to the WebView, and tapping the header title pops the back stack.
 */
package net.daum.android.webtoon19.gui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ProgressImageLoader;
import net.daum.android.webtoon19.model.GaiaArticle;
import net.daum.android.webtoon19.util.DateUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.setting_notice_view_fragment)
public class NoticeViewFragment extends Fragment {
	public static final String FRAGMENT_TAG = "NoticeViewFragment";
	private static final Logger logger = LoggerFactory.getLogger(NoticeViewFragment.class);
	private static final String DATE_DELIMITER=".";

	private static final String MIME_TYPE = "text/html; charset=utf-8";
	private static final String ENCODING_UTF_8 = "UTF-8";

	/**
	 * Set through NoticeViewFragment_.builder() by NoticeListFragment; afterViewsCalled reads its
	 * fields without a null check, so it must be supplied.
	 */
	@FragmentArg
	protected GaiaArticle noticeArticle;

	@Pref
	protected GlobalSettings_ settings;

	@ViewById
	protected ImageView progressImageView;

	@ViewById
	protected RelativeLayout headerLayout;
	@ViewById
	protected TextView headerTitleTextView;
	@ViewById
	protected View headerLineView;
	@ViewById
	protected LinearLayout contentLayout;
	@ViewById
	protected TextView titleTextView;
	@ViewById
	protected TextView dateTextView;
	@ViewById
	protected View titleLineView;
	@ViewById
	protected RelativeLayout titleTextLayout;	
	@ViewById
	protected WebView contentWebView;
	/**
	 * Loaded in onActivityCreated and started each time a page begins loading.
	 */
	private Animation rotationAnimation;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ProgressImageLoader.getInstance().displayImage(WebtoonApplication.progressImageUrl, progressImageView);
		rotationAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_for_loading_01);
	}

	private void setNightMode() {
		// set header layout
		headerLayout.setBackgroundColor(getResources().getColor(R.color.night_header_background_color));
		headerTitleTextView.setTextColor(getResources().getColorStateList(R.drawable.night_header_title_text_color));

		//title text view layout 설정
		titleTextLayout.setBackgroundColor(Color.parseColor("#2E2E2E"));
		titleTextView.setTextColor(Color.parseColor("#FFCFCFCF"));

		//content layout 설정
		contentLayout.setBackgroundColor(Color.parseColor("#FF222222"));

		//header, title view line 설정
		headerLineView.setBackgroundColor(Color.parseColor("#FF1B1B1B"));
		titleLineView.setBackgroundColor(Color.parseColor("#FF1B1B1B"));
	}

	@AfterViews
	protected void afterViewsCalled() {
		if (settings.usingNightMode().get()) {
			setNightMode();
		}

		titleTextView.setText(Html.fromHtml(noticeArticle.subject));
		dateTextView.setText(DateUtils.getFormattedDate(noticeArticle.regDate, DATE_DELIMITER));

		//마지막 본 공지 개시글 번호 설정
		long lastSeenNoticeArticleId = settings.lastSeenNoticeArticleId().get();
		logger.debug("마지막 본 공지사항 게시글 식별자 : {}, noticeArticle.id : {}", lastSeenNoticeArticleId, noticeArticle.id);
		// Only a higher id moves the mark, so opening an older notice never lowers it: with 125
		// stored, opening 120 changes nothing, while opening 130 stores 130 and adds the new icon
		// if it was registered within 7 days.
		if(lastSeenNoticeArticleId < noticeArticle.id){
			logger.debug("(noticeArticle.getRegDate() : {}", noticeArticle.getRegisterDate());
			if(DateUtils.isInDaysFromNow(noticeArticle.getRegisterDate(), 7)){
				//오늘부터 7일 전의 글에만 new 아이콘을 붙여주도록 하자.
				Drawable drawable = getResources().getDrawable(R.drawable.ico_toon_my_new);

				titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				// Gap of 6 pixels between the title text and the icon on its right.
				titleTextView.setCompoundDrawablePadding(6);
			}
			// apply() saves the preference asynchronously without blocking this call.
			settings.edit().lastSeenNoticeArticleId().put(noticeArticle.id).apply();
		}

		// A colour of 0 is fully transparent; the night or day branch below sets the background
		// again.
		contentWebView.setBackgroundColor(0);
		// setLayerType exists from API 11, and clearView and setRenderPriority are deprecated from
		// API 18, hence these version checks.
		if(Build.VERSION.SDK_INT >= 11){
			contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if(Build.VERSION.SDK_INT < 18){
			contentWebView.clearView();
		}
		// With the cache cleared here and LOAD_NO_CACHE set below, resources referenced by the
		// article are fetched from the network each time.
		contentWebView.clearCache(true);
		contentWebView.clearHistory();
		contentWebView.getSettings().setDefaultTextEncodingName(ENCODING_UTF_8);
		contentWebView.getSettings().setDefaultFontSize(14);
		if(Build.VERSION.SDK_INT < 18){
			contentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		}
		contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		contentWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				hideProgressImageView();
			}

			private void showProgressImageView(){
				progressImageView.bringToFront();
				progressImageView.setVisibility(View.VISIBLE);
				progressImageView.startAnimation(rotationAnimation);
			}

			private void hideProgressImageView(){
				progressImageView.bringToFront();
				// setAnimation(null) detaches the rotation before the image is hidden.
				progressImageView.setAnimation(null);
				progressImageView.setVisibility(View.GONE);
			}

		});

		StringBuilder htmlContent = new StringBuilder();
		// Both branches wrap the same content and differ only in text colour and background: night
		// mode colours the WebView itself, while day mode keeps it transparent and colours the
		// content layout.
		if(settings.usingNightMode().get()){
			contentWebView.setBackgroundColor(Color.parseColor("#222222"));
			htmlContent.append("<body style='line-height: 1.5; color: #919191'>");
			htmlContent.append(noticeArticle.content);
			htmlContent.append("</body>");
			logger.debug("출력할 가이아 게시글 내용 html : {}", htmlContent.toString());
		}else{
			contentWebView.setBackgroundColor(0);
			contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			htmlContent.append("<body style='line-height: 1.5; color: #343434'>");
			htmlContent.append(noticeArticle.content);
			htmlContent.append("</body>");
			logger.debug("출력할 가이아 게시글 내용 html : {}", htmlContent.toString());
		}

		// A null base URL makes the page load as about:blank, so relative links in the content
		// have no site to resolve against.
		contentWebView.loadDataWithBaseURL(null, htmlContent.toString(), MIME_TYPE, ENCODING_UTF_8, null);

	}

	@Override
	public void onResume() {
		super.onResume();

		// contentWebView is only set once the views are bound, hence the null checks in these
		// lifecycle callbacks.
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
		if (contentWebView != null) {
			contentWebView.destroy();
		}
		super.onDestroy();
	}
	@Click
	protected void headerTitleTextViewClicked() {
		getFragmentManager().popBackStack();
	}
}
