/*
 * Runs the on-screen control layer of a video player: it inflates the controller layout, registers
 * itself as click, seek-bar and quality-change listener, and turns user actions into calls on the
 * attached PlayerView. setPlayerView has to come before anything else, because init creates the
 * handler, the auto-hide timer and every child view reference that the other methods use. Control
 * goes out through onClick and the seek callbacks into PlayerView, and comes back through the
 * public show, hide and set methods, which update visibility, text and the seek bar. Two kinds of
 * Timer post work to the shared handler: a repeating one refreshes position every second while the
 * components are visible, and a one-shot one fades them out after a delay.
 * isStartComponentsAnimation keeps the fade-in and fade-out from overlapping, and isDragging stops
 * the periodic refresh from overwriting a seek the user is making.
 */
package net.daum.android.tvpot.player.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.R;
import net.daum.android.tvpot.player.access.PlayerStatisticsAccess;
import net.daum.android.tvpot.player.command.callback.CommandCallback;
import net.daum.android.tvpot.player.command.clip.ClipRiseUpCommand;
import net.daum.android.tvpot.player.custom.HorizontalAdapterScrollView;
import net.daum.android.tvpot.player.model.ClipBean;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.VideoProfileBean;
import net.daum.android.tvpot.player.model.api.tvpot.CommonResult;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.Recycle;
import net.daum.android.tvpot.player.utils.TimeUtil;
import net.daum.android.tvpot.player.utils.UIUtils;

public class PlayerControllerView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ProfileChooserView.OnProfileChangeListener {

    private static final int HIDE_SOFTKEY_DELAY = 1000;
    
    /**
     * Fade length in milliseconds used by showComponents() and hideComponents() when no duration
     * is passed.
     */
    private static final int DEFAULT_FADE_DURATION = 300;
    /**
     * Period in milliseconds of the repeating position refresh started by startTimer.
     */
    private static final int CONTROLLER_INTERVAL = 1000;
    
    private ViewGroup contentView;
    private View componentsView;
    private View loadingView;
    private TextView playerText;

    private View prevBtn;

    //controller
    private View bottomComponents;
    private TextView titleText;
    private SeekBar seeker;
    private TextView positionText;
    private TextView durationText;
    private ImageButton playBtn;
    private View replayBtn;
    private View blindView;
    private TextView profileBtn;
    private ImageView profileArrow;
    private View profileWrapper;
    private ProfileChooserView profileChooserView;
    private PlayerClipListView clipListView;
    private View clipListBtn;
    private View rotationLockBtn;
    private View touchLockBtn;
    private View fullscreenBtn;
    
    // errorView
    private View errorView;
    private TextView errorTextView;
    private View errorReplayBtn;
    
    private View youthpestErrorView;
    private View youthpestErrorCheckBtn;
    
    //bottomView's btns
    private View favoriteBtn;
    private View downloadBtn;
    private View downloadLoadingView;
    private TextView downloadTextView;
    private View clipToolsView;
    
    /**
     * The fade currently applied to componentsView; each new fade cancels it first so only one
     * alpha animation drives that view at a time.
     */
    private AlphaAnimation anim;
    /**
     * timer is non-null only between startTimer and stopTimer, and processInterval checks it so
     * ticks that arrive after stopTimer do nothing; componentsTimer holds the pending auto-hide
     * and is set to null once cancelled or fired.
     */
    private Timer timer, componentsTimer; // 컴포넌트 오토 사라지기 timer
    /**
     * Created in init on the thread that calls setPlayerView; timer tasks post to it so view
     * updates run on that thread, and destroy sets it to null so tasks still in flight post
     * nothing.
     */
    private Handler handler;
    /**
     * Target position in milliseconds chosen by a drag or by setSeekerPosition(int);
     * onStopTrackingTouch seeks to it and then resets it to 0.
     */
    int toPosition;
    private VideoBean video;
    private ClipBean clip;
    /**
     * isDragging lasts from onStartTrackingTouch to onStopTrackingTouch;
     * isStartComponentsAnimation is true while a fade runs, and both showComponents and
     * hideComponents ignore calls while it is set unless a Force variant clears it first.
     */
    private boolean isDragging, isStartComponentsAnimation;
    /**
     * isShowHour is passed to TimeUtil.timeToString for position strings; isCaculatedDurationWidth
     * records that positionText already got its fixed width; isShownVolumeIcon mirrors whether
     * playerText currently carries the volume drawable.
     */
    private boolean isShowHour, isCaculatedDurationWidth, isShownVolumeIcon;
    /**
     * Held here until the clip list is first shown or scrolled, when initClipListAdapter installs
     * it on clipListView.
     */
    private BaseAdapter playerClipListAdapter;

    //addition menu
    private View additionMenuView;
    private View additionMenuBtn;
    private TextView additionMenuTouchLockBtn;
    private TextView additionMenuRotationLockBtn;
    private View additionMenuPopupPlayBtn;
    
    private DibsOnWorker dibsOnWorker;
    private DownloadWorker downloadWorker;
    private PlayerView playerView;
    
    private int currentSystemUiVisibility = -1;
    
    /**
     * Shared by both delayed lock-button hide runnables, so each can be removed and re-posted on
     * its own without touching the other.
     */
    private Handler hideRotationLockBtnHandler = new Handler();
    private Runnable hideRotationLockBtnRunnable = new Runnable() {
        @Override
        public void run() {
            hideRotationLockBtn();
        }
    };
    private Runnable hideTouchLockBtnRunnable = new Runnable() {
        @Override
        public void run() {
            hideTouchLockBtn();
        }
    };
    
    /**
     * Supplied by the host to handle the favorite button; onClick passes it the context, the
     * button itself and the current clip, which may still be null if setClip was never called.
     */
    public interface DibsOnWorker {
        public void dibsOn(Context context, View btn, ClipBean clip);
    }
    
    /**
     * Supplied by the host to run a download; startDownload hands it the download button plus the
     * current video and clip.
     */
    public interface DownloadWorker {
        public void download(Context context, View btn, VideoBean video, ClipBean clip);
    }
    
    public PlayerControllerView(Context context) {
        super(context);
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called once before any other method, because init builds the child views and the
     * handler and timer every other method relies on.
     */
    public void setPlayerView(PlayerView playerView) {
        this.playerView = playerView;
        init();
    }
    
    /**
     * The handler and componentsTimer are created before initView so later click and show calls
     * find them ready.
     */
    private void init() {
        handler = new Handler();
        componentsTimer = new Timer();
        initView();
    }
    
    private void initView() {
        // Inflated with no parent and then added with fill-parent size, so the findViewById calls
        // below search this view's subtree, which now holds the inflated content.
        contentView = (ViewGroup) View.inflate(getContext(), R.layout.player_controller, null);
        final LayoutParams layoutParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(contentView, layoutParam);

        componentsView = findViewById(R.id.player_controller_components);
        loadingView = findViewById(R.id.player_progress_bar);
        playerText = (TextView) findViewById(R.id.player_text);
        profileChooserView = (ProfileChooserView) findViewById(R.id.profile_chooser);
        prevBtn = findViewById(R.id.player_prev_btn);
        prevBtn.setOnClickListener(this);
        bottomComponents = findViewById(R.id.player_bottom_components);
        titleText = (TextView) findViewById(R.id.player_title_text);
        titleText.setOnClickListener(this);
        playBtn = (ImageButton) findViewById(R.id.player_play_btn);
        replayBtn = findViewById(R.id.player_replay_btn);
        blindView = findViewById(R.id.player_blind_bg);
        clipToolsView = findViewById(R.id.player_tools_container);
        
        playBtn.setOnClickListener(this);
        replayBtn.setOnClickListener(this);
        positionText = (TextView) findViewById(R.id.current_position_text);
        durationText = (TextView) findViewById(R.id.duration_text);
        profileBtn = (TextView) findViewById(R.id.player_profile_btn);
        profileBtn.setOnClickListener(this);
        profileArrow = (ImageView) findViewById(R.id.player_profile_arrow);
        profileWrapper = findViewById(R.id.player_profile_wrapper);
        rotationLockBtn = findViewById(R.id.player_rotation_lock_btn);
        rotationLockBtn.setOnClickListener(this);
        touchLockBtn = findViewById(R.id.player_touch_lock_btn);
        touchLockBtn.setOnClickListener(this);
        fullscreenBtn = findViewById(R.id.player_fullscreen_btn);
        fullscreenBtn.setOnClickListener(this);
        // Starts the fullscreen button's selected state from the player's current mode;
        // changeFullscreen keeps the two in step afterwards.
        fullscreenBtn.setSelected(playerView.isFullscreen());
        
        errorView = findViewById(R.id.player_error_view);
        errorTextView = (TextView) findViewById(R.id.player_error_text_view);
        errorReplayBtn = findViewById(R.id.player_error_replay_btn);
        
        youthpestErrorView = findViewById(R.id.player_error_youthpest_view);
        youthpestErrorCheckBtn = findViewById(R.id.player_error_youthpest_check_btn);
        youthpestErrorCheckBtn.setOnClickListener(this);
        
        additionMenuView = findViewById(R.id.player_addition_view);
        seeker = (SeekBar) findViewById(R.id.seek_bar);
        seeker.setOnSeekBarChangeListener(this);
        // Progress runs 0–1000, so each seek-bar step is one thousandth of the duration;
        // onProgressChanged and getSeekerPosition both convert with this same scale.
        seeker.setMax(1000);

        findViewById(R.id.player_like_btn).setOnClickListener(this);
        findViewById(R.id.player_share_btn).setOnClickListener(this);
        findViewById(R.id.player_download_btn).setOnClickListener(this);
        additionMenuBtn = findViewById(R.id.player_addition_btn);
        additionMenuBtn.setOnClickListener(this);
        
        downloadLoadingView = findViewById(R.id.player_download_loading_view);
        downloadLoadingView.setOnClickListener(this);
        downloadTextView = (TextView) findViewById(R.id.player_download_text);
        
        errorReplayBtn.setOnClickListener(this);
        favoriteBtn = findViewById(R.id.player_favorite_btn);
        favoriteBtn.setOnClickListener(this);
        downloadBtn = findViewById(R.id.player_download_btn);
        downloadBtn.setOnClickListener(this);
        clipListBtn = findViewById(R.id.player_menu_btn);
        clipListBtn.setOnClickListener(this);
        clipListView = (PlayerClipListView) findViewById(R.id.player_cliplist_view);
        clipListView.setPlayerView(playerView);
        
        //폰트 설정
        Typeface typeFace = PlayerManager.getInstance().getConfiguration().getTypeface();
        // A configured typeface is applied to the large overlay text and the download percentage;
        // without one, the overlay text is enlarged to 74sp instead.
        if (typeFace != null) {
        	playerText.setTypeface(typeFace);
        	downloadTextView.setTypeface(typeFace);
        } else {
        	playerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 74);
        }
        
        // Runs last because it reads additionMenuView and additionMenuBtn, which are looked up
        // above.
        initAdditionMenu();
    }
    
    @Override
    public void onClick(View v) {
        if(playerView != null) {
            int id = v.getId();
            if(id == R.id.player_touch_lock_btn) {
                // 뷰에 달려있어야 하므로 예외 처리
                playerView.setTouchLock(!playerView.isTouchLock());
            } else if(!playerView.isTouchLock()){
                if(id == R.id.player_play_btn) {
                    if(playerView.isPlaying()) {
                        // Cancels any pending auto-hide before pausing; the shared tail of this
                        // method then schedules a fresh one.
                        clearComponentsTimer();
                        playerView.pause();
                        PlayerStatisticsAccess.clickStopControl(getContext().getApplicationContext(), playerView.getVideo());
                    } else {
                        playerView.start();
                        PlayerStatisticsAccess.clickPlayControl(getContext().getApplicationContext(), playerView.getVideo());
                    }
                } else if(id == R.id.player_replay_btn) {
                    restart();
                } else if(id == R.id.player_profile_btn) {
                    toggleProfileChooser();
                    PlayerStatisticsAccess.clickResolutionControl(getContext().getApplicationContext(), playerView.getVideo());
                    return;
                } else if(id == R.id.player_share_btn) {
                    share();
                    PlayerStatisticsAccess.clickShareControl(getContext().getApplicationContext(), playerView.getVideo());
                } else if(id == R.id.player_favorite_btn) {
                    // The selected state is read before the worker runs, so the statistic records
                    // the action this click asks for rather than the result.
                    if(!favoriteBtn.isSelected()) {
                        PlayerStatisticsAccess.clickDibsonControl(getContext().getApplicationContext(), playerView.getVideo());
                    } else {
                        PlayerStatisticsAccess.cancelDibsonControl(getContext().getApplicationContext(), playerView.getVideo());
                    }
                    if(dibsOnWorker != null) {
                        dibsOnWorker.dibsOn(getContext(), favoriteBtn, clip);
                    }
                } else if(id == R.id.player_download_btn || id == R.id.player_download_loading_view) {
                    if(downloadWorker != null) {
                        startDownload();
                        PlayerStatisticsAccess.clickDownControl(getContext().getApplicationContext(), playerView.getVideo());
                    }
                } else if(id == R.id.player_like_btn) {
                    riseUp();
                    PlayerStatisticsAccess.clickRecommendControl(getContext().getApplicationContext(), playerView.getVideo());
                } else if(id == R.id.player_download_btn) {
                } else if(id == R.id.player_addition_btn) {
                    toggleAdditionMenu();
                } else if(id == R.id.player_menu_btn) {
                    // The clip list is opened and the components hidden immediately, and the early
                    // return keeps the shared tail from showing them again.
                    showClipList();
                    hideComponentsForce();
                    PlayerStatisticsAccess.clickRelateclipsControl(getContext().getApplicationContext(), playerView.getVideo());
                    return;
                } else if(id == R.id.player_title_text || id == R.id.player_prev_btn) {
                    playerView.finish();
                } else if(id == R.id.player_rotation_lock_btn) {
                    // The new lock state is the inverse of the button's selected state, and the
                    // statistic then reads back whichever state the player actually adopted.
                    playerView.setRotationLock(!v.isSelected());
                    if(playerView.isRotationLock()) {
                        PlayerStatisticsAccess.clickLockRotation(getContext().getApplicationContext(), playerView.getVideo());
                    } else {
                        PlayerStatisticsAccess.cancelLockRotation(getContext().getApplicationContext(), playerView.getVideo());
                    }
                    return;
                } else if(id == R.id.player_fullscreen_btn) {
                	// The button's selection is flipped locally and the player is told to switch,
                	// and the listener then receives the player's resulting fullscreen flag.
                	fullscreenBtn.setSelected(!fullscreenBtn.isSelected());
                    playerView.setFullscreen(!playerView.isFullscreen(), true);
                    
                    if(playerView.getPlayerListener() != null) {
                        playerView.getPlayerListener().onClickFullscreenButton(v, playerView.isFullscreen());
                    }
                } else if(id == R.id.player_error_replay_btn) {
                    // The error overlay is removed before reload so the overlay does not stay over
                    // the new load.
                    hideErrorView();
                    playerView.reload();
                } else if(id == R.id.player_addition_touch_lock_btn) {
                    // Components are hidden at once before locking, since once locked only the
                    // lock button can be shown.
                    hideComponentsForce();
                    playerView.setTouchLock(!playerView.isTouchLock());
                    if(playerView.isTouchLock()) {
                        PlayerStatisticsAccess.clickTouchlockMenukey(getContext().getApplicationContext(), playerView.getVideo());
                    }
                    return;
                } else if(id == R.id.player_addition_rotation_lock_btn) {
                    hideAdditionMenu();
                    playerView.setRotationLock(!playerView.isRotationLock());
                    if(playerView.isRotationLock()) {
                        PlayerStatisticsAccess.clickRotationlockMenukey(getContext().getApplicationContext(), playerView.getVideo());
                    } else {
                        PlayerStatisticsAccess.cancelRotationlockMenukey(getContext().getApplicationContext(), playerView.getVideo());
                    }
                    return;
                } else if(id == R.id.player_addition_popup_play_btn) {
                    hideAdditionMenu();
                    if(playerView.hasPopupPlayWorker()) {
                        playerView.getPopupPlayWorker().playPopup(playerView.getVideo());
                    }
                    return;
                } else if(id == R.id.player_error_youthpest_check_btn) {
                    if(playerView.getPlayerListener() != null) {
                        playerView.getPlayerListener().onClickCheckAdult(playerView);
                    }
                    return;
                }
                // Shared tail for the branches above that do not return: shows the controls
                // without a fade and schedules them to hide again.
                showComponentsForceAndHideDelay();
            }
        }
    }
    
    /**
     * Installs the adapter at most once: only when both the list and an adapter exist and the list
     * has no adapter yet, after which it also refreshes the list.
     */
    private void initClipListAdapter() {
        if(clipListView != null && playerClipListAdapter != null) {
            if(clipListView.getAdapter() == null) {
                clipListView.setAdapter(playerClipListAdapter);
                playerClipListAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Closes the quality chooser if it is open, so the two panels are not both visible.
     */
    public void showClipList() {
        initClipListAdapter();
        if(profileChooserView != null && profileChooserView.isShown()) {
            hideProfileChooser();
        }
        if(clipListView != null) {
            clipListView.show();
        }
    }
    
    /**
     * Forwards a vertical drag gesture to the clip list, making sure its adapter is installed
     * first.
     */
    public void scrollVertical(MotionEvent e1, MotionEvent e2) {
        initClipListAdapter();
        if(clipListView != null) {
            clipListView.scrollVertical(e1, e2);
        }
    }
    
    /**
     * Sends a recommend command for the current clip's id; on success it shows a short toast and
     * tells the player, and does nothing when no clip is set.
     */
    private void riseUp() {
        if(clip != null) {
            ClipRiseUpCommand command = new ClipRiseUpCommand(getContext(), clip.getId());
            command.setHandleError(true);
            command.setCallback(new CommandCallback<CommonResult>() {
                
                @Override
                public void onSuccess(CommonResult t) {
                    Toast.makeText(getContext(), "추천하셨습니다", Toast.LENGTH_SHORT).show();
                    if(playerView != null) {
                        playerView.onRiseup();
                    }
                }
                
                @Override
                public void onError(Exception e) {
                }
            }).run();
        }
    }
    
    /**
     * Builds a plain-text send intent whose text is the clip title with its HTML markup rendered
     * away, followed by a link built from the clip's vid, and opens it through a chooser; it does
     * nothing without a clip.
     */
    private void share() {
        if(clip != null) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(clip.getTitle()) + " - " + String.format("http://tvpot.daum.net/v/%s", clip.getVid()));
            
            Intent intent2 = Intent.createChooser(sharingIntent, "공유");
            getContext().startActivity(intent2);
        }
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser) {
            long duration = playerView.getDuration();
            toPosition = (int) (progress * duration / 1000);
            String timeStr = TimeUtil.timeToString(toPosition, isShowHour);
            
            setPlayerText(timeStr);
            setPositionText(timeStr);
            
            if(playerView.isLocalFilePlay()) {
                playerView.seekTo(toPosition);
            }
        }
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        playerView.pauseWillState();
        showPlayerText();
        toPosition = playerView.getCurrentPosition();
        isDragging = true;
        
        clearComponentsTimer();
        PlayerStatisticsAccess.dragSeekingControl(getContext().getApplicationContext(), playerView.getVideo());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        playerView.seekTo(toPosition);
        toPosition = 0;
        isDragging = false;
        if(playerView.getCurrentState() == PlayerView.STATE_PLAYBACK_COMPLETED) {
            playerView.start();
        } else {
            playerView.startWillState();
        }
        
        checkBlindView();
        hidePlayerText();
        showPlayBtn();
        hideComponentsDelay();
    }
    
    /**
     * A formatted duration longer than five characters sets isShowHour. The width flag is reset so
     * positionText is resized against the new duration text on the next update.
     */
    public void setDuration(int duration) {
        String text = TimeUtil.timeToString(duration);
        if(text.length() > 5) {
            isShowHour = true;
        }
        durationText.setText(text);
        isCaculatedDurationWidth = false;
        setPlayerText(text);
    }
    
    /**
     * The first time durationText has a measured width, positionText is given that width plus 2dp
     * and keeps it. Before layout the width is 0, so the check simply repeats on the next call.
     */
    private void setPositionText(String text) {
        if(!isCaculatedDurationWidth) {
            int dtWidth = durationText.getWidth();
            if(dtWidth > 0) {
                positionText.setWidth(UIUtils.convertDipToPx(getContext(), 2) + dtWidth);
                isCaculatedDurationWidth = true;
            }
        }
        
        positionText.setText(text);
    }
    
    /**
     * position is in seek-bar units of 0–1000, not milliseconds; timeStr is shown as is.
     */
    public void setSeekerPosition(int position, String timeStr) {
        PlayerLog.d("TvpotPlayer", "set seeker position2 " + position);
        setPositionText(timeStr);
        seeker.setProgress(position);
    }
    
    /**
     * A visible clip list is closed first unless playback has completed, when the list belongs to
     * the completion screen; otherwise the components toggle, and showing them also schedules the
     * auto-hide.
     */
    public void toggleComponents() {
        if(playerView.getCurrentState() != PlayerView.STATE_PLAYBACK_COMPLETED && clipListView.isShown()) {
            clipListView.hide();
        } else if(componentsView.isShown()) {
            hideComponents();
        } else {
            showComponents();
            hideComponentsDelay();
        }
    }
    
    public boolean isShownComponents() {
        return componentsView.isShown();
    }
    
    public void showComponents() {
        showComponents(DEFAULT_FADE_DURATION);
    }
    
    /**
     * Under touch lock only the lock button appears. Otherwise the call is ignored while a fade is
     * running; when it proceeds, the fade-in keeps its final alpha, the periodic position refresh
     * starts and the rotation-lock button is hidden.
     */
    public void showComponents(int duration) {
        if (playerView != null) {
            if(prevBtn != null) {
                // The back button is hidden when the player asks for it; this method never makes
                // it visible again.
                if(playerView.isHiddenBackBtn()) {
                    prevBtn.setVisibility(GONE);
                }
            }
            

            checkBlindView();
            
            if(playerView.isTouchLock()) {
                showTouchLockBtn();
            } else if(!isStartComponentsAnimation) {
                clearComponentsTimer();
                componentsView.clearAnimation();
                
                playerView.onShowControllerView();

                if (anim != null) {
                    anim.cancel();
                }
                anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(duration);
                anim.setFillAfter(true);
                anim.setFillEnabled(true);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isStartComponentsAnimation = false;
                    }
                });
                isStartComponentsAnimation = true;
                componentsView.startAnimation(anim);
                componentsView.setVisibility(View.VISIBLE);
                
                startTimer();
                
                hideRotationLockBtn();
            }
        }
    }
    
    /**
     * Returns true when the player is in the blind state, after showing the blind overlay with
     * either the completion screen or the error view. Otherwise it clears those overlays, shows
     * the bottom bar and play button, and returns false.
     */
    public boolean checkBlindView() {
        boolean result = true;
        
        if(playerView.isBlindState()) {
            blindView.setVisibility(View.VISIBLE);
            hidePlayBtn();
            hidePlayerText();
            hideLoadingView();
            if(playerView.getCurrentState() == PlayerView.STATE_PLAYBACK_COMPLETED) {
                showClipList();
                replayBtn.setVisibility(View.VISIBLE);
                if(seeker != null) {
                    seeker.setProgress(0);
                }
            } else if(playerView.getCurrentState() == PlayerView.STATE_ERROR){
                errorView.setVisibility(View.VISIBLE);
                seeker.setEnabled(false);
            }
        } else {
            blindView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            youthpestErrorView.setVisibility(View.GONE);
            replayBtn.setVisibility(View.GONE);
            if(!bottomComponents.isShown()) {
                bottomComponents.setVisibility(View.VISIBLE);
            }
            
            // The seek bar is re-enabled only for a known non-ad video; with no video set it keeps
            // its current enabled state.
            if(video != null && !video.isAd()) {
                seeker.setEnabled(true);
            }
            showPlayBtn();
            
            result = false;
        }
        
        return result;
    }
    
    /**
     * Clearing the animation flag first lets a show happen even while a fade is in progress; the
     * zero duration makes it instant.
     */
    public void showComponentsForceAndHideDelay() {
        isStartComponentsAnimation = false;
        componentsView.clearAnimation();
        showComponents(0);
        hideComponentsDelay();
    }
    
    /**
     * Same forcing as above for the hide; it still does nothing in the blind state unless touch
     * lock is on.
     */
    public void hideComponentsForce() {
        isStartComponentsAnimation = false;
        componentsView.clearAnimation();
        hideComponents(0);
    }
    
    public void hideComponents() {
        hideComponents(DEFAULT_FADE_DURATION);
    }
    
    /**
     * Skipped in the blind state unless touch-locked, and while another fade runs. The fade-out
     * does not keep its final frame; instead its end sets the view GONE, stops the position
     * refresh, closes the quality chooser and addition menu, and notifies the player.
     */
    public void hideComponents(int duration) {
        if(playerView != null && (!playerView.isBlindState() || playerView.isTouchLock()) && !isStartComponentsAnimation) {
            clearComponentsTimer();
            componentsView.clearAnimation();
            
            if(anim != null) {
                anim.cancel();
            }
            
            anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(duration);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
        
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
        
                @Override
                public void onAnimationEnd(Animation animation) {
                    componentsView.setVisibility(View.GONE);
                    clearComponentsTimer();
                    isStartComponentsAnimation = false;
                    stopTimer();
                    hideProfileChooser();
                    hideAdditionMenu();
                    
                    if(playerView != null) {
                        playerView.onHideControllerView();
                    }
                }
            });
            isStartComponentsAnimation = true;
            componentsView.startAnimation(anim);
        }
    }
    
    /**
     * Default delay of 3000 ms before the components fade out.
     */
    public void hideComponentsDelay() {
    	hideComponentsDelay(3000);
    }
    
    public void hideComponentsDelay(int delay) {
        // Any earlier pending hide is cancelled, so only the latest request counts.
        clearComponentsTimer();
        
        // A new Timer is needed on each call because a cancelled Timer cannot schedule again.
        final Timer scheduledTimer = new Timer();
        componentsTimer = scheduledTimer;
        TimerTask task = new TimerTask() {
            
            @Override
            public void run() {
                // The posted runnable clears the field on the UI thread if it still holds this
                // timer, so a later clearComponentsTimer() does not cancel a timer that has
                // already fired.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (componentsTimer == scheduledTimer) {
                                componentsTimer = null;
                            }
                            hideComponents();
                        }
                    });
                }
            }
        };
        componentsTimer.schedule(task, delay);
    }
    
    /**
     * Cancelling discards the pending task; the field is set to null so a second call does
     * nothing.
     */
    public void clearComponentsTimer() {
        if (componentsTimer != null) {
            componentsTimer.cancel();
            componentsTimer = null;
        }
    }
    
    /**
     * Shows the end-of-playback screen: blind overlay, replay button and clip list, with the
     * overlay text and play button hidden.
     */
    public void showCompletionView() {
        blindView.setVisibility(View.VISIBLE);
        replayBtn.setVisibility(View.VISIBLE);
        showClipList();
        hidePlayerText();
        hidePlayBtn();
    }
    
    /**
     * Reverses showCompletionView, hiding the clip list and bringing back the play button.
     */
    public void hideCompletionView() {
        blindView.setVisibility(View.GONE);
        replayBtn.setVisibility(View.GONE);
        clipListView.hide();
        showPlayBtn();
    }

    private void restart() {
        if(playerView != null) {
            playerView.restart();
        }
    }

    /**
     * The play button appears only when nothing else occupies the centre: no blind state, no
     * loading spinner and no overlay text. Its selected state is refreshed first so it shows the
     * right play or pause image.
     */
    public void showPlayBtn() {
    	if(!playerView.isBlindState() && !isLoadingViewShown() && !playerText.isShown()) {
    		updatePausePlay();
    		playBtn.setVisibility(View.VISIBLE);
    	}
    }
    
    public void hidePlayBtn() {
        playBtn.setVisibility(View.GONE);
    }
    
    /**
     * Toggles on the chooser's current visibility.
     */
    public void toggleProfileChooser() {
        if(profileChooserView.isShown()) {
            hideProfileChooser();
        } else {
            showProfileChooser();
        }
    }
    
    /**
     * Only works while the player is in a playback state. It closes the addition menu, shows the
     * controls with a fresh auto-hide, and flips the arrow by shrinking it vertically over 100 ms
     * about its centre, swapping its drawable and growing it back.
     */
    public void showProfileChooser() {
        if(playerView.isInPlaybackState()) {
            hideAdditionMenu();
            showComponentsForceAndHideDelay();
            profileChooserView.setVisibility(VISIBLE);
            
            ScaleAnimation scaleCloseAnim = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleCloseAnim.setDuration(100);
            scaleCloseAnim.setFillAfter(true);
            scaleCloseAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
        
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
        
                @Override
                public void onAnimationEnd(Animation animation) {
                    profileArrow.setImageDrawable(getResources().getDrawable(R.drawable.player_ico_arr_open_rev));
                    ScaleAnimation scaleOpenAnim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleOpenAnim.setDuration(100);
                    scaleOpenAnim.setFillAfter(true);
                    profileArrow.startAnimation(scaleOpenAnim);
                }
            });
            profileArrow.startAnimation(scaleCloseAnim);
        }
    }
    
    /**
     * Restarts the auto-hide when the components are visible; when called from the end of a
     * fade-out they are already GONE, so no new hide is scheduled. The arrow runs the same
     * collapse, swap and expand sequence back to the closed image.
     */
    public void hideProfileChooser() {
        if(isShownComponents()) {
            hideComponentsDelay();
        }
        profileChooserView.setVisibility(GONE);
        
        ScaleAnimation scaleCloseAnim = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleCloseAnim.setDuration(100);
        scaleCloseAnim.setFillAfter(true);
        scaleCloseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
    
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
    
            @Override
            public void onAnimationEnd(Animation animation) {
                profileArrow.setImageDrawable(getResources().getDrawable(R.drawable.player_ico_arr_open));
                ScaleAnimation scaleOpenAnim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleOpenAnim.setDuration(100);
                scaleOpenAnim.setFillAfter(true);
                profileArrow.startAnimation(scaleOpenAnim);
            }
        });
        profileArrow.startAnimation(scaleCloseAnim);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initAdditionMenu() {
        boolean hasPermanentMenuKey = false;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            hasPermanentMenuKey = true;
        } else {
            try {
                Class<?> viewConfigurationClass = Class.forName("android.view.ViewConfiguration");
                Method method = viewConfigurationClass.getMethod("hasPermanentMenuKey", new Class[]{});
                hasPermanentMenuKey = (Boolean) method.invoke(ViewConfiguration.get(getContext().getApplicationContext()), new Object[]{});
            } catch (Exception e) {
                PlayerLog.print(e);
                hasPermanentMenuKey = true;
            }
        }
        
        additionMenuTouchLockBtn = (TextView)additionMenuView.findViewById(R.id.player_addition_touch_lock_btn);
        additionMenuRotationLockBtn = (TextView)additionMenuView.findViewById(R.id.player_addition_rotation_lock_btn);
        additionMenuPopupPlayBtn = additionMenuView.findViewById(R.id.player_addition_popup_play_btn);
        
        if(!hasPermanentMenuKey) {
            findViewById(R.id.player_addition_div).setVisibility(VISIBLE);
            additionMenuBtn.setVisibility(VISIBLE);
            additionMenuTouchLockBtn.setOnClickListener(this);
            additionMenuPopupPlayBtn.setOnClickListener(this);
            // When the fullscreen button is in use the rotation-lock entry is drawn in opaque grey
            // and gets no click listener, so it does nothing.
            if(isUseFullscreenBtn()) {
                additionMenuRotationLockBtn.setTextColor(0xff666666);
            } else {
                additionMenuRotationLockBtn.setOnClickListener(this);
            }
        }
    }
    
    /**
     * Toggles on whether the menu is currently shown.
     */
    private void toggleAdditionMenu() {
        if(additionMenuView.isShown()) {
            hideAdditionMenu();
        } else {
            showAdditionMenu();
        }
    }
    
    /**
     * Closes the quality chooser, reveals the popup-play entry the first time a popup worker
     * exists, and refreshes both lock labels from the player each time before showing the menu.
     */
    private void showAdditionMenu() {
        if(playerView != null) {
            hideProfileChooser();
            if(!additionMenuPopupPlayBtn.isShown() && playerView.hasPopupPlayWorker()) {
                findViewById(R.id.player_addition_popup_play_line).setVisibility(VISIBLE);
                additionMenuPopupPlayBtn.setVisibility(VISIBLE);
            }
            additionMenuTouchLockBtn.setText(playerView.getTouchLockString());
            additionMenuRotationLockBtn.setText(playerView.getRotationLockString());
            additionMenuView.setVisibility(VISIBLE);
        }
    }
    
    private void hideAdditionMenu() {
        additionMenuView.setVisibility(GONE);
    }

    /**
     * Selected means playing, so the button's state drawable can show the pause image.
     */
    public void updatePausePlay() {
        playBtn.setSelected(playerView.isPlaying());
    }

    /**
     * The value is read against the seek bar's maximum of 1000.
     */
    public void setSecondaryProgress(int percent) {
        seeker.setSecondaryProgress(percent);
    }

    public void setTitle(String title) {
        titleText.setText(Html.fromHtml(title));
    }

    @Override
    public void setOrientation(int orientation) {
        //LinearLayout의 setOrientation override.
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(playerView != null) {
            if(playerView.isInPlaybackState()) {
                showRotationLockBtn();
            }
            
            checkClipToolsVisible();
        }
    }

    /**
     * Rechecks title and tools once attached, when the current orientation and resources are
     * available.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkClipToolsVisible();
    }
    
    /**
     * Updates the clip list and fullscreen button for the new mode and swaps the play button
     * between its fullscreen and inline images.
     */
    public void changeFullscreen() {
        checkClipListVisible();
        if(playerView.isFullscreen()) {
        	playBtn.setImageResource(R.drawable.player_btn_play);
        } else {
        	playBtn.setImageResource(R.drawable.player_btn_inline_play);
		}
        fullscreenBtn.setSelected(playerView.isFullscreen());
        checkClipListVisible();
    }
    
    /**
     * Shown only when touch lock is off, auto-rotation is not in use and there is no fullscreen
     * button. The controls are hidden instantly, and any earlier delayed hide is replaced by one
     * 3000 ms from now.
     */
    public void showRotationLockBtn() {
        if(!playerView.isTouchLock() && !PlayerManager.getInstance().isUseAutoRotation(getContext()) && !isUseFullscreenBtn()) {
            hideComponents(0);
           
            rotationLockBtn.setVisibility(View.VISIBLE);
            hideRotationLockBtnHandler.removeCallbacks(hideRotationLockBtnRunnable);
            hideRotationLockBtnHandler.postDelayed(hideRotationLockBtnRunnable, 3000);
        }
    }
    
    /**
     * Fades the button out over 200 ms and marks it GONE when the fade ends; it does nothing if
     * the button is not shown.
     */
    public void hideRotationLockBtn() {
        if (rotationLockBtn.isShown()) {
            AlphaAnimation anim = new AlphaAnimation(1f, 0f);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    rotationLockBtn.setVisibility(View.GONE);
                }
            });
            rotationLockBtn.startAnimation(anim);
        }
    }
    
    /**
     * Closes the clip list unless playback is complete, hides the other controls at once, and
     * shows the lock button reflecting the current lock state, with its own 3000 ms delayed hide
     * replacing any earlier one.
     */
    public void showTouchLockBtn() {
        if(playerView != null  && clipListView != null) {
            if(playerView.getCurrentState() != PlayerView.STATE_PLAYBACK_COMPLETED) {
                clipListView.hide();
            }
            hideComponentsForce();
            hideRotationLockBtn();
            touchLockBtn.setVisibility(View.VISIBLE);
            touchLockBtn.setSelected(playerView.isTouchLock());
            hideRotationLockBtnHandler.removeCallbacks(hideTouchLockBtnRunnable);
            hideRotationLockBtnHandler.postDelayed(hideTouchLockBtnRunnable, 3000);
        }
    }
    
    /**
     * While paused, the normal components are brought back, which under touch lock re-shows the
     * lock button instead.
     */
    public void hideTouchLockBtn() {
        if(playerView != null) {
            if(playerView.getCurrentState() == PlayerView.STATE_PAUSED) {
                showComponents();
            }
            
            if (touchLockBtn.isShown()) {
                AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        touchLockBtn.setVisibility(View.GONE);
                    }
                });
                touchLockBtn.startAnimation(anim);
            }
            touchLockBtn.setVisibility(View.GONE);
        }
    }
    
    public void setSelectedRotationLockBtn(boolean isSelected) {
        rotationLockBtn.setSelected(isSelected);
    }
    
    /**
     * video must not be null. The quality selector appears only when the video has a current
     * profile and a non-empty profile list, and the seek bar is disabled for ads.
     */
    public void setVideo(VideoBean video) {
        this.video = video;
        VideoProfileBean profile = video.getProfile();
        List<VideoProfileBean> profileList = video.getProfileList();
        if(profile != null && profileList != null && profileList.size() > 0) {
            profileWrapper.setVisibility(VISIBLE);
            profileBtn.setText(profile.getShortLabel());
            profileChooserView.setProfileList(profile, profileList, this);
        } else {
            profileWrapper.setVisibility(GONE);
        }
        
        if(seeker != null) {
            if(video.isAd()) {
                seeker.setEnabled(false);
            } else {
                seeker.setEnabled(true);
            }
        }
        
        checkClipToolsVisible();
        checkClipListVisible();
    }
    
    /**
     * Reports the spinner's visibility; showPlayBtn consults it.
     */
    public boolean isLoadingViewShown() {
        return loadingView.isShown();
    }
    
    /**
     * Skipped in the blind state; otherwise the play button is hidden so the text takes its place.
     */
    public void showPlayerText() {
        if(!playerView.isBlindState()) {
            hidePlayBtn();
            playerText.setVisibility(View.VISIBLE);
        }
    }
    
    public void hidePlayerText() {
        playerText.setVisibility(View.GONE);
    }
    
    public void setPlayerText(String message) {
        setPlayerText(message, false);
    }
    
    /**
     * The drawable and padding are changed only when the icon state differs from the last call, so
     * repeated updates just set the text.
     */
    public void setPlayerText(String message, boolean isShowVolumeIcon) {
        if(isShownVolumeIcon != isShowVolumeIcon) {
            if(isShowVolumeIcon) {
                playerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_ico_volume_normal, 0, 0, 0);
                playerText.setCompoundDrawablePadding(UIUtils.convertDipToPx(getContext(), 35));
            } else {
                playerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            isShownVolumeIcon = isShowVolumeIcon;
        }
        
        playerText.setText(message);
    }
    
    /**
     * Skipped in the blind state; hiding the spinner later calls showPlayBtn, which restores the
     * play button.
     */
    public void showLoadingView() {
        if(!playerView.isBlindState()) {
	        loadingView.setVisibility(View.VISIBLE);
	        hidePlayBtn();
        }
    }
    
    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
        showPlayBtn();
    }
    
    /**
     * Clamps a millisecond position to the duration, e.g. -500 becomes 0, and 130000 with a
     * duration of 120000 becomes 120000. It then updates the overlay text and converts to seek-bar
     * units through getSeekerPosition.
     */
    public void setSeekerPosition(int position) {
        int duration = playerView.getDuration();
        if (position < 0) {
            position = 0;
        } else if (position > duration) {
            position = duration;
        }
        toPosition = position;
        String timeStr = TimeUtil.timeToString(toPosition, isShowHour);
        setPlayerText(timeStr);
        setSeekerPosition(getSeekerPosition(position), timeStr);
    }
    
    /**
     * The adapter is stored only if the clip list view exists and is installed lazily by
     * initClipListAdapter. The return value is null.
     */
    public HorizontalAdapterScrollView setClipListAdapter(BaseAdapter adapter) {
        if(clipListView != null) {
            checkClipListVisible();
            playerClipListAdapter = adapter;
        }
        return null;
    }
    
    /**
     * Order matters: the clip list button is shown first when enabled, the portrait fullscreen
     * case may hide it, and the final check hides it whenever the list is disabled. Outside
     * fullscreen the list is closed at once; in fullscreen it opens only after playback completes.
     */
    public void checkClipListVisible() {
        if(playerView != null) {
            boolean isClipListEnabled = playerView.isClipListEnabled();
            if(isClipListEnabled) {
                clipListBtn.setVisibility(View.VISIBLE);
            }
            
            if(playerView.isFullscreen()) {
                if(playerView.getCurrentState() == PlayerView.STATE_PLAYBACK_COMPLETED) {
                    showClipList();
                }
            } else {
                clipListView.hideNow();
            }
            
            if(isUseFullscreenBtn()) {
                fullscreenBtn.setVisibility(VISIBLE);
            } else 
            if(UIUtils.isLandscape(getContext())) {
                fullscreenBtn.setVisibility(GONE);
            } else {
                PlayerViewConfiguration playerViewConfiguration = playerView.getConfiguration();
                if(playerViewConfiguration != null && 
                        playerView.isPortraitVideo() && playerViewConfiguration.isUsePortraitFullscreenBtn() && !playerView.isFullscreen()) {
                    clipListBtn.setVisibility(GONE);
                    fullscreenBtn.setVisibility(VISIBLE);
                }
            }
            
            if(!isClipListEnabled) {
                clipListBtn.setVisibility(View.GONE);
            }
        }
    }
    
    public PlayerClipListView getClipListView() {
        return clipListView;
    }

    /**
     * Stops the position refresh, closes the chooser, asks the video loader to switch to the
     * chosen profile and relabels the button.
     */
    @Override
    public void onProfileChanged(VideoProfileBean profile) {
        stopTimer();
        hideProfileChooser();
        playerView.getVideoLoader().changeProfile(profile);
        profileBtn.setText(profile.getShortLabel());
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PlayerLog.d("TvpotPlayer", "on touch event");
        if(playerView != null && playerView.isTouchLock()) {
            PlayerLog.d("TvpotPlayer", "on touch event touch false");
            showTouchLockBtn();
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * Replaces any running refresh timer with one that first fires immediately and then every
     * CONTROLLER_INTERVAL ms.
     */
    public void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                processInterval();                              
            }
        }, 0, CONTROLLER_INTERVAL);
    }
    
    /**
     * Safe to call repeatedly; the field is set to null so processInterval can tell the timer is
     * stopped.
     */
    public void stopTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * Runs on the timer thread, so the view work is posted to the handler. Ticks during a drag are
     * skipped, updates happen only while playing, and any exception in the update is swallowed.
     */
    private void processInterval() {
        if(timer != null && !isDragging) {
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            if(playerView != null && playerView.isPlaying()) {
                                int pos = getSeekerPosition();
                                String timeStr = TimeUtil.timeToString(playerView.getCurrentPosition(), isShowHour);
                                setSeekerPosition(pos, timeStr);
                            }
                        } catch (Exception e) { }
                    }
                });
            }
        }
    }
    
    public int getSeekerPosition() {
        return getSeekerPosition(playerView.getCurrentPosition());
    }
    
    /**
     * Converts milliseconds to per-mille of the duration, e.g. 45000 of 180000 gives 250. The long
     * arithmetic matters: at 3000000 ms, 1000 * position is 3000000000, beyond int range. A
     * duration of 0 or less gives 0.
     */
    public int getSeekerPosition(int currentPosition) {
        int duration = playerView.getDuration();
        long pos = 0;
        if (duration > 0) {
            pos = 1000L * currentPosition / duration;
        }
        return (int) pos;
    }

    /**
     * A null clip is ignored and the previous clip stays. Otherwise the favorite state, title and
     * tool visibility follow the new clip and any download progress view is cleared.
     */
    public void setClip(ClipBean clip) {
        if(clip != null) {
            this.clip = clip;
            favoriteBtn.setSelected(clip.isIs_registed_dibs_on());
            downloadLoadingView.setVisibility(GONE);
            setTitle(clip.getTitle());
            checkClipToolsVisible();
        }
    }
    
    private void checkClipToolsVisible() {
        // The title shows only in landscape with a clip that is not an ad; the tools need both a
        // video and a clip and no ad. INVISIBLE keeps their space in the layout.
        if(clip == null || 
                getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE || 
                (video != null && video.isAd())) {
            titleText.setVisibility(View.INVISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
        }
        
        if(video == null || video.isAd() || clip == null) {
            clipToolsView.setVisibility(View.INVISIBLE);
        } else {
            clipToolsView.setVisibility(View.VISIBLE);
        }
    }
    
    public boolean isDragging() {
        return isDragging;
    }
    
    /**
     * Lets outside code suppress the periodic refresh the same way a drag does.
     */
    public void setDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    public void destroy() {
        // Timers and delayed runnables are cancelled before the views are recycled, and the
        // handler is then set to null so a timer task already running posts nothing.
        stopTimer();
        clearComponentsTimer();
        hideRotationLockBtnHandler.removeCallbacks(hideRotationLockBtnRunnable);
        hideRotationLockBtnHandler.removeCallbacks(hideTouchLockBtnRunnable);
        Recycle.recursiveRecycle(this);
        handler = null;
        clipListView.destroy();
    }
    
    /**
     * A non-null worker reveals the favorite button and its divider; a null worker is stored but
     * leaves visibility unchanged.
     */
    public void setDibsOnWorker(DibsOnWorker dibsOnWorker) {
        if(dibsOnWorker != null) {
            findViewById(R.id.player_dibson_div).setVisibility(VISIBLE);
            favoriteBtn.setVisibility(VISIBLE);
        }
        this.dibsOnWorker = dibsOnWorker;
    }
    
    /**
     * Does nothing without a worker.
     */
    public void startDownload() {
        if(downloadWorker != null) {
            downloadWorker.download(getContext(), downloadBtn, video, clip);
        }
    }
    
    /**
     * Same pattern as setDibsOnWorker for the download button and its divider.
     */
    public void setDownloadWorker(DownloadWorker downloadWorker) {
        if(downloadWorker != null) {
            findViewById(R.id.player_download_div).setVisibility(VISIBLE);
            downloadBtn.setVisibility(VISIBLE);
        }
        this.downloadWorker = downloadWorker;
    }
    
    public void showErrorView(String message) {
    	showErrorView(message, true);
    }

    /**
     * Shows the controls, then covers them with the blind overlay and the message, hiding the
     * youthpest view and showing or hiding the replay button as asked.
     */
    public void showErrorView(String message, boolean isUseReplayBtn) {
        showComponents();
        blindView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        youthpestErrorView.setVisibility(View.GONE);
        errorTextView.setText(message);
        if(isUseReplayBtn) {
        	errorReplayBtn.setVisibility(View.VISIBLE);
        } else {
        	errorReplayBtn.setVisibility(View.GONE);
		}
    }
    
    /**
     * Error code 8001 shows the youthpest view instead of the message. In every case the replay
     * button and the bottom bar are hidden, and checkBlindView's non-blind branch brings the
     * bottom bar back.
     */
    public void showErrorView(String message, int errorCode) { 
        showComponents();
        blindView.setVisibility(View.VISIBLE);
        
        if(errorCode == 8001) {
            errorView.setVisibility(View.GONE);
            youthpestErrorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorTextView.setText(message);
        }
        errorReplayBtn.setVisibility(View.GONE);
        bottomComponents.setVisibility(View.GONE);
    }
    
    /**
     * Clears the overlays set by the showErrorView variants but leaves the bottom bar and replay
     * button as they are.
     */
    public void hideErrorView() {
        blindView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        youthpestErrorView.setVisibility(View.GONE);
    }
    
    /**
     * Only while the download button is enabled: it swaps the button for the loading view and
     * shows the raw progress number.
     */
    public void setDownloadProgress(int progress) {
        if(downloadBtn.isEnabled()) {
            downloadBtn.setVisibility(View.GONE);
            downloadLoadingView.setVisibility(View.VISIBLE);
            downloadTextView.setText(String.valueOf(progress));
        }
    }
    
    /**
     * Restores the download button in place of the progress view.
     */
    public void completeDownload() {
        downloadBtn.setVisibility(View.VISIBLE);
        downloadLoadingView.setVisibility(View.GONE);
    }
    
    /**
     * False until a PlayerView is attached.
     */
    private boolean isUseFullscreenBtn() {
    	return playerView != null ? playerView.isUseFullscreenBtn() : false;
    }
}
