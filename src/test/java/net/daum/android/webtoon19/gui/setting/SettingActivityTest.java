/*
 * Checks the settings screen, the notice and help lists, and app info. setUp waits for
 * WebtoonApplication to report that it is initialized, then saves the static currentVersion and
 * recentlyVersion, so tearDown can restore them after a test overwrites them. open builds
 * SettingActivity_ in the mode chosen by the notice and help flags, and settingFragment fetches
 * the main fragment by tag. Each push toggle is checked twice: in GlobalSettings_ and in the push
 * settings that ContentServer stores for the device token.
 */
package net.daum.android.webtoon19.gui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.Callable;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.list.ListActivity_;
import net.daum.android.webtoon19.model.GaiaArticle;
import net.daum.mf.login.ui.SimpleLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class SettingActivityTest {

	private Application app;
	private GlobalSettings_ settings;
	private String currentVersion, recentlyVersion;

	@Before
	public void setUp() {
		AppTest.prepare();
		app = RuntimeEnvironment.getApplication();
		// A separate GlobalSettings_ on the same application reads the stored settings that the
		// screen writes.
		settings = new GlobalSettings_(app);
		// the latest version comes from the stand-in while the app starts
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return ((WebtoonApplication) app).isInitialized.get();
			}
		}));
		// The values are saved after initialization, so tearDown restores what startup set and
		// undoes the overrides in versionsCompareByTheirNumbers.
		currentVersion = WebtoonApplication.currentVersion;
		recentlyVersion = WebtoonApplication.recentlyVersion;
	}

	@After
	public void tearDown() {
		WebtoonApplication.currentVersion = currentVersion;
		WebtoonApplication.recentlyVersion = recentlyVersion;
	}

	/**
	 * With both flags false the main settings open; noticeList opens the notice list, and helpList
	 * opens the help list.
	 */
	private SettingActivity open(boolean noticeList, boolean helpList) {
		Intent intent = SettingActivity_.intent(app).isNoticeList(noticeList).isHelpList(helpList).get();
		return Robolectric.buildActivity(SettingActivity_.class, intent).setup().get();
	}

	private SettingFragment settingFragment(SettingActivity activity) {
		return (SettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SettingFragment");
	}

	/**
	 * Every wait in this class shares the same ten-second limit.
	 */
	private static boolean until(Callable<Boolean> condition) {
		return AppTest.settleUntil(condition, 10000);
	}

	/**
	 * Returns what ContentServer stored for this device's token, for example "cabinet_push_on_off"
	 * mapped to "on" or "off".
	 */
	private Map<String, String> pushServer() {
		return ContentServer.pushSettings(settings.deviceToken().get());
	}

	@Test
	public void togglesChangeTheSettingsAndThePushServer() {
		final SettingActivity activity = open(false, false);
		final SettingFragment fragment = settingFragment(activity);
		ShadowActivity shadow = Shadow.extract(activity);

		// push toggles need a login first
		fragment.isSendingCabinetNotificationLayout.performClick();
		// The toast uses a custom layout, so its message is read from that layout's titleTextView.
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.titleTextView);
		assertEquals("로그인 후 사용가능한 기능입니다.", toast.getText().toString());
		assertFalse(settings.sendingCabinetNotification().get());

		fragment.loginLayout.performClick();
		assertEquals(SimpleLoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		AppTest.loginAs(activity, "adult19", "pass1919");
		// Login fills the id row and registers the device; recommend push reads "on" on the server
		// while cabinet push stays "off".
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return "adult19".equals(fragment.loginDescriptionOrIdTextView.getText().toString()) && "on".equals(pushServer().get("recommend_push_on_off"));
			}
		}));
		assertEquals("off", pushServer().get("cabinet_push_on_off"));
		// The night notification row stays hidden while cabinet notifications are off, and turning
		// cabinet on shows it.
		assertEquals(View.GONE, fragment.isSendingNightNotificationLayout.getVisibility());

		fragment.isSendingCabinetNotificationLayout.performClick();
		assertTrue(settings.sendingCabinetNotification().get());
		assertEquals(View.VISIBLE, fragment.isSendingNightNotificationLayout.getVisibility());
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return "on".equals(pushServer().get("cabinet_push_on_off"));
			}
		}));

		// Night and recommend are turned off together; the server check waits for both values, and
		// cabinet must stay on.
		fragment.isSendingNightNotificationLayout.performClick();
		fragment.isSendingRecommendContentNotificationLayout.performClick();
		assertFalse(settings.sendingNightNotification().get());
		assertFalse(settings.sendingRecommendContentNotification().get());
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return "off".equals(pushServer().get("night_push_on_off")) && "off".equals(pushServer().get("recommend_push_on_off"));
			}
		}));
		assertEquals("on", pushServer().get("cabinet_push_on_off"));

		fragment.isUsingMobileNetworkLayout.performClick();
		assertTrue(settings.usingMobileNetwork().get());

		// Turning on night mode restarts the list screen, so the next started activity is
		// ListActivity_.
		fragment.usingNightModeLayout.performClick();
		assertTrue(settings.usingNightMode().get());
		assertEquals(ListActivity_.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns the drawable resource that the row's image was created from, either the new icon or
	 * the more arrow.
	 */
	private static int drawableOf(View row) {
		ShadowDrawable drawable = Shadow.extract(((android.widget.ImageView) row.findViewById(R.id.newOrMoreImageView)).getDrawable());
		return drawable.getCreatedFromResId();
	}

	@Test
	public void noticesListTheStandInsArticlesAndMarkTheUnseenRecentOnes() {
		SettingActivity activity = open(true, false);
		final ListView list = (ListView) activity.findViewById(R.id.noticeListView);
		// The first page holds ten notices, newest first, from 25 down to 16.
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 10;
			}
		}));
		assertEquals("공지 25", ((GaiaArticle) list.getAdapter().getItem(0)).subject);
		assertEquals("공지 16", ((GaiaArticle) list.getAdapter().getItem(9)).subject);
		// 25 today, 24 three days ago, 23 six days ago, 22 nine days ago: new only within 7 days
		assertEquals(R.drawable.ico_toon_my_new, drawableOf(list.getAdapter().getView(2, null, list)));
		// Row 3 is notice 22, nine days old, so it shows the more arrow.
		assertEquals(R.drawable.btn_setting_list_more, drawableOf(list.getAdapter().getView(3, null, list)));

		// Opening row 1, notice 24, stores its article id 7024 as the last seen notice.
		list.performItemClick(null, 1, 0);
		AppTest.settle(300);
		NoticeViewFragment view = (NoticeViewFragment) activity.getSupportFragmentManager().findFragmentByTag(NoticeViewFragment.FRAGMENT_TAG);
		assertEquals("공지 24", view.titleTextView.getText().toString());
		assertEquals(7024, settings.lastSeenNoticeArticleId().get().longValue());
		// only notices after the last one seen stay new
		assertEquals(R.drawable.ico_toon_my_new, drawableOf(list.getAdapter().getView(0, null, list)));
		// Row 2, notice 23, is within seven days but not newer than the seen notice, so it shows
		// the more arrow.
		assertEquals(R.drawable.btn_setting_list_more, drawableOf(list.getAdapter().getView(2, null, list)));
	}

	@Test
	public void settingsMarkANewNoticeUntilTheLatestIsSeen() {
		final SettingFragment fragment = settingFragment(open(false, false));
		// The new mark appears once the latest notice has been fetched while no last-seen id is
		// stored.
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return fragment.noticeNewImageView.getVisibility() == View.VISIBLE;
			}
		}));

		// Storing 7025 as seen makes a freshly opened screen hide the mark; the settle gives its
		// fetch time to finish before the check.
		settings.edit().lastSeenNoticeArticleId().put(7025L).apply();
		final SettingFragment again = settingFragment(open(false, false));
		AppTest.settle(1500);
		assertEquals(View.GONE, again.noticeNewImageView.getVisibility());
	}

	@Test
	public void helpListsTheStandInsFaqAndOpensAnArticle() {
		SettingActivity activity = open(false, true);
		final ListView list = (ListView) activity.findViewById(R.id.helpListView);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 10;
			}
		}));
		// The help list is also newest first, so row 4 holds "도움말 8".
		assertEquals("도움말 12", ((GaiaArticle) list.getAdapter().getItem(0)).subject);

		list.performItemClick(null, 4, 0);
		AppTest.settle(300);
		HelpViewFragment view = (HelpViewFragment) activity.getSupportFragmentManager().findFragmentByTag(HelpViewFragment.FRAGMENT_TAG);
		assertEquals("도움말 8", view.titleTextView.getText().toString());

		// the customer centre needs a login
		activity.findViewById(R.id.csButton).performClick();
		ShadowActivity shadow = Shadow.extract(activity);
		assertEquals(SimpleLoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void appInfoShowsVersionsAndOpensTheLicences() {
		SettingActivity activity = open(false, false);
		settingFragment(activity).appInfoLayout.performClick();
		AppTest.settle(300);
		AppInfoFragment info = (AppInfoFragment) activity.getSupportFragmentManager().findFragmentByTag(AppInfoFragment.FRAGMENT_TAG);
		// Both versions are set during startup; equal versions keep the update button disabled.
		assertEquals("현재 버전 1.0.0", info.appInfoCurrentVersionTextView.getText().toString());
		assertEquals("최신 버전 1.0.0", info.appInfoLatestVersionTextView.getText().toString());
		assertFalse(info.appInfoUpdateButton.isEnabled());

		info.appInfoLicenseButton.performClick();
		ShadowActivity shadow = Shadow.extract(activity);
		Intent started = shadow.getNextStartedActivity();
		assertEquals(LicenseActivity_.class.getName(), started.getComponent().getClassName());
		// The started intent is used to build a LicenseActivity_, to check that it loads licence
		// text.
		LicenseActivity licence = Robolectric.buildActivity(LicenseActivity_.class, started).setup().get();
		assertTrue(licence.licenseTextView.getText().length() > 0);
	}

	@Test
	public void versionsCompareByTheirNumbers() {
		// "1.0.10" must count as newer than "1.0.9": compared part by part as numbers, 10 is
		// greater than 9, while a plain text compare would put "1.0.10" first.
		WebtoonApplication.currentVersion = "1.0.9";
		WebtoonApplication.recentlyVersion = "1.0.10";
		SettingActivity activity = open(false, false);
		SettingFragment fragment = settingFragment(activity);
		assertEquals(View.VISIBLE, fragment.appInfoNewImageView.getVisibility());
		fragment.appInfoLayout.performClick();
		AppTest.settle(300);
		AppInfoFragment info = (AppInfoFragment) activity.getSupportFragmentManager().findFragmentByTag(AppInfoFragment.FRAGMENT_TAG);
		assertTrue(info.appInfoUpdateButton.isEnabled());
		info.appInfoUpdateButton.performClick();
		ShadowActivity shadow = Shadow.extract(activity);
		// The update button opens the store's details page for the app's package.
		assertEquals("market://details?id=net.daum.android.webtoon19", shadow.getNextStartedActivity().getDataString());

		// With the values reversed, the installed version is the newer one, so no new mark shows.
		WebtoonApplication.currentVersion = "1.0.10";
		WebtoonApplication.recentlyVersion = "1.0.9";
		assertEquals(View.GONE, settingFragment(open(false, false)).appInfoNewImageView.getVisibility());
	}
}
