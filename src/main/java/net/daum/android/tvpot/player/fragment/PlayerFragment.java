/*
 * Hosts a PlayerView and tells it what to play: either a vid with a profile, or a direct video
 * URL, both read from the arguments bundle. onCreateView builds or reuses the view and picks a
 * configuration: the one given, else the one from PlayerActivity, else a default. It then restores
 * seek position, rotation lock and ad-skip state from the arguments and the saved state. Next,
 * onViewCreated attaches the controller and starts playback. On devices with soft navigation keys,
 * the player and controller are resized as the system UI shows and hides, and the options menu
 * toggles touch lock, rotation lock and popup play.
 */
package net.daum.android.tvpot.player.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.R;
import net.daum.android.tvpot.player.access.PlayerStatisticsAccess;
import net.daum.android.tvpot.player.activity.PlayerActivity;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.StringUtils;
import net.daum.android.tvpot.player.utils.UIUtils;

/**
 * 플레이어 뷰를 담는 fragment.
 * 재생 관련 동작은 최대한 player view에 위임하도록 함
 */
public class PlayerFragment extends BaseFragment {

	public static final String PARAM_CURRENT_POSITION = "currentPosition";
	public static final String PARAM_VIDEO_URL = "videoUrl";
	public static final String PARAM_PROFILE = "profile";
	public static final String PARAM_VID = "vid";
	public static final String PARAM_REF = "ref";
	public static final String PARAM_PLAY_LOC = "playLoc";
	/**
	 * Same string as PARAM_CURRENT_POSITION; one is read from the arguments and the other from the
	 * saved state.
	 */
	public static final String KEY_CURRENT_POSITION = "currentPosition";
	public static final String KEY_RORATION_LOCK = "rotationLock";
	public static final String KEY_END_AD = "endAd";

	protected String vid;
	/**
	 * The default "BASE" is overwritten in onCreateView whenever arguments exist. It becomes null
	 * if no profile argument was set.
	 */
	protected String profile = "BASE";
	protected String videoUrl;
	/**
	 * Only positive values from arguments or saved state are taken, so 0 means no seek when the
	 * video is prepared.
	 */
	protected int currentPosition;
	protected String playLoc;
	private PlayerView playerView;
	/**
	 * onCreateView copies only a true saved value, so once set it stays true until onDestroyView
	 * clears it.
	 */
	private boolean isSkipAd;
	private PlayerViewConfiguration playerViewConfiguration;

	/**
	 * Used when the system re-creates the fragment. Arguments set by the other constructors
	 * survive in the bundle, but the configuration does not and is resolved again in onCreateView.
	 */
	public PlayerFragment() {
	}

	public PlayerFragment(String vid, String profile, PlayerViewConfiguration playerViewConfiguration) {
		Bundle args = new Bundle();
		args.putString(PARAM_VID, vid);
		args.putString(PARAM_PROFILE, profile);
		setArguments(args);
		this.playerViewConfiguration = playerViewConfiguration;
	}

	public PlayerFragment(String videoUrl, PlayerViewConfiguration playerViewConfiguration) {
		Bundle args = new Bundle();
		args.putString(PARAM_VIDEO_URL, videoUrl);
		setArguments(args);
		this.playerViewConfiguration = playerViewConfiguration;
	}
	
	/**
	 * configuration을 넘기지 않으면 onCreateView에서 activity에서 가져오거나 기본값으로 설정함
	 * @param playerViewConfiguration 플레이어 뷰 설정
	 */
	public PlayerFragment(PlayerViewConfiguration playerViewConfiguration) {
		this.playerViewConfiguration = playerViewConfiguration;
	}

	public static PlayerFragment newInstance() {
		return new PlayerFragment();
	}

	public static PlayerFragment newInstance(String videoUrl, PlayerViewConfiguration playerViewConfiguration) {
		return new PlayerFragment(videoUrl, playerViewConfiguration);
	}

	public static PlayerFragment newInstance(String vid, String profile, PlayerViewConfiguration playerViewConfiguration) {
		return new PlayerFragment(vid, profile, playerViewConfiguration);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
		// fragment.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.tvpot_player_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Titles follow the current lock states; popup play is offered only with a worker.
		if (playerView != null) {
			menu.findItem(R.id.tvpot_player_menu_touchlock).setTitle(playerView.getTouchLockString());
			menu.findItem(R.id.tvpot_player_menu_rotationlock).setTitle(playerView.getRotationLockString());
			menu.findItem(R.id.tvpot_player_menu_popupplay).setVisible(playerView.hasPopupPlayWorker());
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (playerView != null) {
			int itemId = item.getItemId();
			if (itemId == R.id.tvpot_player_menu_touchlock) {
				// A statistic is sent only when touch lock turns on, while the rotation lock below
				// reports both turning on and turning off.
				playerView.setTouchLock(!playerView.isTouchLock());
				if (playerView.isTouchLock()) {
					PlayerStatisticsAccess.clickTouchlockMenukey(getActivity().getApplicationContext(), playerView.getVideo());
				}
			} else if (itemId == R.id.tvpot_player_menu_rotationlock) {
				playerView.setRotationLock(!playerView.isRotationLock());
				if (playerView.isRotationLock()) {
					PlayerStatisticsAccess.clickRotationlockMenukey(getActivity().getApplicationContext(), playerView.getVideo());
				} else {
					PlayerStatisticsAccess.cancelRotationlockMenukey(getActivity().getApplicationContext(), playerView.getVideo());
				}
			} else if (item.getItemId() == R.id.tvpot_player_menu_popupplay) {
				if (playerView.hasPopupPlayWorker()) {
					playerView.getPopupPlayWorker().playPopup(playerView.getVideo());
				}
			}
			// The result always comes from the superclass, even when an item was acted on above;
			// without a player view the method returns false.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (PlayerManager.getInstance().isDebugMode()) {
			PlayerManager.getInstance().setDebuggingContext(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view survives repeated onCreateView calls only until onDestroyView destroys it and
		// clears the field.
		if (playerView == null) {
			playerView = new PlayerView(getActivity());
		}
		
		try {
			// Exceptions here are ignored, and the player view then gets whatever the field holds.
			if(playerViewConfiguration == null) {
				// configuration이 없다면 activity에서 우선 가져옴
				if(getActivity() instanceof PlayerActivity) {
					playerViewConfiguration = ((PlayerActivity) getActivity()).getPlayerViewConfiguration();
				} else {
					playerViewConfiguration = new PlayerViewConfiguration.Builder().build();
				}
			}
		} catch(Exception e) {}
		
		playerView.setConfiguration(playerViewConfiguration);

		Bundle args = getArguments();
		if (args != null) {
			vid = args.getString(PARAM_VID);
			profile = args.getString(PARAM_PROFILE);
			videoUrl = args.getString(PARAM_VIDEO_URL);
			// Arguments are read first and saved state second. A positive saved position, such as
			// 5000 stored by onSaveInstanceState, therefore overrides a positive argument
			// position.
			int currentPositionParam = args.getInt(PARAM_CURRENT_POSITION, 0);
			if (currentPositionParam > 0) {
				currentPosition = currentPositionParam;
			}
			playerView.setRef(args.getString(PARAM_REF));
			playerView.setPlayLoc(args.getString(PARAM_PLAY_LOC));
		}
		if (savedInstanceState != null) {
			try {
				int currentPositionState = savedInstanceState.getInt(KEY_CURRENT_POSITION);
				boolean isRotationLock = savedInstanceState.getBoolean(KEY_RORATION_LOCK);
				if (currentPositionState > 0) {
					currentPosition = currentPositionState;
				}
				// Applied even when the key is missing, which sets the lock to false.
				playerView.setRotationLock(isRotationLock);
				
				boolean isSkipAdState = savedInstanceState.getBoolean(KEY_END_AD);
				if (isSkipAdState) {
					isSkipAd = isSkipAdState;
				}
			} catch(Exception e) {
				PlayerLog.print(e);
			}
		}
		if (currentPosition > 0) {
			// The position is applied once the video is prepared rather than immediately, because
			// loading starts only in onCreatedPlayerView.
			playerView.setSeekWhenPrepared(currentPosition);
		}
		if (isSkipAd) {
			playerView.setSkipAd(true);
		}

		return playerView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupSoftkeyChangeListener();
		onCreatedPlayerView(playerView);
	}

	/**
	 * 생성된 플레이어뷰에 컨트롤러를 붙이고 영상 재생을 시작함
	 * @param playerView 생성된 플레이어뷰
	 */
	protected void onCreatedPlayerView(PlayerView playerView) {
		// The controller and request group are set before playback starts. A non-blank vid takes
		// priority over videoUrl when both exist.
		playerView.attachPlayerController();
		playerView.setRequestGroup(getRequestGroup());

		if (StringUtils.isNotBlank(vid)) {
			startVideo(vid, profile);
		} else if(StringUtils.isNotBlank(videoUrl)) {
			startVideo(videoUrl);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupSoftkeyChangeListener() {
		// The listener is registered only on devices that PlayerManager reports as having soft
		// keys.
		if (PlayerManager.getInstance().hasSoftKey(getActivity())) {
			playerView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					measurePlayerView();
					// 시스템 UI가 다시 보이면 컨트롤러를 표시함
					if (playerView.getControllerView() != null && visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
						playerView.getControllerView().showComponentsForceAndHideDelay();
					}
					measurePlayerController(visibility);
				}
			});
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	protected void measurePlayerController() {
		// Turns the current soft-key visibility into a flag value for the overload below.
		measurePlayerController(UIUtils.isShownSoftKey(getActivity()) ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	protected void measurePlayerController(int visibility) {
		if (    playerView != null
			 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
			 && PlayerManager.getInstance().hasSoftKey(getActivity()) 
		 ) {
			// View.VISIBLE is also 0, so a value of SYSTEM_UI_FLAG_VISIBLE from the caller above
			// or from the listener takes this branch.
			if (visibility == View.VISIBLE) {
				DisplayMetrics metrics = UIUtils.getMetrics(getActivity());
				// In full screen with visible soft keys, the controller is sized to
				// UIUtils.getMetrics. The player itself uses getRealMetrics in measurePlayerView,
				// so the two sizes can differ.
				if (playerView.isFullscreen()) {
					playerView.setControllerContainerSize(metrics.widthPixels, metrics.heightPixels);
				} else {
					playerView.setControllerContainerSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
			} else {
				playerView.setControllerContainerSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	protected void measurePlayerView() {
		if (    playerView != null 
			 && playerView.getLayoutParams() != null
			 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 
			 && PlayerManager.getInstance().hasSoftKey(getActivity()) 
		 ) {
			DisplayMetrics realMetrics = UIUtils.getRealMetrics(getActivity());
			ViewGroup.LayoutParams lp = playerView.getLayoutParams();
			// In full screen the window may lay out over the whole screen, and the player takes
			// the real display size. Otherwise the flags are cleared and the player fills its
			// parent.
			if (playerView.isFullscreen()) {
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				lp.width = realMetrics.widthPixels;
				lp.height = realMetrics.heightPixels;
			} else {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			playerView.setLayoutParams(lp);
			// The controller is sized after the player's new layout parameters are set.
			measurePlayerController();
		}
	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A rotation or other configuration change re-runs the soft-key sizing for the new screen
		// dimensions.
		measurePlayerView();
	}

	@Override
	public void onResume() {
		if (null != playerView) {
			// The player view's state is restarted before the base onResume runs, and both sizes
			// are recomputed afterwards.
			playerView.startWillState();
		}
		super.onResume();
		measurePlayerView();
		measurePlayerController();
	}

	@Override
	public void onDestroyView() {
		if (playerView != null) {
			playerView.destroy();
			// Clearing the field makes the next onCreateView build a new view, and resetting
			// isSkipAd keeps the old ad-skip state from reaching it.
			playerView = null;
		}
		isSkipAd = false;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void startVideo(String vid, String profile) {
		if(playerView != null) {
			// A blank vid or URL does not load anything; the player view shows its play error
			// instead.
			if (StringUtils.isNotBlank(vid)) {
				playerView.load(vid, profile);
			} else {
				playerView.onPlayError();
			}
		}
	}

	public void startVideo(String videoUrl) {
		if(playerView != null) {
			if (StringUtils.isNotBlank(videoUrl)) {
				// The URL is wrapped in a VideoBean and opened directly, without the vid lookup
				// that load performs.
				VideoBean video = new VideoBean(videoUrl);
				playerView.openVideo(video);
			} else {
				playerView.onPlayError();
			}
		}
	}
	
	public PlayerView getPlayerView() {
		return playerView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 재생 위치, 회전 잠금, 광고 건너뜀 상태를 저장함
		try {
			if (playerView != null) {
				currentPosition = playerView.getSavedPosition();
				// The position is stored only outside ad playback, so an ad's position is never
				// restored as the video position. Rotation lock and ad-skip state are always
				// stored.
				if (playerView.isNotAdPlay()) {
					outState.putInt(KEY_CURRENT_POSITION, currentPosition);
				}
				outState.putBoolean(KEY_RORATION_LOCK, playerView.isRotationLock());
				outState.putBoolean(KEY_END_AD, playerView.isSkipAd());
			}
		} catch (Exception e) {
			PlayerLog.print(e);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Takes effect on the next onCreateView; an existing player view is not changed.
	 */
	public void setSkipAd(boolean isSkipAd) {
		this.isSkipAd = isSkipAd;
	}
	
	
	public PlayerViewConfiguration getPlayerViewConfiguration() {
		return playerViewConfiguration;
	}

	public void setPlayerViewConfiguration(PlayerViewConfiguration playerViewConfiguration) {
		this.playerViewConfiguration = playerViewConfiguration;
		
		// Unlike the constructors, this also pushes the configuration to a player view that
		// already exists.
		if(playerView != null)  {
			playerView.setConfiguration(playerViewConfiguration);	
		}
	}

}
