/*
 * Tests the league title screen by reusing ViewActivityTest's static helpers for clicks, fragment
 * and dialog lookup, started intents, toasts and polling. setUp resets the app before each test
 * and tearDown calls AppTest.forget after it. A screen opens either directly by leaguetoon id
 * through open or from a deep link. The tests follow three flows: from a deep link through the
 * episode list to the viewer; login-gated cabinet and rating; and the more dialog with share,
 * agency and info.
 */
package net.daum.android.webtoon19.gui.view;

import static net.daum.android.webtoon19.gui.view.ViewActivityTest.click;
import static net.daum.android.webtoon19.gui.view.ViewActivityTest.dialogView;
import static net.daum.android.webtoon19.gui.view.ViewActivityTest.fragment;
import static net.daum.android.webtoon19.gui.view.ViewActivityTest.nextStarted;
import static net.daum.android.webtoon19.gui.view.ViewActivityTest.openFromLink;
import static net.daum.android.webtoon19.gui.view.ViewActivityTest.sent;
import static net.daum.android.webtoon19.gui.view.ViewActivityTest.toastIs;
import static net.daum.android.webtoon19.gui.view.ViewActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.Vote;
import net.daum.mf.login.ui.SimpleLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import standin.HostRunner;

/** The league title home (J16) with its cabinet (J17), rating (J18), info, agency and more dialogs (J19) and share (J20). */
@RunWith(HostRunner.class)
public class LeaguetoonViewActivityTest {

	/** Five episodes 3025..3021 (newest first); its artist has an agency. */
	static final long TITLE = 302;

	@Before
	public void setUp() {
		AppTest.prepare();
	}

	@After
	public void tearDown() {
		AppTest.forget();
	}

	/**
	 * Opens the title screen straight from an intent carrying the leaguetoon id, without going
	 * through the deep link.
	 */
	private LeaguetoonViewActivity open(long id) {
		Intent intent = LeaguetoonViewActivity_.intent(RuntimeEnvironment.getApplication()).leaguetoonId(id).get();
		return Robolectric.buildActivity(LeaguetoonViewActivity_.class, intent).setup().get();
	}

	/**
	 * Reads a TextView inside the fragment's own view, so the fragment must already have its view.
	 */
	private static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void deepLinkOpensLeagueTitleWithEpisodesAndClicksOpenTheViewer() {
		// The last segment of the link path is the title id, so this opens title 302.
		LeaguetoonViewActivity activity = openFromLink("daumwebtoon19://leagueview/" + TITLE, LeaguetoonViewActivity_.class);

		Fragment view = fragment(activity, "LeaguetoonViewFragment");
		assertEquals("Night Shift", text(view, R.id.titleTextView));
		ListView list = ((ListFragment) fragment(activity, "LeaguetoonEpisodeListFragment")).getListView();
		assertEquals(5, list.getAdapter().getCount());
		// Row 0 is the newest episode, 3025, and the viewer receives it as contentId together with
		// the leaguetoon episode content type.
		list.performItemClick(null, 0, 0);
		Intent viewer = nextStarted(activity, ViewerActivity_.class);
		assertEquals(3025L, viewer.getLongExtra("contentId", 0));
		assertEquals(ContentType.leaguetoonEpisode, viewer.getSerializableExtra("contentType"));
	}

	@Test
	public void cabinetAndRatingAskForLoginThenRoundTrip() throws Exception {
		LeaguetoonViewActivity activity = open(TITLE);
		Fragment view = fragment(activity, "LeaguetoonViewFragment");
		// While logged out, the cabinet button starts the login activity instead of changing the
		// cabinet.
		click(view, R.id.cabinetButton);
		assertNotNull(nextStarted(activity, SimpleLoginActivity.class));
		AppTest.loginAs(activity, "adult19", "pass1919");
		AppTest.settle(600);

		// Each click toggles the cabinet: this one adds the title with an insert toast, and the
		// next removes it with a delete toast. The 600 ms settles let each call finish before the
		// next click.
		click(view, R.id.cabinetButton);
		assertTrue(toastIs(activity, R.string.view_cabinet_insert_notice));
		assertNotNull(Cabinet.findByLeaguetoonId(TITLE));
		AppTest.settle(600);
		click(view, R.id.cabinetButton);
		assertTrue(toastIs(activity, R.string.view_cabinet_delete_notice));
		assertNull(Cabinet.findByLeaguetoonId(TITLE));

		AppTest.settle(600);
		click(view, R.id.scoreLayout);
		View score = dialogView(activity, "ScoreFragment");
		RatingBar bar = (RatingBar) score.findViewById(R.id.ratingBar);
		// The rating bar shows 5 before the new rating is set.
		assertTrue(until(() -> bar.getRating() == 5f));
		bar.setRating(2f);
		assertTrue(score.findViewById(R.id.confirmButton).performClick());
		assertTrue(toastIs(activity, R.string.view_scoreDialog_vote_success_notice));
		// After a rating of 2 is confirmed on the bar, the stored vote score for this title is 4.
		assertEquals(4, Vote.findByWebtoon(6, TITLE).score);
	}

	@Test
	public void moreDialogSharesAndOpensAgencyAndInfoWithTheAgencysTitles() {
		LeaguetoonViewActivity activity = open(TITLE);
		Fragment view = fragment(activity, "LeaguetoonViewFragment");
		click(view, R.id.moreButton);
		// The share button starts an activity; sent reads the shared intent from it, and its text
		// begins with the title.
		assertTrue(dialogView(activity, "LeaguetoonMoreDialogFragment").findViewById(R.id.shareButton).performClick());
		ShadowActivity shadow = Shadow.extract(activity);
		assertTrue(sent(shadow.getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT).startsWith("Night Shift - "));

		click(view, R.id.moreButton);
		assertTrue(dialogView(activity, "LeaguetoonMoreDialogFragment").findViewById(R.id.agencyButton).performClick());
		// The agency dialog shows the artist's pen name, career and skill from ContentServer's
		// data.
		View agency = dialogView(activity, "AgencyDialogFragment");
		assertEquals("artist302", ((TextView) agency.findViewById(R.id.penNameTextView)).getText().toString());
		assertEquals("- 2014 신인 공모전 입상", ((TextView) agency.findViewById(R.id.careerTextView)).getText().toString());
		assertEquals("작화", ((TextView) agency.findViewById(R.id.skillTextView)).getText().toString());
		assertTrue(agency.findViewById(R.id.cancelButton).performClick());

		click(view, R.id.moreButton);
		assertTrue(dialogView(activity, "LeaguetoonMoreDialogFragment").findViewById(R.id.infoButton).performClick());
		// The info dialog lists two related league titles.
		GridView related = (GridView) dialogView(activity, "LeaguetoonInfoDialogFragment").findViewById(R.id.relatedLeaguetoonGridView);
		assertEquals(2, related.getAdapter().getCount());
		Leaguetoon other = (Leaguetoon) related.getAdapter().getItem(0);
		// Clicking a related title reloads the view fragment, and the wait ends when its title
		// text matches the clicked item.
		related.getAdapter().getView(0, null, related).performClick();
		assertTrue(until(() -> {
			Fragment f = activity.getSupportFragmentManager().findFragmentByTag("LeaguetoonViewFragment");
			return f != null && f.getView() != null && other.title.equals(text(f, R.id.titleTextView));
		}));
	}
}
