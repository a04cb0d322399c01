/*
 * Shows one page of a multimedia comic viewer. A page can be a still image, an animated GIF, a
 * sound track, an embedded video player, a sponsored image with a link button, or an advertisement
 * slot. load() picks the views the page's multimedia list needs and removes the rest from
 * pageContentLayout; it runs from a load broadcast, a reload tap, the mobile-data dialog callback
 * or the pager adapter. Three LoadingStatus fields track overall, image and sound progress.
 * start() plays the GIF, sound and vibration only when all three read onPage and the page is
 * visible, and pause() stops them when the page is hidden.
 */
package net.daum.android.webtoon19.gui.viewer.multi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valuepotion.sdk.AdContainer;
import com.valuepotion.sdk.AdDimension;
import com.valuepotion.sdk.AdListener;
import com.valuepotion.sdk.ValuePotion;
import com.valuepotion.sdk.ad.AdRequestOptions;

import net.daum.android.tvpot.player.fragment.SimplePlayerFragment;
import net.daum.android.tvpot.player.listener.PlayerStateListener;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.HasViewerPage;
import net.daum.android.webtoon19.gui.viewer.ViewerAdvertisementView;
import net.daum.android.webtoon19.gui.viewer.WebtoonMediaPlayer;
import net.daum.android.webtoon19.gui.viewer.imageview.ViewerImageLoader;
import net.daum.android.webtoon19.gui.viewer.imageview.WebtoonImageView;
import net.daum.android.webtoon19.gui.viewer.multi.gif.GifImageView;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Multimedia;
import net.daum.android.webtoon19.model.ViewerPage;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.multi_fragment)
public class MultiFragment extends Fragment implements HasViewerPage {
    private static final Logger logger = LoggerFactory.getLogger(MultiFragment.class);

    /**
     * Action of the broadcast that makes each registered page either load or unload itself; it
     * carries an int extra named "page".
     */
    public static final String INTENT_ACTION_LOAD = "net.daum.android.webtoon19.gui.viewer.multi.MultiFragment.load";

    @ViewById
    protected FrameLayout playerFragment;

    @ViewById
    protected ImageView multiImageView;

    @ViewById
    protected GifImageView gifImageView;

    @ViewById
    protected WebtoonImageView pplImageView;

    @ViewById
    protected Button pplLinkButton;

    @ViewById
    protected LinearLayout pageContentLayout;

    @FragmentArg
    public Episode episode;

    @FragmentArg
    public ViewerPage viewerPage;

    @FragmentArg
    public boolean isAd;

    @Bean
    protected ConnectivityUtils connectivityUtils;

    @Pref
    protected GlobalSettings_ settings;

    /**
     * Overall status: load() moves it through onLoading to onPage, unload() sets unloaded, and a
     * failed GIF sets it back to noPage so the next load() rebuilds the page.
     */
    protected MultiFragment.LoadingStatus loadingStatus = MultiFragment.LoadingStatus.noPage;
    /**
     * Set to onPage when a still or sponsored image request is issued or when a GIF finishes
     * decoding, and set back to noPage when a GIF fails.
     */
    protected MultiFragment.LoadingStatus imageLoadingStatus = MultiFragment.LoadingStatus.noPage;
    /**
     * Stays onLoading while the media player prepares a sound entry. It becomes onPage after
     * preparation, or at once when the page has no sound entry.
     */
    protected MultiFragment.LoadingStatus soundLoadingStatus = MultiFragment.LoadingStatus.noPage;
    /**
     * At most one player is held: a new sound entry releases the previous one, and onDestroy
     * releases and clears it.
     */
    private WebtoonMediaPlayer webtoonMediaPlayer;
    /**
     * Set by start() and cleared by pause(). onResume restarts sound only while this is still
     * true.
     */
    private boolean isSoundPlaying;
    /**
     * Kept from movieLoad so pause() and the back-key handler can reach the video player.
     */
    private SimplePlayerFragment simplePlayerFragment;

    /**
     * Last value passed to setUserVisibleHint; start() does nothing while it is false.
     */
    boolean isVisibleToUser;

    /**
     * Replaces the GIF view with a centered reload icon and makes a 300-pixel square around the
     * view's center a touch target that calls load() on release. The half sizes are taken from the
     * measured size at call time. For a 1080x1200 view, only x 391..689 and y 451..749 count.
     */
    @UiThread
    public void showRefreshButton() {
        gifImageView.setScaleType(ImageView.ScaleType.CENTER);
        gifImageView.setImageResource(R.drawable.viewer_image_reload);

        final int w = gifImageView.getMeasuredWidth() / 2;
        final int h = gifImageView.getMeasuredHeight() / 2;

        gifImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                try {

                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // only touches near the centered reload icon count
                    boolean isInDrawable = false;
                    if (x > w - 150 && x < w + 150 && y > h - 150 && y < h + 150) {
                        isInDrawable = true;
                    }

                    // A touch outside the target clears the pressed state and returns false, so
                    // the event is not consumed.
                    if (!isInDrawable) {
                        gifImageView.setPressed(false);
                        return res;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            gifImageView.setPressed(true);
                            res = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            gifImageView.setPressed(false);

                            // The GIF failure callback resets loadingStatus to noPage first, so
                            // this load() rebuilds the page instead of taking its early return.
                            load();

                            gifImageView.setClickable(false);
                            res = true;
                            break;
                        // Moves and other actions inside the target are consumed so the press
                        // gesture continues.
                        default:
                            res = true;
                            break;
                    }
                } catch (Exception e) {
                    logger.error("refresh button click error", e);
                }

                return res;
            }
        });

    }

    @Override
    public ViewerPage getViewerPage() {
        return viewerPage;
    }

    /**
     * Registration here is paired with unregistration in onPause under the same viewerPage-or-ad
     * condition.
     */
    @Override
    public void onResume() {
        super.onResume();

        // isSoundPlaying is cleared only by pause(). Sound halted by onPause therefore resumes
        // here, but sound stopped because the page was hidden stays silent.
        if (webtoonMediaPlayer != null && isSoundPlaying) {
            webtoonMediaPlayer.start();
        }

        if (viewerPage != null || isAd) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(INTENT_ACTION_LOAD);
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
            ViewGroup.LayoutParams params = playerFragment.getLayoutParams();
            // Sizes the video container to 16:9 of the screen width using integer math. A width of
            // 1080 gives 9720 / 16 = 607 pixels high.
            params.height = getActivity().getResources().getDisplayMetrics().widthPixels * 9 / 16;
            playerFragment.setLayoutParams(params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webtoonMediaPlayer != null) {
            webtoonMediaPlayer.pause();
        }

        if (viewerPage != null || isAd) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before super.onDestroy, and the field is nulled so no later
        // start() or pause() touches it.
        if (webtoonMediaPlayer != null) {
            webtoonMediaPlayer.release();
            webtoonMediaPlayer = null;
        }

        super.onDestroy();
    }

    @AfterViews
    protected void init() {
        // With no viewerPage, every content view is removed from the layout.
        if (viewerPage == null) {
            pageContentLayout.removeView(pplImageView);
            pageContentLayout.removeView(pplLinkButton);
            pageContentLayout.removeView(multiImageView);
            pageContentLayout.removeView(gifImageView);
            pageContentLayout.removeView(playerFragment);
        }
    }

    /**
     * For a non-ad page, a pageOrder below the broadcast's "page" extra unloads the page, except
     * for page 1; every other page calls load(). With extra 5, pages 2–4 unload and pages 1 and 5
     * onward load. A missing extra defaults to 0, so every page with a positive pageOrder loads.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            logger.debug("onReceive가 호출되었습니다. intent : " + intent + ", pageOrder : " + (viewerPage != null ? viewerPage.pageOrder : null));
            if (intent != null && INTENT_ACTION_LOAD.equals(intent.getAction())) {
                if (!isAd && viewerPage.pageOrder < intent.getIntExtra("page", 0) && viewerPage.pageOrder != 1) {
                    unload();
                } else {
                    load();
                }
            }
        }
    };

    /**
     * Completion marks the image ready, restores fit scaling, removes any reload touch target and
     * retries start(). Failure resets both statuses to noPage and shows the reload target.
     */
    private GifImageView.GifImageViewListener gifImageViewListener = new GifImageView.GifImageViewListener() {
        @Override
        public void onLoadingComplete() {
            imageLoadingStatus = MultiFragment.LoadingStatus.onPage;
            gifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gifImageView.setOnTouchListener(null);
            start();
        }

        @Override
        public void onLoadingFailed() {
            imageLoadingStatus = MultiFragment.LoadingStatus.noPage;
            loadingStatus = MultiFragment.LoadingStatus.noPage;
            showRefreshButton();
        }
    };

    /**
     * A call while onLoading or onPage only re-marks the page onPage and retries start(), so
     * repeated broadcasts do not reload media. The noPage and unloaded statuses fall through to a
     * full rebuild.
     */
    @Override
    public void load() {
        if (loadingStatus == MultiFragment.LoadingStatus.onLoading || loadingStatus == MultiFragment.LoadingStatus.onPage) {
            loadingStatus = MultiFragment.LoadingStatus.onPage;
            start();
            return;
        }
        loadingStatus = MultiFragment.LoadingStatus.onLoading;

        // Ad pages drop every content view and add a freshly created advertisement view. When the
        // ad preference is on, the view is filled from the ad callbacks. Otherwise updateView runs
        // at once with only the black color.
        if (isAd) {
            pageContentLayout.removeView(multiImageView);
            pageContentLayout.removeView(gifImageView);
            pageContentLayout.removeView(playerFragment);
            pageContentLayout.removeView(pplImageView);
            pageContentLayout.removeView(pplLinkButton);

            final ViewerAdvertisementView advertisementView = ViewerAdvertisementView.createAdvertisementView(getActivity());
            pageContentLayout.addView(advertisementView);

            if (settings.isEnableValuePotion().get()) {
                try{
                    AdRequestOptions options = new AdRequestOptions.Builder(getActivity(),
                            "viewer_" + episode.webtoon.nickname, // 옵션 키 (String)
                            AdDimension._320x300, // 광고 뷰 사이즈
                            new AdListener() {
                                @Override
                                public void adPrepared(AdContainer adContainer) { // 광고 렌더링을 위한 콜백
                                    try{
                                        advertisementView.updateView(adContainer, getResources().getColor(android.R.color.black));
                                    }catch(Exception e){ e.printStackTrace(); }
                                }
                                @Override
                                public void adNotFound() {
                                    try{
                                        advertisementView.updateView(getResources().getColor(android.R.color.black));
                                    }catch(Exception e){ e.printStackTrace(); }
                                }
                            }
                    ).build();
                    // Any exception while building or sending the request is printed and
                    // swallowed, leaving the advertisement view as it was created.
                    ValuePotion.getInstance().requestAd(options);
                }catch(Exception e){ e.printStackTrace(); }
            } else {
                advertisementView.updateView(getResources().getColor(android.R.color.black));
            }
        } else {
            // A non-blank link marks a sponsored page, and only the sponsored image and link
            // button remain. Each image entry is loaded into pplImageView, so the last one is what
            // shows. imageLoadingStatus is set without waiting for the image.
            if (StringUtils.isNotBlank(viewerPage.link)) {
                pageContentLayout.removeView(multiImageView);
                pageContentLayout.removeView(gifImageView);
                pageContentLayout.removeView(playerFragment);
                pplImageView.setVisibility(View.VISIBLE);
                pplLinkButton.setVisibility(View.VISIBLE);

                for (Multimedia m : viewerPage.webtoonEpisodePageMultimedias) {
                    if (m.getMultimediaType() == Multimedia.MultimediaType.image) {
                        m.getImage().mediaType = "image";
                        pplImageView.image = m.getImage();
                        pplImageView.load();
                    }
                }

                imageLoadingStatus = MultiFragment.LoadingStatus.onPage;
            } else {
                // Otherwise the views follow the multimedia entries. An image entry removes the
                // GIF view, a GIF entry removes the still view, and a movie entry removes both and
                // shows the player container.
                pageContentLayout.removeView(pplImageView);
                pageContentLayout.removeView(pplLinkButton);
                for (final Multimedia m : viewerPage.webtoonEpisodePageMultimedias) {
                    if (m.getMultimediaType() == Multimedia.MultimediaType.image) {
                        pageContentLayout.removeView(gifImageView);

                        // On failure, multiImageView shows the reload icon with the same 300-pixel
                        // center target as showRefreshButton. A release there re-requests the same
                        // 1024-wide thumbnail with this listener, kept as "that" because "this"
                        // inside the touch listener is the touch listener. Another failure
                        // therefore re-arms the target.
                        SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener() {
                            private SimpleImageLoadingListener that = this;

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                multiImageView.setImageResource(R.drawable.viewer_image_reload);
                                multiImageView.setScaleType(ImageView.ScaleType.CENTER);

                                final int w = multiImageView.getMeasuredWidth() / 2;
                                final int h = multiImageView.getMeasuredHeight() / 2;

                                multiImageView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        boolean res = false;
                                        try {

                                            int x = (int) event.getX();
                                            int y = (int) event.getY();

                                            boolean isInDrawable = false;
                                            if (x > w - 150 && x < w + 150 && y > h - 150 && y < h + 150) {
                                                isInDrawable = true;
                                            }

                                            if (!isInDrawable) {
                                                multiImageView.setPressed(false);
                                                return res;
                                            }

                                            switch (event.getAction()) {
                                                case MotionEvent.ACTION_DOWN:
                                                    multiImageView.setPressed(true);
                                                    res = true;
                                                    break;
                                                case MotionEvent.ACTION_UP:
                                                    multiImageView.setPressed(false);

                                                    ViewerImageLoader.getInstance().displayImage(m.getImage().getThumbnailUrl(ThumnailUrlUtils.Size._1024x0q70), multiImageView, that);
                                                    multiImageView.setClickable(false);
                                                    res = true;
                                                    break;
                                                default:
                                                    res = true;
                                                    break;
                                            }
                                        } catch (Exception e) {
                                            logger.error("refresh button click error", e);
                                        }

                                        return res;
                                    }
                                });
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Success restores fit scaling and drops the reload touch target
                                // set by an earlier failure.
                                multiImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                multiImageView.setOnTouchListener(null);
                            }
                        };

                        ViewerImageLoader.getInstance().displayImage(m.getImage().getThumbnailUrl(ThumnailUrlUtils.Size._1024x0q70), multiImageView, simpleImageLoadingListener);

                        // Marked onPage as soon as the request is issued; the still image's own
                        // success or failure never changes this status.
                        imageLoadingStatus = MultiFragment.LoadingStatus.onPage;

                    } else if (m.getMultimediaType() == Multimedia.MultimediaType.gif) {
                        pageContentLayout.removeView(multiImageView);
                        // The listener is attached before loading so completion or failure reaches
                        // gifImageViewListener. imageLoadingStatus keeps its value until that
                        // callback runs.
                        gifImageView.setOnGifImageViewListener(gifImageViewListener);
                        gifImageView.load(m.getImage().getUrl());

                    } else if (m.getMultimediaType() == Multimedia.MultimediaType.sound) {
                        soundLoadingStatus = MultiFragment.LoadingStatus.onLoading;

                        // Releasing the earlier player lets a rebuild after unload() keep a single
                        // player. start() runs again once preparation completes.
                        if (webtoonMediaPlayer != null) {
                            webtoonMediaPlayer.release();
                        }
                        webtoonMediaPlayer = new WebtoonMediaPlayer(getActivity());
                        webtoonMediaPlayer.init(m.getImage().getUrl(), false, new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                soundLoadingStatus = MultiFragment.LoadingStatus.onPage;
                                start();
                            }
                        });

                    } else if (m.getMultimediaType() == Multimedia.MultimediaType.movie) {
                        pageContentLayout.removeView(multiImageView);
                        pageContentLayout.removeView(gifImageView);
                        playerFragment.setVisibility(View.VISIBLE);
                        // The video id comes from the entry's image data.
                        movieLoad(m.getImage().getVideoId());
                    }
                }
            }

            // Pages without a sound entry get onPage here so isLoadingComplete does not wait for
            // sound. A player that is still preparing leaves the status at onLoading.
            if (soundLoadingStatus == MultiFragment.LoadingStatus.noPage) {
                soundLoadingStatus = MultiFragment.LoadingStatus.onPage;
            }
        }

        // The overall status becomes onPage even while a GIF or sound is still loading. start()
        // then waits on the other two statuses, and their callbacks call start() again.
        loadingStatus = MultiFragment.LoadingStatus.onPage;
        start();
    }

    /**
     * Only a fully loaded page is unloaded. The still bitmap is cleared and the GIF is dropped,
     * while sound, video and sponsored views stay. The unloaded status makes the next load()
     * rebuild the page.
     */
    @Override
    public void unload() {
        if (loadingStatus == MultiFragment.LoadingStatus.onPage) {
            multiImageView.setImageBitmap(null);
            gifImageView.unload();
            loadingStatus = MultiFragment.LoadingStatus.unloaded;
        }
    }

    /**
     * Reached from load(), media callbacks and visibility changes, so it can run several times per
     * page. The vibration pattern waits 50 ms, then buzzes 100, 200, 300, 400 and 500 ms with 100
     * ms gaps, once (repeat index -1). It plays only when the page asks for it and the user
     * setting allows it.
     */
    private void start() {
        if (isLoadingComplete() && isVisibleToUser) {
            if (gifImageView != null) {
                gifImageView.startAnimation();
            }
            if (webtoonMediaPlayer != null) {
                webtoonMediaPlayer.start();
                isSoundPlaying = true;
            }

            try {
                if (viewerPage.isVibration() && settings.usingMultiViewerVibrationEffect().get()) {
                    Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    long[] pattern = new long[] {50, 100, 100, 200, 100, 300, 100, 400, 100, 500};
                    v.vibrate(pattern, -1);
                }
            } catch (NullPointerException e) {
                logger.error("null exception on vibration effect", e);
            }
        }
    }

    /**
     * Rewinds sound to the start and clears isSoundPlaying so onResume will not restart it. The
     * video is paused only if it is currently playing.
     */
    private void pause() {
        if (gifImageView != null) {
            gifImageView.stopAnimation();
        }
        if (webtoonMediaPlayer != null) {
            isSoundPlaying = false;
            webtoonMediaPlayer.pause();
            webtoonMediaPlayer.seekTo(0);
        }
        if (simplePlayerFragment != null && simplePlayerFragment.getPlayerView() != null && simplePlayerFragment.getPlayerView().isPlaying()) {
            simplePlayerFragment.getPlayerView().pause();
        }
    }

    @Override
    public boolean pageLoadingCompleted() {
        // Reports only the overall status, which is onPage even while a GIF or sound may still be
        // loading.
        return loadingStatus == MultiFragment.LoadingStatus.onPage;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // When the page is shown, the network check may show a dialog and call load() once the
        // user accepts mobile data. With neither Wi-Fi nor an allowed mobile connection, the GIF
        // view shows the reload target. The null check skips this step while connectivityUtils is
        // not yet set.
        if (connectivityUtils != null && isVisibleToUser) {
            connectivityUtils.canUseNetworkOrShowUi(getActivity(), new ConnectivityUtils.ChangingIsUsingMobileNetwordDialogPositiveButtonCallback() {
                @Override
                public void doWhenCalledBack() {
                    load();
                }
            });


            if (!connectivityUtils.isWiFiConnected() && !(connectivityUtils.isMobileConnected() && settings.usingMobileNetwork().get())) {
                showRefreshButton();
            }
        }

        if (isVisibleToUser) {
            start();
        } else {
            pause();
        }
    }

    /**
     * Puts a player for the video id at the "HIGH" profile into the playerFragment container
     * through the child fragment manager. commitAllowingStateLoss lets the swap run even after
     * state is saved. The container takes focus so the back key first leaves full screen; when the
     * player is not full screen, the key is not consumed.
     */
    private void movieLoad(String vid) {
        String profile = "HIGH";

        simplePlayerFragment = SimplePlayerFragment.newInstance(vid, profile);
        playerFragment.setFocusableInTouchMode(true);
        playerFragment.requestFocus();
        playerFragment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean res = false;
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (simplePlayerFragment != null && simplePlayerFragment.getPlayerView() != null && simplePlayerFragment.getPlayerView().isFullscreen()) {
                        simplePlayerFragment.getPlayerView().setFullscreen(false);
                        res = true;
                    }
                }
                return res;
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.playerFragment, simplePlayerFragment).commitAllowingStateLoss();
        simplePlayerFragment.setPlayerStateListener(new PlayerStateListener() {
            @Override
            public void onPlayerPause(PlayerView playerView) {
                // Player pause and start broadcast a toggle intent with isChecked true on pause
                // and false on start.
                Intent intent = new Intent("net.daum.android.webtoon19.gui.viewer.WebtoonMediaPlayer.toggle");
                intent.putExtra("isChecked", true);
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void onPlayerStart(PlayerView playerView) {
                Intent intent = new Intent("net.daum.android.webtoon19.gui.viewer.WebtoonMediaPlayer.toggle");
                intent.putExtra("isChecked", false);
                getActivity().sendBroadcast(intent);
            }
        });
    }

    private boolean isLoadingComplete() {
        // All three statuses must be onPage.
        return loadingStatus == MultiFragment.LoadingStatus.onPage && imageLoadingStatus == MultiFragment.LoadingStatus.onPage && soundLoadingStatus == MultiFragment.LoadingStatus.onPage;
    }

    @Click
    protected void pplLinkButtonClicked() {
        // Opens the sponsored link with whatever activity handles ACTION_VIEW for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewerPage.link));
        getActivity().startActivity(intent);
    }

    /**
     * noPage means nothing loaded or a load failed, onLoading means in progress, onPage means
     * ready, and unloaded means released by unload() and ready to rebuild.
     */
    public enum LoadingStatus {
        noPage,
        onLoading,
        onPage,
        unloaded
    }
}
