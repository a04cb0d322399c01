/*
 * Exercises ListActivity_ and its five pager pages against the data ContentServer serves: weekday
 * at 0, ranking 1, finished 2, league 3 and advertising 4. Each test starts through start(), which
 * resets state and waits for bootstrap, and then calls open() to build a new list screen.
 * settleDrawn draws the whole window onto an off-screen canvas every looper round, and showPage
 * and waitForRows wait through it. nextStarted and toast read what the app launched or toasted.
 * Several tests set static WebtoonApplication values, settings or package-manager entries before
 * open(), so the screen reads them as it starts.
 */
package net.daum.android.webtoon19.gui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.search.SearchActivity_;
import net.daum.android.webtoon19.gui.view.LeaguetoonViewActivity_;
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.model.LeagueRankingToon;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.mf.login.ui.SimpleLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class ListActivityTest {

	private Application app;
	/**
	 * The screen built by the latest open(); showPage and waitForRows read it, so open() must come
	 * first.
	 */
	private ListActivity_ activity;

	@Before
	public void setUp() {
		app = start();
	}

	/** A fresh stand-in, the app's start-up data loaded, and no list screen yet. */
	static Application start() {
		AppTest.prepare();
		final WebtoonApplication app = (WebtoonApplication) RuntimeEnvironment.getApplication();
		AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.isInitialized.get();
			}
		}, 10000);
		return app;
	}

	private ListActivity_ open() {
		activity = Robolectric.buildActivity(ListActivity_.class, ListActivity_.intent(app).get()).setup().get();
		return activity;
	}

	/** Settles while drawing frames, as a device does, so the pager's and lists' smooth scrolls finish. */
	public static boolean settleDrawn(final Activity activity, final Callable<Boolean> condition) {
		// One 480 by 800 bitmap is reused for every frame; each round draws the decor view into it
		// and then tests the condition.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		return AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				activity.getWindow().getDecorView().draw(canvas);
				return condition.call();
			}
		}, 10000);
	}

	/**
	 * Needs the exact count, headers included, and names the count seen in the failure message.
	 */
	private void waitForRows(final ListView list, final int rows) {
		assertTrue("rows: " + list.getCount(), settleDrawn(activity, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() == rows;
			}
		}));
	}

	/**
	 * The condition is always false, so this settles for the full 30 seconds of stretched time
	 * before checking the pager. instantiateItem then returns the fragment at that position, and
	 * the unchecked cast fails only where the caller assigns it.
	 */
	private <T> T showPage(View tab, int position) {
		tab.performClick();
		settleDrawn(activity, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		});
		assertEquals(position, activity.viewPager.getCurrentItem());
		@SuppressWarnings("unchecked")
		T fragment = (T) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, position);
		return fragment;
	}

	/**
	 * Each call removes the next queued intent, so calls read launches in the order they happened.
	 */
	private Intent nextStarted() {
		ShadowApplication shadow = Shadow.extract(app);
		return shadow.getNextStartedActivity();
	}

	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's toasts carry their text in a custom view's titleTextView; null when no toast
		// has shown.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.titleTextView)).getText().toString();
	}

	private static String title(ListView list, int position) {
		// Assumes the row at that position is a Webtoon; a header row would throw
		// ClassCastException.
		return ((Webtoon) list.getItemAtPosition(position)).title;
	}

	@Test
	public void shellMovesBetweenPagesAndOpensSearchAndPortal() {
		open();
		// Five pages; picking the ranking tab must check it and uncheck the weekday tab.
		assertEquals(5, activity.viewPager.getAdapter().getCount());
		RankingFragment ranking = showPage(activity.rankingButton, 1);
		assertTrue(activity.rankingButton.isChecked());
		assertFalse(activity.weekdayButton.isChecked());
		waitForRows(ranking.rankingListView, 20);

		activity.searchButton.performClick();
		assertEquals(SearchActivity_.class.getName(), nextStarted().getComponent().getClassName());
		activity.findViewById(R.id.daumButton).performClick();
		assertEquals("http://m.portal.example", nextStarted().getDataString());
	}

	@Test
	public void weekdayListShowsTheDayAndOpensATitle() {
		open();
		WeekdayFragment weekday = (WeekdayFragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 0);
		// The full weekday list has 21 rows; the Monday filter leaves 3, and row 1 opens title
		// 101.
		waitForRows(weekday.weekdayListView, 21);
		weekday.mondayButton.performClick();
		waitForRows(weekday.weekdayListView, 3);
		assertEquals("Night Bloom", title(weekday.weekdayListView, 0));
		weekday.weekdayListView.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals(ViewActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals(101L, next.getLongExtra("webtoonId", 0));
	}

	@Test
	public void aCurrentVersionAtOrBelowTheForcedOneMustUpdate() {
		// The static version is set before open(), since the screen compares it at start. The
		// confirm button opens the store page for the package and finishes the list.
		WebtoonApplication.forceUpdateVersion = "1.0.0";
		open();
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("forceUpdate") != null;
			}
		}, 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
		assertEquals("market://details?id=net.daum.android.webtoon19", nextStarted().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aNewerCurrentVersionIsNotForcedToUpdate() {
		WebtoonApplication.forceUpdateVersion = "0.9.9";
		open();
		// Waiting for the event popup gives the start-up dialogs their turn before the absence of
		// forceUpdate is asserted.
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("EventDialogFragment") != null;
			}
		}, 10000));
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("forceUpdate"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rankingsChangeOrderAndTheLeftBannerOpensItsLink() {
		open();
		RankingFragment ranking = showPage(activity.rankingButton, 1);
		waitForRows(ranking.rankingListView, 20);
		assertEquals("Neon Alley", title(ranking.rankingListView, 0));
		// The market order replaces the 20 default rows with 7 and a different first title.
		ranking.marketButton.performClick();
		waitForRows(ranking.rankingListView, 7);
		assertEquals("Frost Line", title(ranking.rankingListView, 0));

		// The banner image loads later, so the click waits until a drawable is set.
		assertTrue(settleDrawn(activity, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ranking.leftBanner.getDrawable() != null;
			}
		}));
		ranking.leftBanner.performClick();
		String link = nextStarted().getDataString();
		// Any of three links passes, because the banner may show any of them.
		assertTrue(link, Arrays.asList("daumwebtoon19://view/100", "http://m.webtoon.example/event/1", "daumwebtoon19://view/103")
				.contains(link));
	}

	@Test
	public void finishedTitlesPageOnScrollUntilTheLastPage() {
		open();
		// Pages hold 10 rows: reaching row 9 loads page two, which adds two rows for 12.
		final FinishedFragment finished = showPage(activity.finishedButton, 2);
		final ListView list = finished.finishedListView;
		waitForRows(list, 10);
		list.smoothScrollToPosition(9);
		waitForRows(list, 12);
		list.smoothScrollToPosition(11); // asks for page 3, which is empty
		AppTest.settle(1000);
		// Scrolls back to the top and down again, and the last-page toast is awaited only after
		// this second arrival at the end.
		list.smoothScrollToPosition(0);
		AppTest.settle(1000);
		list.smoothScrollToPosition(11);
		assertTrue(settleDrawn(activity, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "마지막 페이지 입니다.".equals(toast());
			}
		}));
		finished.scoreButton.performClick();
		// Changing the order reloads from the first page, back to 10 rows.
		waitForRows(list, 10);
		assertEquals("Winter Letter", title(list, 0));
	}

	@Test
	public void leagueListsByOrderAndOpensATitle() {
		open();
		LeagueFragment league = showPage(activity.leagueButton, 3);
		final ListView list = league.leagueListView;
		// Position 0 is the header, so titles start at position 1.
		waitForRows(list, 7); // the header and six titles
		league.viewCntButton.performClick();
		waitForRows(list, 7);
		String first = ((LeagueRankingToon) list.getItemAtPosition(1)).leaguetoon.title;
		list.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals(LeaguetoonViewActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals("Pencil Kiss", first);
		// Under view-count order, row 1 is "Pencil Kiss", and its click carries id 303.
		assertEquals(303L, next.getLongExtra("leaguetoonId", 0));
		league.rankingButton.performClick();
		assertTrue(settleDrawn(activity, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				LeagueRankingToon top = list.getCount() > 1 ? (LeagueRankingToon) list.getItemAtPosition(1) : null;
				// Ranking order loads later; the wait needs row 1 to exist with a voteTarget
				// ranked first.
				return top != null && top.voteTarget != null && top.voteTarget.ranking == 1;
			}
		}));
	}

	@Test
	public void rankingInfoShowsBetweenRankingsAndItsAlarmTogglesForTheLoggedInUser() {
		// Set before open() so the league page sees no ranking open and shows the ranking info
		// with its alarm button.
		ContentServer.setRankingOpen(false);
		open();
		final LeagueFragment league = showPage(activity.leagueButton, 3);
		league.rankingButton.performClick();
		assertTrue(settleDrawn(activity, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return league.voteDateTextView.getText().length() > 0 && league.rankingPushButton.getText().length() > 0;
			}
		}));
		assertEquals(View.VISIBLE, league.rankingPushLayout.getVisibility());
		assertEquals("2015.05.25 ~ 2015.06.30", league.voteDateTextView.getText().toString());

		league.rankingPushButton.performClick();
		// Without a login, the alarm button sends the user to the login screen instead of
		// toggling.
		assertEquals(SimpleLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// After login each press toggles the alarm; the label switches to the other text and a
		// toast confirms the registration.
		AppTest.loginAs(activity, "adult19", "pass1919");
		league.rankingPushButton.performClick();
		assertTrue(settleDrawn(activity, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "랭킹전 알림 받지 않기".equals(league.rankingPushButton.getText().toString());
			}
		}));
		assertEquals("랭킹전 알림을 등록하였습니다.", toast());
		league.rankingPushButton.performClick();
		assertTrue(settleDrawn(activity, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "랭킹전 알림 받기".equals(league.rankingPushButton.getText().toString());
			}
		}));
	}

	@Test
	public void advertisingPageShowsItsFallbackWithoutAnAd() {
		// The setting is set before open(); with it the advertising tab shows and the weekday tab
		// is hidden.
		new GlobalSettings_(app).isEnableValuePotion().put(true);
		open();
		showPage(activity.leagueButton, 3);
		activity.viewPager.setCurrentItem(4, true); // a swipe past the league page
		// The pager is passed as the tab, so showPage's click picks nothing; the page comes from
		// the setCurrentItem call above.
		AdvertisingFragment advertising = showPage(activity.viewPager, 4);
		assertEquals(View.VISIBLE, activity.advertisingButton.getVisibility());
		assertEquals(View.GONE, activity.weekdayButton.getVisibility());
		// With no ad loaded, the ad layout is gone and the fallback content is visible.
		assertEquals(View.GONE, advertising.adLayout.getVisibility());
		assertEquals(View.VISIBLE, advertising.contentLayout.getVisibility());
		advertising.getView().findViewById(R.id.proposalButton).performClick();
		assertEquals("http://proposal.example/content/proposal", nextStarted().getDataString());
	}

	@Test
	public void shopButtonShowsNewUntilTheShopOpens() {
		// The browser registered for the shop URL lets the intent resolve, so the app offers the
		// shop button.
		Intent shop = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.webtoon.example/shop"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		ShadowPackageManager packageManager = Shadow.extract(app.getPackageManager());
		packageManager.addResolveInfoForIntent(shop, browser);
		open();
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The backgrounds are compared by identity with the activity's own drawables: the
				// new-style one before the shop is opened, the plain one after.
				return activity.webtoonShopButton.getBackground() == activity.list_header_webtoonshop_new_btn_background;
			}
		}, 10000));
		assertEquals(View.VISIBLE, activity.webtoonShopButton.getVisibility());
		activity.webtoonShopButton.performClick();
		assertEquals("http://m.webtoon.example/shop", nextStarted().getDataString());
		assertSame(activity.list_header_webtoonshop_btn_background, activity.webtoonShopButton.getBackground());
		// Opening the shop stores version 1, which is what keeps the new marker off.
		assertEquals(1, new GlobalSettings_(app).webtoonShopVersion().get().intValue());
	}
}
