/*
 * Exercises the webtoon title screen (ViewActivity_) under Robolectric and holds the shared static
 * helpers that the settlement tests also import. Tests open a title in one of two ways: directly
 * through open, which keeps the ActivityController for a later pause and resume, or through a deep
 * link handled by GatewayActivity_. They then poll with until for fragments, toasts and started
 * intents. Grade 19 titles go through openAs, which waits for the login screen before logging in.
 * Every test starts from AppTest.prepare and ends with AppTest.forget.
 */
package net.daum.android.webtoon19.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.Callable;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.GatewayActivity_;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Vote;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService_;
import net.daum.android.webtoon19.service.UserService_;
import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.ui.SimpleLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;

/** The webtoon title home (J15), its adult gate, cabinet and push (J17), rating (J18), info and more (J19) and share (J20). */
@RunWith(HostRunner.class)
public class ViewActivityTest {

	/** Grade 15, three episodes 1053..1051 (newest first). */
	static final long OPEN_TITLE = 105;
	/** Grade 19, three episodes. */
	static final long ADULT_TITLE = 100;
	/**
	 * A title whose screen is the MultiViewFragment; its grid is expected to hold five episodes.
	 */
	static final long MULTI_TITLE = 101;

	/**
	 * Set by open so tests can pause and resume the same activity, as when coming back from
	 * another screen.
	 */
	private ActivityController<ViewActivity_> controller;

	@Before
	public void setUp() {
		AppTest.prepare();
	}

	@After
	public void tearDown() {
		AppTest.forget();
	}


	/**
	 * Settles the app's pending work until the condition holds or 10000 ms pass; callers wrap the
	 * returned boolean in assertTrue so that a timeout fails the test.
	 */
	static boolean until(Callable<Boolean> condition) {
		return AppTest.settleUntil(condition, 10000);
	}

	private ViewActivity open(long webtoonId) {
		Intent intent = ViewActivity_.intent(RuntimeEnvironment.getApplication()).webtoonId(webtoonId).get();
		controller = Robolectric.buildActivity(ViewActivity_.class, intent).setup();
		return controller.get();
	}

	/**
	 * The result of until is ignored here, so after a timeout this may return null or a fragment
	 * without a view; callers that need a view must check for it.
	 */
	static Fragment fragment(final FragmentActivity activity, final String tag) {
		until(() -> {
			Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null;
		});
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Opens a grade 19 title as a new user would: the login form, then the login. */
	private ViewActivity openAs(long webtoonId, String id, String password) {
		ViewActivity activity = open(webtoonId);
		assertTrue(until(() -> nextStarted(activity, SimpleLoginActivity.class) != null));
		AppTest.loginAs(activity, id, password);
		return activity;
	}

	/**
	 * Each call pulls intents off the activity's started queue; any non-matching intent it passes
	 * over is consumed, so a later call cannot see it, and an empty queue gives null.
	 */
	static Intent nextStarted(Activity activity, Class<?> type) {
		ShadowActivity shadow = Shadow.extract(activity);
		Intent next;
		while ((next = shadow.getNextStartedActivity()) != null) {
			// Implicit intents, such as a share chooser, have no component and are skipped.
			if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
				return next;
			}
		}
		return null;
	}

	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's toasts use a custom view, so the text comes from its titleTextView; the result
		// is null when no toast has been shown.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.titleTextView)).getText().toString();
	}

	static boolean toastIs(Activity activity, int stringId) {
		return until(() -> activity.getString(stringId).equals(toast()));
	}

	static void click(Fragment fragment, int id) {
		// performClick returns false when the view has no click listener, so this also asserts
		// that one is set.
		assertTrue(fragment.getView().findViewById(id).performClick());
	}

	static View dialogView(FragmentActivity activity, String tag) {
		DialogFragment dialog = (DialogFragment) fragment(activity, tag);
		assertNotNull(tag, dialog);
		return dialog.getView();
	}

	/** Opens the link through the gateway and starts the screen of the given type that it starts. */
	static <T extends Activity> T openFromLink(String uri, Class<T> type) {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage keeps the link inside this app's gateway, which then starts the target screen
		// through the application.
		Robolectric.buildActivity(GatewayActivity_.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName())).setup();
		ShadowApplication shadowApp = Shadow.extract(app);
		Intent[] started = new Intent[1];
		// Polls the application's started queue, storing each intent in the slot, and stops at the
		// first whose class matches; intents for other screens are discarded on the way.
		assertTrue(until(() -> (started[0] = shadowApp.getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(type.getName())));
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	static Intent sent(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void deepLinkOpensTitleWithEpisodesAndClicksOpenTheViewer() {
		ViewActivity activity = openFromLink("daumwebtoon19://view/" + OPEN_TITLE, ViewActivity_.class);

		Fragment view = fragment(activity, "ViewFragment");
		assertEquals("Paper Moon", ((TextView) view.getView().findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("artist105", ((TextView) view.getView().findViewById(R.id.artistNameTextView)).getText().toString());
		assertEquals(View.VISIBLE, view.getView().findViewById(R.id.firstWebtoonShowButton).getVisibility());
		ListView list = ((ListFragment) fragment(activity, "EpisodeListFragment")).getListView();
		assertEquals(3, list.getAdapter().getCount());

		// Episodes are listed newest first, so row 0 is 1053, which opens with direct settlement
		// on.
		list.performItemClick(null, 0, 0);
		Intent viewer = nextStarted(activity, ViewerActivity_.class);
		assertEquals(1053L, viewer.getLongExtra("contentId", 0));
		assertTrue(viewer.getBooleanExtra("isDirectSettlement", false));
		// The first-episode button goes to the oldest episode, 1051.
		click(view, R.id.firstWebtoonShowButton);
		assertEquals(1051L, nextStarted(activity, ViewerActivity_.class).getLongExtra("contentId", 0));

		// the event banner's link, in the older scheme, opens in this app's scheme
		assertEquals(View.VISIBLE, view.getView().findViewById(R.id.bannerImageLayout).getVisibility());
		click(view, R.id.bannerImageLayout);
		ShadowActivity shadow = Shadow.extract(activity);
		assertEquals(Uri.parse("daumwebtoon19://view/106"), shadow.getNextStartedActivity().getData());
	}

	@Test
	public void continueButtonOpensTheLastReadEpisode() throws Exception {
		Webtoon webtoon = Webtoon.findById(OPEN_TITLE);
		ViewerHistory history = new ViewerHistory();
		history.contentType = ContentType.webtoonEpisode.name();
		// Index 1 of the newest-first list is 1052, the episode the resume button should then
		// offer in place of the first-episode button.
		history.episode = webtoon.webtoonEpisodes.get(1);
		history.episode.webtoon = webtoon;
		ViewerHistorySqliteService service = ViewerHistorySqliteService_.getInstance_(RuntimeEnvironment.getApplication());
		service.add(history);
		// Waits until the history row is stored, so the screen opened next can find it.
		assertTrue(until(() -> service.containsWithContentType(1052, ContentType.webtoonEpisode)));

		ViewActivity activity = open(OPEN_TITLE);
		Fragment view = fragment(activity, "ViewFragment");
		TextView resume = (TextView) view.getView().findViewById(R.id.continuouslyWebtoonShowButton);
		assertEquals(View.GONE, view.getView().findViewById(R.id.firstWebtoonShowButton).getVisibility());
		assertEquals("이어보기 2화", resume.getText().toString());
		click(view, R.id.continuouslyWebtoonShowButton);
		assertEquals(1052L, nextStarted(activity, ViewerActivity_.class).getLongExtra("contentId", 0));
	}

	@Test
	public void missingTitleSaysSoAndCloses() {
		// ContentServer has no title 999, so the screen shows the load-failure toast and finishes.
		ViewActivity activity = openFromLink("daumwebtoon19://view/999", ViewActivity_.class);
		assertTrue(until(() -> "웹툰 정보를 불러오는데 실패하였습니다.".equals(toast())));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adultTitleAsksALoggedOutUserToLogInAndClosesWithoutALogin() {
		ViewActivity activity = open(ADULT_TITLE);
		assertTrue(until(() -> nextStarted(activity, SimpleLoginActivity.class) != null));
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("ViewFragment"));
		// Pausing and resuming acts as coming back from the login screen without logging in, after
		// which the screen finishes.
		controller.pause().resume();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adultTitleStopsAUserWhoIsNotAdult() {
		// young19 logs in but is not an adult, so a notice takes the place of the title view and
		// its confirm closes the screen.
		ViewActivity activity = openAs(ADULT_TITLE, "young19", "pass1515");
		View notice = dialogView(activity, "ShowCheckAdultDialogFragment");
		assertEquals(activity.getString(R.string.common_adultWithoutCheckingRealName_message),
				((TextView) notice.findViewById(R.id.noticeTextView)).getText().toString());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("ViewFragment"));
		assertTrue(notice.findViewById(R.id.confirmButton).performClick());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adultTitleOpensForAnAdultAfterLogin() {
		ViewActivity activity = openAs(ADULT_TITLE, "adult19", "pass1919");
		Fragment view = fragment(activity, "ViewFragment");
		assertNotNull(view);
		assertEquals("Night Bloom", ((TextView) view.getView().findViewById(R.id.titleTextView)).getText().toString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cabinetAndPushRoundTrip() throws Exception {
		ViewActivity activity = openAs(ADULT_TITLE, "adult19", "pass1919");
		Fragment view = fragment(activity, "ViewFragment");
		click(view, R.id.cabinetButton);
		assertTrue(toastIs(activity, R.string.view_cabinet_insert_notice));
		assertEquals("off", Cabinet.findByWebtoonId(ADULT_TITLE).androidPushOnOff);
		// The 600 ms settles let each button's work finish before the next press.
		AppTest.settle(600);
		click(view, R.id.cabinetButton);
		assertTrue(toastIs(activity, R.string.view_cabinet_delete_notice));
		assertNull(Cabinet.findByWebtoonId(ADULT_TITLE));

		// the first push press asks to turn on cabinet notifications; the next one sets the title's push
		AppTest.settle(600);
		click(view, R.id.pushButton);
		// This confirmation dialog is shown with an empty tag.
		View ask = dialogView(activity, "");
		assertTrue(ask.findViewById(R.id.confirmButton).performClick());
		AppTest.settle(600);
		click(view, R.id.pushButton);
		assertTrue(toastIs(activity, R.string.view_cabinet_and_push_insert_notice));
		assertEquals("on", Cabinet.findByWebtoonId(ADULT_TITLE).androidPushOnOff);

		// taken out of the cabinet on another screen, the title shows its buttons off on return
		Cabinet.remove(ADULT_TITLE);
		controller.pause().resume();
		View cabinetButton = view.getView().findViewById(R.id.cabinetButton);
		assertTrue(until(() -> ((ShadowDrawable) Shadow.extract(cabinetButton.getBackground())).getCreatedFromResId() == R.drawable.btn_home_cabinet_normal));
	}

	private void rate(ViewActivity activity, Fragment view, float shown, float rating) {
		// shown is the rating the dialog should open with; rating is the one to submit.
		click(view, R.id.scoreLayout);
		View score = dialogView(activity, "ScoreFragment");
		RatingBar bar = (RatingBar) score.findViewById(R.id.ratingBar);
		assertTrue(until(() -> bar.getRating() == shown));
		bar.setRating(rating);
		// Clearing toasts first keeps toastIs from matching the success toast of an earlier vote.
		ShadowToast.reset();
		assertTrue(score.findViewById(R.id.confirmButton).performClick());
		assertTrue(toastIs(activity, R.string.view_scoreDialog_vote_success_notice));
		AppTest.settle(600);
	}

	@Test
	public void ratingVotesThenModifiesTheScore() throws Exception {
		ViewActivity activity = openAs(ADULT_TITLE, "adult19", "pass1919");
		Fragment view = fragment(activity, "ViewFragment");
		rate(activity, view, 5f, 3.5f);
		// The stored score is twice the stars: 3.5 gives 7, and on the second vote, whose dialog
		// opens at the earlier 3.5, 4.5 gives 9.
		assertEquals(7, Vote.findByWebtoon(4, ADULT_TITLE).score);
		rate(activity, view, 3.5f, 4.5f);
		assertEquals(9, Vote.findByWebtoon(4, ADULT_TITLE).score);
	}

	@Test
	public void infoShowsArtistsAndRelatedTitlesThatOpen() {
		ViewActivity activity = open(OPEN_TITLE);
		Fragment view = fragment(activity, "ViewFragment");
		click(view, R.id.infoClickLayout);
		View info = dialogView(activity, "InfoDialogFragment");
		assertEquals("artist105", ((TextView) info.findViewById(R.id.penNameTextView)).getText().toString());
		GridView related = (GridView) info.findViewById(R.id.relatedWebtoonGridView);
		assertTrue(until(() -> related.getAdapter().getCount() > 0));
		Webtoon other = (Webtoon) related.getAdapter().getItem(0);
		// Clicking a related title's cell replaces the ViewFragment in this same activity, so the
		// poll waits for the new title's text.
		related.getAdapter().getView(0, null, related).performClick();
		assertTrue(until(() -> {
			Fragment f = activity.getSupportFragmentManager().findFragmentByTag("ViewFragment");
			return f != null && f.getView() != null
					&& other.title.equals(((TextView) f.getView().findViewById(R.id.titleTextView)).getText().toString());
		}));
	}

	@Test
	public void moreSharesTheTitleAndMakesAHomeShortcut() {
		ViewActivity activity = open(OPEN_TITLE);
		Fragment view = fragment(activity, "ViewFragment");
		click(view, R.id.moreButton);
		assertTrue(dialogView(activity, "MoreDialogFragment").findViewById(R.id.shareButton).performClick());
		ShadowActivity shadow = Shadow.extract(activity);
		Intent send = sent(shadow.getNextStartedActivity());
		// The shared text is the title, a dash, then its link.
		assertEquals("Paper Moon - http://m.webtoon.daum.net/link/app_full_view/papermoon", send.getStringExtra(Intent.EXTRA_TEXT));

		click(view, R.id.moreButton);
		View more = dialogView(activity, "MoreDialogFragment");
		// Waits for the title's image, used as the shortcut icon, before pressing.
		AppTest.settle(2000); // the title's image for the icon
		assertTrue(more.findViewById(R.id.shortcutButton).performClick());
		ShadowApplication shadowApp = Shadow.extract(RuntimeEnvironment.getApplication());
		// The shortcut is the latest broadcast, and its inner intent opens the title through the
		// app's link scheme.
		Intent shortcut = shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Paper Moon", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(Uri.parse("daumwebtoon19://view/" + OPEN_TITLE), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getData());
	}

	@Test
	public void sharingAnEpisodeCountsTheShare() throws Exception {
		ViewActivity activity = open(OPEN_TITLE);
		fragment(activity, "ViewFragment");
		ListView list = ((ListFragment) fragment(activity, "EpisodeListFragment")).getListView();
		assertTrue(until(() -> list.getChildCount() > 0));
		View row = list.getChildAt(0);
		// The long press goes through the list's listener, which reveals the row's hidden buttons.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.hiddenFunctionLayout).getVisibility());
		assertTrue(row.findViewById(R.id.shareButton).performClick());
		ShadowActivity shadow = Shadow.extract(activity);
		// Episode sharing starts the chooser for a result, so it is read from the for-result
		// queue.
		Intent send = sent(shadow.getNextStartedActivityForResult().intent);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Paper Moon 3화-"));
		// Sharing also counts one share vote on the newest episode, checked by reloading the
		// title.
		assertTrue(until(() -> Webtoon.findById(OPEN_TITLE).webtoonEpisodes.get(0).shareVoteTarget.voteCount == 1));
	}

	@Test
	public void multiTitleShowsItsEpisodeGrid() {
		ViewActivity activity = openAs(MULTI_TITLE, "adult19", "pass1919");
		Fragment multi = fragment(activity, "MultiViewFragment");
		assertNotNull(multi);
		GridView grid = (GridView) multi.getView().findViewById(R.id.episodeGridView);
		// The grid's adapter is set only after loading, so the poll checks for it before counting
		// the five episodes.
		assertTrue(until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5));
		Episode first = (Episode) grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		assertEquals(first.id, nextStarted(activity, ViewerActivity_.class).getLongExtra("contentId", 0));
		click(multi, R.id.shareButton);
		ShadowActivity shadow = Shadow.extract(activity);
		assertTrue(sent(shadow.getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT).contains("/link/app_full_view/neonalley"));
	}
}
