/*
 * Pages through the five pages of multimedia episode content id 1011 and checks that each page's
 * media reaches its active state and ends up as the page drawn on top. Sound and vibration
 * settings are switched on first, and a create listener records every MediaPlayer with its shadow
 * so the sound page's player can be found by its data source. turnTo moves one page right, polls
 * that page's own condition, and then assertShown draws frames until the pager's topmost visible
 * child is that page's view. page searches all fragments in the activity for one with the given
 * page order, so it returns null until that fragment exists.
 */
package net.daum.android.webtoon19.gui.viewer.multi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.daum.android.tvpot.player.fragment.SimplePlayerFragment;
import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.list.ListActivityTest;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.ContentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import launcher.HostDevice;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class MultiViewerTest {

	/**
	 * Kept in fields so the helpers page, turnTo and shownPage can reach them; viewer is set only
	 * after the first page has loaded.
	 */
	private ViewerActivity activity;
	private MultiViewerFragment<?> viewer;

	@Before
	public void setUp() {
		AppTest.prepare();
		HostDevice.useMedia();
	}

	/** Multi title 101, episode 1: image, GIF, sound with vibration, movie and PPL pages, turned one by one. */
	@Test
	public void multiEpisodePagesThroughItsMedia() {
		Context app = RuntimeEnvironment.getApplication();
		// Set before the viewer is built, so the later sound and vibration checks run with both
		// effects enabled.
		new GlobalSettings_(app).edit().usingMultiViewerSoundEffect().put(true).usingMultiViewerVibrationEffect().put(true).apply();
		final Map<MediaPlayer, ShadowMediaPlayer> players = new HashMap<>();
		// Registered before any player is created, because players created earlier would be
		// missing from the map.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.put(player, shadow);
			}
		});
		AppTest.loginAs(Robolectric.buildActivity(Activity.class).setup().get(), "adult19", "pass1919");
		Intent intent = ViewerActivity_.intent(app).contentId(1011).contentType(ContentType.webtoonEpisode).get();
		activity = Robolectric.buildActivity(ViewerActivity_.class, intent).setup().get();
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waiting for a BitmapDrawable, not only for the fragment, means the first image
				// has actually been set.
				return page(1) != null && page(1).multiImageView.getDrawable() instanceof BitmapDrawable;
			}
		}, 10000));
		viewer = (MultiViewerFragment<?>) activity.getViewerFragmentManager().getViewerFragment();
		assertEquals(5, viewer.getCount());
		assertShown(1);

		turnTo(2, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the stand-in's one-frame GIF plays once and stops at once, so the started thread is what stays
				return ReflectionHelpers.getField(page(2).gifImageView, "animationThread") != null;
			}
		});
		// Matched with equals against each recorded player's data source, so it must equal the URL
		// the page sets exactly.
		final DataSource sound = DataSource.toDataSource("http://m.comics.example/media/sound.mp3");
		turnTo(3, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Map.Entry<MediaPlayer, ShadowMediaPlayer> e : players.entrySet()) {
					// Several players may exist; the wait is satisfied only by one that has this
					// source and is playing.
					if (sound.equals(e.getValue().getDataSource()) && e.getKey().isPlaying()) {
						return true;
					}
				}
				return false;
			}
		});
		ShadowVibrator vibrator = Shadow.extract(app.getSystemService(Context.VIBRATOR_SERVICE));
		// The pattern alternates pause and buzz lengths in ms: 50 before the first buzz, then
		// buzzes of 100, 200, 300, 400 and 500, each separated by a 100 pause.
		assertArrayEquals(new long[] { 50, 100, 100, 200, 100, 300, 100, 400, 100, 500 }, vibrator.getPattern());
		turnTo(4, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The movie player lives in a child fragment of the page, so it is found through
				// the page's child fragment manager.
				Fragment f = page(4).getChildFragmentManager().findFragmentById(R.id.playerFragment);
				return f instanceof SimplePlayerFragment && ((SimplePlayerFragment) f).getPlayerView().isPlaying();
			}
		});
		turnTo(5, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The load flag and the link button's visibility must both hold before the button
				// is clicked below.
				return page(5).pageLoadingCompleted() && page(5).pplLinkButton.isShown();
			}
		});
		page(5).pplLinkButton.performClick();
		Intent link = ((ShadowActivity) Shadow.extract(activity)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The link opens as an ACTION_VIEW intent with the URL as its data.
		assertEquals("http://m.webtoon.example/event/1", link.getDataString());
	}

	/**
	 * The page number is checked right after selectRightPage, before any settling, so the pager
	 * must switch at once; the media condition is polled next, and only after that must the page
	 * be on top.
	 */
	private void turnTo(int page, Callable<Boolean> shown) {
		viewer.selectRightPage();
		assertEquals(page, viewer.getCurrentPage());
		assertTrue("page " + page, AppTest.settleUntil(shown, 10000));
		assertShown(page);
	}

	/** Draws frames, as a device does, until the page is what the user sees; fails if another page stays on top. */
	private void assertShown(final int page) {
		assertTrue("page " + page + " on top", ListActivityTest.settleDrawn(activity, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page(page).getView() == shownPage();
			}
		}));
	}

	/** Of the pages lying where the pager shows and not hidden, the one drawn last. */
	private View shownPage() {
		ViewGroup pager = viewer.viewPager;
		View shown = null;
		int count = pager.getChildCount();
		for (int i = 0; i < count; i++) {
			// getChildDrawingOrder is protected, so it is called by reflection; walking in drawing
			// order means the last match kept is the one drawn last.
			int index = ReflectionHelpers.callInstanceMethod(ViewGroup.class, pager, "getChildDrawingOrder", ClassParameter.from(int.class, count),
					ClassParameter.from(int.class, i));
			View child = pager.getChildAt(index);
			// A child counts when its alpha is above 0 and its left edge plus translation lies
			// within one pixel of the scroll position; for example left 720, translation 0 and
			// scroll 720 give 0, which is under 1.
			if (child.getAlpha() > 0 && Math.abs(child.getLeft() + child.getTranslationX() - pager.getScrollX()) < 1) {
				shown = child;
			}
		}
		return shown;
	}

	private MultiFragment page(int pageOrder) {
		// getFragments may return null, hence the check before iterating.
		if (activity.getSupportFragmentManager().getFragments() != null) {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				// Fragments with no viewerPage yet are skipped, and the first one with a matching
				// pageOrder is returned.
				if (f instanceof MultiFragment && ((MultiFragment) f).viewerPage != null && ((MultiFragment) f).viewerPage.pageOrder == pageOrder) {
					return (MultiFragment) f;
				}
			}
		}
		return null;
	}
}
