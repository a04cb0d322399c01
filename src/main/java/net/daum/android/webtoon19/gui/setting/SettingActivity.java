/*
 * Hosts the settings screen and decides, from two intent extras, whether it opens on the plain
 * settings menu, the notice list or the help list. Each path first clears the fragment back stack
 * and puts a fresh SettingFragment into settingFragmentLayout. The notice and help paths then
 * stack their list fragment on top, so Back returns to the settings menu. Once views are bound,
 * the container gets the night background if the night-mode preference is on.
 */
package net.daum.android.webtoon19.gui.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.PreventMultiTouchFrameLayout;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.service.AppInfoService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.setting_activity)
public class SettingActivity extends WebtoonBaseActivity {

	private static final Logger logger = LoggerFactory.getLogger(SettingActivity.class);

	public static final String URI_HOST = "setting";

	@SuppressWarnings("unused")
	@Bean
	protected AppInfoService appInfoService;

	@Pref
	protected GlobalSettings_ settings;

	/**
	 * When both extras are true, isNoticeList wins because onCreate tests it first.
	 */
	@Extra
	protected Boolean isNoticeList = false;

	@Extra
	protected Boolean isHelpList = false;

	@ViewById
	protected PreventMultiTouchFrameLayout settingFragmentLayout;

	@ColorRes
	protected int night_background_color;

	private SettingFragment settingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.debug("onCreate 시작합니다. savedInstanceState : {}, getSupportFragmentManager().getBackStackEntryCount() : {}", savedInstanceState, getSupportFragmentManager().getBackStackEntryCount());

		// The extras are injected before this runs, so the branch sees the values from the
		// launching intent, or false when they are absent.
		if (isNoticeList) {
			replaceNoticeListFragment();
		} else if (isHelpList) {
			replaceHelpListFragment();
		} else {
			replaceSettingFragment();
		}
	}

	@AfterViews
	void afterViewsCalled() {
		// Only the on case is handled; with night mode off the layout keeps its XML background.
		if (settings.usingNightMode().get()) {
			setNightMode();
		}
	}

	private void setNightMode() {
		settingFragmentLayout.setBackgroundColor(night_background_color);
	}

	private void replaceHelpListFragment() {
		// Runs first so the back stack is empty and settingFragment is non-null by the time
		// menuType is set below.
		replaceSettingFragment();

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// An existing HelpListFragment found by tag is removed in the same transaction, so the
		// replace below never leaves two instances under one tag.
		HelpListFragment fragment = (HelpListFragment) getSupportFragmentManager().findFragmentByTag("HelpListFragment");
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}

		// Recording this transaction lets Back undo the replace and show the SettingFragment
		// again.
		fragmentTransaction.addToBackStack("HelpListFragment");

		fragment = HelpListFragment_.builder().build();
		fragmentTransaction.replace(R.id.settingFragmentLayout, fragment, "HelpListFragment");

		// Commits even after the activity has saved its state instead of throwing; the transaction
		// may then be lost if the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();

		// Marks the freshly built SettingFragment as being in help mode.
		settingFragment.menuType = SettingFragment.MenuType.Help;
	}

	private void replaceNoticeListFragment() {
		replaceSettingFragment();

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		NoticeListFragment fragment = (NoticeListFragment) getSupportFragmentManager().findFragmentByTag("NoticeListFragment");
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}

		// As with help, Back pops this replace and brings back the settings menu.
		fragmentTransaction.addToBackStack("SettingFragment");

		fragment = NoticeListFragment_.builder().build();
		fragmentTransaction.replace(R.id.settingFragmentLayout, fragment, "NoticeListFragment");

		fragmentTransaction.commitAllowingStateLoss();
	}

	private void replaceSettingFragment() {

		// A back stack can survive here, for example after the activity is recreated, and would
		// otherwise sit under the new fragment.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			logger.debug("\t새로 시작된 것으로 보이지만 back stack에 fragment들이 있습니다. 이에 모두 삭제합니다.");

			// clear every back stack entry before showing a fresh SettingFragment
			while (getSupportFragmentManager().getBackStackEntryCount() != 0) {
				// The immediate variant pops synchronously, so the count is re-read accurately on
				// every pass of the loop.
				getSupportFragmentManager().popBackStackImmediate();
			}
		}

		settingFragment = SettingFragment_.builder().build();
		// This replace is not added to the back stack, so the settings fragment is the bottom
		// screen and Back from it leaves the activity.
		getSupportFragmentManager().beginTransaction().replace(R.id.settingFragmentLayout, settingFragment, "SettingFragment").commitAllowingStateLoss();
	}
}
