/*
 * Full-screen video activity that takes a clip id or a direct video URL from intent extras or a
 * data URI. It hosts a single player fragment in player_frame under PLAYER_FRAGMENT_TAG. Its
 * listener finishes the activity on cancel, completion or player finish, and sets the screen
 * orientation to match the video. Volume keys are handled here and reported to statistics. An ad
 * browser fragment can be stacked above the player. On destroy, PlayerManager's shared fullscreen
 * and rotation-lock flags are reset.
 */
package net.daum.android.tvpot.player.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import net.daum.android.tvpot.player.IPlayerActivity;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.R;
import net.daum.android.tvpot.player.access.PlayerStatisticsAccess;
import net.daum.android.tvpot.player.fragment.ClipPlayerFragment;
import net.daum.android.tvpot.player.fragment.PlayerAdBrowserFragment;
import net.daum.android.tvpot.player.fragment.PlayerFragment;
import net.daum.android.tvpot.player.listener.AbstractPlayerListener;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.player.utils.Recycle;
import net.daum.android.tvpot.player.utils.StringUtils;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;

public class PlayerActivity extends TiaraFragmentBaseActivity implements IPlayerActivity {
	public final static String PARAM_VID = "vid";
	public final static String PARAM_VIDEO_URL = "videoUrl";
	public final static String PARAM_PROFILE = "profile";
	public final static String PARAM_CURRENT_POSITION = "currentPosition";
	public final static String PARAM_ORIENTATION = "orientation";
	public final static String PARAM_ROTATION_LOCK = "rotationLock";
	public final static String PARAM_PLAY_LOC = "playLoc";
	public final static String PARAM_REF = "ref";

	protected String vid;
	protected String videoUrl;
	protected String profile;
	protected int currentPosition;
	protected AudioManager audioManager;
	protected String playLoc;
	protected String ref;

	public static String PLAYER_FRAGMENT_TAG = "playerFragment";
	public static String AD_BROWSER_FRAGMENT_TAG = "browerFragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_player);
		// A non-null saved state means the activity is being recreated; the fragment manager
		// restores the earlier player fragment under its tag, and adding a new one would replace
		// it with a fresh player.
		boolean isSavedCall = false;
		if (savedInstanceState != null) {
			isSavedCall = true;
		}
		init(isSavedCall);
	}

	private void init(boolean isSavedCall) {
		getData();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		initPlayerView(isSavedCall);
	}

	private void initPlayerView(boolean isSavedCall) {
		PlayerViewConfiguration playerViewConfiguration = new PlayerViewConfiguration.Builder()
				.setPlayerListener(new PlayerActivityPlayerListener(this))
				.setUsePortraitFullscreenBtn(false)
				.setFullscreen(true)
				.build();
		PlayerFragment fragment = null;
		if (!isSavedCall) {
			// A vid wins over videoUrl. If both are blank, no fragment is added and the frame
			// stays empty.
			if (StringUtils.isNotBlank(vid)) {
				fragment = ClipPlayerFragment.newInstance(vid, profile, playerViewConfiguration);
			} else if (StringUtils.isNotBlank(videoUrl)) {
				fragment = PlayerFragment.newInstance(videoUrl, playerViewConfiguration);
			}
			if(fragment != null){
				addPlayerFragment(fragment);				
			}
		}
	}

	/**
	 * Extras are read first, then a data URI overrides them. When the URI carries a vid, it
	 * replaces vid, profile, playLoc and ref. When it does not, vid becomes that empty or null
	 * value, videoUrl is taken from the URI, and profile, playLoc and ref keep their extras
	 * values.
	 */
	protected void getData() {
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			vid = intent.getExtras().getString(PARAM_VID);
			videoUrl = intent.getExtras().getString(PARAM_VIDEO_URL);
			profile = intent.getExtras().getString(PARAM_PROFILE);
			currentPosition = intent.getExtras().getInt(PARAM_CURRENT_POSITION);
			playLoc = intent.getExtras().getString(PARAM_PLAY_LOC);
			ref = intent.getExtras().getString(PARAM_REF);
		}
		if (intent.getData() != null) {
			String url = intent.getData().toString();
			if (url.indexOf("::") > -1) {
				url = url.split("::", -1)[1];
			}
			Uri uri = Uri.parse(url);
			vid = uri.getQueryParameter(PARAM_VID);
			if (StringUtils.isEmpty(vid)) {
				videoUrl = uri.getQueryParameter(PARAM_VIDEO_URL);
			} else {
				profile = uri.getQueryParameter(PARAM_PROFILE);
				playLoc = uri.getQueryParameter(PARAM_PLAY_LOC);
				// A blank playLoc falls back to the app name from PlayerManager.
				if(StringUtils.isBlank(playLoc)){
					playLoc = PlayerManager.getInstance().getAppName();
				}
				ref = uri.getQueryParameter(PARAM_REF);
				
				// A missing profile defaults to "BASE" before it is saved through PlayerManager
				// with the application context.
				if (StringUtils.isEmpty(profile)) {
					profile = "BASE";
				}
				PlayerManager.getInstance().saveCurrentProfile(getApplicationContext(), profile);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a player view, keys get default handling. While the view is touch-locked, every
		// key press reaching here is consumed and ignored.
		PlayerView playerView = getPlayerView();
		if (playerView == null) {
			return super.onKeyDown(keyCode, event);
		}
		if (playerView != null && playerView.isTouchLock()) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// FLAG_SHOW_UI shows the system volume panel. The key is consumed so the default
			// handling does not run as well, and each press is reported together with the current
			// video.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			PlayerStatisticsAccess.clickUpVolumekey(getApplicationContext(), playerView.getVideo());
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			PlayerStatisticsAccess.clickDownVolumekey(getApplicationContext(), playerView.getVideo());
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	public void addPlayerFragment(PlayerFragment playerFragment) {
		// The fragment must already have an arguments bundle; a null one throws here. playLoc and
		// ref are copied in so the fragment receives the values resolved by getData.
		Bundle args = playerFragment.getArguments();
		args.putString(PARAM_PLAY_LOC, playLoc);
		args.putString(PARAM_REF, ref);
		playerFragment.setArguments(args);

		FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
		// replace uses the fixed tag, so getPlayerView and the restore check in onCreate find this
		// fragment.
		fr.replace(R.id.player_frame, playerFragment, PLAYER_FRAGMENT_TAG);
		fr.commit();
	}

	@Override
	public void addAdBrowser(String url, PlayerAdBrowserFragment.AdBrowserListener listener) {
		// At most one ad browser is added. It goes on top of the player rather than replacing it,
		// and the back-stack entry lets Back remove it and show the player again.
		Fragment adBrowser = getSupportFragmentManager().findFragmentByTag(AD_BROWSER_FRAGMENT_TAG);
		if (adBrowser == null) {
			FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
			fr.addToBackStack(AD_BROWSER_FRAGMENT_TAG);
			fr.add(R.id.player_frame, PlayerAdBrowserFragment.newInstance(url, listener), AD_BROWSER_FRAGMENT_TAG);
			fr.commit();
		}
	}

	@Override
	protected void onDestroy() {
		// These PlayerManager flags are shared state, so they are cleared before the activity goes
		// away. The view tree is recycled before super.onDestroy.
		PlayerManager.getInstance().setCurrentFullscreen(false);
		PlayerManager.getInstance().setCurrentRotationLock(false);
		Recycle.recursiveRecycle(getWindow().getDecorView().getRootView());
		super.onDestroy();
	}

	protected PlayerView getPlayerView() {
		// Returns null when no fragment has the tag or it is not a PlayerFragment.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(PLAYER_FRAGMENT_TAG);
		if (fragment instanceof PlayerFragment) {
			return ((PlayerFragment) fragment).getPlayerView();
		}
		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only playLoc is saved. onRestoreInstanceState runs after onCreate, so a non-blank saved
		// value overrides what getData read; a blank one leaves it unchanged.
		outState.putString(PARAM_PLAY_LOC, playLoc);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String playLocFromInstance = savedInstanceState.getString(PARAM_PLAY_LOC);
			if (StringUtils.isNotBlank(playLocFromInstance)) {
				playLoc = playLocFromInstance;
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	public PlayerViewConfiguration getPlayerViewConfiguration() {
		// Builds the same settings as initPlayerView, with a new listener on each call.
		PlayerViewConfiguration playerViewConfiguration = new PlayerViewConfiguration.Builder()
				.setPlayerListener(new PlayerActivityPlayerListener(this))
				.setUsePortraitFullscreenBtn(false)
				.setFullscreen(true)
				.build();
		return playerViewConfiguration;
	}

	/**
	 * Static nested class with an explicit activity reference, so the listener holds no implicit
	 * outer instance.
	 */
	private static class PlayerActivityPlayerListener extends AbstractPlayerListener {
		private PlayerActivity activity;

		public PlayerActivityPlayerListener(PlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPlayCancel(PlayerView playerView) {
			activity.finish();
		}

		@Override
		public boolean onPlayCompletion(PlayerView playerView) {
			activity.finish();
			return true;
		}

		@Override
		public void onPlayerFinish() {
			activity.finish();
		}

		@Override
		public void onVideoSizeChanged(PlayerView playerView, int width, int height) {
			// Orientation is changed only in fullscreen with auto or button rotation on. Portrait
			// videos force portrait. Other videos get sensor landscape on API 9 and above, which
			// allows either landscape side, and fixed landscape below that.
			if (playerView.isFullscreen()
					&& (PlayerManager.getInstance().isUseAutoRotation(activity) || PlayerManager.getInstance()
							.isUseButtonRotation(activity))) {

				if (playerView.isPortraitVideo()) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					if (Build.VERSION.SDK_INT >= 9) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					} else {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			}
		}

		@Override
		public void onChangedRotationLock(boolean isRotationLock) {
			super.onChangedRotationLock(isRotationLock);
			// Unlocking clears the requested orientation so the system decides again. Locking
			// keeps whatever orientation was last requested.
			if (!isRotationLock) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}

	}
}
