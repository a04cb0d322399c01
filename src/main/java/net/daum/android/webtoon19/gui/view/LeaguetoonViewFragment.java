/*
 * Fragment that shows one league webtoon's detail screen: its title, artists, score, view and
 * recommend counts, a start or continue button, and a child episode list fragment. It also manages
 * this title's cabinet entry and push alarm. Views are injected first, and night colours are
 * applied in init. onActivityCreated then fills the views, embeds the episode list, records a
 * footprint and sends a page event. On every resume, the cabinet entry is loaded on a background
 * thread and the buttons are redrawn on the UI thread. The cabinet and push handlers change the
 * entry on the server, fetch it again into newCabinet, and move it into previousCabinet only after
 * a success, so the drawn state follows the last confirmed server state.
 */
package net.daum.android.webtoon19.gui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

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
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.TransactionToken;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.model.VoteService;
import net.daum.android.webtoon19.service.PushService;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.ContentDescriptionUtils;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.LoginFormUtils;
import net.daum.android.webtoon19.util.PreventMultiClickUtils;
import net.daum.android.webtoon19.util.ShareUtils;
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

@EFragment(R.layout.leaguetoon_view_fragment)
public class LeaguetoonViewFragment extends Fragment implements UriGetter {

    private static final Logger logger = LoggerFactory.getLogger(LeaguetoonViewFragment.class);

    public static final String FRAGMENT_TAG = "LeaguetoonViewFragment";

    /**
     * The %s takes the league webtoon id in getUriString; this string identifies the screen in the
     * page tracking event.
     */
    private static final String URI_PATTERN = "daumwebtoon19://leagueview/%s";

    @ViewById
    ImageView bannerImageView;
    @ViewById
    protected TextView recommendCountTextView;

    /**
     * Passed in through the fragment builder; every method here reads its id, so it must be set
     * before the fragment is attached.
     */
    @FragmentArg
    protected Leaguetoon leaguetoon;

    @Bean
    protected DaumLoginListener daumLoginListener;

    @Bean
    protected PushService pushService;

    @Bean
    protected UserService userService;

    @ViewById
    protected TextView titleTextView;
    @ViewById
    protected TextView artistNameTextView;
    @ViewById
    protected TextView scoreTextView;
    @ViewById
    protected RatingBar scoreRatingBar;
    @ViewById
    protected TextView viewCountTextView;
    @ViewById
    protected Button firstWebtoonShowButton;
    @ViewById
    protected Button continuouslyWebtoonShowButton;

    @ViewById
    protected Button cabinetButton;

    @ViewById
    protected Button pushButton;

    @ViewById
    protected Button moreButton;

    @ViewById
    LinearLayout scoreLayout;

    /**
     * Id of the episode the viewer history says to resume. It is 0 when there is no history, and
     * in that case only the first-episode button is visible.
     */
    private int continuouslyEposodeId;

    @Bean
    protected AsyncProcessor asyncProcessor;

    @Bean
    protected ActivityTracker activityTracker;

    @Bean
    protected ShareUtils shareUtils;

    /**
     * Applied at the start of each click handler that talks to the server or opens a dialog, to
     * block repeated taps on the same view.
     */
    @Bean
    protected PreventMultiClickUtils reventMultiClickUtils;

    @Bean
    protected ViewerHistorySqliteService viewerHistoryService;

    @Bean
    protected ConnectivityUtils connectivityUtils;

    @ViewById
    LinearLayout viewFragmentLayout;

    @ViewById
    RelativeLayout infoLayout;

    @ViewById
    RelativeLayout headerLayout;

    @ViewById
    FrameLayout leaguetoonEpisodeListFragmentLayout;

    @ViewById
    View headerLineView;

    @ViewById
    View infoLineView;

    @Pref
    protected GlobalSettings_ settings;

    /**
     * Cleared on attach and set at the very end of onActivityCreated, so it is true only once the
     * whole setup sequence has run.
     */
    private boolean ready = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ready = false;
    }

    /**
     * Runs on the UI thread, and the viewer history lookup it makes also runs there. It shows
     * exactly one of the two start buttons, so continuouslyEposodeId only matters when the
     * continue button is visible.
     */
    @UiThread
    public void setContinuousButtonState() {
        ViewerHistory viewerHistory = viewerHistoryService.getContinuouslyViewerHistoriesWithContentType(leaguetoon.id, ContentType.leaguetoonEpisode);
        if (viewerHistory != null) {
            firstWebtoonShowButton.setVisibility(View.GONE);
            continuouslyWebtoonShowButton.setText("이어보기 " + viewerHistory.leaguetoonEpisode.title);
            continuouslyWebtoonShowButton.setVisibility(View.VISIBLE);
            // The episode id is narrowed to int here, because the viewer intent takes this field
            // as its content id.
            continuouslyEposodeId = (int) viewerHistory.leaguetoonEpisode.id;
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

        // Views are already injected by this point, so the fields can be filled. The start
        // buttons, the info and the enabled states are set before the child list is added.
        setContinuousButtonState();
        setLeaguetoonInfo();
        setButtonsEnabled(true);
        // 에피소드 목록

        try {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            Fragment f = getFragmentManager().findFragmentByTag("EpisodeListFragment");

            if (f != null) {
                fragmentTransaction.remove(f);
            }

            // A fresh list fragment is built on every call. replace swaps out whatever currently
            // sits in the container, so recreating the activity does not stack the lists.
            f = LeaguetoonEpisodeListFragment_.builder().leaguetoon(leaguetoon).build();
            fragmentTransaction.replace(R.id.leaguetoonEpisodeListFragmentLayout, f, "LeaguetoonEpisodeListFragment");
            // Allowing state loss lets the commit go through even if the activity state has
            // already been saved, instead of throwing.
            fragmentTransaction.commitAllowingStateLoss();

        } catch (RuntimeException ignore) {

            logger.debug("\t다이얼로그를 표시하기 직전에 Activity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
        }

        activityTracker.addFootprint(this);

        // The cast requires the host activity to be a LeaguetoonViewActivity, because the page
        // unique id comes from that activity.
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), ((LeaguetoonViewActivity) getActivity()).getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);
        
        ready = true;
    }

    private void setLeaguetoonInfo() {

        titleTextView.setText(leaguetoon.title);

        if (leaguetoon.cartoon != null) {

            // The artist line is left empty when the title has no cartoon attached.
            artistNameTextView.setText(Artist.joinArtistsPenName(leaguetoon.cartoon.artists));

        }

        // One decimal place is shown, so an average of 7.84 is displayed as 7.8.
        scoreTextView.setText(String.format(Locale.KOREAN, "%.1f", leaguetoon.averageScore));
        // The score is floored before halving, so the bar moves in half-star steps. For example,
        // 7.8 floors to 7.0, which gives a rating of 3.5, and 10 gives 5.0.
        scoreRatingBar.setRating((float) (Math.floor(leaguetoon.averageScore) / 2.0));
        viewCountTextView.setText(String.valueOf(leaguetoon.realTimeViewCount));
        recommendCountTextView.setText(String.valueOf(leaguetoon.recommendCount));

    }

    @SuppressWarnings("deprecation")
    private void setNightMode() {
        viewFragmentLayout.setBackgroundColor(Color.parseColor("#222222"));
        infoLayout.setBackgroundColor(Color.parseColor("#222222"));
        titleTextView.setTextColor(Color.parseColor("#FFFFFF"));
        artistNameTextView.setTextColor(Color.parseColor("#919191"));
        headerLayout.setBackgroundColor(Color.parseColor("#2E2E2E"));
        continuouslyWebtoonShowButton.setTextColor(Color.parseColor("#FFFFFF"));
        firstWebtoonShowButton.setTextColor(Color.parseColor("#FFFFFF"));

        leaguetoonEpisodeListFragmentLayout.setBackgroundColor(Color.parseColor("#222222"));
        headerLineView.setBackgroundColor(Color.parseColor("#2A2A2A"));
        infoLineView.setBackgroundColor(Color.parseColor("#2A2A2A"));
        // setBackground exists only from API 16, so older devices use the deprecated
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

    @AfterViews
    protected void init() {
        // Runs as soon as views are injected, so the night colours are in place before
        // onActivityCreated fills in the content.
        if (settings.usingNightMode().get()) {
            setNightMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cabinet state is loaded again on every resume, so changes made on other screens show
        // up when the user comes back.
        refreshCabinetAndPushButton();

    }

    /**
     * Created when the fragment is constructed. It is handed to the dialog helpers, which post
     * their work through it.
     */
    private final Handler handler = new Handler();

    @Background
    protected void refreshCabinetAndPushButton() {
        try {
            // Runs off the UI thread. If WebtoonException is thrown, previousCabinet keeps its old
            // value and the buttons are not redrawn.
            previousCabinet = Cabinet.findByLeaguetoonId(leaguetoon.id);
            setCabinetAndPushButton();
        } catch (WebtoonException e) {
        }

    }

    /**
     * Last confirmed cabinet entry for this title, or null when it is not in the cabinet. Both
     * click handlers choose between create and remove based on this field.
     */
    private Cabinet previousCabinet;
    /**
     * Entry fetched again right after a change, on the background thread. It is copied into
     * previousCabinet only when the change succeeded.
     */
    private Cabinet newCabinet;

    @UiThread
    protected void setCabinetAndPushButton() {
        // With no cabinet entry, both buttons are drawn off, since push is treated as off without
        // an entry.
        if (previousCabinet == null) {
            cabinetButton.setBackgroundResource(R.drawable.btn_home_cabinet_normal);
            cabinetButton.setContentDescription(ContentDescriptionUtils.returnOffStateDescription(getActivity(), R.string.view_cabinetButton_contentDescription));

            pushButton.setBackgroundResource(R.drawable.btn_home_alarm_normal);
            pushButton.setContentDescription(ContentDescriptionUtils.returnOffStateDescription(getActivity(), R.string.view_pushButton_contentDescription));

        } else {
            cabinetButton.setBackgroundResource(R.drawable.btn_home_cabinet_press);
            cabinetButton.setContentDescription(ContentDescriptionUtils.returnOnStateDescription(getActivity(), R.string.view_cabinetButton_contentDescription));

            // Only the exact value "on" lights the alarm button; any other value, including null,
            // draws it as off.
            if ("on".equals(previousCabinet.androidPushOnOff)) {
                pushButton.setBackgroundResource(R.drawable.btn_home_alarm_press);
                pushButton.setContentDescription(ContentDescriptionUtils.returnOnStateDescription(getActivity(), R.string.view_pushButton_contentDescription));

            } else {
                pushButton.setBackgroundResource(R.drawable.btn_home_alarm_normal);
                pushButton.setContentDescription(ContentDescriptionUtils.returnOffStateDescription(getActivity(), R.string.view_pushButton_contentDescription));

            }

        }
    }

    @Click
    protected void firstWebtoonShowButtonClicked() {
        try {
            // The last element of leaguetoonEpisodes is opened, so the list is expected to have
            // the first episode at its end. With an empty list, get(-1) throws, and the catch
            // turns the click into a no-op.
            ViewerActivity_.intent(getActivity()).contentId(leaguetoon.leaguetoonEpisodes.get(leaguetoon.leaguetoonEpisodes.size() - 1).id).contentType(ContentType.leaguetoonEpisode).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
        } catch (Exception e) {
            // 안드로이드 웹툰 작품에 연재중인 화가 없을경우
        }
    }

    @Click
    protected void continuouslyWebtoonShowButtonClicked() {

        // CLEAR_TOP together with SINGLE_TOP reuses an existing viewer activity on the back stack
        // instead of stacking a new one.
        ViewerActivity_.intent(getActivity()).contentId(continuouslyEposodeId).contentType(ContentType.leaguetoonEpisode).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();

    }

    @UiThread
    protected void setButtonsEnabled(boolean enabled) {
        cabinetButton.setEnabled(enabled);
        pushButton.setEnabled(enabled);
        moreButton.setEnabled(enabled);
    }

    @Click
    protected void titleLayoutClicked() {

        // Goes back to the list screen and then closes this activity.
        ListActivity_.intent(getActivity()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
        getActivity().finish();
    }

    @Click
    protected void cabinetButtonClicked() {

        reventMultiClickUtils.apply(cabinetButton);

        // Does nothing unless the user is logged in; otherwise the login form is shown.
        if (LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) {

            asyncProcessor.run(getActivity(), true, false, new AsyncProcessor.DoInBackgroundCallback<Boolean>() {
                @Override
                public Boolean doSomethingWhenCalledBack(Object... objects) throws Throwable {
                    // The transaction cookie is set before the change request is made.
                    TransactionToken.getAndSetCookie();
                    boolean result = false;

                    // previousCabinet decides the toggle: null means add to the cabinet, and any
                    // entry means remove it.
                    if (previousCabinet == null) {
                        result = Cabinet.createByLeaguetoonId(leaguetoon.id);
                    } else {
                        result = Cabinet.removeByLeaguetoonId(leaguetoon.id);
                    }

                    try {
                        // The entry is fetched again after the change. A lookup failure is
                        // recorded as null, which is also what the remove case should lead to.
                        newCabinet = Cabinet.findByLeaguetoonId(leaguetoon.id);
                    } catch (WebtoonException e) {
                        newCabinet = null;
                    }

                    return result;
                }
            }, null, null, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {
                @Override
                public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> asyncProcess, Boolean aBoolean, Throwable throwable) {
                    if (aBoolean) {

                        // previousCabinet still holds the state from before the change, which
                        // picks the right toast. It is overwritten only after the toast is chosen.
                        if (previousCabinet == null) {
                            CustomToastUtils.showAtBottom(getActivity(), R.string.view_cabinet_insert_notice);
                        } else {
                            CustomToastUtils.showAtBottom(getActivity(), R.string.view_cabinet_delete_notice);

                        }

                        previousCabinet = newCabinet;
                        setCabinetAndPushButton();

                    } else {
                        // On failure, previousCabinet and the buttons are left as they were, so
                        // the user can try again.
                        CustomToastUtils.showAtBottom(getActivity(), R.string.view_cabinet_fail_notice);
                    }
                }
            }, null, null, null, null, new Object());
        }

    }

    @Click
    protected void pushButtonClicked() {

        reventMultiClickUtils.apply(pushButton);

        if (LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) {

            // While the global cabinet notification setting is off, tapping the button only offers
            // to turn that setting on. Confirming saves the setting and registers push with the
            // server, but does not change this title's alarm.
            if (settings.sendingCabinetNotification().get() == false) {

                ConfirmAndCancelButtonsDialogFragment.show(handler, getFragmentManager(), "", getString(R.string.view_push_setting_on_notice), null, new DialogButtonClickedCallback() {
                    @Override
                    public void doSomethingWhenButtonClicked() {
                        settings.edit().sendingCabinetNotification().put(true).apply();
                        pushService.registNotificationAndPushStateToServer();
                    }

                }, null, null);
            } else {

                asyncProcessor.run(getActivity(), true, false, new AsyncProcessor.DoInBackgroundCallback<Boolean>() {
                    @Override
                    public Boolean doSomethingWhenCalledBack(Object... objects) throws Throwable {
                        TransactionToken.getAndSetCookie();
                        boolean result = false;

                        // A missing entry or the value "off" leads to a push create request; "on"
                        // and any other value lead to a remove request.
                        if (previousCabinet == null || "off".equals(previousCabinet.androidPushOnOff)) {
                            result = Cabinet.leaguetoonPushCreate(leaguetoon.id);
                        } else {
                            result = Cabinet.leaguetoonPushRemove(leaguetoon.id);
                        }

                        try {
                            newCabinet = Cabinet.findByLeaguetoonId(leaguetoon.id);
                        } catch (WebtoonException e) {
                            newCabinet = null;
                        }

                        return result;
                    }
                }, null, null, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {
                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> asyncProcess, Boolean aBoolean, Throwable throwable) {
                        if (aBoolean) {
                            // A null previous entry gets the combined cabinet-and-push notice.
                            // Otherwise the old push value picks between the delete notice and the
                            // insert notice.
                            if (previousCabinet == null) {
                                CustomToastUtils.showAtBottom(getActivity(), R.string.view_cabinet_and_push_insert_notice);
                            } else {
                                if ("on".equals(previousCabinet.androidPushOnOff)) {
                                    CustomToastUtils.showAtBottom(getActivity(), R.string.view_push_delete_notice);
                                } else {
                                    CustomToastUtils.showAtBottom(getActivity(), R.string.view_push_insert_notice);
                                }
                            }

                            previousCabinet = newCabinet;
                            setCabinetAndPushButton();

                        } else {
                            CustomToastUtils.showAtBottom(getActivity(), R.string.view_push_fail_notice);
                        }
                    }
                }, null, null, null, null, new Object());

            }
        }

    }

    @Click
    protected void scoreLayoutClicked() {

        reventMultiClickUtils.apply(scoreLayout);

        if (LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) {

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            // Any score dialog still registered under the same tag is removed in the same
            // transaction, so at most one score dialog is shown.
            Fragment f = getFragmentManager().findFragmentByTag("ScoreFragment");

            if (f != null) {
                fragmentTransaction.remove(f);
            }

            // Putting the transaction on the back stack means the back key closes the score
            // dialog.
            fragmentTransaction.addToBackStack(null);

            // The dialog is given the league vote service and this title's id as the target.
            ScoreDialogFragment newFragment = ScoreDialogFragment_.builder().voteServiceId(VoteService.LEAGUETOON).serviceTargetId(leaguetoon.id).build();

            newFragment.show(fragmentTransaction, "ScoreFragment");
        }

    }

    @Click
    protected void moreButtonClicked() {
        // The shared handler and the fragment manager are passed so that the dialog helper can
        // show the dialog.
        LeaguetoonMoreDialogFragment.show(handler, getFragmentManager(), leaguetoon);
    }

    @Override
    public String getUriString() {
        return String.format(URI_PATTERN, leaguetoon.id);
    }

}
