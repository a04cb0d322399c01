/*
 * Shows the detail screen for one webtoon, which arrives as a fragment argument: title, artists,
 * score, thumbnail, a random event banner and an embedded episode list, plus buttons for reading,
 * cabinet, push alerts, rating, purchase and more. Setup follows the lifecycle order: init applies
 * night colors once views are bound, onActivityCreated fills the views and adds the episode list,
 * and onResume asks the server in the background for the cabinet entry. That entry is held in
 * previousCabinet, which setCabinetAndPushButton reads to draw both toggle buttons. The cabinet
 * and push clicks run server calls through AsyncProcessor, keep the re-read entry in newCabinet
 * and copy it into previousCabinet only when the call succeeds.
 */
package net.daum.android.webtoon19.gui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;
import java.util.Random;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.dialog.ConfirmAndCancelButtonsDialogFragment;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.gui.list.ListActivity_;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.Artist;
import net.daum.android.webtoon19.model.Banner;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.TransactionToken;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.model.VoteService;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.service.PushService;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.ContentDescriptionUtils;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.LoginFormUtils;
import net.daum.android.webtoon19.util.PreventMultiClickUtils;
import net.daum.android.webtoon19.util.ShareUtils;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 이 클래스는 만화(웹툰)에 대한 정보를 처음으로 보여주는 화면에 대한 기능을 제공한다.
 */
@SuppressWarnings("unused")
@EFragment(R.layout.view_fragment)
public class ViewFragment extends Fragment implements UriGetter {

    public static final String FRAGMENT_TAG = "ViewFragment";
    private static final Logger logger = LoggerFactory.getLogger(ViewFragment.class);
    private static final String URI_PATTERN = "daumwebtoon19://view/%s";
    /**
     * Created along with the fragment, so it is bound to the looper of the thread that constructs
     * it; it is only handed to the dialog show helpers.
     */
    private final Handler handler = new Handler();
    /**
     * Generated preferences wrapper; the night-mode flag and the first-time notification flag are
     * read from it.
     */
    @Pref
    protected GlobalSettings_ settings;
    @Bean
    protected ViewerHistorySqliteService viewerHistoryService;
    @Bean
    protected AsyncProcessor asyncProcessor;
    @Bean
    protected UserService userService;
    @Bean
    protected ActivityTracker activityTracker;
    @Bean
    protected ConnectivityUtils connectivityUtils;
    @Bean
    protected PushService pushService;
    @Bean
    protected DaumLoginListener daumLoginListener;
    @Bean
    protected PreventMultiClickUtils reventMultiClickUtils;
    @Bean
    protected ShareUtils shareUtils;
    @ViewById
    protected TextView titleTextView;
    @ViewById
    protected TextView artistNameTextView;
    @ViewById
    protected TextView scoreTextView;
    @ViewById
    protected RatingBar scoreRatingBar;
    @ViewById
    protected Button cabinetButton;
    @ViewById
    protected Button pushButton;
    @ViewById
    protected Button moreButton;
    @ViewById
    protected Button firstWebtoonShowButton;
    @ViewById
    protected Button continuouslyWebtoonShowButton;
    @ViewById
    protected Button settlementButton;
    @ViewById
    protected ImageView webtoonImageView;
    @ViewById
    View headerLineView;
    @ViewById
    View infoLineView;
    @ViewById
    RelativeLayout infoLayout;
    @ViewById
    RelativeLayout headerLayout;
    @ViewById
    LinearLayout viewFragmentLayout;
    @ViewById
    ImageView bannerImageView;
    @ViewById
    RelativeLayout bannerImageLayout;
    @ViewById
    FrameLayout episodeListFragmentLayout;
    @ViewById
    LinearLayout scoreLayout;
    /**
     * 만화에 대한 정보
     */
    @FragmentArg
    protected Webtoon webtoon;
    /**
     * 이어보기 할 에피소드
     */
    private int continuouslyEposodeId;
    /**
     * 이전 보관함 정보
     */
    private Cabinet previousCabinet;
    /**
     * Cabinet entry re-read on the background thread after a cabinet or push change; it becomes
     * previousCabinet only when the change succeeded, and it is null when the re-read failed.
     */
    private Cabinet newCabinet;
    /**
     * Cleared on attach and set true at the end of onActivityCreated, marking when the views are
     * fully populated.
     */
    private boolean ready = false;
    /**
     * Banner picked by showBanner, or null when the webtoon has none; bannerImageLayoutClicked
     * opens its link.
     */
    private Banner currentBanner;

    /**
     * Resets ready so that a re-attached fragment reads as not ready until onActivityCreated
     * finishes again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ready = false;
    }

    /**
     * Looks up the latest reading history for this webtoon's episodes. It shows either the
     * first-episode button or the continue button labelled with that episode's title, and stores
     * the episode id for continuouslyWebtoonShowButtonClicked; with no history the id is reset to
     * 0. It runs on the UI thread because it changes view visibility.
     */
    @UiThread
    public void setContinuousButtonState() {
        // 이어보기 버튼
        ViewerHistory viewerHistory = viewerHistoryService.getContinuouslyViewerHistoriesWithContentType(webtoon.id, ContentType.webtoonEpisode);
        if (viewerHistory != null) {
            firstWebtoonShowButton.setVisibility(View.GONE);
            continuouslyWebtoonShowButton.setText("이어보기 " + viewerHistory.episode.title);
            continuouslyWebtoonShowButton.setVisibility(View.VISIBLE);
            continuouslyEposodeId = (int) viewerHistory.episode.id;

            continuouslyWebtoonShowButton.setSelected(true);

        } else {
            firstWebtoonShowButton.setVisibility(View.VISIBLE);
            continuouslyWebtoonShowButton.setVisibility(View.GONE);
            continuouslyEposodeId = 0;


        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setContinuousButtonState();

        // 19금 표시
        if (webtoon.ageGrade == 19) {
            Drawable d = getResources().getDrawable(R.drawable.ico_home_19);
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            titleTextView.setCompoundDrawablePadding(10);
        }
        // 제목
        titleTextView.setText(webtoon.title);
        // 작가이름
        artistNameTextView.setText(Artist.joinArtistsPenName(webtoon.cartoon.artists));
        // 별점
        scoreTextView.setText(String.format(Locale.KOREAN, "%.1f", webtoon.averageScore)); // 평균 별점
        // Example: an average of 7.8 shows "7.8" in the text, while floor gives 7 and the bar gets
        // 3.5. Because floor drops the fraction, 7.9 also shows 3.5 stars.
        scoreRatingBar.setRating((float) (Math.floor(webtoon.averageScore) / 2)); // 평균 별점에 대한 표시, 5점 만점이라 2로 나눔

        // 웹툰 이미지
        ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(webtoon.getAppThumbnailImageUrl(), ThumnailUrlUtils.Size._336x194), webtoonImageView);

        // 정산
        if (webtoon.relatedProducts == null || webtoon.relatedProducts.isEmpty()) {
            settlementButton.setVisibility(View.GONE);
        } else {
            settlementButton.setVisibility(View.VISIBLE);
            settlementButtonActiveLayout();
        }

        // 보관함, 알림 등 버튼 활성화
        setButtonsEnabled(true);

        // 목차
        try {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // Any earlier episode list under the same tag is removed in the same transaction. A
            // new list built for this webtoon then replaces the container's content.
            Fragment fragment = getFragmentManager().findFragmentByTag("EpisodeListFragment");
            if (fragment != null) {
                ft.remove(fragment);
            }
            fragment = EpisodeListFragment_.builder().webtoon(webtoon).build();
            ft.replace(R.id.episodeListFragmentLayout, fragment, "EpisodeListFragment");
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, and the change is then missing from that saved state. Other runtime
            // failures are logged and skipped, so the banner and tracking steps below still run.
            ft.commitAllowingStateLoss();
        } catch (RuntimeException ignore) {
            logger.debug("\t다이얼로그를 표시하기 직전에 Activity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
        }

        // 배너
        showBanner();
        // TrackingLOG
        activityTracker.addFootprint(this);
        // Tiara
        TiaraEventTrackParamsBuilder tiaraParamBuilder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), ((ViewActivity) getActivity()).getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(tiaraParamBuilder);

        // 사용 준비 완료
        ready = true;
    }

    /**
     * Swaps the backgrounds and text colors of the header, info area and episode container to dark
     * values, and gives the five buttons night drawables.
     */
    private void setNightMode() {
        viewFragmentLayout.setBackgroundColor(Color.parseColor("#222222"));

        infoLayout.setBackgroundColor(Color.parseColor("#222222"));
        titleTextView.setTextColor(Color.parseColor("#FFFFFF"));
        artistNameTextView.setTextColor(Color.parseColor("#919191"));

        headerLayout.setBackgroundColor(Color.parseColor("#2E2E2E"));
        continuouslyWebtoonShowButton.setTextColor(Color.parseColor("#FFFFFF"));
        firstWebtoonShowButton.setTextColor(Color.parseColor("#FFFFFF"));

        episodeListFragmentLayout.setBackgroundColor(Color.parseColor("#222222"));

        headerLineView.setBackgroundColor(Color.parseColor("#2A2A2A"));
        infoLineView.setBackgroundColor(Color.parseColor("#2A2A2A"));

        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable with the same drawables.
        if (Build.VERSION.SDK_INT < 16) {
            firstWebtoonShowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_bg_normal_button_background));
            continuouslyWebtoonShowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_bg_normal_button_background));
            cabinetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_btn_home_cabinet_background));
            pushButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_btn_home_alarm_background));
            moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_btn_home_more_background));
        } else {
            firstWebtoonShowButton.setBackground(getResources().getDrawable(R.drawable.night_bg_normal_button_background));
            continuouslyWebtoonShowButton.setBackground(getResources().getDrawable(R.drawable.night_bg_normal_button_background));
            cabinetButton.setBackground(getResources().getDrawable(R.drawable.night_btn_home_cabinet_background));
            pushButton.setBackground(getResources().getDrawable(R.drawable.night_btn_home_alarm_background));
            moreButton.setBackground(getResources().getDrawable(R.drawable.night_btn_home_more_background));
        }
    }

    /**
     * 야간 모드 설정이 켜져 있으면 야간 모드 색상을 적용한다.
     */
    @AfterViews
    protected void init() {
        // Called after the @ViewById fields are bound, so the views that setNightMode touches are
        // non-null here. With the setting off, the layout keeps its own colors.
        if (settings.usingNightMode().get()) {
            setNightMode();
        }
    }

    /*
      * 구매 버튼이 보일 때의 레이아웃 여백 조정
      */
    @UiThread
    protected void settlementButtonActiveLayout() {
        // Margins are set in pixels: 8 above the title, 4 above the artist name and 8 above the
        // score row, with zero left, right and bottom.
        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleTextView.getLayoutParams();
        titleParams.setMargins(0, 8, 0, 0);
        titleTextView.setLayoutParams(titleParams);
        ViewGroup.MarginLayoutParams artistParams = (ViewGroup.MarginLayoutParams) artistNameTextView.getLayoutParams();
        artistParams.setMargins(0, 4, 0, 0);
        artistNameTextView.setLayoutParams(artistParams);

        ViewGroup.MarginLayoutParams scoreParams = (ViewGroup.MarginLayoutParams) scoreLayout.getLayoutParams();
        scoreParams.setMargins(0, 8, 0, 0);
        scoreLayout.setLayoutParams(scoreParams);
    }

    /**
     * 백그라운드에서 서버와 통신하여 보관함 상태를 가져온다.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a cabinet change made on another screen is picked up when the
        // user returns.
        refreshCabinetAndPushButton();
    }

    /**
     * Shows one banner chosen at random from the webtoon's event banners. When the list is null or
     * empty it hides the banner area and clears currentBanner.
     */
    protected void showBanner() {
        if (webtoon.eventBanners == null || webtoon.eventBanners.size() == 0) {
            currentBanner = null;
            bannerImageLayout.setVisibility(View.GONE);
        } else {
            // 배너 중 랜덤
            Random rd = new Random();
            // nextInt(n) returns 0 to n-1, so with 3 banners index 0, 1 or 2 can come up. A new
            // pick is made each time onActivityCreated runs.
            int random = rd.nextInt(webtoon.eventBanners.size());
            // 출력
            currentBanner = webtoon.eventBanners.get(random);
            // A missing or badly formatted color makes parseColor throw; the exception is
            // swallowed and the layout keeps its current background.
            try {
                bannerImageLayout.setBackgroundColor(Color.parseColor(currentBanner.backgroundColor));
            } catch (Exception ignore) {
            }

            // Resetting the view before loading keeps the previous image from showing while the
            // new one loads, and the image is cached on disk.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).delayBeforeLoading(0).build();

            ImageLoader.getInstance().displayImage(currentBanner.image.url, bannerImageView, displayImageOptions);
        }
    }

    /*
     * 서버와 통신하여 이 만화가 보관함에 등록된 상태인지 아닌지를 가져오는 메소드
     */
    @Background
    protected void refreshCabinetAndPushButton() {
        try {
            // Runs on a background thread because it calls the server. Null means the webtoon is
            // not in the cabinet, and the buttons are then drawn in the off state. A
            // WebtoonException leaves both buttons unchanged.
            previousCabinet = Cabinet.findByWebtoonId(webtoon.id);
            // setCabinetAndPushButton is a @UiThread method, so calling it from this background
            // thread runs the redraw on the UI thread.
            setCabinetAndPushButton();
        } catch (WebtoonException ignore) {
        }
    }

    /**
     * 보관함등록 버튼과 푸시등록 버튼에 적절한 아이콘을 표시하기 위한 메소드
     */
    @UiThread
    protected void setCabinetAndPushButton() {
        // 보관함 버튼
        if (previousCabinet == null) {
            // Without a cabinet entry both buttons are drawn in the off state, whatever push flag
            // the entry had before.
            cabinetButton.setBackgroundResource(R.drawable.btn_home_cabinet_normal);
            cabinetButton.setContentDescription(ContentDescriptionUtils.returnOffStateDescription(getActivity(), R.string.view_cabinetButton_contentDescription));
            pushButton.setBackgroundResource(R.drawable.btn_home_alarm_normal);
            pushButton.setContentDescription(ContentDescriptionUtils.returnOffStateDescription(getActivity(), R.string.view_pushButton_contentDescription));
        } else {
            cabinetButton.setBackgroundResource(R.drawable.btn_home_cabinet_press);
            cabinetButton.setContentDescription(ContentDescriptionUtils.returnOnStateDescription(getActivity(), R.string.view_cabinetButton_contentDescription));
            // With an entry, the cabinet button is drawn pressed, and the push button is on only
            // when androidPushOnOff is exactly "on"; "off", null or any other value draws it off.
            if ("on".equals(previousCabinet.androidPushOnOff)) {
                pushButton.setBackgroundResource(R.drawable.btn_home_alarm_press);
                pushButton.setContentDescription(ContentDescriptionUtils.returnOnStateDescription(getActivity(), R.string.view_pushButton_contentDescription));
            } else {
                pushButton.setBackgroundResource(R.drawable.btn_home_alarm_normal);
                pushButton.setContentDescription(ContentDescriptionUtils.returnOffStateDescription(getActivity(), R.string.view_pushButton_contentDescription));
            }
        }
    }

    /**
     * Turns the four action buttons on or off together; onActivityCreated is the only caller here,
     * and it passes true.
     */
    @UiThread
    protected void setButtonsEnabled(boolean b) {
        cabinetButton.setEnabled(b);
        pushButton.setEnabled(b);
        moreButton.setEnabled(b);
        settlementButton.setEnabled(b);
    }

    /**
     * 만화 제목을 누르면 만화목록 화면으로 돌아간다.
     */
    @Click
    protected void titleLayoutClicked() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing list activity in the task instead of
        // stacking a new one, and finish closes this screen's activity.
        ListActivity_.intent(getActivity()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
        getActivity().finish();
    }

    /**
     * 보관함 버튼을 누르면 API를 호출하여 보관함에 만화를 넣거나 뺀다.
     */
    @Click
    protected void cabinetButtonClicked() {
        // The multi-click helper is applied first, even when the login check below then stops the
        // click.
        reventMultiClickUtils.apply(cabinetButton);

        // When the check returns false the click ends here; the login listener is passed so the
        // check can show the login form.
        if (!LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) return;

        asyncProcessor.run(getActivity(), true, false, new AsyncProcessor.DoInBackgroundCallback<Boolean>() {
                    @Override
                    public Boolean doSomethingWhenCalledBack(Object... parameter) throws Throwable {
                        // Runs on AsyncProcessor's worker. It sets the transaction cookie, adds
                        // the webtoon when there was no entry or removes it when there was one,
                        // then re-reads the entry so the buttons reflect the server state. A
                        // failed re-read stores null, which draws both buttons off.
                        TransactionToken.getAndSetCookie();
                        boolean isSuccess;
                        if (previousCabinet == null) {
                            isSuccess = Cabinet.create(webtoon.id);
                        } else {
                            isSuccess = Cabinet.remove(webtoon.id);
                        }
                        try {
                            newCabinet = Cabinet.findByWebtoonId(webtoon.id);
                        } catch (WebtoonException e) {
                            newCabinet = null;
                        }
                        return isSuccess;
                    }
                }, null, null, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {
                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> process, Boolean isSuccess, Throwable exception) {
                        // The toast is picked from previousCabinet before it is replaced, so the
                        // order matters: swapping first would pick the wrong message. On failure
                        // previousCabinet stays as it was and the buttons are not redrawn.
                        if (isSuccess) {
                            if (previousCabinet == null) {
                                CustomToastUtils.showAtBottom(getActivity(), R.string.view_cabinet_insert_notice);
                            } else {
                                CustomToastUtils.showAtBottom(getActivity(), R.string.view_cabinet_delete_notice);
                            }
                            previousCabinet = newCabinet;
                            setCabinetAndPushButton();
                        } else {
                            CustomToastUtils.showAtBottom(getActivity(), R.string.view_cabinet_fail_notice);
                        }
                    }
                }, null, null, null, null, new Object());
    }

    @Click
    protected void pushButtonClicked() {
        reventMultiClickUtils.apply(pushButton);

        if (!LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) return;

        // 처음에 사용자가 알림설정을 하면 발생하는 다이얼로그
        if (settings.sendingCabinetNotification().get() == false) {
            ConfirmAndCancelButtonsDialogFragment.show(
                    handler, getFragmentManager(), "", getString(R.string.view_push_setting_on_notice), null, new DialogButtonClickedCallback() {
                        @Override
                        public void doSomethingWhenButtonClicked() {
                            settings.edit().sendingCabinetNotification().put(true).apply();
                            pushService.registNotificationAndPushStateToServer();
                        }
                    }, null, null
            );
        }
        else {
            asyncProcessor.run(getActivity(), true, false, new AsyncProcessor.DoInBackgroundCallback<Boolean>() {
                @Override
                public Boolean doSomethingWhenCalledBack(Object... parameter) throws Throwable {
                    TransactionToken.getAndSetCookie();
                    boolean isSuccess;
                    // Push is created when there is no cabinet entry or its flag is exactly "off",
                    // and any other flag value removes it. Example: an entry with "on" calls
                    // pushRemove.
                    if (previousCabinet == null || "off".equals(previousCabinet.androidPushOnOff)) {
                        isSuccess = Cabinet.pushCreate(webtoon.id);
                    } else {
                        isSuccess = Cabinet.pushRemove(webtoon.id);
                    }

                    try {
                        newCabinet = Cabinet.findByWebtoonId(webtoon.id);
                    } catch (WebtoonException e) {
                        newCabinet = null;
                    }
                    return isSuccess;
                }
            }, null, null, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {
                @Override
                public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> process, Boolean isSuccess, Throwable exception) {
                    if (isSuccess) {
                        // The message follows the state before the call: "on" gives the removal
                        // notice, any other flag gives the added notice, and no entry gives the
                        // combined cabinet-and-push notice.
                        if (previousCabinet != null) {
                            if ("on".equals(previousCabinet.androidPushOnOff)) {
                                CustomToastUtils.showAtBottom(getActivity(), R.string.view_push_delete_notice);
                            } else {
                                CustomToastUtils.showAtBottom(getActivity(), R.string.view_push_insert_notice);
                            }
                        } else {
                            CustomToastUtils.showAtBottom(getActivity(), R.string.view_cabinet_and_push_insert_notice);
                        }
                        // Replaced only after the message is chosen, as in cabinetButtonClicked.
                        previousCabinet = newCabinet;
                        setCabinetAndPushButton();
                    } else {
                        CustomToastUtils.showAtBottom(getActivity(), R.string.view_push_fail_notice);
                    }
                }
            }, null, null, null, null, new Object());
        }
    }

    /**
     * 만화 설명을 누르면 설명을 표시하는 다이얼로그가 열린다.
     */
    @Click
    protected void infoClickLayoutClicked() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Remove any currently showing dialog
        Fragment prev = getFragmentManager().findFragmentByTag("InfoDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        // Create and show the dialog.
        ft.addToBackStack(null);
        InfoDialogFragment infoFragment = InfoDialogFragment_.builder().webtoon(webtoon).build();
        infoFragment.show(ft, "InfoDialogFragment");
    }

    /**
     * 별점을 클릭하면 ScoreFragment가 표시되면서 별점을 줄 수 있는 다이얼로그가 열린다.
     */
    @Click
    protected void scoreLayoutClicked() {
        reventMultiClickUtils.apply(scoreLayout);

        if (!LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true))
            return;

        // Rating needs a login. The dialog is built for the webtoon vote service with this
        // webtoon's id as its target, and it replaces any earlier ScoreFragment in the same
        // transaction.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("ScoreFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // 별점을 줄 수 있는 다이얼로그를 보여준다
        ScoreDialogFragment scoreFragment = ScoreDialogFragment_.builder().voteServiceId(VoteService.WEBTOON).serviceTargetId(webtoon.id).build();
        scoreFragment.show(ft, "ScoreFragment");
    }

    /**
     * 작품정산 버튼 - 작품 구매화면으로 이동
     */
    @Click
    protected void settlementButtonClicked() {
        reventMultiClickUtils.apply(settlementButton);

        if (!LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true))
            return;

        MobileLoginLibrary loginExManager = MobileLoginLibrary.getInstance();
        LoginStatus loginStatus = loginExManager.getLoginStatus();

        String returnUrl = "daumwebtoon19://view/%d";
        returnUrl = String.format(Locale.KOREAN, returnUrl, webtoon.id);
        SettlementDialogFragment.show(handler, getFragmentManager(), 0L, 0L, 0L, returnUrl, webtoon.relatedProducts, loginStatus.getLoginId(), null, null);
    }

    /**
     * ... 버튼을 눌렀을 때 동작하는 메소드 - 더보기 다이얼로그 표시
     */
    @Click
    protected void moreButtonClicked() {
        // Opens the more dialog for this webtoon through the shared handler; unlike the other
        // action buttons, this click makes no login check.
        MoreDialogFragment.show(handler, getFragmentManager(), webtoon, false);
    }

    /**
     * 첫화보기 버튼을 누르면 뷰어에서 첫화를 보여준다. 가장 뒷화가 첫화이다.
     */
    @Click
    protected void firstWebtoonShowButtonClicked() {
        try {
            // The last list element is taken as the first episode, so with 30 episodes index 29 is
            // opened. An empty or null list throws, and the catch leaves the tap with no effect.
            ViewerActivity_.intent(getActivity()).contentId(webtoon.webtoonEpisodes.get(webtoon.webtoonEpisodes.size() - 1).id).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                    .FLAG_ACTIVITY_SINGLE_TOP).start();
        } catch (Exception ignore) {
        }
    }

    /**
     * 이어보기 버튼을 누르면 뷰어에서 이어볼 에피소드를 보여준다.
     */
    @Click
    protected void continuouslyWebtoonShowButtonClicked() {

        // Uses the id stored by setContinuousButtonState; this button is only visible when a
        // history entry was found, and otherwise the id is 0.
        ViewerActivity_.intent(getActivity()).contentId(continuouslyEposodeId).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                .FLAG_ACTIVITY_SINGLE_TOP).start();

    }

    /**
     * 등록된 배너이미지를 클릭
     */
    @Click
    protected void bannerImageLayoutClicked() {
        // With no banner, or a banner whose link is empty, the tap does nothing.
        if (currentBanner == null || currentBanner.url.equals(""))
            return;

        String bannerUrl = currentBanner.url;

        String parsedUrl = bannerUrl.replaceAll("daumwebtoon://", "daumwebtoon19://");
        Intent appLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(parsedUrl.replaceAll("#", "%23")));
        startActivity(appLinkIntent);

    }

    @Override
    public String getUriString() {
        // Implements UriGetter; onActivityCreated also passes this string to Tiara as the page
        // URI.
        return String.format(URI_PATTERN, webtoon.id);
    }
}
