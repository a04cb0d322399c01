/*
 * Drives the overlay shown while an ad plays. It counts down to when skipping is allowed, reports
 * ad progress, handles skip and banner clicks, and hands playback to the content video when the ad
 * ends or is skipped. setAdInfo must run before setPlayerView, which reads adInfo.isNonSkip() and
 * creates the AdPlayHandler; start then sends a one-time start report and starts that handler's
 * loop. The handler polls the player every 200 ms, updates the countdown, enables skipping once
 * the position reaches the skip time, and calls checkCurrentPosition, which sends each progress
 * URL as the played fraction crosses the next threshold. Both skip and onComplete end in
 * startContentVideo, which detaches this view and opens the ad video's next video.
 */
package net.daum.android.tvpot.player.ad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.daum.android.tvpot.player.R;
import net.daum.android.tvpot.player.command.ad.AdClickCommand;
import net.daum.android.tvpot.player.command.ad.AdCompleteCommand;
import net.daum.android.tvpot.player.command.ad.AdPlayCommand;
import net.daum.android.tvpot.player.command.ad.AdSkipCommand;
import net.daum.android.tvpot.player.command.ad.AdStartCommand;
import net.daum.android.tvpot.player.fragment.PlayerAdBrowserFragment;
import net.daum.android.tvpot.player.listener.PlayerControllerViewListener;
import net.daum.android.tvpot.player.model.AdStatisticsBean;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.api.AdInfo;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.StringUtils;
import net.daum.android.tvpot.player.utils.TimeUtil;
import net.daum.android.tvpot.player.utils.UIUtils;

public class PlayerAdControllerView extends RelativeLayout implements PlayerControllerViewListener, View.OnClickListener, PlayerAdBrowserFragment.AdBrowserListener {

    /**
     * Default skip delay in seconds, used when adInfo is null or gives no positive skip time.
     */
    private static final int AD_SKIP_TIME = 5;
    /**
     * Upward shift in dp applied while the main controller is shown; init converts it to pixels in
     * upY.
     */
    private static final int UP_Y_DP = 30;

    /**
     * Poll interval of the AdPlayHandler loop, in milliseconds.
     */
    private static final int AD_HANDLER_DELAY = 200;

    /**
     * Played-fraction thresholds; threshold i pairs with adInfo.getPlayUrl()[i]. SMR ads use four,
     * and their 0.0 entry fires on the first tick with a positive duration.
     */
    private static final float[] AD_ACTRATE = {0.25f, 0.5f};
    private static final float[] SMR_AD_ACTRATE = {0.0f, 0.25f, 0.5f, 0.75f};

    private PlayerView playerView;
    private View contentView;
    private View adBannerContainer;
    private View adSkipContainer;
    private TextView adSkipTimeText;
    private View adText;
    private View adSkipText;
    private AdPlayHandler adPlayHandler;
    /**
     * Index of the next threshold to check. It only increases and is never reset in this class.
     */
    private int currentSeq;
    private AdInfo adInfo;
    /**
     * Makes AdStartCommand run once per instance, even when start is called again after pause.
     */
    private boolean isStarted;

    private int upY = 0;

    /**
     * Self-rescheduling poll loop: each handled message posts the next one while isRunning is set
     * and the player is playing an ad.
     */
    public static class AdPlayHandler extends Handler {
        private PlayerAdControllerView adControllerView;
        private PlayerView playerView;
        private int adSkipTime;
        private boolean isRunning;
        private boolean isNonSkip;

        public AdPlayHandler(PlayerAdControllerView adControllerView, PlayerView playerView, int adSkipTime) {
            this(adControllerView, playerView, adSkipTime, false);
        }

        public AdPlayHandler(PlayerAdControllerView adControllerView, PlayerView playerView, int adSkipTime, boolean isNonSkip) {
            this.adControllerView = adControllerView;
            this.playerView = playerView;
            this.adSkipTime = adSkipTime;
            this.isNonSkip = isNonSkip;
        }

        /**
         * Posts a message only when the loop is not already running, so repeated calls do not
         * start parallel loops.
         */
        public void start() {
            if (isRunning == false) {
                Message msg = this.obtainMessage();
                this.sendMessage(msg);
                isRunning = true;
            }
        }

        /**
         * Only clears the flag. A message already queued still runs once, updates the UI, and then
         * does not reschedule.
         */
        public void stop() {
            this.isRunning = false;
        }

        /**
         * Does nothing while the player is not playing an ad, and posts no next message, so the
         * loop ends there.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                if (adControllerView != null && playerView != null && playerView.isAdPlay()) {
                    long duration = playerView.getDuration();
                    int durationSec = TimeUtil.msToSec(duration);
                    long position = playerView.getCurrentPosition();
                    int positionSec = TimeUtil.msToSec(position);

                    if (durationSec != 0) {
                        // Remaining time is the skip time minus the position in whole seconds as
                        // TimeUtil.msToSec gives them. It is written even when it goes to zero or
                        // below.
                        int remainTime = this.adSkipTime - TimeUtil.msToSec(position);
                        adControllerView.setSkipTime(remainTime);
                        // Skipping is enabled only for skippable ads, and only once the position
                        // reaches the skip time. For non-skip ads the countdown still shows.
                        if (positionSec >= this.adSkipTime && this.isNonSkip == false) {
                            adControllerView.setSkipEnabled(true);
                        }
                    }

                    // The next tick is scheduled before the progress check, so a later exception
                    // in the check still leaves one tick queued.
                    if (this.isRunning) {
                        this.sendMessageDelayed(this.obtainMessage(), AD_HANDLER_DELAY);
                    }

                    adControllerView.checkCurrentPosition(position, duration);
                }
            } catch (Exception e) {
                this.isRunning = false;
            }
        }
    }

    public PlayerAdControllerView(Context context) {
        super(context);
        init();
    }

    public PlayerAdControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerAdControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Stops polling but keeps currentSeq and the countdown, so start resumes from them.
     */
    public void pause() {
        this.adPlayHandler.stop();
    }

    /**
     * adPlayHandler is created in setPlayerView, so setPlayerView must have run before this.
     */
    public void start() {
        if (isStarted == false) {
            AdStartCommand command = new AdStartCommand(getContext(), createAdStatisticsBean());
            command.run();
            isStarted = true;
        }
        this.adPlayHandler.start();
    }

    /**
     * Skip state is encoded in the selected flag. The skip container starts unselected, and
     * onClick skips only when it is selected.
     */
    private void init() {
        upY = UIUtils.convertDipToPx(getContext(), UP_Y_DP);
        contentView = inflate(getContext(), R.layout.player_ad_controller, null);
        addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        adBannerContainer = contentView.findViewById(R.id.player_ad_banner_container);
        adBannerContainer.setOnClickListener(this);
        adBannerContainer.setSelected(true);

        adSkipContainer = contentView.findViewById(R.id.player_ad_skip_container);
        adSkipContainer.setOnClickListener(this);
        adSkipContainer.setSelected(false);

        adSkipTimeText = (TextView)contentView.findViewById(R.id.player_ad_skip_time);

        adText = contentView.findViewById(R.id.player_ad_text);
        adSkipText = contentView.findViewById(R.id.player_ad_skip_text);
    }

    /**
     * Maps 1 to 5 to the matching drawable; every other value, including 0 and negatives, maps to
     * the 5 drawable.
     */
    private int getAdTimeResource(int adTime) {
        int resId = 0;
        switch (adTime) {
        case 1:
            resId = R.drawable.player_ad_time_1;
            break;
        case 2:
            resId = R.drawable.player_ad_time_2;
            break;
        case 3:
            resId = R.drawable.player_ad_time_3;
            break;
        case 4:
            resId = R.drawable.player_ad_time_4;
            break;
        case 5:
            resId = R.drawable.player_ad_time_5;
            break;
        default:
            resId = R.drawable.player_ad_time_5;
            break;
        }
        return resId;
    }

    private float[] getCompareActrate() {
        return adInfo != null && adInfo.getProvider() == AdInfo.Provider.SMR ? SMR_AD_ACTRATE : AD_ACTRATE;
    }

    /**
     * Example: a non-SMR ad with duration 30000 and position 7600 gives actrate 0.253, which is at
     * least 0.25 at currentSeq 0. It sends playUrl[0] and advances to 0.5, which is reached at
     * 15000. Only one threshold fires per call, so a jump past two thresholds fires the second on
     * the next tick. A zero duration yields NaN or Infinity rather than an exception, and the
     * duration > 0 test stops it.
     */
    public void checkCurrentPosition(float position, float duration) {
        float actrate = position / duration;
        float[] compareActrate = getCompareActrate();

        if (currentSeq < compareActrate.length && duration > 0 && actrate >= compareActrate[currentSeq]) {
            PlayerLog.d("TvpotPlayer", "actrate " + compareActrate[currentSeq]);

            // currentSeq advances only when a URL slot exists at this index. A blank URL still
            // advances it but sends nothing. With adInfo null or too few URLs, the check repeats
            // on each tick without effect.
            if (adInfo != null && adInfo.getPlayUrl().length > currentSeq) {
                String playUrl = adInfo.getPlayUrl()[currentSeq];
                if (StringUtils.isNotBlank(playUrl)) {
                    AdPlayCommand command = new AdPlayCommand(getContext(),
                                                              currentSeq,
                                                              adInfo.getPlayUrl()[currentSeq],
                                                              createAdStatisticsBean());
                    command.run();
                }
                currentSeq++;
            }
        }
    }

    /**
     * Reports to the skip URL only when adInfo is set; content playback starts either way.
     */
    private void skip() {
        if (adInfo != null) {
            AdSkipCommand command = new AdSkipCommand(getContext(), adInfo.getSkipUrl(), createAdStatisticsBean());
            command.run();
        }
        startContentVideo();
    }

    /**
     * adInfo must be non-null. The banner is hidden when there is no click URL, so a banner click
     * can only happen with a URL present.
     */
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;

        if (StringUtils.isBlank(adInfo.getClickUrl())) {
            adBannerContainer.setVisibility(View.GONE);
        } else {
            adBannerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the ad's skip time if it is positive, otherwise 5. adInfo.isNonSkip() is read here, so
     * setAdInfo must come first.
     */
    public void setPlayerView(PlayerView view) {
        this.playerView = view;
        int skipTime = (adInfo != null && adInfo.getSkipTime() > 0) ? adInfo.getSkipTime() : AD_SKIP_TIME;
        this.adPlayHandler = new AdPlayHandler(this, view, skipTime, adInfo.isNonSkip());
        this.setSkipTime(skipTime);
    }

    /**
     * Runs only when there are at least as many play URLs as thresholds (2, or 4 for SMR). It then
     * sends the last URL as the completion report and starts the content. Otherwise it does
     * neither. Example: an SMR ad with 4 URLs sends playUrl[3].
     */
    public void onComplete() {
        float[] rates = (adInfo != null && adInfo.getProvider() == AdInfo.Provider.SMR) ? SMR_AD_ACTRATE : AD_ACTRATE;

        if (adInfo != null && adInfo.getPlayUrl().length >= rates.length) {
            String completeUrl = adInfo.getPlayUrl()[adInfo.getPlayUrl().length - 1];
            AdCompleteCommand command = new AdCompleteCommand(getContext(), completeUrl, createAdStatisticsBean());
            command.run();
            startContentVideo();
        }
    }

    /**
     * Detaches the ad overlay before opening the content video that the ad video links to via
     * getNextVideo.
     */
    private void startContentVideo() {
        if (playerView != null) {
            playerView.detachAdControllerView();
            playerView.openVideo(playerView.getVideo().getNextVideo());
        }
    }

    /**
     * Returns null when there is no playerView. vid and ownerid stay empty if looking up the next
     * video throws. time is the current ad position in seconds. adInfo must be non-null.
     */
    private AdStatisticsBean createAdStatisticsBean() {
        AdStatisticsBean result = null;
        if (playerView != null) {
            VideoBean adVideo = playerView.getVideo();
            String vid = "";
            String ownerid = "";
            try {
                VideoBean video = adVideo.getNextVideo();
                vid = video.getVid();
                ownerid = video.getOwnerid();
            } catch (Exception e) {
                PlayerLog.print(e);
            }

            int time = TimeUtil.msToSec(playerView.getCurrentPosition());

            result = new AdStatisticsBean(vid, ownerid, time, adInfo.getVid(), adInfo.getSecid(), playerView.getPlayLoc());
        }
        return result;
    }

    /**
     * Shifts the content up by upY pixels while the main controller is shown.
     */
    @Override
    public void onShowControllerView() {
        contentView.scrollTo(0, upY);
    }

    /**
     * Restores the content to its unshifted position when the main controller hides.
     */
    @Override
    public void onHideControllerView() {
        contentView.scrollTo(0, 0);
    }

    /**
     * Clicks are ignored while the player's touch lock is on. Skip works only once
     * setSkipEnabled(true) has selected the skip container. A banner click reports the click,
     * pauses the player and opens the click URL.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (playerView == null || playerView.isTouchLock() == false) {
            if (viewId == R.id.player_ad_skip_container && v.isSelected()) {
                skip();
            } else if (viewId == R.id.player_ad_banner_container && playerView != null) {
                AdClickCommand command = new AdClickCommand(getContext(), createAdStatisticsBean());
                command.run();
                playerView.pause();
                openUrl(adInfo.getClickUrl());
            }
        }
    }

    /**
     * Targets one browser activity explicitly. Any activity flagged isDefault wins, and a later
     * flagged one replaces an earlier pick. Otherwise the first package containing one of the two
     * names wins, and failing both, the last activity in the list. Example: three activities, none
     * default, the second from com.android.browser, selects index 1. If nothing resolves, the
     * intent is sent without a component. Failures from startActivity are caught and logged.
     */
    private void openUrl(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Lets startActivity work even when getContext() is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (isIntentSafe(getContext(), intent)) {
                List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(intent, 0);
                int selectedBrowserIndex = -1;

                int size = activities.size();

                for (int index = 0; index != size; index++) {
                    ResolveInfo resolveInfo = activities.get(index);
                    String packageName = resolveInfo.activityInfo.packageName;

                    if (resolveInfo.isDefault || (selectedBrowserIndex == -1 && (packageName.contains("com.android") || packageName.contains("com.google.android.browser")))) {
                        selectedBrowserIndex = index;
                    }
                }

                if (selectedBrowserIndex == -1) {
                    selectedBrowserIndex = activities.size() - 1;
                }

                ResolveInfo selectedResolveInfo = activities.get(selectedBrowserIndex);

                String selectedBrowserPackageName = selectedResolveInfo.activityInfo.packageName;

                String selectedBrowserActivityName = selectedResolveInfo.activityInfo.name;

                intent.setComponent(new ComponentName(selectedBrowserPackageName, selectedBrowserActivityName));
            }

            getContext().startActivity(intent);
        } catch (Exception e) {
            PlayerLog.print(e);
        }
    }

    /**
     * True only when a PackageManager exists and finds at least one matching activity.
     */
    private boolean isIntentSafe(Context context, Intent intent) {
        // Verify it resolves
        boolean isSafe = false;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (activities.size() > 0) {
                isSafe = true;
            } else {
                isSafe = false;
            }
        }

        return isSafe;
    }

    /**
     * After the ad browser closes, forces the main controller's components to show, then hide
     * after a delay.
     */
    @Override
    public void onAdBrowserDestory() {
        if (playerView != null && playerView.getControllerView() != null) {
            playerView.getControllerView().showComponentsForceAndHideDelay();
        }
    }

    /**
     * Writes the number as given, including zero or negative values.
     */
    public void setSkipTime(int time) {
        adSkipTimeText.setText(String.valueOf(time));
    }

    /**
     * Switches between countdown mode and skip mode. The skip container's selected flag set here
     * is what onClick checks before skipping.
     */
    public void setSkipEnabled(boolean isSkipEnabled) {
        if (isSkipEnabled) {
            adBannerContainer.setSelected(false);
            adSkipContainer.setSelected(true);
            adSkipTimeText.setVisibility(View.GONE);

            adText.setVisibility(View.GONE);
            adSkipText.setVisibility(View.VISIBLE);
        } else {
            adBannerContainer.setSelected(true);
            adSkipContainer.setSelected(false);
            adSkipTimeText.setVisibility(View.VISIBLE);

            adText.setVisibility(View.VISIBLE);
            adSkipText.setVisibility(View.GONE);
        }
    }
}
