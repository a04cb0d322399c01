/*
 * Runs the comic episode viewer screen. onCreate picks a leaguetoon or webtoon provider and a
 * matching fragment manager from the contentType extra, and onResume asks the provider to load
 * content. The provider then calls back into the ViewerProviderListener methods, which build the
 * viewer fragment and menu bars, save reading history, start background music and open payment,
 * adult-check or error dialogs. A network receiver and a rotation-setting observer run beside the
 * viewer and throttle image downloads or screen orientation. The lifecycle methods register and
 * release these listeners, the run-mode timer and the media player in matching pairs.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.valuepotion.sdk.ValuePotion;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.gui.dialog.ChangeIsUsingMobileNetworkDialogFragment;
import net.daum.android.webtoon19.gui.dialog.ConfirmAndCancelButtonsDialogFragment;
import net.daum.android.webtoon19.gui.dialog.ConfirmButtonDialogFragment;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.gui.view.LeaguetoonViewActivity_;
import net.daum.android.webtoon19.gui.view.SettlementDialogFragment;
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.gui.viewer.imageview.ViewerImageLoader;
import net.daum.android.webtoon19.gui.viewer.menubar.ViewerBottomMenuBarFragment;
import net.daum.android.webtoon19.gui.viewer.menubar.ViewerTopMenuBarFragment;
import net.daum.android.webtoon19.gui.viewer.provider.LeaguetoonViewerProvider;
import net.daum.android.webtoon19.gui.viewer.provider.LeaguetoonViewerProvider_;
import net.daum.android.webtoon19.gui.viewer.provider.ViewerProvider;
import net.daum.android.webtoon19.gui.viewer.provider.ViewerProviderListener;
import net.daum.android.webtoon19.gui.viewer.provider.WebtoonViewerProvider;
import net.daum.android.webtoon19.gui.viewer.provider.WebtoonViewerProvider_;
import net.daum.android.webtoon19.gui.viewer.scrap.ImageScrapView;
import net.daum.android.webtoon19.gui.viewer.scrap.ImageScrapView_;
import net.daum.android.webtoon19.gui.viewer.scrap.ViewerScrapListener;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Event;
import net.daum.android.webtoon19.model.Genre;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
import net.daum.android.webtoon19.model.RecommendData;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.service.DaumLoginService;
import net.daum.android.webtoon19.service.LoginService;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.SimpleLoginListener;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activity is both the provider's listener and the owner of the fragment manager, so most
 * calls go provider → activity callback → fragment manager. The provider and fragment manager are
 * only set in onCreate, so every other method expects onCreate to have run.
 */
@EActivity(R.layout.viewer_activity)
public class ViewerActivity extends WebtoonBaseActivity implements	ViewerProviderListener, ViewerHistoryListener, WebtoonMediaPlayerListener {
	private static final Logger logger = LoggerFactory.getLogger(ViewerActivity.class);

	private static final String URI_HOST = "viewer";
    private static final String LEAGUETOON_URI_HOST = "leagueviewer";
	/**
	 * Filled by getUriString with a host and an episode id; the %d slot takes the long id.
	 */
	private static final String URI_PATTERN = "daumwebtoon19://%s/%d";
	private static final String FAILED_EPISODE_DATA_DIALOG_FRAGMENT_TAG = "FailedEpisodeDataDialogFragment";
	private static final String CHECK_ADULT_DIALOG_FRAGMENT_TAG = "CheckAdultDialogFragment";
	private static final String CHECK_SETTLEMENT_DIALOG_FRAGMENT_TAG = "CheckSettlementDialogFragment";
	// empty position
	private static final int NO_START_POSITION = -1;
	//RunMode Advertisement 간격
	private static final int RUN_MODE_ADVERTISEMENT_INTERVAL = 10;
	/**
	 * One hour in milliseconds (1 × 60 × 60 × 1000 = 3,600,000), used both as the first delay and
	 * as the repeat period of the run-mode timer.
	 */
	private static final int DEFAULT_RUN_MODE_TIMER_INTERVAL = 1 * 60 * 60 * 1000;

	// android api extra
	@FragmentById protected ViewerTopMenuBarFragment viewerTopMenuBarFragment;
	@FragmentById protected ViewerBottomMenuBarFragment viewerBottomMenuBarFragment;

	@ViewById protected RelativeLayout mainLayout;
	@ViewById protected RelativeLayout viewerNightView;

	// androidannotations extra
	@Bean(DaumLoginService.class) protected LoginService loginService;
	@Bean protected UserService userService;
	@Bean protected ConnectivityUtils connectivityUtils;
	@Bean protected ActivityTracker activityTracker;
	@Bean protected ViewerHistorySqliteService viewerHistoryService;
	@Pref protected GlobalSettings_ settings;

	// value provider
	public ViewerProvider viewerProvider;

	private ViewerFragmentManager viewerFragmentManager;
	private WebtoonMediaPlayer webtoonMediaPlayer;
	private ViewerGestureGuideView viewerGestureGuideView;
	private ImageScrapView scrapView;
	private ImageScrapView.ScrapViewListener scrapViewListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ContentResolver contentResolver;

	/**
	 * Start page requested by the caller; NO_START_POSITION means none was given.
	 * getInitialViewerPosition uses it only when it is 0 or more, and resetViewer clears it when
	 * the user moves to another episode.
	 */
	@Extra protected long pos = NO_START_POSITION;
	@Extra protected long contentId;
	@Extra protected ContentType contentType;
	@Extra protected boolean isDirectSettlement = false;

	/**
	 * Reset in beforeLoad, so the silent-ringer toast appears at most once for each loaded
	 * content.
	 */
	private boolean isMediaPlayerToasted = false;
	/**
	 * Set when background music starts; onResume restarts the player only when this is true.
	 */
	private boolean isSoundPlaying;
	/**
	 * Keeps onInvalidProduct from stacking a second payment-notice dialog. It is cleared by the
	 * dialog's buttons, by onStart and by resetViewer.
	 */
	private boolean isShownInvalidProductDilaog = false;
	private boolean isShownSettlementDialog = false;
	/**
	 * Set after the first login prompt. checkLoginStatusAndRedirectLoginPage uses it to finish the
	 * screen, instead of prompting again, when the user is still logged out and nothing has
	 * loaded.
	 */
	private boolean isShownLoginDialog = false;
	public boolean isTrackingPageSeekBar = false;
	private RecommendData recommendData;
	/**
	 * Makes loadRecommendWebtoon add the recommendation view only once for each load; beforeLoad
	 * resets it.
	 */
	private boolean isLoadRecommedData = false;
	private boolean isTrackViewEvent = false;
	/**
	 * Null whenever run mode is off or the activity is paused; a cancelled Timer cannot be
	 * scheduled again, so a new one is made on each start.
	 */
	private Timer runModeTimer;

	/**
	 * Registered with the login service in onCreate and removed in onDestroy; it only forwards to
	 * the default success handling.
	 */
	private LoginListener viewerLoginListener = new SimpleLoginListener() {
		@Override
		public void onLoginSuccess(LoginStatus loginStatus) {
			super.onLoginSuccess(loginStatus);
		}
	};

	/**
	 * Registered in onResume and unregistered in onPause. The calls must stay paired, because
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver networkStatusChangeBroadcastReceiver = new NetworkStatusChangeBroadcastReceiver();
	private ContentObserver rotationObserver = new RotationObserver();

	private class NetworkStatusChangeBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Lets the mobile-network dialog open at most once for this receiver instance;
		 * compareAndSet flips it to false on the first show.
		 */
		private AtomicBoolean showMobileNetworkDialog = new AtomicBoolean(true);
		/**
		 * The deny state from the previous broadcast. Comparing it with the new state lets toasts
		 * and the refresh fire only on a change, not on every broadcast.
		 */
		public boolean denyNetworkDownloads = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Starts as allowed and becomes denied when there is no network, or when only a mobile
			// connection is available and the settings forbid it.
			boolean currentDenyNetworkDownloads = false;

			if (!connectivityUtils.isAvailableNetwork()) {
				currentDenyNetworkDownloads = true;

				// A toast appears only on the change from allowed to denied, so repeated "no
				// network" broadcasts stay silent.
				if (!denyNetworkDownloads) {
					CustomToastUtils.showAtBottom(context, R.string.common_noAvailableNetwork_message);
				}

			} else if (connectivityUtils.isNotAllowedMobileConnectionOnly()) {
				currentDenyNetworkDownloads = true;

				// The first mobile-only broadcast opens the dialog, and confirming it turns
				// downloads back on. Later mobile-only broadcasts fall through to the toast, which
				// again shows only on a change to denied.
				if (showMobileNetworkDialog.compareAndSet(true, false)) {
					ChangeIsUsingMobileNetworkDialogFragment.show(ViewerActivity.this.handler, getSupportFragmentManager(), settings, new DialogButtonClickedCallback() {
						@Override
						public void doSomethingWhenButtonClicked() {
							// 네트워크 다운로드 재개
							ViewerImageLoader.getInstance().denyNetworkDownloads(false);
						}
					}, null);

				} else if (!denyNetworkDownloads) {
					CustomToastUtils.showAtBottom(context, R.string.viewer_no_mobile_network_available_message);
				}
			}

			// 네트워크 다운로드 방해
			ViewerImageLoader.getInstance().denyNetworkDownloads(currentDenyNetworkDownloads);

			// When downloads go from denied back to allowed, the fragments are refreshed so images
			// that failed while blocked load again. A change from allowed to denied only updates
			// the stored state.
			if (currentDenyNetworkDownloads != denyNetworkDownloads) {
				denyNetworkDownloads = currentDenyNetworkDownloads;

				if (!denyNetworkDownloads) {
					logger.debug("refresh viewer");
					viewerFragmentManager.refresh();
				}

			}
		}
	}

	/**
	 * Watches the system auto-rotate setting, registered in onCreate and removed in onDestroy.
	 * Turning auto-rotate off pins the screen to its current orientation. Turning it on frees
	 * rotation only if the viewer has not locked its own orientation.
	 */
	private class RotationObserver extends ContentObserver {
		public RotationObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			// A missing setting reads as 0, which takes the lock branch.
			int systemRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

			if (systemRotation == 0) {
				logger.debug("시스템 자동 회전 설정이 OFF되었습니다.");

				lockOrientation();

			} else {
				logger.debug("시스템 자동 회전 설정이 ON되었습니다.");

				// 뷰어의 방향이 잠겨 있지 않을 때만 회전 잠금을 해제한다.
				if(!viewerFragmentManager.isOrientationLocked()) {
					unlockOrientation();
				}
			}
		}

		private void unlockOrientation() {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		private void lockOrientation() {
			// Keeps the screen in whatever orientation it is in now, so switching auto-rotate off
			// never flips the page.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			} else {
				// From Gingerbread on, the sensor-landscape mode keeps landscape but still allows
				// both landscape directions; older versions can only use the fixed landscape mode.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					// (gingerbread 이상) 센서 기준 가로 방향으로 고정
					setRequestedOrientationToSensorLandscape();

				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		private void setRequestedOrientationToSensorLandscape() {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	/**
	 * The provider and fragment manager are chosen in matching pairs: leaguetoon content gets the
	 * leaguetoon pair, and anything else, including a null contentType, gets the webtoon pair. The
	 * provider's listener is this activity, so its load callbacks come back here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (contentType == ContentType.leaguetoonEpisode) {
            LeaguetoonViewerProvider leaguetoonViewerProvider = LeaguetoonViewerProvider_.getInstance_(this);
            leaguetoonViewerProvider.setListener(this);
            viewerProvider = leaguetoonViewerProvider;
            viewerFragmentManager = new LeaguetoonViewerFragmentManager(this);
        } else {
            WebtoonViewerProvider webtoonViewerProvider = WebtoonViewerProvider_.getInstance_(this);
            webtoonViewerProvider.setListener(this);
            viewerProvider = webtoonViewerProvider;
            viewerFragmentManager = new WebtoonViewerFragmentManager(this);
        }

        viewerProvider.contentType = contentType;
		TiaraManager.getInstance().initializeTiara(getApplicationContext(), true);
		// Runs in the background, so the ad setting may still hold its previous value when the
		// first viewer fragment is bound.
		valuePotionReset();
		loginService.addLoginListener(viewerLoginListener);

		contentResolver = getContentResolver();
		// The true flag also reports changes under this settings URI; the observer is removed
		// first thing in onDestroy.
		contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);
	}

	/**
	 * Runs off the UI thread because the event lookup may block. It stores whether the ad slot is
	 * on, and stores false when the lookup throws WebtoonException. setViewerFragment reads this
	 * flag to size the multi-viewer seek bar.
	 */
	@Background
	protected void valuePotionReset() {
		try {
			Event event = Event.findEvent();
			settings.isEnableValuePotion().put(event.isValuePotionADAvailable());
		} catch (WebtoonException e) {
			settings.isEnableValuePotion().put(false);
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only swaps the activity's intent, so later getIntent calls return the new one; nothing
		// is reloaded here.
		setIntent(intent);
		logger.debug("new intent : {}, contentId : {}", intent, intent.getBundleExtra("contentId"));
	}

	@Override
	protected void onStart() {
		// Cleared on each return to the foreground, so payment dialogs can show again after the
		// user leaves and comes back.
		isShownSettlementDialog = false;
		isShownInvalidProductDilaog = false;

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter networkStatusChangeIntentFilter = new IntentFilter();
		networkStatusChangeIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkStatusChangeIntentFilter.addAction("android.net.wifi.STATE_CHANGE");

		// 네트워크 상태 변화 리시버 등록
		registerReceiver(networkStatusChangeBroadcastReceiver, networkStatusChangeIntentFilter);

		// Reloads when nothing is loaded yet, or when the provider holds a different content id
		// from this activity's. That happens when the id extra changed since the last load.
		if (viewerProvider.isNotLoaded() || viewerProvider.contentId != contentId) {
			loadContents(contentId);
		}
		// Resumes music that onPause paused. The player is only created in bgmPlay(Image), so
		// content without music skips this.
		if (webtoonMediaPlayer != null && isSoundPlaying) {
			webtoonMediaPlayer.start();
		}
		// Does nothing unless the top menu bar reports run mode, so normal reading starts no
		// timer.
		startRunModeTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 네트워크 상태 변화 리시버 해제
		unregisterReceiver(networkStatusChangeBroadcastReceiver);

		// Pausing the fragments, the timer and the player here mirrors the restarts done in
		// onResume.
		viewerFragmentManager.pause();
		stopRunModeTimer();

		if (webtoonMediaPlayer != null) {
			webtoonMediaPlayer.pause();
		}
	}

	@Override
	protected void onDestroy() {
        // The order matters. History is saved while the provider's data and the fragment position
        // still exist, and only after that are the caches, fragments and provider data cleared.
        try {
            contentResolver.unregisterContentObserver(rotationObserver);
            addViewerHistory();
            clearImageCache();
            viewerFragmentManager.clear();
            viewerProvider.clearData();
            loginService.removeLoginListener(viewerLoginListener);
            if (webtoonMediaPlayer != null) {
                webtoonMediaPlayer.release();
                webtoonMediaPlayer = null;
            }
        } catch (Exception e) {
			// WebtoonMediaPlayer에서 Exception이 발생하는 경우가 있다.
            logger.error("onDestroy Error", e);
        }
		// Kept outside the try so it runs even when a cleanup step throws; Android requires
		// super.onDestroy to be called.
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		viewerFragmentManager.pause();

		// The scrap overlay is rebuilt rather than kept, so it is laid out again for the new
		// configuration.
		if (isScraping()) {
			removeScrapView();
			showScrapView();
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Back closes layers from the top down: the scrap overlay, then the settings layer. Only
		// when neither is open does it leave the screen. With nothing loaded it uses the default
		// back. Otherwise it opens the series screen for the loaded webtoon id, reusing an
		// existing one through CLEAR_TOP and SINGLE_TOP, and finishes.
		if (isScraping()) {
			removeScrapView();

		} else if (isViewerSettingShown()) {
			removeViewerSetting();

		} else if (viewerProvider.isNotLoaded()) {
			super.onBackPressed();

		} else if (contentType == ContentType.leaguetoonEpisode) {
            LeaguetoonViewActivity_.intent(this).leaguetoonId(viewerProvider.getWebtoonId()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
            finish();

        } else {
            ViewActivity_.intent(this).webtoonId(viewerProvider.getWebtoonId()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
            finish();
        }
    }

	@AfterViews
	public void init() {
		// Runs after the views are injected. contentType is defaulted here, but onCreate has
		// already chosen the webtoon pair for a null type, so both agree.
		scrapViewListener = new ViewerScrapListener(this, activityTracker);

		if (contentType == null) {
			contentType = ContentType.webtoonEpisode;
		}

		// Applies the saved brightness to the night overlay; setBrightness writes the same value
		// back to the preferences.
		setBrightness(settings.viewerBrightness().get());
	}

	/**
	 * Clears the shared image loader's memory and disk caches and stops it, so images from this
	 * viewer are not kept after it closes.
	 */
	private void clearImageCache() {
		ViewerImageLoader imageLoader = ViewerImageLoader.getInstance();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		imageLoader.stop();
	}

	/**
	 * The null check lets this be called before the fragments are injected, such as from onResume.
	 */
	public boolean isRunMode() {
		return viewerTopMenuBarFragment != null && viewerTopMenuBarFragment.isRunMode();
	}

	/**
	 * Cancels any running timer first, so at most one timer counts hours. The task adds 1 for each
	 * hourly tick and shows a message on even counts: ticks at 1 h, 2 h and 3 h give counts 1, 2
	 * and 3, so the toast appears at hours 2, 4, 6 and so on.
	 */
	private void startRunModeTimer() {
		if (isRunMode()) {
			stopRunModeTimer();

			if (runModeTimer == null) {
				runModeTimer = new Timer();
			}

			int runModeTimerInterval = DEFAULT_RUN_MODE_TIMER_INTERVAL;

			runModeTimer.schedule(new TimerTask() {
				private int runModeHour = 0;

				@Override
				public void run() {
					++runModeHour;

					if (runModeHour % 2 == 0) { // 2시간 마다
						showRunModeMessage(runModeHour);
					}
				}
			}, runModeTimerInterval, runModeTimerInterval);
		}
	}

	/**
	 * The timer calls this on its own thread; the UiThread annotation sends the toast to the main
	 * thread.
	 */
	@UiThread
	public void showRunModeMessage(int runModeHour) {
		CustomToastUtils.showAtBottom(ViewerActivity.this, String.format(getString(R.string.viewer_runModeHourMessage), runModeHour));
	}

	private void stopRunModeTimer() {
		if (runModeTimer != null) {
			runModeTimer.cancel();
			runModeTimer = null;
		}
	}

	/**
	 * A scrap view that exists but is not shown does not count, so back and configuration changes
	 * ignore it.
	 */
	private boolean isScraping() {
		return scrapView != null && scrapView.isShown();
	}

	private boolean isViewerSettingShown() {
		return viewerBottomMenuBarFragment.getViewerSettingLayer().isShown();
	}

	private void removeViewerSetting() {
		viewerTopMenuBarFragment.settingButton.setChecked(false);
		viewerBottomMenuBarFragment.setSettingLayerVisibility(false);
	}

	/**
	 * The fragments are paused even when the scrap is refused. Adult-rated episodes only get a
	 * toast. Otherwise the menu bar is hidden and a new overlay, themed by the night-mode setting,
	 * is added on top of the main layout.
	 */
	public void showScrapView() {
		viewerFragmentManager.pause();

		if (viewerProvider.isEpisodeAgeGradeAdult()) {
			CustomToastUtils.showAtBottom(this, R.string.viewer_scrap_adult_disable_message);

		} else {
			hideMenuBar();

			scrapView = ImageScrapView_.build(this, settings.usingNightMode().get()); // night 설정에 따라 적용
			scrapView.setScrapViewListener(scrapViewListener);
			mainLayout.addView(scrapView);
		}
	}

	/**
	 * Safe to call when no overlay exists; it drops the reference so isScraping turns false.
	 */
	public void removeScrapView() {
		if (scrapView != null) {
			mainLayout.removeView(scrapView);
			scrapView = null;
		}
	}

	/**
	 * The multi-viewer guide hides itself 2000 ms after it appears. Other guide types stay until
	 * hideGuide, hideMenuBar or toggleMenuBar hides them.
	 */
	private void showGuide(final ViewerFragmentType viewerFragmentType) {
		viewerGestureGuideView = ViewerGestureGuideView_.build(this);
		viewerGestureGuideView.setViewerFragmentType(viewerFragmentType);
		mainLayout.addView(viewerGestureGuideView);

		if (viewerFragmentType == ViewerFragmentType.multi) {
			handler.postDelayed(new Runnable() {
				public void run() {
					viewerGestureGuideView.hide(); // 2초 후 사라짐.
				}
			}, 2000);
		}
	}

	private void hideGuide() {
		if (viewerGestureGuideView != null) {
			viewerGestureGuideView.hide();
		}
	}


	public void loadContents(long contentId){
		viewerProvider.loadContents(contentId);
	}

	/**
	 * resetViewer drops the requested start page and the payment flags, so they do not carry over
	 * to the neighbouring episode. Image loading is paused while the provider switches so the
	 * first screen appears sooner. When there is no previous content only a toast is shown.
	 */
	public void loadPrevContents(){
		resetViewer();

		ViewerImageLoader.getInstance().pause(); // 이미지 로딩 일시 중단, 맨처음 화면을 빨리 보여주기 위한 용도
		boolean hasPrev = viewerProvider.loadPrevContents();
		if (!hasPrev) {
			onFirstContents();
		}
		ViewerImageLoader.getInstance().resume(); // 이미지 로딩 재개, 맨처음 화면을 빨리 보여주기 위한 용도
	}

	/**
	 * Same steps as loadPrevContents in the other direction; a false result shows the last-content
	 * toast.
	 */
	public void loadNextContents(){
		resetViewer();
		ViewerImageLoader.getInstance().pause(); // 이미지 로딩 일시 중단, 맨처음 화면을 빨리 보여주기 위한 용도

		boolean hasNext = viewerProvider.loadNextContents();
		if (!hasNext){
			onLastContents();
		}
		ViewerImageLoader.getInstance().resume(); // 이미지 로딩 재개, 맨처음 화면을 빨리 보여주기 위한 용도
	}

	/* default for setting viewer fragment */
	public void setViewerFragment(ViewerFragment viewerFragment, ViewerFragmentType viewerFragmentType, int currentPos, int maxPos) {
		// commitAllowingStateLoss avoids the exception a normal commit throws after the state is
		// saved; the catch covers a replace attempted after the activity is destroyed.
		try{
			getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.viewerFragmentLayout, viewerFragment)
				.commitAllowingStateLoss();
		}catch(IllegalStateException e){
			logger.error( "IllegalStateException : viewer Fragment replace error after activity destroyed" , e);
		}

		viewerTopMenuBarFragment.bind(viewerProvider.getEpisodeTitle(), viewerProvider.getWebtoonTitle(), viewerFragmentType, contentType);
		viewerBottomMenuBarFragment.bind(viewerFragmentType, contentType, viewerProvider.hasPrev(), viewerProvider.hasNext(), maxPos);
		hideGuide();

        // 뷰어 방향이 locked 상태인 경우 세로 방향으로 강제 전환한다.
        if (viewerFragmentManager.isOrientationLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Page and multi types size the seek bar, while multi and chatting types show their
        // gesture guide once. The shown flag is saved in the preferences so the guide never
        // appears again; other types change nothing here.
        switch (viewerFragmentType) {
			case page:
				viewerTopMenuBarFragment.viewerTypeToggleButton.setChecked(false);
				viewerBottomMenuBarFragment.updatePageSeekBarLayout(currentPos, maxPos);
				break;

			case multi:
				// When the ad slot is on, the seek bar gets one extra position for it: maxPos 20
				// becomes 21.
				int actualMaxPos = settings.isEnableValuePotion().get() ? maxPos + 1 : maxPos;	// ValuePotion 추가된 index가 실제 position 이기 때문에
				viewerBottomMenuBarFragment.updatePageSeekBarLayout(currentPos, actualMaxPos);
				if (!settings.multiViewerGuideShown().get()) {
					showGuide(viewerFragmentType);
					settings.edit().multiViewerGuideShown().put(true).apply();
				}
				break;

			case chatting:
				if (!settings.chattingViewerGuideShown().get()) {
					showGuide(viewerFragmentType);
					settings.edit().chattingViewerGuideShown().put(true).apply();
				}
				break;

			default :
				break;
		}

		showMenuBar();

		// 무료 회차라면 직접 결제로부터 넘어온 상태가 아니다.
		if (!viewerProvider.isEpisodeHasPrice()) {
			isDirectSettlement = false;
		}
	}

	public void hideMenuBar(){
		viewerBottomMenuBarFragment.hideAll();
		viewerTopMenuBarFragment.hide();

		if (viewerGestureGuideView != null) {
			viewerGestureGuideView.hide();
		}
	}

	public void showMenuBar(){
		viewerBottomMenuBarFragment.show();
		viewerTopMenuBarFragment.show();
	}

	/**
	 * In run mode the bottom bar is GONE, so a visible top bar alone is enough to count as shown
	 * and the tap hides the bars.
	 */
	public void toggleMenuBar(){
		if (viewerTopMenuBarFragment.isShown()
				&& (viewerBottomMenuBarFragment.isShown() || viewerBottomMenuBarFragment.getViewerSettingLayer().isShown() || isRunMode())) {
			hideMenuBar();
		} else {
			showMenuBar();
		}

		if (viewerGestureGuideView != null){
			viewerGestureGuideView.hide();
		}
	}

	public ViewerTopMenuBarFragment getViewerTopMenuBarFragment(){
		return viewerTopMenuBarFragment;
	}

	public ViewerBottomMenuBarFragment getViewerBottomMenuBarFragment(){
		return viewerBottomMenuBarFragment;
	}

	/**
	 * The ad check runs before the provider adds content, so it sees the running count from before
	 * the addition.
	 */
	public void addPrevContents() {
		addViewerAdvertisementView();
		viewerProvider.addPrevContents();
	}

	public void addNextContents() {
		addViewerAdvertisementView();
		viewerProvider.addNextContents();
	}

	/**
	 * Adds an ad view once every 10 runs: with running counts 9, 19, 29 and so on, count % 10
	 * equals 9.
	 */
	public void addViewerAdvertisementView() {
		if (viewerProvider.getRunningCount() % RUN_MODE_ADVERTISEMENT_INTERVAL == RUN_MODE_ADVERTISEMENT_INTERVAL -1 ) {
			viewerFragmentManager.addViewerAdvertisementView(viewerProvider.getWebtoonNickname());
		}
	}

	private void resetViewer() {
		pos = NO_START_POSITION;
		isShownInvalidProductDilaog = false;
		isShownSettlementDialog = false;
		isDirectSettlement = false;
	}

	/**
	 * Rebuilds the viewer as a scroll or page type at the current position with the data already
	 * loaded, without reloading from the provider.
	 */
	public void setViewerType(final boolean useScrollViewer) {
        viewerFragmentManager.initViewer(useScrollViewer ? ViewerFragmentType.scroll : ViewerFragmentType.page, viewerFragmentManager.getPos(), viewerProvider.getEpisode(), viewerProvider.getImages());
	}

	/**
	 * Used by dialog callbacks so a refusal closes the screen only when no content is on it;
	 * otherwise the user stays on what is already shown.
	 */
	private void finishIfEmpty() {
		if (viewerProvider.isNotLoaded()) {
			finish();
		}
	}

	/**
	 * Starts at page 1, takes the saved history page when position saving is on and a record
	 * exists, and lets an explicit start position override both. With history page 5: pos -1 gives
	 * 5, and pos 3 gives 3.
	 */
	private int getInitialViewerPosition(){
		int page = 1;

		// 히스토리에 기존 데이터가 있다면 (포지션 무관하게 진입했을 때는 히스토리의 마지막 포지션)
		if (hasViewerHistory()) {
			ViewerHistory viewerHistory = viewerHistoryService.get(viewerProvider.contentId, contentType);
			if (viewerHistory != null) {
				page = viewerHistory.page;
			}
		}

		// pos가 세팅되었다면 (포지션을 지정해서 진입했을 때는 해당 포지션)
		if (pos >= 0) {
			page = (int) pos;
		}

		return page;
	}


	private void showSettlementDialog(Episode episode) {
		// Does nothing unless the user is logged in and the episode has payment data. A logged-out
		// user is sent to login by the check instead.
		if (checkLoginStatusAndRedirectLoginPage() && episode != null && episode.payWebtoonEpisode != null) { // fail safe
			// The return URL points back to this viewer for the same episode, built by
			// getUriString.
			String returnUrl = getUriString(contentType, episode.id);
			returnUrl = String.format(Locale.KOREAN, returnUrl, episode.id);

			// Lets onInvalidProduct finish the screen when the product is still invalid after this
			// dialog and nothing has loaded.
			isShownSettlementDialog = true;
			SettlementDialogFragment.show(handler, getSupportFragmentManager(), 0L, episode.id, episode.payWebtoonEpisode.id, returnUrl, null, loginService.getLoginId(), null, new DialogButtonClickedCallback() {
				@Override
				public void doSomethingWhenButtonClicked() {
					finishIfEmpty();
				}
			});
		}
	}

	/**
	 * Returns true only when logged in. When logged out, the first call opens the login screen. A
	 * later call with nothing loaded finishes the activity instead of prompting again. Either way
	 * the result is false.
	 */
	private boolean checkLoginStatusAndRedirectLoginPage() {
		boolean isLoggedIn = true;

		if (!loginService.isLoggedIn()) {
			// 로그인 성공 이후, 다시 로그인체크를 했을때 여전히 충분한 권한이 부여되어있지 않을때는, 로그인창을 요청하는 것을 일단 한번만 시도하게한다.
			if (isShownLoginDialog && viewerProvider.isNotLoaded()) {
				finish();
			} else {
				loginService.showLogin(this);
				isShownLoginDialog = true;
			}
			isLoggedIn = false;
		}

		return isLoggedIn;
	}

	/**
	 * Turning run mode off undoes the on state: it unchecks the settings button, brings the bottom
	 * bar back and stops the timer. It then reloads the current content so the provider's run
	 * count starts again.
	 */
	public void setRunMode(boolean isRunMode){
		viewerFragmentManager.getViewerFragment().setRunMode(isRunMode);

		if (isRunMode) {
			viewerBottomMenuBarFragment.setVisibility(View.GONE);
			startRunModeTimer();

		} else {
			viewerTopMenuBarFragment.setViewerSettingButtonChecked(false);
			viewerBottomMenuBarFragment.setVisibility(View.INVISIBLE);
			viewerBottomMenuBarFragment.setSettingLayerVisibility(false);
			viewerBottomMenuBarFragment.show();
			stopRunModeTimer();
			// runMode 실행 횟수 초기화를 위해 loadContents
			loadContents(viewerProvider.contentId);
		}
	}

	/**
	 * Saves the reading position of the current content. It is called before a new load, after a
	 * load completes and in onDestroy. Any exception is only logged so those callers continue.
	 */
	@Override
	public void addViewerHistory(){
		try{
			if(viewerProvider.hasData()){
				//add history
				long contentId = viewerProvider.contentId;
                int page;
                // Leaguetoon content is always stored with page 0. In run mode the fragment
                // manager is asked for the position nearest the current image within the first and
                // last image indexes of the current episode. An empty image list throws here, and
                // the catch logs it.
                if (contentType == ContentType.leaguetoonEpisode) {
                    // TODO 히스토리에 page 0으로 넣는 것도 맞는 것 같지 않은데 다시 생각해 보자.
                    page = 0;
                } else if (viewerProvider.isRunning()) {
                    //run mode일 경우, 보여지는 에피소드중 보고있는 이미지와 가장 가까운 이미지로 히스토리 저장
                    ArrayList<Image> images = ((Episode)viewerProvider.getEpisode()).getImages();
                    int firstImageIndex = viewerProvider.getImageIndex(images.get(0));
                    int lastImageIndex = viewerProvider.getImageIndex(images.get(images.size() - 1));
                    page = viewerFragmentManager.getPos(firstImageIndex, lastImageIndex);
                } else {
                    page = viewerFragmentManager.getPos();
                }

				// A negative content id or page saves nothing. An existing record keeps its stored
				// episode and only gets the new page; a missing one is created with the episode
				// looked up by content id.
				if(contentId >= 0 && page >= 0) {
					ViewerHistory viewerHistory = viewerHistoryService.get(contentId, contentType);

					if (viewerHistory == null) {
						viewerHistory = new ViewerHistory();
						viewerHistory.contentId = contentId;
						viewerHistory.contentType = contentType.name();
                        if (contentType == ContentType.leaguetoonEpisode) {
                            viewerHistory.leaguetoonEpisode = (LeaguetoonEpisode)viewerProvider.getEpisodeByContentId(contentId);
                        } else {
                            viewerHistory.episode = (Episode) viewerProvider.getEpisodeByContentId(contentId);
                        }
					}

					viewerHistory.page = page;
					viewerHistoryService.add(viewerHistory);
				}
			}

		}catch(Exception e){
			logger.error("addViewerHistory Error", e);
		}
	}

	private boolean hasViewerHistory() {
		// Returns false whenever the position-saving preference is off, even if a record exists.
		return settings.savingPosition().get() && viewerHistoryService.containsWithContentType(viewerProvider.contentId, contentType);
	}

	/**
	 * Asks the provider for the episode that contains the image the fragment manager reports as
	 * current.
	 */
	private Episode getCurrentEpisode() {
		final int currentImageIndex = viewerFragmentManager.getCurrentImageIndex();
		return (Episode) viewerProvider.getContentIdByImageIndex(currentImageIndex);
	}

	public boolean hasNext(){
		return viewerProvider.hasNext();
	}

	public boolean hasPrev(){
		return viewerProvider.hasPrev();
	}

	/**
	 * Leaguetoon episodes use the leaguetoon host and all other types use the viewer host; for
	 * episode 123 the pattern gets that host and 123.
	 */
	public static String getUriString(ContentType contentType, long episodeId) {
        if (contentType == ContentType.leaguetoonEpisode) {
            return String.format(Locale.KOREAN, URI_PATTERN, LEAGUETOON_URI_HOST, episodeId);
        } else {
            return String.format(Locale.KOREAN, URI_PATTERN, URI_HOST, episodeId);
        }
	}

	@Override
	public void beforeLoad() {
		logger.info("beforeLoad : {}");
		isMediaPlayerToasted = false;
		isTrackViewEvent = false;
		isLoadRecommedData = false;
		addViewerHistory();
	}

	@Override
	public void onLoadingViewerDataComplete() {
		// Syncs the activity's contentId with the provider so onResume does not reload the same
		// content again.
		contentId = viewerProvider.contentId;
		viewerFragmentManager.initViewer(getInitialViewerPosition(), viewerProvider.getEpisode(), viewerProvider.getImages());
		// Saves history right away at the start page, so even a short visit leaves a record.
		addViewerHistory();
		bgmPlay(viewerProvider.getEpisodeMultiBgm());
	}

	@Override
	public void onLoadingCommentDataComplete() {
		// Failures while adding the comment count or view are only printed and do not stop the
		// viewer.
		try {
			viewerBottomMenuBarFragment.updateTotalCommentCount(viewerProvider.getTotalCommentCount());
			viewerFragmentManager.addViewerCommentView(viewerProvider.getEpisode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadingRecommendWebtoonDataComplete(RecommendData recommendData) {
		this.recommendData = recommendData;
	}

	/**
	 * Appends the next content to the current fragment instead of rebuilding it. It passes -1
	 * where the previous-content path passes 0, and then tracks a run-mode event labelled with the
	 * running count, such as "RunMode 3".
	 */
	@Override
	public void onLoadingNextViewerDataComplete() {
		contentId = viewerProvider.contentId;
		viewerFragmentManager.getViewerFragment().setData(viewerProvider.getEpisode(), viewerProvider.getImages(), -1);
		try{
			TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createBuilder("daumcomics19" , "Android", "Viewer" , "RunMode " + viewerProvider.getRunningCount(), getPageUniqueId(), null, 0,0);
			TiaraManager.getInstance().trackEvent(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadingPrevViewerDataComplete() {
		// Mirrors the next-content path, passing 0 as the position argument.
		contentId = viewerProvider.contentId;
		viewerFragmentManager.getViewerFragment().setData(viewerProvider.getEpisode(), viewerProvider.getImages(), 0);
		try{
			TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createBuilder("daumcomics19" , "Android", "Viewer" , "RunMode " + viewerProvider.getRunningCount(), getPageUniqueId(), null, 0,0);
			TiaraManager.getInstance().trackEvent(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadingViewerDataFailed(WebtoonException wException) {
		// Shows the provider's error message; confirming closes the screen only if nothing was
		// loaded.
		ConfirmButtonDialogFragment.show(handler, getSupportFragmentManager(), FAILED_EPISODE_DATA_DIALOG_FRAGMENT_TAG, wException.getMessage(), null, new DialogButtonClickedCallback() {
			@Override
			public void doSomethingWhenButtonClicked() {
				finishIfEmpty();
			}
		});
	}

	@Override
	public void onInvalidAdult() {
		// Logged-out users are sent to login and no dialog is shown. The message depends on
		// whether the real-name check passes, and confirming runs the same steps as the back
		// button.
		if (checkLoginStatusAndRedirectLoginPage()) {
			String message = getString(userService.validateCheckingRealName() ? R.string.common_adult_message : R.string.common_adultWithoutCheckingRealName_message);
			ConfirmButtonDialogFragment.show(handler, getSupportFragmentManager(), CHECK_ADULT_DIALOG_FRAGMENT_TAG, message, null, new DialogButtonClickedCallback() {
				@Override
				public void doSomethingWhenButtonClicked() {
					onBackPressed();
				}
			});
		}
	}

	@Override
	public void onInvalidProduct() {
		// Three outcomes. If the settlement dialog was already shown and nothing has loaded, the
		// screen closes. If the viewer was opened from a direct payment, settlement opens at once.
		// Otherwise the viewer pauses and a yes/no payment notice opens once; yes opens settlement
		// and no closes only an empty screen.
		if (isShownSettlementDialog && viewerProvider.isNotLoaded()) {
			finish();

		} else if (isDirectSettlement) {
			showSettlementDialog((Episode) viewerProvider.getEpisode());

		} else {
			viewerFragmentManager.pause();

			if (!isShownInvalidProductDilaog) {
				isShownInvalidProductDilaog = true;
				ConfirmAndCancelButtonsDialogFragment.show(handler, getSupportFragmentManager(), CHECK_SETTLEMENT_DIALOG_FRAGMENT_TAG, getString(R.string.viewer_notify_pay_info), getString(R.string.common_yesButton_text), new DialogButtonClickedCallback() {
					@Override
					public void doSomethingWhenButtonClicked() {
						isShownInvalidProductDilaog = false;
						showSettlementDialog((Episode) viewerProvider.getEpisode());
					}
				}, getString(R.string.common_noButton_text), new DialogButtonClickedCallback() {
					@Override
					public void doSomethingWhenButtonClicked() {
						isShownInvalidProductDilaog = false;
						finishIfEmpty();
					}
				});
			}
		}
	}

	@Override
	public void onNetworkDialogCancelled() {
		finishIfEmpty();
	}

	/**
	 * Adds the recommendation view once for each load, using whatever data the provider has
	 * delivered so far; recommendData may still be null if that callback has not run.
	 */
	public void loadRecommendWebtoon() {
		if(!isLoadRecommedData){
			viewerFragmentManager.addViewerRecommendWebtoonView(viewerProvider.getWebtoonNickname(), recommendData);
			isLoadRecommedData = true;
		}
	}

	public void onLastContents() {
		CustomToastUtils.showAtBottom(this, getString(R.string.viewer_lastContentsMessage));
	}

	public void onFirstContents() {
		CustomToastUtils.showAtBottom(this, getString(R.string.viewer_firstContentsMessage));
	}

	/**
	 * Does not touch the media player directly; it sends a broadcast with the checked state in the
	 * "isChecked" extra.
	 */
	public void bgmPlay(boolean isChecked) {
		Intent intent = new Intent("net.daum.android.webtoon19.gui.viewer.WebtoonMediaPlayer.play");
		intent.putExtra("isChecked", isChecked);
		this.sendBroadcast(intent);
	}

	public void share() {
		viewerFragmentManager.getViewerFragment().share();
	}

	public void addChatting(boolean isSelected) {
		viewerFragmentManager.getViewerFragment().addChatting(true, isSelected);
	}

	/**
	 * Releases any previous player before creating a new one, so only one plays at a time. Content
	 * without a music image leaves no player.
	 */
	private void bgmPlay(Image bgm) {
		if (webtoonMediaPlayer != null) {
			webtoonMediaPlayer.release();
			webtoonMediaPlayer = null;
		}
		if (bgm != null) {
			webtoonMediaPlayer = new WebtoonMediaPlayer(this);
			webtoonMediaPlayer.init(bgm.url, true);
			webtoonMediaPlayer.start();
			isSoundPlaying = true;
		}
	}

	public void setViewerSettingVisibility(boolean isVisible) {
		viewerBottomMenuBarFragment.setSettingLayerVisibility(isVisible);
	}

	public void setViewerSettingButtonChecked(boolean checked) {
		viewerTopMenuBarFragment.setViewerSettingButtonChecked(checked);
	}

	/**
	 * The overlay's opacity is (70 − brightness) / 100, so brightness 70 gives alpha 0 (no
	 * dimming) and brightness 20 gives alpha 0.5. The value is then saved as the new preference.
	 */
	public void setBrightness(int brightness) {

		// 밤모드와 개별 밝기 설정의 명암비가 다르므로 맞춰야 한다.
		float alpha = (70 - brightness)/ 100f;
		viewerNightView.setAlpha(alpha);

		settings.viewerBrightness().put(brightness);
	}

	public void setScalable(boolean scalable) {
		viewerFragmentManager.setScalable(scalable);
	}

	public long getContentId() {
		return contentId;
	}

	public ContentType getContentType() {
		return contentType;
	}

	@Override
	public void onPlayerRingerModeSlient() {
		// The toast shows at most once for each load; beforeLoad resets the flag.
		if (!isMediaPlayerToasted) {
			isMediaPlayerToasted = true;
			CustomToastUtils.showAtBottom(this, R.string.viewer_silentAlert_message);
		}
	}

	/**
	 * Sends one view event for each load, only for webtoon episodes, with the genre names joined
	 * by "_" and the webtoon title. Failures such as missing webtoon data are only printed.
	 */
	public void trackViewEvent(){
		try {
			if (contentType == ContentType.webtoonEpisode && !isTrackViewEvent) {
				isTrackViewEvent = true;
				ValuePotion.getInstance().trackEvent(Genre.joinGenreName(((Episode)viewerProvider.getEpisode()).webtoon.cartoon.genres, "_"), "view", ((Episode)viewerProvider.getEpisode()).webtoon.title, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ViewerFragmentManager getViewerFragmentManager() {
		return viewerFragmentManager;
	}

	/**
	 * Leaguetoon episodes pass their comment article id, series id and titles. Webtoon episodes
	 * pass the episode's article id, the webtoon id, nickname and titles, and leave the content
	 * type unset.
	 */
	public void startCommentActivity() {
        if (contentType == ContentType.leaguetoonEpisode) {
            LeaguetoonEpisode episode = (LeaguetoonEpisode)viewerProvider.getEpisode();
            CommentActivity_.intent(this)
                    .contentType(ContentType.leaguetoonEpisode)
                    .articleId(episode.leaguetoonComment.articleId)
                    .webtoonId(episode.leaguetoon.id)
                    .webtoonTitle(episode.leaguetoon.title)
                    .episodeTitle(episode.title)
                    .start();
        } else {
            Episode episode = (Episode)viewerProvider.getEpisode();
            CommentActivity_.intent(this)
                    .articleId(episode.articleId)
                    .webtoonId(episode.webtoon.id)
                    .nickname(episode.webtoon.nickname)
                    .webtoonTitle(episode.webtoon.title)
                    .episodeTitle(episode.title)
                    .start();
        }
	}
}
