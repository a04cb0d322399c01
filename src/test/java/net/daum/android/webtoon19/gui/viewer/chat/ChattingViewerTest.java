/*
 * Drives the chatting viewer on the host: an adult account logs in, episode content id 1021 opens
 * in ViewerActivity_, and the test waits until the chatting fragment's list holds its first two
 * lines. It then taps the add button until the list holds nine lines and the button is disabled.
 * Next it scans the visible rows for the closing left-hand line and a clickable right-hand image,
 * taps that image, and checks that the PlayerActivity intent carries the clip id. The field list
 * is set inside the polling callback and read afterwards, so that wait must succeed before any
 * later step runs.
 */
package net.daum.android.webtoon19.gui.viewer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import java.util.concurrent.Callable;

import net.daum.android.tvpot.player.activity.PlayerActivity;
import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.Chatting;
import net.daum.android.webtoon19.model.ContentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import launcher.HostDevice;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class ChattingViewerTest {

	/**
	 * Filled in by the polling callback, because an anonymous class cannot assign a local
	 * variable; it stays null until the chatting list view exists.
	 */
	private ChattingListView list;

	@Before
	public void setUp() {
		AppTest.prepare();
		HostDevice.useMedia();
	}

	/** Chatting title 102, episode 1: a line more at each tap, and the clip line opens the full screen player. */
	@Test
	public void chattingEpisodeListsItsLinesAndOpensItsClip() {
		// A bare Activity is built only to serve as the context for loginAs.
		AppTest.loginAs(Robolectric.buildActivity(Activity.class).setup().get(), "adult19", "pass1919");
		Intent intent = ViewerActivity_.intent(RuntimeEnvironment.getApplication()).contentId(1021).contentType(ContentType.webtoonEpisode).get();
		final ViewerActivity activity = Robolectric.buildActivity(ViewerActivity_.class, intent).setup().get();
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ChattingViewerFragment viewer = (ChattingViewerFragment) activity.getViewerFragmentManager().getViewerFragment();
				// The fragment, its view or the tagged list may each be missing while the viewer
				// loads, so any of them being null gives null and the check fails for this round.
				list = viewer == null || viewer.getView() == null ? null : (ChattingListView) viewer.getView().findViewWithTag(ChattingViewerFragment.CHATTING_LIST_VIEW_TAG);
				// Two rows is the state right after loading, and the later count of nine starts
				// from here.
				return list != null && list.getAdapter().getCount() == 2;
			}
		}, 10000));
		// Looked up again out here, because the local inside the callback is out of reach.
		ChattingViewerFragment viewer = (ChattingViewerFragment) activity.getViewerFragmentManager().getViewerFragment();
		ListAdapter rows = list.getAdapter();
		assertEquals("Velvet Room 1화", ((Chatting) rows.getItem(1)).message);

		// A 300 settle follows each click so the adapter holds the new lines before the next
		// click; after six clicks the list must hold nine rows, the ninth of type last.
		for (int tap = 0; tap < 6; tap++) {
			viewer.addChattingButton.performClick();
			AppTest.settle(300);
		}
		assertEquals(9, rows.getCount());
		assertEquals(Chatting.MessageType.last, ((Chatting) rows.getItem(8)).messageType);
		assertTrue(!viewer.addChattingButton.isEnabled());
		ChatListItemView clipLine = null;
		boolean lastLineShown = false;
		// Only rows attached as children are scanned, so both the last line and the clip line must
		// be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			ChatListItemView row = (ChatListItemView) list.getChildAt(i);
			lastLineShown |= row.leftMessageTextView.isShown() && "See you tomorrow.".equals(row.leftMessageTextView.getText().toString());
			// If several rows qualify, the last one scanned is kept.
			if (row.rightImageLayout.isShown() && row.rightImageLayout.isClickable()) {
				clipLine = row;
			}
		}
		assertTrue(lastLineShown);

		clipLine.rightImageLayout.performClick();
		// The shadow records the intent the click started rather than launching it, and
		// getNextStartedActivity hands that intent back.
		Intent player = ((ShadowActivity) Shadow.extract(activity)).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		// The clip id travels as the vid query parameter of the intent's data URI.
		assertEquals("standinclip1", player.getData().getQueryParameter("vid"));
	}
}
