/*
 * Shows the app's current and latest version, styles itself for night mode, and turns its buttons
 * into outgoing view intents. Once the views exist, afterViewsCalled reads the night-mode
 * preference and recolors the views if it is set. It then sets the update button's drawable and
 * enabled state by comparing WebtoonApplication.currentVersion with recentlyVersion. Most click
 * handlers first pass their view to reventMultiClickUtils. They then pop the back stack, open a
 * configured URL, build a login-cookie redirect for the support page, or start LicenseActivity_.
 * All injected fields and views must be filled before afterViewsCalled runs.
 */
package net.daum.android.webtoon19.gui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.util.LoginFormUtils;
import net.daum.android.webtoon19.util.PreventMultiClickUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.setting_app_info_fragment)
public class AppInfoFragment extends Fragment {
	public static final String FRAGMENT_TAG = "AppInfoFragment";
	private static final Logger logger = LoggerFactory.getLogger(AppInfoFragment.class);
	
	/**
	 * Read only in afterViewsCalled, where the night-mode flag chooses between the two styling
	 * paths.
	 */
	@Pref
	protected GlobalSettings_ settings;
	
	@StringRes
	protected String showOtherDaumAppsUrl;
	
	/**
	 * Support-page URL, which is not opened directly but passed, encoded, as the url parameter of
	 * the login redirect.
	 */
	@StringRes
	protected String csCenterUrl;
	
	@Bean
	protected DaumLoginListener daumLoginListener;
	
	@Bean
	protected PreventMultiClickUtils reventMultiClickUtils;
	
	@ViewById
	protected RelativeLayout headerLayout;
	
	@ViewById
	protected TextView headerTitleTextView;
	
	@ViewById
	protected View headerLineView;
	@ViewById
	protected View infoLineView;
	
	@ViewById
	protected RelativeLayout infoLayout;
	
	@ViewById
	protected TextView appInfoTitleTextView;
	
	@ViewById
	protected TextView appInfoCurrentVersionTextView;
	
	@ViewById
	protected TextView appInfoLatestVersionTextView;
	
	@ViewById
	protected RelativeLayout infoButtonLayout;
	
	@ViewById
	protected Button appInfoUpdateButton;
	
	@ViewById
	protected Button appInfoMoveToDaumMobileWebButton;
	
	@ViewById
	protected Button appInfoShowOtherDaumAppsButton;
	
	@ViewById
	protected Button appInfoAskCsButton;
	
	@ViewById
	protected Button appInfoLicenseButton;
	
	@ViewById
	protected TextView ciTextView;
	
	/**
	 * Format pattern filled with recentlyVersion and applied only when a latest version is known;
	 * otherwise the latest-version view keeps its layout text.
	 */
	@StringRes
	protected String setting_appInfo_latestVersion_text;
	
	@StringRes
	protected String appUpdateUrl;
	
	@StringRes
	protected String daumMobileWebUrl;
	
	@StringRes
	protected String setting_appInfo_currentVersion_text;
	
	/**
	 * Picks one styling path. Night mode recolors the views and uses the night drawables, while
	 * day mode keeps the layout colors and uses the plain drawables. Both paths end by setting the
	 * version text and the update button's state.
	 */
	@AfterViews
	protected void afterViewsCalled() {
		boolean usingNightMode = settings.usingNightMode().get().booleanValue();
		if (usingNightMode) {
			setNightMode();
			setNightUpdateButtonState();
		} else {
			setUpdateButtonState();
		}
	}
	/**
	 * Makes the same decision as setUpdateButtonState but with the night drawables, so a change to
	 * the version rule has to be made in both methods.
	 */
	private void setNightUpdateButtonState() {
		appInfoCurrentVersionTextView.setText(String.format(setting_appInfo_currentVersion_text, WebtoonApplication.currentVersion));
		// 최신버전 정보가 없다면
		try {
			// The literal text "null" also counts as missing, so such a value never reaches the
			// version parser and the button stays dim.
			if (TextUtils.isEmpty(WebtoonApplication.recentlyVersion) || "null".equals(WebtoonApplication.recentlyVersion)) {
				appInfoUpdateButton.setBackgroundResource(R.drawable.night_comm_btn_update_dim);
				appInfoUpdateButton.setEnabled(false);
			} else {
				appInfoLatestVersionTextView.setText(String.format(setting_appInfo_latestVersion_text, WebtoonApplication.recentlyVersion));
				// Maven version parsing compares numeric parts as numbers. Current 1.2.0 against
				// recent 1.10.0 gives 2 < 10, so compareTo is negative and the button is enabled;
				// a plain string comparison would order them the other way.
				DefaultArtifactVersion currentVersion = new DefaultArtifactVersion(WebtoonApplication.currentVersion);
				DefaultArtifactVersion recentVersion = new DefaultArtifactVersion(WebtoonApplication.recentlyVersion);
				
				// Only a strictly older current version enables updating; an equal or newer
				// current version leaves the button dim and disabled.
				if (currentVersion.compareTo(recentVersion) < 0) { // can_Update!!
					appInfoUpdateButton.setBackgroundResource(R.drawable.night_comm_btn_update);
					appInfoUpdateButton.setEnabled(true);
				} else {
					appInfoUpdateButton.setBackgroundResource(R.drawable.night_comm_btn_update_dim);
					appInfoUpdateButton.setEnabled(false);
				}
			}
		} catch (Exception e) {
			// Any exception while formatting or parsing either version leaves the button dim and
			// disabled instead of ending the screen; the failure is only logged at debug level.
			appInfoUpdateButton.setBackgroundResource(R.drawable.night_comm_btn_update_dim);
			appInfoUpdateButton.setEnabled(false);
			logger.debug("\t버전 비교하다 문제가 발생", e);
		}
	}
	/**
	 * Day-mode twin of setNightUpdateButtonState, differing only in using the comm_btn_update
	 * drawables instead of the night ones.
	 */
	private void setUpdateButtonState() {
		appInfoCurrentVersionTextView.setText(String.format(setting_appInfo_currentVersion_text, WebtoonApplication.currentVersion));
		// 최신버전 정보가 없다면
		try {
			if (TextUtils.isEmpty(WebtoonApplication.recentlyVersion) || "null".equals(WebtoonApplication.recentlyVersion)) {
				appInfoUpdateButton.setBackgroundResource(R.drawable.comm_btn_update_dim);
				appInfoUpdateButton.setEnabled(false);
			} else {
				appInfoLatestVersionTextView.setText(String.format(setting_appInfo_latestVersion_text, WebtoonApplication.recentlyVersion));
				DefaultArtifactVersion currentVersion = new DefaultArtifactVersion(WebtoonApplication.currentVersion);
				DefaultArtifactVersion recentVersion = new DefaultArtifactVersion(WebtoonApplication.recentlyVersion);
				
				if (currentVersion.compareTo(recentVersion) < 0) { // can_Update!!
					appInfoUpdateButton.setBackgroundResource(R.drawable.comm_btn_update);
					appInfoUpdateButton.setEnabled(true);
				} else {
					appInfoUpdateButton.setBackgroundResource(R.drawable.comm_btn_update_dim);
					appInfoUpdateButton.setEnabled(false);
				}
			}
		} catch (Exception e) {
			appInfoUpdateButton.setBackgroundResource(R.drawable.comm_btn_update_dim);
			appInfoUpdateButton.setEnabled(false);
			logger.debug("\t버전 비교하다 문제가 발생", e);
		}
	}
	/**
	 * Replaces layout colors with fixed night values for headers, panels, texts and list buttons.
	 * It never touches the update button's background or enabled state, which the caller sets
	 * afterwards.
	 */
	private void setNightMode() {
		headerLayout.setBackgroundColor(getResources().getColor(R.color.night_header_background_color));
		headerTitleTextView.setTextColor(getResources().getColorStateList(R.drawable.night_header_title_text_color));
		headerLineView.setBackgroundColor(Color.parseColor("#FF1B1B1B"));
		infoLineView.setBackgroundColor(Color.parseColor("#FF1B1B1B"));
		infoLayout.setBackgroundColor(Color.parseColor("#FF2A2A2A"));
		appInfoTitleTextView.setTextColor(Color.parseColor("#FFFFFF"));
		appInfoCurrentVersionTextView.setTextColor(Color.parseColor("#FFFFFF"));
		appInfoLatestVersionTextView.setTextColor(Color.parseColor("#FF919191"));
		infoButtonLayout.setBackgroundColor(Color.parseColor("#222222"));
		appInfoUpdateButton.setTextColor(Color.parseColor("#FFFFFF"));
		appInfoMoveToDaumMobileWebButton.setTextColor(Color.parseColor("#ECECEC"));
		appInfoShowOtherDaumAppsButton.setTextColor(Color.parseColor("#ECECEC"));
		appInfoAskCsButton.setTextColor(Color.parseColor("#ECECEC"));
		appInfoLicenseButton.setTextColor(Color.parseColor("#ECECEC"));
		ciTextView.setTextColor(Color.parseColor("#666666"));
		
		// View.setBackground exists only from API 16 (Jelly Bean), so older devices get the same
		// drawable through the deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			appInfoMoveToDaumMobileWebButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
			appInfoShowOtherDaumAppsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
			appInfoAskCsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
			appInfoLicenseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
		} else {
			appInfoMoveToDaumMobileWebButton.setBackground(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
			appInfoShowOtherDaumAppsButton.setBackground(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
			appInfoAskCsButton.setBackground(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
			appInfoLicenseButton.setBackground(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
		}
	}
	@Click
	protected void headerTitleTextViewClicked() {
		// The header title works as a back control: after the view is handed to
		// reventMultiClickUtils, this fragment's back-stack entry is popped.
		reventMultiClickUtils.apply(headerTitleTextView);
		getFragmentManager().popBackStack();
	}
	@Click
	protected void appInfoUpdateButtonClicked() {
		reventMultiClickUtils.apply(appInfoUpdateButton);
		// ACTION_VIEW with the configured URL lets the system choose the app that handles it, for
		// example a browser.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateUrl));
		startActivity(intent);
	}
	@Click
	protected void appInfoMoveToDaumMobileWebButtonClicked() {
		reventMultiClickUtils.apply(appInfoMoveToDaumMobileWebButton);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(daumMobileWebUrl));
		getActivity().startActivity(intent);
	}
	@Click
	protected void appInfoShowOtherDaumAppsButtonClicked() {
		reventMultiClickUtils.apply(appInfoShowOtherDaumAppsButton);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(showOtherDaumAppsUrl));
		startActivity(intent);
	}
	@Click
	protected void appInfoAskCsButtonClicked() {
		reventMultiClickUtils.apply(appInfoAskCsButton);
		// Continues only when isLoggedInOrShow returns true for the host activity; on false this
		// handler does nothing more.
		boolean isLoggedInOrShow = LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true);
		if (isLoggedInOrShow) {
			// isDev selects the staging host instead of the production host. Both patterns take
			// three %s values, in the order cookie, target url, redirect url.
			String formatUrl = WebtoonApplication.isDev ? "https://stage.webtoon.daum.net/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s" : "https://m.webtoon.daum.net/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s";
			// Uri.encode escapes the two nested URIs, turning ':' into %3A and '/' into %2F, so
			// their separators cannot split the outer query. The cookie string is inserted exactly
			// as getLoginCookieStringForWeb returns it.
			String webUrl =  String.format(formatUrl, LoginFormUtils.getLoginCookieStringForWeb(), Uri.encode(csCenterUrl), Uri.encode("daumwebtoon19://resume"));
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
			getActivity().startActivity(intent);
		}
	}
	@Click
	protected void appInfoLicenseButtonClicked() {
		// Starts LicenseActivity_ from the host activity through its intent builder.
		LicenseActivity_.intent(getActivity()).start();
	}
}
