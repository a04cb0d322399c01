/*
 * Drives the video player through Robolectric. setUp has a plain activity ask PlayerManager to
 * start PlayerActivity for one clip id, builds that activity from the intent the manager started,
 * and waits on the main looper until its PlayerView reports playing. Both tests then work on that
 * playing player. One checks the full-screen start and what ContentServer recorded. The other
 * calls the controller's click and seek bar callbacks in the order a user's gestures would,
 * waiting with AppTest between steps because pausing, seeking and switching profiles finish on
 * later looper turns.
 */
package net.daum.android.tvpot.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.R;
import net.daum.android.tvpot.player.model.VideoProfileBean;
import net.daum.android.tvpot.player.ui.PlayerControllerView;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.webtoon19.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import launcher.HostDevice;
import standin.ContentServer;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class PlayerActivityTest {

	/**
	 * The PlayerView of the activity built in setUp; JUnit makes a new test instance per test, so
	 * each test gets a freshly started player.
	 */
	private PlayerView player;

	/** Opens the clip full screen as a chatting line does, and waits until it plays. */
	@Before
	public void setUp() {
		AppTest.prepare();
		HostDevice.useMedia();
		Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
		PlayerManager.getInstance().startPlayer(chat, PlayerActivity.class, "vid=standinclip1");
		// Under Robolectric the manager's startActivity only queues the intent on the chat
		// activity's shadow, so the test takes it from there and builds PlayerActivity from it.
		Intent started = ((ShadowActivity) Shadow.extract(chat)).getNextStartedActivity();
		PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
		player = activity.getPlayerView();
		// settleUntil triples the limit, so setUp waits up to about 30 seconds before this assert
		// fails.
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return player.isPlaying();
			}
		}, 10000));
	}

	@Test
	public void clipPlaysFullScreenWithoutPreRoll() {
		assertTrue(player.isFullscreen());
		// the stand-in's ad server has no ad for the clip's slot
		assertFalse(player.isAdPlay());
		// Playback starts on the BASE profile, one of the three the clip offers.
		assertEquals("BASE", player.getVideo().getProfile().getName());
		assertEquals(3, player.getVideo().getProfileList().size());
		// The label shows the clip's ten seconds, the length the seek test below divides.
		assertEquals("00:10", ((TextView) player.findViewById(R.id.duration_text)).getText().toString());
		assertTrue(ContentServer.contentUses().contains("clipstart:standinclip1:BASE"));
	}

	@Test
	public void controllerPausesSeeksAndSwitchesQuality() {
		PlayerControllerView controller = player.getControllerView();
		// A tap on the player shows the controller; the 300 ms settle lets it appear before the
		// check.
		player.performClick();
		AppTest.settle(300);
		assertTrue(controller.isShownComponents());

		// The play button toggles, so pressing it while playing pauses.
		player.findViewById(R.id.player_play_btn).performClick();
		assertFalse(player.isPlaying());
		assertEquals(PlayerView.STATE_PAUSED, player.getCurrentState());

		// dragging the bar to its middle seeks to 5 of the clip's 10 seconds
		SeekBar seeker = (SeekBar) player.findViewById(R.id.seek_bar);
		// Progress 500 maps to 5000 ms, so the bar spans 1000 steps over the 10000 ms clip;
		// getSeekerPosition(2500) gives 250 by the same ratio.
		controller.onStartTrackingTouch(seeker);
		controller.onProgressChanged(seeker, 500, true);
		controller.onStopTrackingTouch(seeker);
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return player.getCurrentPosition() == 5000;
			}
		}, 3000));
		// Seeking while paused leaves the player paused.
		assertFalse(player.isPlaying());
		assertEquals(250, controller.getSeekerPosition(2500));
		// a tap on the bar without dragging keeps the position
		controller.onStartTrackingTouch(seeker);
		controller.onStopTrackingTouch(seeker);
		AppTest.settle(300);
		assertEquals(5000, player.getCurrentPosition());

		player.findViewById(R.id.player_profile_btn).performClick();
		ViewGroup chooser = (ViewGroup) ((ViewGroup) player.findViewById(R.id.profile_chooser)).getChildAt(0);
		// high stays null if no child's tag matches, and the click below then throws.
		View high = null;
		for (int i = 0; i < chooser.getChildCount(); i++) {
			if (chooser.getChildAt(i).getTag() instanceof VideoProfileBean && chooser.getChildAt(i).getTag().equals("HIGH")) {
				high = chooser.getChildAt(i);
			}
		}
		high.performClick();
		// The profile switch restarts playback, so the wait needs both the new profile and playing
		// again.
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "HIGH".equals(player.getVideo().getProfile().getName()) && player.isPlaying();
			}
		}, 10000));
		assertEquals("720p", ((TextView) player.findViewById(R.id.player_profile_btn)).getText().toString());
		assertEquals("HIGH", PlayerManager.getInstance().getCurrentProfile(player.getContext()));
		// ContentServer logged the pause click while on BASE and the resolution change to HIGH.
		assertTrue(ContentServer.contentUses().containsAll(Arrays.asList("player:click:stop:playview:BASE", "player:change:resolution:control:HIGH")));
	}
}
