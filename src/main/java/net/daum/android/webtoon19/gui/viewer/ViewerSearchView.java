/*
 * Shows a search phrase with a button that hands a search URL to the external app behind the
 * daumapps scheme, or offers to install that app when nothing handles the scheme. createSearchView
 * builds the view only when both text and URL are non-blank, then injects the Handler and
 * FragmentManager used by the install dialog and stores the URL. Each click logs to the Tiara
 * tracker and pings a short-link key in the background for the click, the app launch or the store
 * visit.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.dao.DurlRestClient;
import net.daum.android.webtoon19.gui.dialog.ConfirmAndCancelButtonsDialogFragment;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.util.RestTemplateUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 뷰어에서 다음앱으로 검색하기 위한 뷰
 * 
 */
@EViewGroup(R.layout.viewer_search_view)
public class ViewerSearchView extends LinearLayout {
	/**
	 * %s receives the search URL after URL encoding; see openDaumApp.
	 */
	public static final String OPEN_DAUM_APP_URL_FORMAT = "daumapps://web?url=%s";
	public static final String DAUM_APP_INSTALL_CHECK_URL = "daumapps://open";
	private static final String DURL_OPEN_DAUMAPP = "59cx5p";
	private static final String DURL_GOTO_MARKET = "59cxfe";
	private static final String DURL_CLICK_SEARCH_BUTTON = "59cwi2";
	private static final String INSTALL_DAUMAPP_DIALOG_TAG = "installDaumApp";
	private static final Logger logger = LoggerFactory.getLogger(ViewerSearchView.class);

	private FragmentManager fragmentManager;
	private Handler handler;
	private String searchUrl;

	@ViewById
	protected Button viewerSearchButton;
	@ViewById
	protected TextView viewerSearchTextView;

	@StringRes
	protected String daumAppInstallUrl;
	@RestService
	protected DurlRestClient durlRestClient;

	public ViewerSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewerSearchView(Context context) {
		super(context);
	}

	@AfterViews
	protected void afterViewsCalled() {
		// Runs once the views are bound. durlRestClient is already set by then, so its
		// RestTemplate gets the shared default timeout before any background request.
		RestTemplateUtils.setDefaultTimeout(durlRestClient.getRestTemplate());
	}

	/**
	 * Both values are used only by the install dialog, so they must be set before the first click.
	 */
	public void initialize(Handler handler, FragmentManager fragmentManager) {
		this.handler = handler;
		this.fragmentManager = fragmentManager;
	}

	public void setSearchTextAndUrl(String searchText, String searchUrl) {
		// Requires a non-null searchUrl. Every app_view occurrence becomes app_full_view, so
		// .../app_view?q=x becomes .../app_full_view?q=x; other URLs are kept unchanged.
		this.searchUrl = searchUrl.contains("app_view") ? searchUrl.replace("app_view", "app_full_view") : searchUrl;
		viewerSearchTextView.setText(searchText);
	}

	@Click
	public void viewerSearchButtonClicked() {
		// Tiara 로그
		try {
			TiaraEventTrackParamsBuilder builder = 
					TiaraEventTrackParamsBuilder.createBuilder(
							"daumcomics19", "Android", "Banner",
							"Viewer search",
							((ViewerActivity)getContext()).getPageUniqueId(), null, 0, 0);
			TiaraManager.getInstance().trackEvent(builder);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// The click key is sent on every tap, before the check; the open and market keys are sent
		// only on their own branches.
		sendHistoryForDaumApp(DURL_CLICK_SEARCH_BUTTON);

		if (canOpenDaumApp()) {
			// openDaumApp returns true only after startActivity has returned, so the open key
			// marks an actual launch request.
			if (openDaumApp(searchUrl)) {
				sendHistoryForDaumApp(DURL_OPEN_DAUMAPP);
			}
		} else {
			ConfirmAndCancelButtonsDialogFragment.show(handler, fragmentManager, INSTALL_DAUMAPP_DIALOG_TAG, getContext().getString(R.string.viewer_searchDaumAppInstallMessage), null, new DialogButtonClickedCallback() {
				@Override
				public void doSomethingWhenButtonClicked() {
					gotoMarket();
					sendHistoryForDaumApp(DURL_GOTO_MARKET);
				}
			}, null, null);
		}
	}

	@Background
	public void sendHistoryForDaumApp(String durlKey) {
		// Runs off the UI thread through the subclass override; any failure is logged at debug
		// level and otherwise ignored.
		try {
			durlRestClient.get(durlKey);
			logger.debug("daumapp link : http://durl.me/{}", durlKey);
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
	}

	private void gotoMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(daumAppInstallUrl));
		getContext().startActivity(intent);
	}

	private boolean openDaumApp(String url) {
		boolean result = false;
		if (url != null) {
			try {
				Uri uri = Uri.parse(String.format(OPEN_DAUM_APP_URL_FORMAT, URLEncoder.encode(url, "UTF-8")));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
				result = true;
			} catch (UnsupportedEncodingException e) {
				logger.error("다음앱을 열 수 없습니다 : {}", e);
			}
		}

		return result;
	}

	private boolean canOpenDaumApp() {
		boolean result = true;
		Intent intent;
		try {
			// Parses the probe URI into an Intent; a null from resolveActivity below means no
			// installed activity handles it.
			intent = Intent.parseUri(DAUM_APP_INSTALL_CHECK_URL, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			logger.error("URL 문법에 문제가 있습니다 : {}", e);
			return false;
		}

		if (getContext().getPackageManager().resolveActivity(intent, 0) == null) {
			result = false;
		}

		return result;
	}

	public static ViewerSearchView createSearchView(Context context, Handler handler, FragmentManager fragmentManager, String searchText, String searchUrl) {
		ViewerSearchView view = null;
		if (StringUtils.isNotBlank(searchText) && StringUtils.isNotBlank(searchUrl)) {
			view = ViewerSearchView_.build(context);
			view.initialize(handler, fragmentManager);
			view.setSearchTextAndUrl(searchText, searchUrl);
		}

		return view;
	}
}
