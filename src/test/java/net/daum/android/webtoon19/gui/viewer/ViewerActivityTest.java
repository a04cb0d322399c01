/*
 * Exercises the episode viewer (ViewerActivity_) under Robolectric across free, paid, refused,
 * adult and league episodes, scroll and page modes, run mode, settings, saved positions, history,
 * scraps and comments. Most tests open an episode through open, which keeps the
 * ActivityController, and then block in waitForImages until the viewer shows that episode with at
 * least one image loaded from ContentServer. The helpers views and hasText walk the decor view
 * tree depth first to find views by class or by text, while waitForDialog and startedActivity poll
 * for dialogs and pull started intents. Settings are read back through GlobalSettings_, and
 * history through ViewerHistorySqliteService_, to check what the viewer did.
 */
package net.daum.android.webtoon19.gui.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.GatewayActivity_;
import net.daum.android.webtoon19.gui.viewer.banner.ViewerBannerListView;
import net.daum.android.webtoon19.gui.viewer.imageview.WebtoonImageView;
import net.daum.android.webtoon19.gui.viewer.menubar.ViewerTopMenuBarFragment;
import net.daum.android.webtoon19.gui.viewer.scrap.ImageScrapView;
import net.daum.android.webtoon19.gui.viewer.scrap.ScrapCreateActivity;
import net.daum.android.webtoon19.gui.viewer.scrap.ScrapCreateActivity_;
import net.daum.android.webtoon19.gui.viewer.scroll.ScrollViewerFragment;
import net.daum.android.webtoon19.gui.viewer.view.ScaleFreeScrollView;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService_;
import net.daum.android.webtoon19.service.UserService_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.ContentServer;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class ViewerActivityTest {

	@Before
	public void setUp() {
		AppTest.prepare();
	}

	static void login(ViewerActivity activity, String id, String password) {
		AppTest.loginAs(activity, id, password);
		UserService_.getInstance_(activity).clear();
	}

	ActivityController<ViewerActivity_> controller;

	/**
	 * Several tests pass null as the type, leaving the intent without a content type.
	 */
	ViewerActivity open(long episodeId, ContentType type) {
		Intent intent = ViewerActivity_.intent(RuntimeEnvironment.getApplication()).contentId(episodeId).contentType(type).get();
		controller = Robolectric.buildActivity(ViewerActivity_.class, intent).setup();
		return controller.get();
	}

	/**
	 * Matches by substring on every TextView under root, root itself included.
	 */
	static boolean hasText(View root, String text) {
		for (TextView v : views(root, TextView.class, new ArrayList<TextView>())) {
			if (v.getText().toString().contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Assumes a toast has been shown; it reads the custom view's titleTextView.
	 */
	static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.titleTextView)).getText().toString();
	}

	/**
	 * Collects matches depth first in pre-order, parent before children, into the given list,
	 * which is also returned; root counts too if it matches.
	 */
	static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views(((ViewGroup) root).getChildAt(i), type, found);
			}
		}
		return found;
	}

	/** Waits until the shown episode is the given one and one of its images came from the stand-in. */
	static void waitForImages(final ViewerActivity activity, final long episodeId) {
		// Gives the viewer up to 10000 ms; the message names the episode when it times out.
		assertTrue("images of " + episodeId, AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Returns false while the provider has not loaded or still shows another episode,
				// which matters right after next or prev.
				if (activity.viewerProvider.isNotLoaded() || activity.getContentId() != episodeId) {
					return false;
				}
				for (WebtoonImageView v : views(activity.getWindow().getDecorView(), WebtoonImageView.class, new ArrayList<WebtoonImageView>())) {
					// A finished image whose URL contains /img/ counts as an episode image served
					// by ContentServer.
					if (v.imageLoadingCompleted() && v.image.url.contains("/img/")) {
						return true;
					}
				}
				return false;
			}
		}, 10000));
	}

	@Test
	public void atNightTheViewerOpensWithItsNightMenuBar() {
		// Night mode is stored before the viewer opens, so the viewer starts in that mode.
		new GlobalSettings_(RuntimeEnvironment.getApplication()).usingNightMode().put(true);
		ViewerActivity activity = open(1051, null);
		waitForImages(activity, 1051);
		View bar = activity.getViewerBottomMenuBarFragment().getView().findViewById(R.id.viewerBottomMenuLayout);
		// The night bottom bar is the opaque color 0x222222.
		assertEquals(0xFF222222, ((ColorDrawable) bar.getBackground()).getColor());
	}

	@Test
	public void scrollViewerShowsFreeEpisodeAndMovesBetweenEpisodes() {
		ViewerActivity activity = open(1051, null);
		waitForImages(activity, 1051);
		assertEquals("1화", activity.getViewerTopMenuBarFragment().titleTextView.getText().toString());
		// 1051 is the first episode, so there is no previous one to go to.
		assertFalse(activity.getViewerBottomMenuBarFragment().prevButtonLayer.isEnabled());
		final View root = activity.getWindow().getDecorView();
		assertEquals(1, views(root, WebtoonViewerEpisodeView.class, new ArrayList<WebtoonViewerEpisodeView>()).size());
		assertEquals(1, views(root, ViewerBannerListView.class, new ArrayList<ViewerBannerListView>()).size());
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Best comments and the title's recommendations arrive after the images, so both
				// are awaited.
				return hasText(root, "Best comment 1 on Paper Moon 1화") && ((Episode) activity.viewerProvider.getEpisode()).webtoon.recommendData != null;
			}
		}, 5000));
		// the recommendations come in near the end of the episode
		View scrollView = root.findViewWithTag(ScrollViewerFragment.SCALE_FREE_SCROLL_VIEW_TAG);
		// Scrolling far past the end is clamped to the bottom; the short drag then gives the
		// scroll view a real touch gesture to react to.
		scrollView.scrollTo(0, 1000000);
		drag(scrollView, 100);
		AppTest.settle(300);
		assertEquals(1, views(root, ViewerRecommendWebtoonView.class, new ArrayList<ViewerRecommendWebtoonView>()).size());

		activity.getViewerBottomMenuBarFragment().nextButton.performClick();
		waitForImages(activity, 1052);
		assertEquals("2화", activity.getViewerTopMenuBarFragment().titleTextView.getText().toString());

		activity.getViewerBottomMenuBarFragment().prevButton.performClick();
		waitForImages(activity, 1051);
	}

	/**
	 * Only checks that the tag is present; the cast assumes the fragment is a DialogFragment.
	 */
	static DialogFragment waitForDialog(final ViewerActivity activity, final String tag) {
		assertTrue("dialog " + tag, AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
			}
		}, 10000));
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Pulls one intent off the application's queue, so each call consumes what it reads; null when
	 * nothing was started.
	 */
	static String startedActivity() {
		ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
		Intent next = app.getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void paidEpisodeOffersPurchaseAndClosesWhenLeftUnpaid() {
		ViewerActivity activity = open(1053, ContentType.webtoonEpisode);
		login(activity, "adult19", "pass1919");
		DialogFragment ask = waitForDialog(activity, "CheckSettlementDialogFragment");
		// The paid episode's images stay unloaded while the purchase prompt is up.
		assertTrue(activity.viewerProvider.isNotLoaded());
		assertTrue(hasText(ask.getDialog().getWindow().getDecorView(), activity.getString(R.string.viewer_notify_pay_info)));
		ask.getDialog().findViewById(R.id.confirmButton).performClick();
		DialogFragment settlement = waitForDialog(activity, "SettlementDialogFragment");
		// Cancelling the purchase without paying closes the viewer after a short settle.
		settlement.getDialog().findViewById(R.id.cancelButton).performClick();
		AppTest.settle(500);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedEpisodeSaysWhyAndCloses() {
		// ContentServer refuses episode 1111, and the viewer shows the reason text it gives.
		ViewerActivity activity = open(1111, ContentType.webtoonEpisode);
		DialogFragment failed = waitForDialog(activity, "FailedEpisodeDataDialogFragment");
		assertTrue(hasText(failed.getDialog().getWindow().getDecorView(), "서비스가 중지된 회차입니다."));
		failed.getDialog().findViewById(R.id.confirmButton).performClick();
		AppTest.settle(300);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void paidEpisodeAsksGuestToLogIn() {
		ViewerActivity activity = open(1053, ContentType.webtoonEpisode);
		waitForDialog(activity, "CheckSettlementDialogFragment").getDialog().findViewById(R.id.confirmButton).performClick();
		AppTest.settle(300);
		// String.valueOf turns a null result into "null", so a missing intent fails the check
		// instead of throwing.
		assertTrue(String.valueOf(startedActivity()).contains("Login"));
	}

	@Test
	public void boughtEpisodeShowsItsImages() {
		ContentServer.setPaid(1053, true);
		ViewerActivity activity = open(1053, ContentType.webtoonEpisode);
		waitForImages(activity, 1053);
		// 1053 is the newest episode, so next is disabled.
		assertFalse(activity.getViewerBottomMenuBarFragment().nextButtonLayer.isEnabled());
	}

	/** Opens the adult episode 1001 as a guest, who is sent to log in, and comes back logged in as the given user. */
	ViewerActivity openAdultEpisodeAs(String id, String password) {
		ViewerActivity activity = open(1001, ContentType.webtoonEpisode);
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return String.valueOf(startedActivity()).contains("Login");
			}
		}, 10000));
		// Until the login, the adult episode stays unloaded.
		assertTrue(activity.viewerProvider.isNotLoaded());
		login(activity, id, password);
		// Pausing and resuming acts as returning from the login screen, so the viewer checks the
		// new user.
		controller.pause().resume();
		return activity;
	}

	@Test
	public void adultEpisodeNeedsAnAdultLogin() {
		ViewerActivity activity = openAdultEpisodeAs("young19", "pass1515");
		assertNotNull(waitForDialog(activity, "CheckAdultDialogFragment"));
		assertTrue(activity.viewerProvider.isNotLoaded());
	}

	@Test
	public void leagueViewerOpensFromItsLink() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("daumwebtoon19://leagueviewer/3001")).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Robolectric.buildActivity(GatewayActivity_.class, link).setup();
		Intent started = null;
		// Up to 50 tries of 100 ms give the gateway about 5 seconds to start the viewer.
		for (int i = 0; i < 50 && started == null; i++) {
			AppTest.settle(100);
			ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
			started = app.getNextStartedActivity();
		}
		assertEquals(ViewerActivity_.class.getName(), started.getComponent().getClassName());
		ViewerActivity activity = Robolectric.buildActivity(ViewerActivity_.class, started).setup().get();
		waitForImages(activity, 3001);
		// Opened from the leagueviewer link, the content has the league type, and next moves on to
		// 3002.
		assertEquals(ContentType.leaguetoonEpisode, activity.getContentType());
		activity.getViewerBottomMenuBarFragment().nextButton.performClick();
		waitForImages(activity, 3002);
	}

	@Test
	public void pageViewerTurnsPagesAndSwitchesToScroll() {
		ViewerActivity activity = open(1081, ContentType.webtoonEpisode);
		waitForImages(activity, 1081);
		ViewerFragmentManager<?> manager = activity.getViewerFragmentManager();
		assertEquals(ViewerFragmentType.page, manager.getViewerFragmentType());
		// The page viewer starts at position 1; after moveTo(3) the page counter reads "3".
		assertEquals(1, manager.getPos());
		activity.getViewerFragmentManager().moveTo(3, false);
		AppTest.settle(300);
		assertEquals(3, manager.getPos());
		assertEquals("3", ((TextView) activity.findViewById(R.id.currentPageTextView)).getText().toString());

		// The type toggle switches the same manager to scroll mode, whose images are then awaited
		// again.
		activity.getViewerTopMenuBarFragment().viewerTypeToggleButton.performClick();
		AppTest.settle(500);
		assertEquals(ViewerFragmentType.scroll, manager.getViewerFragmentType());
		waitForImages(activity, 1081);
	}

	/** Drags the scroll viewer upward by the given distance (the content moves toward its end). */
	static void drag(View view, int distance) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		// With distance 100 the finger goes down at y 500 and moves in five 50 ms steps to 480,
		// 460, 440, 420 and 400; with a distance that is a multiple of 5 the integer division
		// gives even steps.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, 500 - distance * i / 5, 0));
		}
		// held still before lifting, so the drag ends without a fling
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 950, MotionEvent.ACTION_MOVE, 100, 500 - distance, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 500 - distance, 0));
	}

	@Test
	public void runModeReadsOnIntoTheNextEpisode() {
		ViewerActivity activity = open(1051, null);
		waitForImages(activity, 1051);
		activity.getViewerTopMenuBarFragment().runButton.performClick();
		assertTrue(activity.isRunMode());
		// Images are awaited again after run mode is turned on, before scrolling to the end.
		waitForImages(activity, 1051);
		View scrollView = activity.getWindow().getDecorView().findViewWithTag(ScrollViewerFragment.SCALE_FREE_SCROLL_VIEW_TAG);
		scrollView.scrollTo(0, 1000000);
		// Dragging 300 past the bottom brings in episode 1052, after which the provider counts two
		// running episodes and the top bar shows the title name instead of an episode label.
		drag(scrollView, 300);
		waitForImages(activity, 1052);
		assertEquals(2, activity.viewerProvider.getRunningCount());
		assertEquals(8, activity.viewerProvider.getCount());
		assertEquals("Paper Moon", activity.getViewerTopMenuBarFragment().titleTextView.getText().toString());
	}

	@Test
	public void settingsChangeBrightnessZoomAndPositionSaving() {
		ViewerActivity activity = open(1051, null);
		waitForImages(activity, 1051);
		ViewerTopMenuBarFragment top = activity.getViewerTopMenuBarFragment();
		top.settingButton.performClick();
		assertTrue(activity.getViewerBottomMenuBarFragment().getViewerSettingLayer().isShown());

		// Toggling zoom, position saving and brightness here must reach both the live views and
		// GlobalSettings_.
		activity.findViewById(R.id.scalableLayout).performClick();
		ScaleFreeScrollView scrollView = (ScaleFreeScrollView) activity.getWindow().getDecorView().findViewWithTag(ScrollViewerFragment.SCALE_FREE_SCROLL_VIEW_TAG);
		assertFalse(scrollView.isScalable());
		activity.findViewById(R.id.savePositionLayout).performClick();
		((SeekBar) activity.findViewById(R.id.dimSeekBar)).setProgress(20);
		// The test expects brightness progress 20 to give the night overlay an alpha of 0.5.
		assertEquals(0.5f, activity.findViewById(R.id.viewerNightView).getAlpha(), 0.001f);

		GlobalSettings_ settings = new GlobalSettings_(activity);
		assertFalse(settings.scalable().get());
		assertTrue(settings.savingPosition().get());
		assertEquals(20, (int) settings.viewerBrightness().get());

		// Back first closes the open settings layer and leaves the viewer running.
		activity.onBackPressed();
		assertFalse(activity.getViewerBottomMenuBarFragment().getViewerSettingLayer().isShown());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void savedPositionIsResumedOnlyWhileSavingIsOn() {
		new GlobalSettings_(RuntimeEnvironment.getApplication()).savingPosition().put(true);
		ActivityController<ViewerActivity_> first = Robolectric.buildActivity(ViewerActivity_.class,
				ViewerActivity_.intent(RuntimeEnvironment.getApplication()).contentId(1051).get()).setup();
		waitForImages(first.get(), 1051);
		View scrollView = first.get().getWindow().getDecorView().findViewWithTag(ScrollViewerFragment.SCALE_FREE_SCROLL_VIEW_TAG);
		scrollView.scrollTo(0, 800);
		final int saved = first.get().getViewerFragmentManager().getPos();
		assertTrue(saved > 0);
		// Pausing, stopping and destroying the first viewer is what gets its position into
		// history, which is then polled for the same value.
		first.pause().stop().destroy();
		final ViewerHistorySqliteService history = ViewerHistorySqliteService_.getInstance_(RuntimeEnvironment.getApplication());
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewerHistory h = history.get(1051, ContentType.webtoonEpisode);
				return h != null && h.page == saved;
			}
		}, 5000));

		ViewerActivity again = open(1051, null);
		waitForImages(again, 1051);
		AppTest.settle(500);
		// Allows an error of one hundredth of the saved position; if saved were 800, anything from
		// 792 to 808 would pass.
		assertEquals(saved, again.getViewerFragmentManager().getPos(), saved / 100);

		// With saving off, the same episode opens at 0 even though the stored row remains.
		new GlobalSettings_(RuntimeEnvironment.getApplication()).savingPosition().put(false);
		ViewerActivity fresh = open(1051, null);
		waitForImages(fresh, 1051);
		AppTest.settle(500);
		assertEquals(0, fresh.getViewerFragmentManager().getPos());
	}

	@Test
	public void historyKeepsOneRowPerEpisodeNewestFirst() {
		ViewerActivity activity = open(1051, null);
		waitForImages(activity, 1051);
		activity.getViewerBottomMenuBarFragment().nextButton.performClick();
		waitForImages(activity, 1052);
		activity.getViewerBottomMenuBarFragment().prevButton.performClick();
		waitForImages(activity, 1051);
		final ViewerHistorySqliteService history = ViewerHistorySqliteService_.getInstance_(activity);
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until 1051, viewed last, is the newest visible history row.
				List<ViewerHistory> newest = history.getVisibleViewerHistoriesByLimit(1);
				return newest.size() == 1 && newest.get(0).episode.id == 1051;
			}
		}, 5000));
		List<Long> seen = new ArrayList<Long>();
		for (ViewerHistory h : history.getVisibleViewerHistories()) {
			// id / 10 == 105 keeps ids 1050 to 1059, the episodes of title 105, and drops rows for
			// any other title.
			if (h.episode != null && h.episode.id / 10 == 105) {
				seen.add(h.episode.id);
			}
		}
		// One row per episode, newest first: 1051 was reopened last, so it comes before 1052.
		assertEquals(Arrays.asList(1051L, 1052L), seen);
		// continuing a title goes on from its furthest episode, not the one seen last
		assertEquals(1052, history.getContinuouslyViewerHistories(105).episode.id);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scrapSavesTheChosenCutAndOpensTheScrapScreen() {
		ViewerActivity activity = open(1051, null);
		waitForImages(activity, 1051);
		activity.getViewerBottomMenuBarFragment().scrapButton.performClick();
		List<ImageScrapView> scrapViews = views(activity.getWindow().getDecorView(), ImageScrapView.class, new ArrayList<ImageScrapView>());
		assertEquals(1, scrapViews.size());
		AppTest.settle(300);
		scrapViews.get(0).findViewById(R.id.imageScrapButton).performClick();

		ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
		Intent started = app.getNextStartedActivity();
		assertEquals(ScrapCreateActivity_.class.getName(), started.getComponent().getClassName());
		// The scrap image URI is a file path; the file must be non-empty and sit in the folder
		// named in the assertion.
		File saved = new File(((Uri) started.getParcelableExtra("scrapImageUri")).getPath());
		assertTrue(saved.getPath(), saved.length() > 0 && saved.getParentFile().getName().equals("daumWebtoon19"));
		assertEquals(1051, started.getLongExtra("episodeId", 0));
		// Once the scrap is taken, the ImageScrapView is gone.
		assertTrue(views(activity.getWindow().getDecorView(), ImageScrapView.class, new ArrayList<ImageScrapView>()).isEmpty());
		ScrapCreateActivity scrap = Robolectric.buildActivity(ScrapCreateActivity_.class, started).setup().get();
		assertNotNull(((ImageView) scrap.findViewById(R.id.scrapImageView)).getDrawable());
	}

	@Test
	public void scrapIsBlockedForAdultEpisodesThatAnAdultCanRead() {
		ViewerActivity activity = openAdultEpisodeAs("adult19", "pass1919");
		waitForImages(activity, 1001);
		activity.getViewerBottomMenuBarFragment().scrapButton.performClick();
		// For adult episode 1001, even an adult reader gets no scrap view, only the disable
		// message.
		assertTrue(views(activity.getWindow().getDecorView(), ImageScrapView.class, new ArrayList<ImageScrapView>()).isEmpty());
		assertEquals(activity.getString(R.string.viewer_scrap_adult_disable_message), toastText());
	}

	@Test
	public void commentsShowTheirPageAndNeedLoginToWrite() {
		ViewerActivity activity = open(1051, null);
		waitForImages(activity, 1051);
		activity.getViewerBottomMenuBarFragment().commentButton.performClick();
		ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
		Intent started = app.getNextStartedActivity();
		assertEquals(CommentActivity_.class.getName(), started.getComponent().getClassName());
		CommentActivity comments = Robolectric.buildActivity(CommentActivity_.class, started).setup().get();
		AppTest.settle(300);
		ShadowWebView web = Shadow.extract(views(comments.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0));
		// The comments are a page in a WebView whose URL must carry episode 1051 as its articleId.
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("bbsId=cartoons&articleId=1051&sortKey=depth"));

		comments.findViewById(R.id.commentInputButton).performClick();
		// For a guest, the input button starts the login screen and the comment box stays hidden.
		assertTrue(String.valueOf(startedActivity()).contains("Login"));
		assertFalse(comments.findViewById(R.id.commentLayout).isShown());

		// After logging in, the same button opens the box showing the user's nickname.
		login(activity, "adult19", "pass1919");
		comments.findViewById(R.id.commentInputButton).performClick();
		AppTest.settle(300);
		assertTrue(comments.findViewById(R.id.commentLayout).isShown());
		assertEquals("adult19님", ((TextView) comments.findViewById(R.id.nickNameTextView)).getText().toString());
		((EditText) comments.findViewById(R.id.commentEditText)).setText("great cut");
		comments.findViewById(R.id.commentCreateButton).performClick();
		AppTest.settle(300);
		// Writing goes to the page's script: the typed text is passed in a javascript: URL that
		// calls Comment.commentWrite.
		assertEquals("javascript:Comment.commentWrite('great cut')", web.getLastLoadedUrl());
	}
}
