/*
 * Plays video in a FrameLayout using Android's MediaPlayer. It sizes a SurfaceView to the video,
 * keeps a small integer state machine, and passes events to a controller overlay, an optional ad
 * overlay and listener callbacks. Playback begins from load (through PlayerVideoLoader, or a
 * thumbnail cover with a start button) or from openVideo. A new MediaPlayer is built only once the
 * surface exists and the network check passes, and prepareAsync leads to onPrepared, which seeks
 * to any saved position and then starts or holds according to willState. currentState records
 * where the player is, willState records what it should do once prepared, and seekWhenPrepared /
 * seekWhenAdPrepared carry positions across player rebuilds. Screen-off and connectivity
 * broadcasts, mobile-data dialogs with a ten-second timeout, and orientation sensing for rotation
 * lock all feed the same pause and start paths, and destroy tears them down.
 */
package net.daum.android.tvpot.player.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.R;
import net.daum.android.tvpot.player.access.PlayerStatisticsAccess;
import net.daum.android.tvpot.player.access.VideoAccess;
import net.daum.android.tvpot.player.access.base.BaseAccess;
import net.daum.android.tvpot.player.access.callbacks.AccessCallback;
import net.daum.android.tvpot.player.ad.PlayerAdControllerView;
import net.daum.android.tvpot.player.command.clip.ClipStartCommand;
import net.daum.android.tvpot.player.custom.HorizontalAdapterScrollView;
import net.daum.android.tvpot.player.listener.PlayerControllerViewListener;
import net.daum.android.tvpot.player.listener.PlayerErrorListener;
import net.daum.android.tvpot.player.listener.PlayerListener;
import net.daum.android.tvpot.player.listener.PlayerStateListener;
import net.daum.android.tvpot.player.listener.PlayerTouchGestureListener;
import net.daum.android.tvpot.player.model.ClipBean;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.api.AdInfo;
import net.daum.android.tvpot.player.model.api.IntegratedMovieData;
import net.daum.android.tvpot.player.utils.NetworkUtil;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.StringUtils;
import net.daum.android.tvpot.player.utils.UIUtils;

/**
 * The view registers itself for every MediaPlayer callback it uses, for the surface callback and
 * for controller events, so one object receives all of them. All of these callbacks read and write
 * the shared fields below.
 */
public class PlayerView extends FrameLayout implements MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, PlayerControllerViewListener {
    /**
     * These are coarse device orientation buckets, derived from the orientation sensor in init.
     * The value stays UNKNOWN only until the first valid reading arrives.
     */
    public static final int SENSOR_STATE_UNKNOWN = 0;
    public static final int SENSOR_STATE_PORTRAIT = 1;
    public static final int SENSOR_STATE_LANDSCAPE = 2;
    /**
     * These are the lifecycle values kept in currentState. STATE_READY marks a video cued by
     * readyVideo with no MediaPlayer behind it. startVideo refuses to run in that state, and
     * start() turns it into a real load or start.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_READY = 6;
    /**
     * This is the desired state after preparation. STATE_IDLE makes onPrepared call start()
     * directly, and STATE_PLAYING makes startWillState start playback. Any other value, such as
     * STATE_PAUSED set by pause, leaves the prepared player paused.
     */
    private int willState = STATE_IDLE;
    private int currentState = STATE_IDLE;
    /**
     * This holds the last sensor bucket seen. The rotation-lock button is refreshed only when a
     * new reading falls into a different bucket, not on every sensor event.
     */
    private int currrentSensorState = SENSOR_STATE_UNKNOWN;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private int videoWidth;
    private int videoHeight;
    /**
     * These hold this view's size as measured the last time changeVideoSize ran with a non-zero
     * video size. onLayout compares the new bounds against them to decide whether the surface must
     * be resized.
     */
    private int playerWidth;
    private int playerHeight;
    /**
     * This is the main-video position in milliseconds to seek to when the next player is prepared;
     * 0 means start from the beginning. seekTo stores it while no player is ready, and pauseProc,
     * stopPlayback and startVideo refresh it from the live position of a non-ad video.
     */
    private int seekWhenPrepared;
    /**
     * This is the ad-video counterpart of seekWhenPrepared, kept separate so ad and main positions
     * never overwrite each other. Only pauseProc sets it, and onPrepared uses it only while an ad
     * is playing.
     */
    private int seekWhenAdPrepared;
    /**
     * surfaceDestroyed captures this position before releasing the player. getSavedPosition
     * reports it whenever no player is in a playback state.
     */
    private int savedPosition;
    private boolean isFullscreen;
    /**
     * This flag is passed to videoLoader.load on every load and reload. sendClipStart sets it to
     * true after the first clip-start report.
     */
    private boolean isSkipAd;
    private VideoBean video;
    private ClipBean clip;
    private BaseAdapter clipListAdapter;
    private boolean isClipListEnabled;
    private MediaPlayer mp;
    private PlayerVideoLoader videoLoader;
    private PlayerControllerView controllerView;
    private PlayerAdControllerView adControllerView;
    private ViewGroup controllerContainer;
    private View coverView;
    private String currentVid;
    private String currentProfile;
    /**
     * This defaults to a fixed non-blank value and goes with the thumbnail request and the
     * clip-start report. setPlayLoc replaces it only with non-blank text.
     */
    private String playLoc = "tvpot";
    private String ref;
    private PlayerListener playerListener;
    private PlayerStateListener playerStateListener;
    private boolean isTouchLock;
    private boolean isRotationLock;
    /**
     * This is set after the clip-start report runs and is never cleared in this class, so each
     * PlayerView sends that report at most once.
     */
    private boolean isSendPlayCnt;

    private PlayerViewConfiguration configuration; // Player 초기화시 설정 값 저장

    private AlertDialog permit3g4g;
    private AlertDialog permitNetworkChangeTo3g4g;
    private AlertDialog playErrorDlg;
    private AlertDialog networkErrorDlg;
    /**
     * This becomes true once the user accepts mobile-data playback in one of the permit dialogs.
     * The timeout runnable reads it to decide whether to finish the player.
     */
    private boolean isPermit3g4g;
    /**
     * When true, this flips the scaling axis in changeVideoSize, so the video fills the view and
     * overflows one side instead of fitting inside it.
     */
    private boolean isFitScreen;
    private boolean isInlineFullscreen;
    /**
     * This is set when the youthPest intro has been shown, so that startVideo shows the intro only
     * once per view. restart shows it again for such videos regardless of this flag.
     */
    private boolean checkedYouthPest;
    private OrientationEventListener orientationEventListener;

    /**
     * The receiver is registered in init and unregistered in destroy. It reacts only to the two
     * actions added to the filter there.
     */
    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turning the screen off pauses playback unless the manager reports audio mode. In
            // audio mode, sound keeps playing while the display is dark.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (!PlayerManager.getInstance().isUseAudioMode(context)) {
                    pause();
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // This acts only when the network has switched to mobile data while a video is
                // playing and mobile data is not allowed. Local files need no network, so they
                // keep playing.
                if (PlayerManager.getInstance().isChangeNetwork3G4G(context) && currentState == STATE_PLAYING) {
                    if (!PlayerManager.getInstance().isUse3G4G(context)) {
                        if (!isLocalFilePlay()) {
                            pause();
                            showDialog(DialogType.NETWORK_CHANGE_3G4G);
                        }
                    }
                }
            }
        }
    };

    private PlayerErrorListener errorListener;
    private PopupPlayWorker popupPlayWorker;
    private Object requestGroup;

    private UnlockRotationHandler unlockRotationHandler;

    private View youthPestView;

    /**
     * This runnable is posted 100 ms after fullscreen or size changes, so a second layout pass
     * runs after the new surface LayoutParams have taken effect.
     */
    private Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };
    private static final int DELAY_REQUEST_LAYOUT = 100;

    /**
     * This handler drives the delayed re-hiding of the navigation bar that hideSoftKey schedules.
     * onShowControllerView cancels its pending runnable.
     */
    private Handler hideSoftKeyHandler = new Handler();
    private Runnable hideSoftKeyRunnable = null;
    private AlertDialog.OnClickListener positiveOnClickListener;
    private AlertDialog.OnClickListener negativeOnClickListener;

    /**
     * Only a Context constructor exists, so the view is created from code, and init performs all
     * setup immediately.
     */
    public PlayerView(Context context) {
        super(context);
        init();
    }

    /* package */public void setConfiguration(PlayerViewConfiguration configuration) {
        // A null configuration is ignored entirely. Otherwise the player listener is taken from
        // the configuration, and fullscreen is switched on if requested; this method never
        // switches fullscreen off.
        if (configuration != null) {
            this.configuration = configuration;
            this.playerListener = configuration.getPlayerListener();

            if (configuration.isFullscreen()) {
                setFullscreen(true);
            }
        }
    }
    
    /* package */public PlayerViewConfiguration getConfiguration() {
        return this.configuration;
    }

    /**
     * Order matters here. The layout must be inflated before initController and initView look up
     * child ids. The manager's error listener is copied and then cleared, so later views do not
     * inherit it. The orientation listener is created but stays disabled until rotation lock turns
     * it on.
     */
    private void init() {
        this.errorListener = PlayerManager.getInstance().getErrorListener();
        this.requestGroup = new Object();
        PlayerManager.getInstance().clearErrorListener();
        
        inflate(getContext(), R.layout.player, this);
        
        this.videoLoader = new PlayerVideoLoader(getContext(), this, requestGroup);

        initController();
        initView();
        createDialog();

        // ACTION_SCREEN_OFF
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(intentReceiver, filter);

        // A reading of -1 means the orientation is unknown (for example, the device lies flat),
        // and it is skipped. Degrees map to buckets as follows: 315–44 and 135–224 are portrait,
        // while 45–134 and 225–314 are landscape. For example, 100 gives landscape and 180 gives
        // portrait.
        orientationEventListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation >= 0) {
                    int sensorState;
                    if (orientation >= 45 && orientation < 315) {
                        if (orientation >= 225 && orientation < 315) {
                            sensorState = SENSOR_STATE_LANDSCAPE;
                        } else if (orientation >= 135 && orientation < 225) {
                            sensorState = SENSOR_STATE_PORTRAIT;
                        } else {
                            sensorState = SENSOR_STATE_LANDSCAPE;
                        }
                    } else {
                        sensorState = SENSOR_STATE_PORTRAIT;
                    }

                    if (sensorState != currrentSensorState) {
                        currrentSensorState = sensorState;
                        if (controllerView != null)
                            controllerView.showRotationLockBtn();
                    }
                }
            }
        };
    }

    /**
     * Every dialog is built up front, so showDialog only needs to show one, and destroyDialog
     * dismisses and drops them. The two error dialogs and the negative button all report
     * onPlayCancel to the listener, if one is set.
     */
    protected void createDialog() {
        playErrorDlg = PlayerDialog.createDlgPlayError(getContext(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (playerListener != null)
                    playerListener.onPlayCancel(PlayerView.this);
            }
        });

        networkErrorDlg = PlayerDialog.createDlgNetworkError(getContext(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (playerListener != null)
                    playerListener.onPlayCancel(PlayerView.this);
            }
        });

        // Accepting mobile data at the start of playback sets the permit flag, which makes the
        // pending timeout do nothing. It also asks for playback after prepare and builds a new
        // player through startVideo.
        positiveOnClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                isPermit3g4g = true;
                willState = STATE_PLAYING;
                startVideo();
            }
        };

        negativeOnClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                if (playerListener != null)
                    playerListener.onPlayCancel(PlayerView.this);
            }
        };

        this.permit3g4g = PlayerDialog.createPermit3g4gNetworkForPlay(getContext(), positiveOnClickListener, negativeOnClickListener);
        // The network-change dialog has its own positive action. It calls start() to resume the
        // player that the receiver paused, rather than building a new one.
        this.permitNetworkChangeTo3g4g = PlayerDialog.createPermit3g4gNetworkForPlay(getContext(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                isPermit3g4g = true;
                willState = STATE_PLAYING;
                start();
            }
        }, negativeOnClickListener);
    }

    /**
     * Each dialog is dismissed before its field is cleared, so no window outlives the view.
     */
    private void destroyDialog() {
        if (permit3g4g != null) {
            permit3g4g.dismiss();
            permit3g4g = null;
        }

        if (playErrorDlg != null) {
            playErrorDlg.dismiss();
            playErrorDlg = null;
        }

        if (networkErrorDlg != null) {
            networkErrorDlg.dismiss();
            networkErrorDlg = null;
        }

        if (permitNetworkChangeTo3g4g != null) {
            permitNetworkChangeTo3g4g.dismiss();
            permitNetworkChangeTo3g4g = null;
        }
    }

    private Handler permit3g4gTimeoutHandler;
    private Runnable permit3g4gTimeoutRunnable;

    /**
     * This clears the permit flag and schedules a check 10 seconds later; if no positive button
     * has set the flag by then, finish() ends playback. The runnable is created once and reused,
     * so each time a permit dialog is shown, another check is posted.
     */
    private void start3g4gTimeoutFinish() {
        isPermit3g4g = false;

        if (permit3g4gTimeoutHandler == null) {
            permit3g4gTimeoutHandler = new Handler();
        }

        if (permit3g4gTimeoutRunnable == null) {
            permit3g4gTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isPermit3g4g) {
                        finish();
                    }
                }
            };
        }

        permit3g4gTimeoutHandler.postDelayed(permit3g4gTimeoutRunnable, 10000); // 10초
    }

    public static enum DialogType {
        NETWOKR_3G4G, NETWORK_CHANGE_3G4G, NETWORK_ERROR, PLAY_ERROR;
    }

    /**
     * This does nothing unless the context is an Activity. The two mobile-data types show a dialog
     * and start the timeout. The two error types write a message into the controller's error view
     * instead of showing a dialog, and only PLAY_ERROR also reports to the error listener. A
     * dialog already on screen is not shown again.
     */
    public void showDialog(DialogType type) {
        if (getContext() instanceof Activity) {
            AlertDialog dialog = null;
            if (type == DialogType.NETWOKR_3G4G) {
                dialog = permit3g4g;
                start3g4gTimeoutFinish();
            } else if (type == DialogType.NETWORK_CHANGE_3G4G) {
                dialog = permitNetworkChangeTo3g4g;
                start3g4gTimeoutFinish();
            } else if (type == DialogType.NETWORK_ERROR) {
                String errorMessage = getContext().getString(R.string.player_network_problem);
                controllerView.showErrorView(errorMessage);
            } else if (type == DialogType.PLAY_ERROR) {
                String errorMessage = getContext().getString(R.string.player_play_problem);
                controllerView.showErrorView(errorMessage);

                if (errorListener != null)
                    errorListener.onPlayError(new Exception("play error"));
            }

            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void initView() {
        initSurfaceView();
        coverView = findViewById(R.id.player_cover_layout);
        youthPestView = findViewById(R.id.player_youthpest_intro_layout);
    }

    /**
     * The controller is created and linked to this view here, but it is not added to the layout.
     * attachPlayerController adds it later.
     */
    private void initController() {
        controllerContainer = (ViewGroup) findViewById(R.id.player_controller_container);

        controllerView = new PlayerControllerView(getContext());
        controllerView.setPlayerView(this);
    }

    /**
     * 플레이어를 종료합니다.<br/>
     * 플레이어의 Dialog, Receiver, Listener 등이 초기화 됩니다.
     */
    public void destroy() {
        // The ad overlay is detached and release runs before controllerView is cleared, so the
        // controller timer can still be stopped. The receiver is unregistered and the fields are
        // nulled with no way to restore them, so the view is meant to be destroyed only once.
        detachAdControllerView();
        controllerView.destroy();
        release();
        getContext().unregisterReceiver(intentReceiver);
        orientationEventListener.disable();
        videoLoader = null;
        controllerView = null;
        adControllerView = null;
        playerListener = null;
        orientationEventListener = null;
        video = null;
        surfaceView = null;
        isPermit3g4g = false;

        // This removes any pending 10-second permit check, so finish() cannot run after teardown.
        if (permit3g4gTimeoutHandler != null && permit3g4gTimeoutRunnable != null) {
            permit3g4gTimeoutHandler.removeCallbacks(permit3g4gTimeoutRunnable);
        }
        permit3g4gTimeoutHandler = null;
        destroyDialog();
    }

    public PlayerVideoLoader getVideoLoader() {
        return videoLoader;
    }

    public PlayerControllerView getControllerView() {
        return controllerView;
    }

    public void setPlayLoc(String playLoc) {
        if (StringUtils.isNotBlank(playLoc)) {
            this.playLoc = playLoc;
        }
    }

    /**
     * This returns the play location, falling back to the manager's app name if the field is
     * blank.
     */
    public String getPlayLoc() {
        return StringUtils.isBlank(playLoc) ? PlayerManager.getInstance().getAppName() : playLoc;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return this.ref;
    }

    public void setRequestGroup(Object requestGroup) {
        // The loader already received the group object in init. Assigning a new object here
        // changes only this field.
        this.requestGroup = requestGroup;
    }

    /* package */public void attachPlayerController() {
        // This adds the controller as a full-size child of the container and installs the gesture
        // listener on this view. It does nothing if the controller is already gone.
        if (controllerView != null) {
            controllerContainer.addView(controllerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOnTouchListener(new PlayerTouchGestureListener(getContext(), this));
        }
    }

    /**
     * This returns true when playback may proceed. On mobile data without permission, it shows the
     * permit dialog and returns false, but only when the context is an Activity; otherwise it
     * falls through to true. A network error shows the error view and returns false. Local files
     * skip every check.
     */
    protected boolean checkNetwork() {
        if (!isLocalFilePlay()) {
            NetworkUtil.NETWORK_STATUS netStatus = NetworkUtil.getNetworkStatus(getContext());
            if (netStatus == NetworkUtil.NETWORK_STATUS._3G4G && !PlayerManager.getInstance().isUse3G4G(getContext())) {
                if (getContext() instanceof Activity) {
                    showDialog(DialogType.NETWOKR_3G4G);
                    return false;
                }
            } else if (netStatus == NetworkUtil.NETWORK_STATUS.ERROR) {
                onNetworkError();
                return false;
            }
        }

        return true;
    }

    /**
     * This cues a video without loading it. The state becomes STATE_READY, the requested position
     * is kept for the later prepare, and the controller shows its components at that position. A
     * later start() call performs the actual load.
     */
    public void readyVideo(String vid, String profile, int position) {
        this.currentVid = vid;
        this.currentProfile = profile;
        this.currentState = STATE_READY;
        this.seekWhenPrepared = position;

        if (controllerView != null) {
            controllerView.hideLoadingView();
            controllerView.showComponents();
            controllerView.setSeekerPosition(position);
        }
    }

    /**
     * The autostart flag comes from the configuration. Without a configuration, the video loads
     * and plays immediately.
     */
    public void load(String vid, String profile) {
        load(vid, profile, configuration != null && configuration.isNotUseAutostart());
    }

    /* package */public void load(String vid, String profile, boolean isNotUseAutostart) {
        // Resetting willState to STATE_IDLE makes onPrepared start playback as soon as the new
        // player is ready. With autostart off, only the thumbnail cover is fetched, and nothing
        // reaches the loader until the user taps start.
        this.currentVid = vid;
        this.currentProfile = profile;
        willState = STATE_IDLE;

        if (isNotUseAutostart) {
            loadThumbnail(vid, profile);
        } else {
            videoLoader.load(vid, profile, isSkipAd);
        }

        if (controllerView != null) {
            controllerView.hideErrorView();
        }
    }

    private void loadThumbnail(final String vid, final String profile) {
        try {
            // On success, the cover is shown with the thumbnail, and its start button calls load
            // again with autostart forced on before hiding the cover. Errors, whether through the
            // callback or thrown, leave the view unchanged.
            VideoAccess.getIntegratedMovieData(getContext(), vid, profile, playLoc, ref, new AccessCallback<IntegratedMovieData>() {
                @Override
                public void onSuccess(IntegratedMovieData result) {
                    coverView.setVisibility(View.VISIBLE);
                    BaseAccess.requestUrlWithImageView(getContext(), result.getThumbnailUrl(), (ImageView) findViewById(R.id.player_cover_image));

                    result.getThumbnailUrl();

                    findViewById(R.id.player_cover_start_btn).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            load(currentVid, currentProfile, false);
                            coverView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } catch (Exception e) {
            // Exception이 발생해도 아무 동작하지 않음.
        }
    }

    /**
     * The listener may take over a reload by returning true. Otherwise the same vid and profile
     * are loaded again with the current ad-skip flag.
     */
    public void reload() {
        if (playerListener != null && playerListener.onPlayerReload())
            return;

        videoLoader.load(currentVid, currentProfile, isSkipAd);
    }

    /**
     * This shows the youthPest intro for 1500 ms, then hides it and runs the given action.
     * checkedYouthPest is set straight away, so a startVideo passed in as the action proceeds
     * instead of showing the intro again.
     */
    private void showYouthPestView(final Runnable runnable) {
        if (controllerView != null) {
            controllerView.hideLoadingView();
        }
        youthPestView.setVisibility(View.VISIBLE);
        checkedYouthPest = true;

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                youthPestView.setVisibility(View.GONE);

                if (runnable != null) {
                    runnable.run();
                }
            }
        }, 1500);
    }

    /**
     * This replays from the start. seekTo(0) either seeks the live player or stores 0 for the next
     * prepare. Videos flagged youthPest show the intro first, with the same steps deferred until
     * it ends.
     */
    public void restart() {
        if (video != null && video.isYouthPest()) {
            showYouthPestView(new Runnable() {
                @Override
                public void run() {
                    seekTo(0);
                    start();

                    if (controllerView != null) {
                        controllerView.hideCompletionView();
                    }
                }
            });
        } else {
            seekTo(0);
            start();

            if (controllerView != null) {
                controllerView.hideCompletionView();
            }
        }
    }

    /**
     * This needs a video, a live surface and a state other than READY, and silently does nothing
     * otherwise. Each call discards any existing player and builds a new one, so it serves first
     * play, profile changes and resuming after the surface returns alike.
     */
    public void startVideo() {
        if (video != null && surfaceHolder != null && currentState != STATE_READY) {
            if (video.isYouthPest() && checkedYouthPest == false) {
                showYouthPestView(new Runnable() {
                    @Override
                    public void run() {
                        startVideo();
                    }
                });
            } else {
                // pause music
                Intent pauseIntent = new Intent("com.android.music.musicservicecommand");
                // This broadcasts a pause command on the music service action so that other audio
                // stops before this video starts.
                pauseIntent.putExtra("command", "pause");
                getContext().sendBroadcast(pauseIntent);

                // The live position of a non-ad video is saved before release destroys the player.
                // This lets a rebuild, such as a profile change, resume at the same point.
                if (isInPlaybackState() && getCurrentPosition() > 0 && isNotAdPlay()) {
                    seekWhenPrepared = getCurrentPosition();
                }

                release();
                try {
                    mp = new MediaPlayer();
                    // All listeners must be attached before prepareAsync, because onPrepared,
                    // onVideoSizeChanged and onInfo are delivered only to listeners already set.
                    // Any exception while setting the data source or preparing puts the view into
                    // STATE_ERROR through onPlayError.
                    mp.setDisplay(surfaceHolder);
                    mp.setOnPreparedListener(this);
                    mp.setOnCompletionListener(this);
                    mp.setOnBufferingUpdateListener(this);
                    mp.setOnInfoListener(this);
                    mp.setOnVideoSizeChangedListener(this);
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.setOnErrorListener(this);
                    mp.setScreenOnWhilePlaying(true);

                    setDataSource();

                    mp.prepareAsync();
                    currentState = STATE_PREPARING;
                } catch (Exception e) {
                    onPlayError();
                }

                // The loading view stays up until onPrepared hides it, and any open clip list is
                // closed so it does not cover the new video.
                if (controllerView != null) {
                    controllerView.showComponents();
                    controllerView.showLoadingView();
                    PlayerClipListView clipListView = controllerView.getClipListView();
                    if (clipListView != null) {
                        if (clipListView.isShown())
                            clipListView.hide();
                    }
                }
            }
        }
    }

    public void openVideo(VideoBean video) {
        if (video != null) {
            VideoBean oldVideo = this.video;

            // If both the old and new videos have non-blank vids that differ, this goes to
            // changeVideo, which resets position and controller state. Otherwise, for the same
            // video or the first video, the video is stored and started only if the network check
            // allows it.
            if (oldVideo != null && StringUtils.isNotBlank(video.getVid()) && StringUtils.isNotBlank(oldVideo.getVid())
                    && !oldVideo.getVid().equals(video.getVid())) {
                changeVideo(video);
            } else {
                this.video = video;
                if (checkNetwork()) {
                    startVideo();
                }

                if (controllerView != null) {
                    controllerView.setVideo(video);
                }
            }
        }
    }

    /**
     * Setting willState to IDLE makes the new video auto-start on prepare. The position resets to
     * 0 unless the outgoing video was an ad, so a main video interrupted by an ad resumes where it
     * stopped. For example, if seekWhenPrepared is 42000 while an ad plays, changing to the main
     * video keeps 42000.
     */
    public void changeVideo(VideoBean video) {
        willState = STATE_IDLE;
        release();
        if (surfaceView != null) {
            surfaceView.refreshDrawableState();
        }
        // The check uses this.video before it is replaced, so it tests the outgoing video rather
        // than the incoming one.
        if (this.video == null || !this.video.isAd()) {
            this.seekWhenPrepared = 0;
        }
        if (video != null) {
            this.video = video;
        }
        startVideo();
        if (controllerView != null) {
            controllerView.setSeekerPosition(0);
            controllerView.setVideo(video);
        }
    }

    /**
     * A null argument keeps the current video. Because startVideo saves the live position before
     * rebuilding, and willState is set to PLAYING, the new profile resumes at the same point and
     * plays.
     */
    public void changeProfile(VideoBean video) {
        if (video != null) {
            this.video = video;
        }
        setWillstate(STATE_PLAYING);
        startVideo();
    }

    public VideoBean getVideo() {
        return this.video;
    }

    public void setClip(ClipBean clip) {
        this.clip = clip;

        if (controllerView != null) {
            controllerView.setClip(clip);
        }
    }

    public ClipBean getClip() {
        return this.clip;
    }

    /**
     * Only URL sources are handled. A blank URL raises a play error when hosted in an Activity and
     * otherwise leaves the player without a source, so prepareAsync fails into the caller's catch.
     */
    private void setDataSource() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        Object source;
        VideoBean.SourceType sourceType = video.getSourceType();
        source = video.getSource();

        if (sourceType == VideoBean.SourceType.URL) {
            String videoUrl = (String) source;

            if (StringUtils.isNotBlank(videoUrl)) {
                // Paths starting with /data are opened as files and handed over by descriptor. The
                // stream can be closed as soon as setDataSource returns, because MediaPlayer keeps
                // its own reference to the descriptor.
                if (videoUrl.startsWith("/data")) { // local file
                    FileInputStream fis = new FileInputStream(new File(videoUrl));
                    try {
                        FileDescriptor fd = fis.getFD();
                        mp.setDataSource(fd);
                    } finally {
                        fis.close();
                    }
                } else { // streaming
                    // A marker parameter is appended only when the URL lacks it and contains the
                    // given host after position 0. The code appends with &, which assumes a query
                    // string is already present.
                    if (videoUrl.indexOf("tk=off") < 0 && videoUrl.indexOf("videofarm.daum.net") > 0) {
                        videoUrl += "&tk=off";
                    }

                    mp.setDataSource(videoUrl);
                }
            } else if (getContext() instanceof Activity) {
                onPlayError();
            }
        }

        // network를 사용하지 않는 local_file 재생일 경우 전체 buffering바 표시
        if (isLocalFilePlay()) {
            if (controllerView != null)
                controllerView.setSecondaryProgress(1000);
        }
    }

    /**
     * The local holder variable shadows the field, which surfaceCreated fills in once the surface
     * actually exists. Push-buffer type is set for video output on older platforms.
     */
    private void initSurfaceView() {
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * The size is stored for isPortraitVideo and later relayouts, and it is applied to the surface
     * straight away. The listener then receives the raw size in pixels.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;

        changeVideoSize(width, height);

        if (playerListener != null)
            playerListener.onVideoSizeChanged(this, width, height);

        if (getContext() instanceof Activity) {
        }
    }

    public boolean isPortraitVideo() {
        return videoHeight > videoWidth;
    }

    /**
     * The clip list is enabled only when an adapter with at least one item is set and the player
     * is fullscreen. The controller then re-evaluates its visibility.
     */
    public void checkClipListEnabled() {
        isClipListEnabled = (clipListAdapter != null && clipListAdapter.getCount() > 0 && isFullscreen);
        if (controllerView != null) {
            controllerView.checkClipListVisible();
        }
    }

    /**
     * The scaled size is computed from the videoWidth/videoHeight fields, while the arguments
     * serve only as a non-zero guard. For example, with a 1080x1920 view and a 1280x720 video, the
     * ratios are 0.5625 against 1.78, so the video scales by width with rate 0.84375, giving
     * 1080x607.
     */
    public void changeVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth != 0 && videoHeight != 0) {
            playerWidth = getWidth();
            playerHeight = getHeight();

            float playerRatio = (float) playerWidth / (float) playerHeight;
            float videoRatio = (float) this.videoWidth / (float) this.videoHeight;

            // If the video is wider relative to its height than the view, scaling by width makes
            // it fit exactly across the view.
            boolean isByWidth = (videoRatio > playerRatio);

            // Fit-screen flips the choice. In the example above, it scales by height with rate
            // 1920/720 ≈ 2.67, giving 3413x1920, which fills the height and overflows the width.
            if (isFitScreen) {
                isByWidth = !isByWidth;
            }

            float targetWidth, targetHeight;
            if (isByWidth) {
                float rate = (float) playerWidth / (float) this.videoWidth;
                targetWidth = this.videoWidth * rate;
                targetHeight = this.videoHeight * rate;
            } else {
                float rate = (float) playerHeight / (float) this.videoHeight;
                targetWidth = this.videoWidth * rate;
                targetHeight = this.videoHeight * rate;
            }

            if (surfaceView != null) {
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.width = (int) targetWidth;
                layoutParams.height = (int) targetHeight;
                surfaceView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * A resize is needed only when the bounds changed and differ from the size last used for
     * scaling. After resizing the surface, another layout pass is requested 100 ms later.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;

        if (changed && (playerWidth != width || playerHeight != height)) {
            changeVideoSize(videoWidth, videoHeight);
            postDelayed(requestLayoutRunnable, DELAY_REQUEST_LAYOUT);
        }
    }

    /**
     * The holder is kept for startVideo. The video is reopened whenever the surface comes back,
     * for example after returning from the background, unless it is only cued or has already
     * completed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder sh) {
        surfaceHolder = sh;
        if (video != null && currentState != STATE_READY && currentState != STATE_PLAYBACK_COMPLETED) {
            openVideo(video);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder sh, int format, int width, int height) {
    }

    /**
     * The position is saved for getSavedPosition before the player goes away. pause records the
     * resume position in seekWhenPrepared (or the ad field), and release then frees the
     * MediaPlayer, since it cannot draw without a surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder sh) {
        savedPosition = getCurrentPosition();
        if (surfaceView != null)
            surfaceView.destroyDrawingCache();
        surfaceHolder = null;
        pause();
        release();
    }

    /**
     * This is also reached after a MediaPlayer error, because onError returns false. A lost
     * network at that moment is therefore treated as a network error rather than as a normal end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (getContext() instanceof Activity) {
            UIUtils.showSoftKey((Activity) getContext());
        }
        // This guard keeps an error or a completion that was already handled from being processed
        // twice.
        if (currentState != STATE_ERROR && currentState != STATE_PLAYBACK_COMPLETED) {
            NetworkUtil.NETWORK_STATUS netStatus = NetworkUtil.getNetworkStatus(getContext());
            if (netStatus == NetworkUtil.NETWORK_STATUS.ERROR && !isLocalFilePlay()) {
                release();
                onNetworkError();
            } else {
                currentState = STATE_PLAYBACK_COMPLETED;
                // Only a main video resets its resume position, so an ad finishing does not wipe
                // the main video's saved point.
                if (!isAdPlay()) {
                    seekWhenPrepared = 0;
                }

                // An ad completion goes to the ad overlay. Otherwise the listener may consume the
                // completion by returning true, which sets the state to IDLE. If not consumed, the
                // controls are shown and willState is set to PLAYING for a later replay.
                if (adControllerView != null && isAdPlay()) {
                    adControllerView.onComplete();
                } else {
                    if (playerListener != null && playerListener.onPlayCompletion(this)) {
                        currentState = STATE_IDLE;
                    } else {
                        if (controllerView != null && isInPlaybackState()) {
                            controllerView.showComponents();
                            pause();
                            setWillstate(STATE_PLAYING);
                        }
                    }
                }
            }
        }
    }

    // OnBufferingUpdateListener
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percent value (0–100) is scaled to the controller's 0–1000 range; for example, 45
        // becomes 450. Only URL sources report buffering.
        if (video != null && video.getSourceType() == VideoBean.SourceType.URL && controllerView != null) {
            controllerView.setSecondaryProgress(percent * 10);
        }
    }

    /**
     * Buffering start shows the loading view and sends a buffering statistic, and buffering end
     * hides the view. Returning false leaves the info unconsumed.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            controllerView.showLoadingView();
            PlayerStatisticsAccess.buffering(getContext().getApplicationContext(), getVideo());
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            controllerView.hideLoadingView();
            break;
        default:
            break;
        }

        return false;
    }

    // OnPreparedListener
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The state must become PREPARED before seekTo and start(), because both act only in a
        // playback state. The ad position is used while an ad plays and the main position
        // otherwise. seekTo clears seekWhenPrepared after seeking.
        currentState = STATE_PREPARED;
        PlayerLog.d("TvpotPlayer", "on prepared " + seekWhenPrepared);
        if (isAdPlay() && seekWhenAdPrepared > 0) {
            PlayerLog.d("TvpotPlayer", "ad seek " + seekWhenAdPrepared);
            seekTo(seekWhenAdPrepared);
        } else if (isNotAdPlay() && seekWhenPrepared > 0) {
            PlayerLog.d("TvpotPlayer", "seek " + seekWhenPrepared);
            seekTo(seekWhenPrepared);
        }

        if (controllerView != null) {
            controllerView.setDuration(getDuration());
            controllerView.hideLoadingView();
            if (controllerView.isShownComponents()) {
                controllerView.startTimer();
            }

            controllerView.checkClipListVisible();
        }

        // IDLE means auto-start. Otherwise startWillState decides, so a load followed by pause()
        // ends up prepared but paused.
        if (willState == STATE_IDLE) {
            start();
        } else {
            PlayerLog.d("TvpotPlayer", "start will state " + willState);
            startWillState();
        }

        // The clip-start report fires here on the first prepared non-ad video. Once playback is
        // confirmed on a main video, any ad overlay left over from a preceding ad is removed.
        sendClipStart();

        if (playerListener != null)
            playerListener.onPrepared(this);

        try {
            if (isNotAdPlay()) {
                if (adControllerView != null) {
                    detachAdControllerView();
                }
            }
        } catch (Exception e) {
            PlayerLog.print(e);
        }
    }

    /**
     * This runs once per view for a non-ad video. It also sets isSkipAd, so later loads and
     * reloads pass true to the loader.
     */
    private void sendClipStart() {
        if (isNotAdPlay() && !isSendPlayCnt) {
            ClipStartCommand command = new ClipStartCommand(getContext(), video, playLoc, this.ref);
            command.run();
            isSendPlayCnt = true;
            isSkipAd = true;
        }
    }

    /**
     * Returning false lets MediaPlayer go on to call onCompletion, where the network check and
     * completion handling take place.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onError(String message) {
        onError(message, -1);
    }

    /**
     * The state becomes STATE_ERROR, so isInPlaybackState becomes false and the start, pause and
     * seek paths stop touching the player. The error code is passed to the controller's error
     * view, and -1 is used when no code is given.
     */
    public void onError(String message, int errorCode) {
        currentState = STATE_ERROR;
        if (controllerView != null) {
            controllerView.showErrorView(message, errorCode);
        }
    }

    public void onPlayError() {
        currentState = STATE_ERROR;

        if (controllerView != null) {
            String errorMessage = getContext().getString(R.string.player_play_problem);
            controllerView.showErrorView(errorMessage);
        }
    }

    /**
     * Local-file playback ignores network errors and keeps its state.
     */
    public void onNetworkError() {
        if (isLocalFilePlay())
            return;

        currentState = STATE_ERROR;
        if (controllerView != null) {
            String errorMessage = getContext().getString(R.string.player_network_problem);
            controllerView.showErrorView(errorMessage);
        }
    }

    /**
     * This has three paths. A completed video is reopened with willState PLAYING, a prepared or
     * paused player is started directly, and a READY cue is turned into a load (no video yet) or
     * startVideo. The READY path returns early, before the controller update, because nothing is
     * playing yet.
     */
    public void start() {
        PlayerLog.d("TvpotPlayer", "player start " + currentState);
        if (currentState == STATE_PLAYBACK_COMPLETED) {
            PlayerLog.d("TvpotPlayer", "player start - completed");
            willState = STATE_PLAYING;
            openVideo(video);
        } else if (isInPlaybackState()) {
            PlayerLog.d("TvpotPlayer", "player start - mp.start");
            mp.start();
            currentState = STATE_PLAYING;

            if (playerStateListener != null) {
                playerStateListener.onPlayerStart(this);
            }
        } else {
            if (currentState == STATE_READY) {
                currentState = STATE_IDLE;
                if (video == null) {
                    load(currentVid, currentProfile);
                } else {
                    startVideo();
                }
                return;
            }
        }

        if (controllerView != null) {
            controllerView.updatePausePlay();
            controllerView.hideComponentsDelay();
        }

        if (adControllerView != null) {
            adControllerView.start();
        }
    }

    /**
     * Recording PAUSED means a player that is still preparing will stay paused once onPrepared
     * runs.
     */
    public void pause() {
        willState = STATE_PAUSED;
        pauseProc();
    }

    /**
     * This pauses while remembering the current state as the wish, so a later startWillState
     * resumes only if the player was playing.
     */
    public void pauseWillState() {
        willState = getCurrentState();
        pauseProc();
    }

    /**
     * A completed video is left alone. When in a playback state, the player is paused and the
     * listener is told only on a real transition from playing. The position is saved to the ad or
     * main field, depending on what is playing, even if the player was already paused.
     */
    private void pauseProc() {
        if (currentState != STATE_PLAYBACK_COMPLETED) {
            if (isInPlaybackState()) {
                if (mp.isPlaying()) {
                    mp.pause();

                    if (playerStateListener != null && currentState != STATE_PAUSED) {
                        playerStateListener.onPlayerPause(this);
                    }

                    currentState = STATE_PAUSED;
                }
                if (isAdPlay()) {
                    this.seekWhenAdPrepared = getCurrentPosition();
                } else {
                    this.seekWhenPrepared = getCurrentPosition();
                }
            }

            if (controllerView != null) {
                controllerView.updatePausePlay();
                controllerView.showComponentsForceAndHideDelay();
            }

            if (adControllerView != null) {
                adControllerView.pause();
            }
        }
    }

    /**
     * This starts only when willState asks for PLAYING and a prepared, not completed, player
     * exists. It then syncs willState to the resulting state, so a repeated call does not start
     * playback again.
     */
    public void startWillState() {
        if (isInPlaybackState() && currentState != STATE_PLAYBACK_COMPLETED) {
            if (willState == STATE_PLAYING) {
                start();
            }

            willState = getCurrentState();
        }
    }

    /**
     * The main-video position is saved before stopping, so a rebuilt player can resume. A
     * COMPLETED state survives release, so that start() later reopens the video instead of
     * treating it as idle.
     */
    public void stopPlayback() {
        if (mp != null) {
            if (isNotAdPlay()) {
                seekWhenPrepared = getCurrentPosition();
            }

            mp.stop();
            mp.release();
            mp = null;

            if (currentState != STATE_PLAYBACK_COMPLETED) {
                currentState = STATE_IDLE;
            }
        }
    }

    /**
     * The controller timer is stopped first so that it does not poll a player that is about to be
     * released.
     */
    public void release() {
        if (controllerView != null) {
            controllerView.stopTimer();
        }
        stopPlayback();
    }

    /**
     * This returns -1 until the player is prepared.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return mp.getDuration();
        }

        return -1;
    }

    /**
     * This returns 0 while no player is prepared and after completion, so position-saving code
     * never records the end point as a resume position.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState() && currentState != STATE_PLAYBACK_COMPLETED)
            return mp.getCurrentPosition();
        else
            return 0;
    }

    /**
     * This returns the live position while the player is usable, or the position captured when the
     * surface was destroyed.
     */
    public int getSavedPosition() {
        return isInPlaybackState() ? getCurrentPosition() : savedPosition;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mp.isPlaying();
    }

    /**
     * With a prepared player, this seeks immediately and clears the pending position. Otherwise
     * the position is stored and applied in onPrepared; for example, seekTo(30000) during
     * PREPARING leads to a seek to 30000 once the player is prepared.
     */
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            if (controllerView != null) {
                controllerView.hideLoadingView();
            }
            if (mp != null) {
                mp.seekTo(pos);
            }
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = pos;
        }
    }

    /**
     * This is true only for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a live
     * MediaPlayer. It is the guard for every direct call on mp.
     */
    public boolean isInPlaybackState() {
        return mp != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING
                && currentState != STATE_READY;
    }

    /**
     * Error and completed are the states in which no video frame is expected to be shown.
     */
    public boolean isBlindState() {
        return currentState == STATE_ERROR || currentState == STATE_PLAYBACK_COMPLETED;
    }

    /**
     * Scroll gestures are allowed only on a prepared player that has not completed.
     */
    public boolean isInScrollGestureState() {
        return isInPlaybackState() && getCurrentState() != STATE_PLAYBACK_COMPLETED;
    }

    public int getCurrentState() {
        return currentState;
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public void setFullscreen(boolean isFullscreen) {
        setFullscreen(isFullscreen, false);
    }

    /**
     * The new value is stored and published to the manager before any UI work. The window
     * fullscreen flag and the soft key only change when hosted in an Activity. The listener is
     * notified only on a real change, and isButtonTouch passes through to it.
     */
    public void setFullscreen(boolean isFullscreen, boolean isButtonTouch) {
        boolean prevFullscreen = this.isFullscreen;
        this.isFullscreen = isFullscreen;
        PlayerManager.getInstance().setCurrentFullscreen(isFullscreen);

        if (getContext() instanceof Activity) {
            if (isFullscreen) {
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // On leaving fullscreen, the navigation keys are shown again if the device has
                // them and they are currently hidden.
                if (PlayerManager.getInstance().hasSoftKey(getContext()) && !UIUtils.isShownSoftKey((Activity) getContext())) {
                    UIUtils.showSoftKey((Activity) getContext());
                }
            }

            checkClipListEnabled();
        }

        if (controllerView != null) {
            controllerView.changeFullscreen();
        }

        if (playerListener != null && prevFullscreen != this.isFullscreen) {
            playerListener.onChangedFullscreen(isFullscreen, isButtonTouch);
        }

        // Layout is requested again after 100 ms so the surface is resized for the new bounds.
        postDelayed(requestLayoutRunnable, DELAY_REQUEST_LAYOUT);
    }

    public boolean isInlineFullscreen() {
        return isInlineFullscreen;
    }

    public void setInlineFullscreen(boolean isInlineFullscreen) {
        this.isInlineFullscreen = isInlineFullscreen;
    }

    public void setSeekWhenPrepared(int position) {
        seekWhenPrepared = position;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean isTouchLock() {
        return isTouchLock;
    }

    /**
     * The controller button is always refreshed. When unlocking after the video has completed, the
     * controls are forced on screen so the user can replay.
     */
    public void setTouchLock(boolean isTouchLock) {
        this.isTouchLock = isTouchLock;

        if (controllerView != null) {
            controllerView.showTouchLockBtn();

            if (isTouchLock == false) {
                if (currentState == STATE_PLAYBACK_COMPLETED) {
                    controllerView.showComponentsForceAndHideDelay();
                }
            }
        }

        if (playerListener != null) {
            playerListener.onChangedTouchLock(isTouchLock);
        }
    }

    public boolean isRotationLock() {
        return isRotationLock;
    }

    public void setRotationLock(boolean isRotationLock) {
        setRotationLock(isRotationLock, true);
    }

    /**
     * This acts only in an Activity when neither auto rotation nor button rotation is in use;
     * otherwise the lock state is left unchanged. Locking enables the sensor listener and, if
     * requested, pins the Activity to its current orientation. Unlocking disables the sensor
     * listener but does not change the requested orientation.
     */
    public void setRotationLock(boolean isRotationLock, boolean isSetOrientation) {
        if (getContext() instanceof Activity && !PlayerManager.getInstance().isUseAutoRotation(getContext())) {
            if (!PlayerManager.getInstance().isUseButtonRotation(getContext())) {
                Activity activity = (Activity) getContext();
                if (isRotationLock) {
                    orientationEventListener.enable();

                    if (isSetOrientation) {
                        activity.setRequestedOrientation(getScreenOrientation());
                    }

                } else {
                    orientationEventListener.disable();
                }

                controllerView.setSelectedRotationLockBtn(isRotationLock);
                controllerView.showRotationLockBtn();

                this.isRotationLock = isRotationLock;
                PlayerManager.getInstance().setCurrentRotationLock(isRotationLock);

                if (playerListener != null) {
                    playerListener.onChangedRotationLock(isRotationLock);
                }
            }
        }
    }

    /**
     * The result combines the display rotation with the configuration orientation. Rotation 0 or
     * 90 maps to plain portrait or landscape, and 180 or 270 maps to the reverse variants; for
     * example, rotation 270 with a landscape configuration gives reverse landscape.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public int getScreenOrientation() {
        Activity activity = (Activity) getContext();
        int orientation = getResources().getConfiguration().orientation;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // The reverse constants are used only on platforms newer than Froyo. On older ones, the
        // plain portrait and landscape values stand in for them.
        int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        int SCREEN_ORIENTATION_REVERSE_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            SCREEN_ORIENTATION_REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            SCREEN_ORIENTATION_REVERSE_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }

        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        }

        // This is returned when the configuration reports neither portrait nor landscape.
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * 플레이어 상태를 지정하는 메소드입니다.
     * 
     * @param willState
     */
    public void setWillstate(int willState) {
        // The value is read in onPrepared and startWillState. Setting STATE_PLAYING before a
        // rebuild makes the new player start once it is prepared.
        this.willState = willState;
    }

    /**
     * Any existing ad overlay is replaced. The ad overlay is inserted at the controller's index
     * when the lookup gives an index above 0; otherwise it is added on top of the container. The
     * clip is cleared because the ad does not belong to it.
     */
    public void attachAdControllerView(AdInfo adInfo) {
        if (adControllerView != null) {
            detachAdControllerView();
        }

        adControllerView = new PlayerAdControllerView(getContext());
        adControllerView.setAdInfo(adInfo);
        adControllerView.setPlayerView(this);

        try {
            int controllerViewIndex = indexOfChild(controllerView);
            if (controllerViewIndex > 0) {
                controllerContainer.addView(adControllerView, controllerViewIndex, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            controllerContainer.addView(adControllerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // If the controls are already visible, the new ad overlay is told so, to keep both
        // overlays in step.
        if (controllerView != null && controllerView.isShownComponents()) {
            adControllerView.onShowControllerView();
        }

        setClip(null);
    }

    public void detachAdControllerView() {
        if (adControllerView != null) {
            controllerContainer.removeView(adControllerView);
            adControllerView = null;
        }
    }

    /**
     * Both isAdPlay and isNotAdPlay return false when there is no video, so neither position field
     * is touched before a video is set.
     */
    public boolean isAdPlay() {
        return video != null && video.isAd();
    }

    public boolean isNotAdPlay() {
        return video != null && !video.isAd();
    }

    /**
     * The listener may handle finishing, for example by closing its screen. Without one, playback
     * is only paused and released.
     */
    public void finish() {
        if (playerListener != null) {
            playerListener.onPlayerFinish();
        } else {
            pause();
            release();
        }
    }

    /* package */public HorizontalAdapterScrollView setClipListAdapter(BaseAdapter adapter) {
        // The stored adapter feeds checkClipListEnabled. The controller's scroll view is returned,
        // or null once the controller is gone.
        PlayerLog.d("TvpotPlayer", "player set clip list adapter");
        this.clipListAdapter = adapter;
        checkClipListEnabled();

        return controllerView != null ? controllerView.setClipListAdapter(adapter) : null;
    }

    /**
     * Clip lists are offered only for non-ad videos, on top of the adapter and fullscreen
     * conditions checked in checkClipListEnabled.
     */
    public boolean isClipListEnabled() {
        return video != null && !video.isAd() && isClipListEnabled;
    }

    /**
     * Showing the controls cancels any pending re-hide of the navigation bar, so the keys stay
     * usable while the controls are up.
     */
    @Override
    public void onShowControllerView() {
        if (adControllerView != null) {
            adControllerView.onShowControllerView();
        }

        if (hideSoftKeyRunnable != null) {
            hideSoftKeyHandler.removeCallbacks(hideSoftKeyRunnable);
        }
    }

    @Override
    public void onHideControllerView() {
        if (adControllerView != null) {
            adControllerView.onHideControllerView();
        }

        // The navigation keys are hidden only in fullscreen, outside ads, and while the clip list
        // exists but is not shown.
        if (isFullscreen && !isAdPlay() && controllerView != null && controllerView.getClipListView() != null && !controllerView.getClipListView().isShown()) {
            hideSoftKey();
        }
    }

    /**
     * This hides the navigation bar and schedules a check after 1 second. If the keys have come
     * back while the controls remain hidden, they are hidden again, and the check reposts itself.
     * Errors are logged rather than thrown.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hideSoftKey() {
        try {
            if (getContext() instanceof Activity) {
                final Activity activity = ((Activity) getContext());
                if (PlayerManager.getInstance().hasSoftKey(activity)) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                    if (hideSoftKeyRunnable == null) {
                        hideSoftKeyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() instanceof Activity) {
                                    Activity activity = (Activity) getContext();
                                    if (UIUtils.isShownSoftKey(activity)) {
                                        if (controllerView != null && !controllerView.isShownComponents()) {
                                            hideSoftKey();
                                        }
                                    }
                                }
                            }
                        };
                    }

                    hideSoftKeyHandler.postDelayed(hideSoftKeyRunnable, 1000);
                    PlayerLog.d("TvpotPlayer", "hideSoftKey");
                }
            }
        } catch (Exception e) {
            PlayerLog.e("TvpotPlayer", "hideSoftKey Error", e);
        }
    }

    public void setSkipAd(boolean isSkipAd) {
        this.isSkipAd = isSkipAd;
    }

    public boolean isSkipAd() {
        return this.isSkipAd;
    }

    public void setUnlockRotationHandelr(UnlockRotationHandler unlockRotationHandler) {
        this.unlockRotationHandler = unlockRotationHandler;
    }

    /**
     * This is true only when the current video has a profile that marks it as a local file. The
     * network checks, the error paths and the buffering bar all depend on it.
     */
    public boolean isLocalFilePlay() {
        return video != null && video.getProfile() != null && video.getProfile().isLocalFile();
    }

    public void onRiseup() {
        if (playerListener != null)
            playerListener.onRiseup();
    }

    public void setPopupPlayWorker(PopupPlayWorker popupPlayWorker) {
        this.popupPlayWorker = popupPlayWorker;
    }

    public PopupPlayWorker getPopupPlayWorker() {
        return popupPlayWorker;
    }

    public boolean hasPopupPlayWorker() {
        return popupPlayWorker != null;
    }

    /* package */public String getTouchLockString() {
        // The menu label offers the opposite of the current lock state.
        return isTouchLock ? getResources().getString(R.string.player_menu_touch_unlock) : getResources()
                .getString(R.string.player_menu_touch_lock);
    }

    /* package */public String getRotationLockString() {
        return isRotationLock ? getResources().getString(R.string.player_menu_rotation_unlock) : getResources().getString(
                R.string.player_menu_rotation_lock);
    }

    /**
     * While the touch lock is on, every touch goes only to the controller, which holds the unlock
     * button, so gestures and other children are bypassed. Touches are consumed even when the
     * controller is gone.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isTouchLock()) {
            return controllerView != null ? controllerView.dispatchTouchEvent(ev) : true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * This resizes only the controller container; the video surface is sized separately by
     * changeVideoSize.
     */
    public void setControllerContainerSize(int width, int height) {
        ViewGroup.LayoutParams params = controllerContainer.getLayoutParams();
        params.width = width;
        params.height = height;
        controllerContainer.setLayoutParams(params);
    }

    /**
     * Only the top padding is new; left, right and bottom are copied from this view's own padding,
     * not from the container's.
     */
    public void setControllerContainerPaddingTop(int paddingTop) {
        controllerContainer.setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    /**
     * The surface is rescaled immediately for the new fill mode, and a layout pass is requested to
     * apply it.
     */
    public void setFitScreen(boolean isFitScreen) {
        this.isFitScreen = isFitScreen;
        changeVideoSize(videoWidth, videoHeight);
        requestLayout();
    }

    public boolean isFitScreen() {
        return isFitScreen;
    }

    public void download() {
        if (controllerView != null)
            controllerView.startDownload();
    }

    /**
     * A callback that the host can supply to play a given video in a popup; hasPopupPlayWorker
     * tells whether one is set.
     */
    public static interface PopupPlayWorker {
        public void playPopup(VideoBean video);
    }

    public static interface UnlockRotationHandler {
        public void unlock();
    }
    
    /**
     * The fullscreen button appears when button rotation is in use or when the configuration asks
     * for it.
     */
    public boolean isUseFullscreenBtn() {
        return PlayerManager.getInstance().isUseButtonRotation(getContext()) || (configuration != null && configuration.isUseFullscreenBtn());
    }
    
    /**
     * Gestures are disabled only outside fullscreen; in fullscreen they stay on even if the
     * configuration turns them off.
     */
    public boolean isNotUseGesture() {
        return configuration != null && configuration.isNotUseGesture() && !isFullscreen();
    }

    public boolean isHiddenBackBtn() {
        return configuration != null && configuration.isHiddenBackBtn();
    }
    
    public PlayerListener getPlayerListener() {
        return playerListener;
    }
    
    /**
     * This listener receives start and pause transitions from start() and pauseProc.
     */
    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }
}
