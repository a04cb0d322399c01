/*
 * Drives the slide menu of the list screen under Robolectric. setUp starts the app through
 * ListActivityTest.start, builds and lays out a ListActivity_, and looks up its SlideMenuFragment
 * by tag, so every test works on that one menu instance. openMenu clicks the menu button and
 * checks that the sliding menu is showing. nextStarted pops the next intent the shadow application
 * recorded, so each click is followed by a nextStarted call that checks where it led. The tests
 * cover the logged-out menu, then balances, recent views and cabinet rows after login, and the
 * charge page link built from the login.
 */
package net.daum.android.webtoon19.gui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.concurrent.Callable;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.gui.viewer.SettlementFragmentActivity;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class SlideMenuFragmentTest {

	private Application app;
	private ListActivity_ activity;
	private SlideMenuFragment menu;

	@Before
	public void setUp() {
		// The app must be started before the activity is built, because the activity's intent is
		// made from it.
		app = ListActivityTest.start();
		activity = Robolectric.buildActivity(ListActivity_.class, ListActivity_.intent(app).get()).setup().get();
		// The fragment is found by tag, so a null here means the activity did not attach the menu
		// under SlideMenuFragment.FRAGMENT_TAG.
		menu = (SlideMenuFragment) activity.getSupportFragmentManager().findFragmentByTag(SlideMenuFragment.FRAGMENT_TAG);
	}

	/**
	 * Each call removes and returns one recorded intent, or null when none is left; the empty-row
	 * check at the end relies on that null.
	 */
	private Intent nextStarted() {
		ShadowApplication shadow = Shadow.extract(app);
		return shadow.getNextStartedActivity();
	}

	private void openMenu() {
		activity.findViewById(R.id.myButton).performClick();
		// Fails early when the button did not open the menu, so later view lookups never run
		// against a hidden menu.
		assertTrue(activity.mySlidingMenu.isMenuShowing());
	}

	@Test
	public void menuShowsTheLoggedInUsersBalancesRecentAndCabinetTitles() throws Exception {
		openMenu();
		// The menu is opened and settled before login so the logged-out texts are filled; back
		// then closes it before the login.
		AppTest.settle(500);
		assertEquals(View.GONE, menu.loggedInLayout.getVisibility());
		assertEquals("로그인이 필요합니다.", menu.loginIdTextView.getText().toString());
		activity.onBackPressed();

		AppTest.loginAs(activity, "adult19", "pass1919");
		// Cabinet and history are seeded after login so the reopened menu loads them; webtoon 104
		// becomes the first cabinet row.
		assertTrue(Cabinet.create(104));
		Episode episode = new Episode();
		episode.id = 1002;
		episode.title = "2화";
		episode.webtoon = new Webtoon();
		episode.webtoon.id = 100;
		episode.webtoon.title = "Night Bloom";
		ViewerHistory history = new ViewerHistory();
		history.episode = episode;
		ViewerHistorySqliteService_.getInstance_(app).add(history);
		// The history write finishes later; waiting until the service returns one visible entry
		// keeps the menu from loading before the row exists.
		AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ViewerHistorySqliteService_.getInstance_(app).getVisibleViewerHistoriesByLimit(3).size() == 1;
			}
		}, 5000);

		openMenu();
		// The cash balance comes from the server, so the test waits up to ten seconds for the
		// formatted "1,000" before reading the other fields.
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1,000".equals(menu.cashAmountTextView.getText().toString());
			}
		}, 10000));
		assertEquals("adult19", menu.loginIdTextView.getText().toString());
		assertEquals("0", menu.couponCashAmountTextView.getText().toString());
		// The count is three although only one history entry was added; position 1 is an empty row
		// that starts nothing.
		assertEquals(3, menu.myRecentSeenWebtoonListView.getCount());
		assertEquals(3, menu.myCabinetListView.getCount());
		assertEquals("Glass Heart", ((Cabinet) menu.myCabinetListView.getItemAtPosition(0)).webtoon.title);

		// Position 0 maps to the first item of each list: a cabinet row opens ViewActivity_ with
		// the webtoonId, and a recent row opens ViewerActivity_ with the episode as contentId.
		menu.myCabinetListView.performItemClick(null, 0, 0);
		Intent view = nextStarted();
		assertEquals(ViewActivity_.class.getName(), view.getComponent().getClassName());
		assertEquals(104L, view.getLongExtra("webtoonId", 0));
		menu.myRecentSeenWebtoonListView.performItemClick(null, 0, 0);
		Intent viewer = nextStarted();
		assertEquals(ViewerActivity_.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1002L, viewer.getLongExtra("contentId", 0));
		menu.myRecentSeenWebtoonListView.performItemClick(null, 1, 1); // an empty row
		assertEquals(null, nextStarted());
	}

	@Test
	public void cashChargeOpensTheChargePageWithTheLoginCookie() {
		AppTest.loginAs(activity, "adult19", "pass1919");
		openMenu();
		// The charge button lives in the fragment's own view, so it is looked up there rather than
		// on the activity.
		menu.getView().findViewById(R.id.daumCashChargeButtonLayout).performClick();
		Intent charge = nextStarted();
		assertEquals(SettlementFragmentActivity.class.getName(), charge.getComponent().getClassName());
		// The settlement link is a redirect whose query carries the login cookie value, the charge
		// page as url and the resume link as redirect_url, and each part is checked separately.
		Uri url = Uri.parse(charge.getStringExtra("settlementUrl"));
		assertEquals("m.webtoon.daum.net", url.getHost());
		assertEquals("/link/v114/app_redirect", url.getPath());
		assertEquals("u-adult19", url.getQueryParameter("daum_cookie"));
		assertEquals("https://webtoon.daum.net/order/charge?charge_redirect_url=daumwebtoon19://home", url.getQueryParameter("url"));
		assertEquals("daumwebtoon19://resume", url.getQueryParameter("redirect_url"));
	}
}
