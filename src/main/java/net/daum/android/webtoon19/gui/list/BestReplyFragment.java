/*
 * Shows a best-reply list page in a browser view, with toggle buttons choosing the sort order, a
 * left event banner and a menu button whose selected state follows slide-menu broadcasts. onCreate
 * registers the receiver on the host list activity, and onActivityCreated marks the current
 * order's button, configures the browser and loads the url argument. Picking a different order
 * stores it and calls load, which logs a page view, fetches a banner in the background and loads
 * that order's url. The web view client intercepts app-scheme links, login links and
 * listener-claimed links; a login's return url is reloaded in the next onResume.
 */
package net.daum.android.webtoon19.gui.list;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.ProgressImageLoader;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.model.Event;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.browser.BrowserCacheManager;
import net.daum.mf.browser.BrowserCookieUtils;
import net.daum.mf.browser.BrowserSettingsManager;
import net.daum.mf.browser.BrowserView;
import net.daum.mf.login.util.LoginUtil;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 베스트댓글 리스트
@EFragment(R.layout.list_bestreply_fragment)
public class BestReplyFragment extends Fragment implements UriGetter {

	private static final Logger logger = LoggerFactory.getLogger(BestReplyFragment.class);

	/**
	 * The placeholder takes the lower-cased order name, so the User order gives
	 * ".../bestReply/user".
	 */
	private static final String URI_PATTERN = "daumwebtoon19://list/bestReply/%s";
	private static final String MIME_TYPE = "text/html";
	private static final String ENCODING_UTF_8 = "UTF-8";
	/**
	 * Loaded into the web view after a load error so the failed page is replaced by an empty
	 * document.
	 */
	private static final String EMPTY_HTML_STRING = "<html/>";

	/**
	 * Defaults to User when no argument supplies another; its getIndex picks the entry in
	 * bestReplyButtons and its getUrl is the page load fetches.
	 */
	@FragmentArg
	protected OrderByForBestReply orderByForBestReply = OrderByForBestReply.User;

	/**
	 * Loaded once in onActivityCreated; a blank value is skipped by loadUrl.
	 */
	@FragmentArg
	protected String url;

	/**
	 * Shown as a bottom toast for connect, host-lookup, timeout and I/O load errors.
	 */
	@StringRes
	protected String dialog_networkException_message;

	/**
	 * Shown as a bottom toast for every other load error code.
	 */
	@StringRes
	protected String dialog_exception_message;

	@ViewById
	protected ToggleButton userBestReplyButton;

	@ViewById
	public ToggleButton myButton;
	
	@ViewById
	protected ToggleButton artistBestReplyButton;

	/**
	 * Indexed by OrderByForBestReply.getIndex, so each button must sit at the index its order
	 * returns; null until afterViewsCalled builds it.
	 */
	private ToggleButton[] bestReplyButtons;

	@ViewById
	protected FrameLayout webBrowserLayout;
	/**
	 * Created in initializeBrowserView; resume, pause, destroy and low-memory are forwarded to it,
	 * so those callbacks rely on onActivityCreated having run.
	 */
	private BrowserView browserView;

	private Animation rotationAnimation;

	@ViewById
	protected ImageView progressImageView;

	@ViewById
	protected ImageView leftBanner;

	/**
	 * The banner on display; findBanners replaces it only when a picked banner has a different
	 * image, and leftBannerClicked reads its target url.
	 */
	private Event.LeftBanner currentBanner;

	@Bean
	protected DaumLoginListener daumLoginListener;

	@Pref
	protected GlobalSettings_ settings;

	@Bean
	protected ActivityTracker activityTracker;

	private ListActivity listActivity;

	/**
	 * Taken from an intercepted login url's "url" query parameter; onResume loads it once and
	 * clears it.
	 */
	private String loginReturnUrl;

	/**
	 * Maps the slide menu's open and close broadcasts onto myButton's selected state; any other
	 * action is ignored.
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			logger.debug("onReceive가 호출되었습니다. intent : {}", intent);


			if("net.daum.adnroid.webtoon19.slideMenu.open".equals(intent.getAction())) {
				myButtonSelect(true);
			} else if("net.daum.adnroid.webtoon19.slideMenu.close".equals(intent.getAction())) {
				myButtonSelect(false);
			}



		}
	};
	
	/**
	 * Annotated for the UI thread; the subclass posts the call to the main looper.
	 */
	@UiThread
	public void myButtonSelect(boolean select) {
		myButton.setSelected(select);
	}

	/**
	 * Lets other code claim urls the client doesn't handle itself: the first listener whose
	 * checkUrl is true supplies the result through shouldOverrideUrlLoading.
	 */
	public interface ShouldOverrideUrlLoadingListener {
		boolean checkUrl(String url);
		boolean shouldOverrideUrlLoading(WebView view, String url);
	}

	/**
	 * Consulted in insertion order; while empty, the default WebViewClient answer applies.
	 */
	private ArrayList<ShouldOverrideUrlLoadingListener> shouldOverrideUrlLoadingListeners = new ArrayList<ShouldOverrideUrlLoadingListener>();

	/**
	 * Resets every button and marks the given one, but reloads only when the order changes; from
	 * onActivityCreated it therefore just marks the button. Tapping User while User is active
	 * re-checks it, since a ToggleButton click flips its checked state.
	 */
	private void applyOrderByForBestReply(OrderByForBestReply orderByForBestReply) {

		clearAllBestReplyButtons();
		bestReplyButtons[orderByForBestReply.getIndex()].setSelected(true);
		bestReplyButtons[orderByForBestReply.getIndex()].setChecked(true);

		if (orderByForBestReply != this.orderByForBestReply) {
			this.orderByForBestReply = orderByForBestReply;
			load();
		}
	}

	public BestReplyFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FragmentActivity activity = getActivity();
		// The host must be a ListActivity, or this cast throws; the receiver is registered on it,
		// so onDestroy unregisters from the same activity.
		this.listActivity = (ListActivity) activity;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("net.daum.adnroid.webtoon19.slideMenu.open");
		intentFilter.addAction("net.daum.adnroid.webtoon19.slideMenu.close");
		activity.registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after the views are bound, so bestReplyButtons already exists.
		applyOrderByForBestReply(orderByForBestReply);

		ProgressImageLoader.getInstance().displayImage(WebtoonApplication.progressImageUrl, progressImageView);
		rotationAnimation = AnimationUtils.loadAnimation(listActivity, R.anim.rotation_for_loading_01);

		// Shared browser settings are set before the view is created: debugging off, plugins and
		// JavaScript on, plus a cookie carrying the app version.
		BrowserSettingsManager.getInstance().setDebugEnabled(false);
		BrowserSettingsManager.getInstance().setPluginState(WebSettings.PluginState.ON);
		BrowserSettingsManager.getInstance().setJavaScriptEnabled(true);
		BrowserCookieUtils.setCookieForDaumGlue("daumcomics19", WebtoonApplication.currentVersion);

		// Must precede loadUrl below, which uses browserView.
		initializeBrowserView();

		// 캐쉬를 사용하지 않는 로직
		if (BrowserCacheManager.getInstance().getAllCacheSize(listActivity) > 0) {
			BrowserCacheManager.getInstance().setCacheDisabled(true);
		}

		// The first load uses the url argument, not the order's url; load runs only on later order
		// changes.
		loadUrl(url);
	}

	private void setNightMode() {
		// setBackground needs API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			userBestReplyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_list_bestreply_user_btn_background));
			artistBestReplyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_list_bestreply_artist_btn_background));
		} else {
			userBestReplyButton.setBackground(getResources().getDrawable(R.drawable.night_list_bestreply_user_btn_background));
			artistBestReplyButton.setBackground(getResources().getDrawable(R.drawable.night_list_bestreply_artist_btn_background));
		}
	}

	@AfterViews
	protected void afterViewsCalled() {
		bestReplyButtons = new ToggleButton[]{userBestReplyButton, artistBestReplyButton};
		// Night mode only swaps button backgrounds here; page colors come from the parameter load
		// appends.
		if (settings.usingNightMode().get()) {
			setNightMode();
		}
	}

	@SuppressLint("NewApi")
	private void initializeBrowserView() {
		browserView = new BrowserView(listActivity);
		// Transparent background, no scrollbar and no overscroll glow let the page blend into the
		// fragment layout.
		browserView.getWebView().setBackgroundColor(Color.TRANSPARENT);
		browserView.getWebView().setVerticalScrollBarEnabled(false);
		browserView.getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);

		// setLayerType exists from API 11, hence the version check around it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			browserView.getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// 로딩자 처리권을 바깥으로 내보냄
		browserView.setBuiltInLoadingControl(false);

		// Replaces the browser's client so progress and error display are driven by this fragment.
		browserView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;

				// Links in the app's own scheme go to the system as an ACTION_VIEW intent in a new
				// task instead of loading in the page.
				if (url != null && url.startsWith("daumwebtoon19")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setData(Uri.parse(url));
					startActivity(i);
					handled = true;
				}
				else if (LoginUtil.handleLoginUrl(listActivity, daumLoginListener, url != null ? url : null)) {
					handled = true;
					try {
						Uri uri = Uri.parse(url);
						loginReturnUrl = uri.getQueryParameter("url");
						logger.debug("돌아올 URL : {}", loginReturnUrl);
					} catch (Exception e) {
						logger.debug(e.getMessage());
					}
				}
				else {
					// The first listener that accepts the url returns its answer directly; if none
					// does, the default WebViewClient result is used.
					for(ShouldOverrideUrlLoadingListener listener : shouldOverrideUrlLoadingListeners) {
						if (listener.checkUrl(url)) {
							return listener.shouldOverrideUrlLoading(view, url);
						}
					}
					handled = super.shouldOverrideUrlLoading(view, url);
				}

				return handled;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start shows and spins the loading image.
				showProgressImageView();
				logger.debug("onPageStarted이 호출되었습니다.");
				super.onPageStarted(view, url, favicon);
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

				// Network-related codes get the network message; every other code gets the generic
				// one.
				switch (errorCode) {
					case ERROR_CONNECT: // -6;
					case ERROR_HOST_LOOKUP: // -2;
					case ERROR_TIMEOUT: // -8;
					case ERROR_IO: // -7;
						CustomToastUtils.showAtBottom(listActivity, dialog_networkException_message);
						break;
					default:
						CustomToastUtils.showAtBottom(listActivity, dialog_exception_message);
						break;
				}

				// Blanks the page after an error before hiding the spinner.
				view.loadData(EMPTY_HTML_STRING, MIME_TYPE, ENCODING_UTF_8);

				hideProgressImageView();
			}

			private void showProgressImageView() {
				// bringToFront keeps the spinner drawn above its sibling views.
				progressImageView.bringToFront();
				progressImageView.setVisibility(View.VISIBLE);
				progressImageView.startAnimation(rotationAnimation);
			}

			private void hideProgressImageView() {
				progressImageView.bringToFront();
				// Clearing the animation before hiding stops the rotation.
				progressImageView.setAnimation(null);
				progressImageView.setVisibility(View.GONE);
			}
		});

		webBrowserLayout.addView(browserView);
	}

	@Override
	public void onResume() {
		super.onResume();
		browserView.onResume();

		// 로그인 완료 후에 돌아온 페이지를 재로딩 해주기 위한 로직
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

		if (broadcastReceiver != null) {
			listActivity.unregisterReceiver(broadcastReceiver);
		}

		// The browser view is unusable after this, so load, reload and goBack must not be called
		// afterwards.
		browserView.destroy();
	}

	public void load() {

		// Logging and a banner refresh happen on every load, that is, each order change, before
		// the page request.
		requestLogData();
		showLeftBanner();
		
		String url = orderByForBestReply.getUrl();

		// A url such as ".../list" becomes ".../list?colorMode=night"; "?" is appended
		// unconditionally, so the order's url must not already carry a query.
		if (settings.usingNightMode().get()) {
			url += "?colorMode=night";
		}

		loadUrl(url);
	}

	private void loadUrl(String url) {
		// Null or blank urls are ignored without logging.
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
	
	// 좌측 이벤트 배너
	@UiThread
	protected void setLeftBannerInfo() {

  	// With no banner picked yet nothing is requested and the view keeps its current image.
  	if (currentBanner != null) {
  		// Clears the view before loading, caches the image on disk and starts with no delay.
  		DisplayImageOptions opts = new DisplayImageOptions.Builder()
  	     .resetViewBeforeLoading(true)
  	     .cacheOnDisk(true)
  	     .delayBeforeLoading(0)
  	     .build();
  		
  		ImageLoader.getInstance().displayImage(currentBanner.bannerImage, leftBanner, opts);
  	}
  }
	
	@Background
	protected void findBanners() {
		
		Event events;
		
		try {
			// Runs on a background thread; results reach the view through setLeftBannerInfo, which
			// posts to the UI thread.
			events = Event.findLeftBanners();
			if (events != null) {
				Random rand = new Random();
				// Picks one of the first three banners, or of fewer when fewer are sent. Any
				// exception here is caught and only printed.
				int i = rand.nextInt(Math.min(3, events.leftBanners.size()));
				
				Event.LeftBanner banner = events.leftBanners.get(i);
				// A pick with a different image replaces and redisplays the banner; the same image
				// is left alone so it isn't reloaded.
				if (currentBanner != null) {
					if(!banner.bannerImage.equals(currentBanner.bannerImage)) {
						currentBanner = banner;

						setLeftBannerInfo();
					}
				}
				
				// First fetch: the picked banner is adopted and shown.
				if (currentBanner == null) {
					currentBanner = banner;

					setLeftBannerInfo();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showLeftBanner() {
		
		// Skipped when views aren't bound; otherwise the fetch starts in the background and the
		// view is shown at once, possibly still empty until the image arrives.
		if(leftBanner != null) {
			findBanners();
			leftBanner.setVisibility(View.VISIBLE);
		}
	}

	private void clearAllBestReplyButtons() {
		// setSelected drives the drawable state and setChecked the toggle state; both are cleared
		// so only the next marked button looks active.
		for (ToggleButton button : bestReplyButtons) {
			button.setSelected(false);
			button.setChecked(false);
		}
	}

	@Click
	void userBestReplyButtonClicked() {
		applyOrderByForBestReply(OrderByForBestReply.User);
	}
	
	@Click
	void artistBestReplyButtonClicked() {
		applyOrderByForBestReply(OrderByForBestReply.Artist);
	}
	
	@Click
	void leftBannerClicked() {

		// An empty banner url means the banner has no target, so the click does nothing.
		if (currentBanner != null && !currentBanner.bannerUrl.equals("")) {

			// Rewrites daumwebtoon links to daumwebtoon19, the scheme this fragment's client
			// treats as app links.
			String url = currentBanner.bannerUrl.replaceAll("daumwebtoon://", "daumwebtoon19://");

			// "#" is escaped as "%23" so Uri.parse keeps it in the path instead of splitting off a
			// fragment.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceAll("#", "%23")));
			startActivity(i);
			
			// Tiara 로깅
			TiaraEventTrackParamsBuilder builder =
					TiaraEventTrackParamsBuilder.createBuilder("daumcomics19", "Android", "Banner", "List leftBanner click", listActivity.getPageUniqueId(),
							null, listActivity.getClickRawPosX(), listActivity.getClickRawPosY());

			// Logs the banner click with the activity's page id and last touch coordinates.
			TiaraManager.getInstance().trackEvent(builder);
		}
	}

	@Click
	protected void myButtonClicked() {
		// Delegates to the host activity.
		listActivity.myButtonClicked();
	}
	
	@Override
	public String getUriString() {
		return String.format(URI_PATTERN, orderByForBestReply.toString().toLowerCase(Locale.KOREAN));
	}

	// Tiara 로깅
	private void requestLogData() {

		// Records this fragment in the activity tracker, then sends a page view keyed by
		// getUriString and a banner-view event.
		activityTracker.addFootprint(this);

		TiaraEventTrackParamsBuilder builder =
				TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), listActivity.getPageUniqueId(), null);
		TiaraManager.getInstance().trackEvent(builder);
		
		// Tiara 로깅
		builder =
				TiaraEventTrackParamsBuilder.createBuilder("daumcomics19", "Android", "Banner", "List leftBanner view", listActivity.getPageUniqueId(),
						null, listActivity.getClickRawPosX(), listActivity.getClickRawPosY());

		TiaraManager.getInstance().trackEvent(builder);
	}
}
