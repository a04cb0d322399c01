/*
 * Shows the detail screen for one webtoon, which is handed in as a fragment argument.
 * onActivityCreated fills in the title, artist, thumbnail and continue button, embeds an episode
 * grid and records a page event; init applies night colors once the views are bound. The cabinet
 * and push buttons follow previousCabinet, which is re-read off the UI thread on every resume and
 * replaced after each successful toggle. Each toggle runs a network change and a re-read in the
 * background, then picks its toast and redraws the buttons on completion. The other buttons open
 * the list screen, the viewer, a share sheet or dialogs.
 */
package net.daum.android.webtoon19.gui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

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
import net.daum.android.webtoon19.model.TransactionToken;
import net.daum.android.webtoon19.model.ViewerHistory;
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

/**
 * AndroidAnnotations builds a MultiViewFragment_ subclass from this class, and that subclass
 * injects the beans, prefs, views and the webtoon argument. The UriGetter method getUriString also
 * supplies the page URI for the Tiara event sent from onActivityCreated.
 */
@EFragment(R.layout.multi_view_fragment)
public class MultiViewFragment extends Fragment implements UriGetter {

    public static final String FRAGMENT_TAG = "MultiViewFragment";
    private static final String URI_PATTERN = "daumwebtoon19://view/%s";

    /**
     * Nearly every method reads this argument without a null check, so the fragment must be built
     * with a webtoon.
     */
    @FragmentArg
    protected Webtoon webtoon;

    @Bean
    protected DaumLoginListener daumLoginListener;
    @Bean
    protected AsyncProcessor asyncProcessor;
    @Bean
    protected ActivityTracker activityTracker;
    @Bean
    protected ShareUtils shareUtils;
    @Bean
    protected PushService pushService;
    @Bean
    protected UserService userService;
    /**
     * Applied to the pressed button first thing in the share, cabinet, push and settlement
     * handlers.
     */
    @Bean
    protected PreventMultiClickUtils reventMultiClickUtils;
    /**
     * Read for night mode and for the cabinet notification switch; the push confirmation dialog
     * writes that switch.
     */
    @Pref
    protected GlobalSettings_ settings;
    @Bean
    protected ConnectivityUtils connectivityUtils;
    @Bean
    protected ViewerHistorySqliteService viewerHistoryService;
    @ViewById
    protected FrameLayout multiEpisodeListFragmentLayout;
    @ViewById
    protected LinearLayout multiViewFragmentLayout;
    @ViewById
    protected RelativeLayout headerLayout;
    @ViewById
    protected View headerLineView;
    @ViewById
    protected TextView titleTextView;
    @ViewById
    protected Button shareButton;
    @ViewById
    protected ImageView webtoonImageView;
    @ViewById
    protected RelativeLayout infoLayout;
    @ViewById
    protected View infoLineView;
    @ViewById
    protected TextView artistNameTextView;
    @ViewById
    protected Button cabinetButton;
    @ViewById
    protected Button pushButton;
    @ViewById
    protected Button settlementButton;
    @ViewById
    protected Button moreButton;
    @ViewById
    protected Button firstWebtoonShowButton;
    @ViewById
    protected Button continuouslyWebtoonShowButton;

    /**
     * Passed to the dialog fragments' show methods.
     */
    private final Handler handler = new Handler();
    /**
     * Set by a background toggle to the entry read back after the change, or null if that read
     * fails; copied into previousCabinet only when the toggle succeeds.
     */
    private Cabinet newCabinet;
    /**
     * The latest known cabinet entry for this webtoon, or null when none was found. It picks the
     * button images and decides whether a tap adds or removes.
     */
    private Cabinet previousCabinet;
    /**
     * Episode id opened by the continue button; 0 when there is no viewing history.
     */
    int continuouslyEposodeId;

    /**
     * False from onAttach until onActivityCreated has finished all its setup steps.
     */
    boolean ready = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reset on each attach, so a reattached fragment counts as not ready until setup runs
        // again.
        ready = false;
    }

    /**
     * Shows exactly one of the two viewing buttons: the continue button when a history entry
     * exists for this webtoon, otherwise the start button.
     */
    public void setContinuousButtonState() {
        ViewerHistory latestViewerHistory = viewerHistoryService
                .getContinuouslyViewerHistoriesWithContentType(webtoon.id, ContentType.webtoonEpisode);
        if (latestViewerHistory != null) {
            firstWebtoonShowButton.setVisibility(View.GONE);
            // The label is a fixed prefix followed by the episode title from the history entry.
            continuouslyWebtoonShowButton.setText("이어 보기 " + latestViewerHistory.episode.title);
            continuouslyWebtoonShowButton.setVisibility(View.VISIBLE);
            // The long episode id is narrowed to int by the cast, because the viewer intent is
            // given this field.
            continuouslyEposodeId = (int) latestViewerHistory.episode.id;
        } else {
            firstWebtoonShowButton.setVisibility(View.VISIBLE);
            continuouslyWebtoonShowButton.setVisibility(View.GONE);
            continuouslyEposodeId = 0;
        }
    }

    /**
     * Runs after init, so night colors are already set by the time content is filled in. The order
     * is continue button, header, product button, enabled buttons, then the episode grid, the
     * footprint and the page event; ready turns true only at the end.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setContinuousButtonState();

        // Only an age grade of exactly 19 adds the icon at the left of the title, with 10 pixels
        // of padding.
        if (webtoon.ageGrade == 19) {
            Drawable drawable = getResources()
                    .getDrawable(R.drawable.ico_home_19);
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            titleTextView.setCompoundDrawablePadding(10);
        }
        titleTextView.setText(webtoon.title);
        artistNameTextView.setText(Artist.joinArtistsPenName(webtoon.cartoon.artists));
        ImageLoader.getInstance().displayImage(
                ThumnailUrlUtils.getThumbnailUrl(webtoon.getAppThumbnailImageUrl(), ThumnailUrlUtils.Size._336x194), webtoonImageView);
        // The settlement button is visible only when the list of related products exists and has
        // at least one item.
        if(webtoon.relatedProducts != null && !webtoon.relatedProducts.isEmpty()){
            settlementButton.setVisibility(View.VISIBLE);
        }else{
            settlementButton.setVisibility(View.GONE);
        }
        setButtonsEnabled(true);
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        Fragment multiEpisodeListFragment;
        // Any grid already held under the same tag is removed first, so repeated setup leaves a
        // single episode grid in the container.
        Fragment prev = getFragmentManager().findFragmentByTag(
                "MultiEpisodeListFragment");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        multiEpisodeListFragment = MultiEpisodeGridFragment_.builder().webtoon(webtoon).build();
        fragmentTransaction.replace(R.id.multiEpisodeListFragmentLayout,
                multiEpisodeListFragment, "MultiEpisodeListFragment");
        // commitAllowingStateLoss commits even after the activity state has been saved, where
        // commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
        activityTracker.addFootprint(this);

        // The cast requires the host activity to be a ViewActivity, which supplies the page unique
        // id; any other host throws ClassCastException.
        final TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder
                .createPageParamBuilder("daumcomics19", "MAIN", getUriString(), ((ViewActivity) getActivity()).getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);
        ready = true;
    }

    /**
     * Only recolors views and swaps in night drawables; nothing is restored by this method, so it
     * is meant for a screen that starts in day colors.
     */
    protected void setNightMode() {
        multiViewFragmentLayout.setBackgroundColor(Color.parseColor("#000000"));
        headerLineView.setBackgroundColor(Color.parseColor("#FF2A2A2A"));
        infoLineView.setBackgroundColor(Color.parseColor("#FF2A2A2A"));
        infoLayout.setBackgroundColor(Color.parseColor("#000000"));
        titleTextView.setTextColor(Color.parseColor("#FFFFFF"));
        artistNameTextView.setTextColor(Color.parseColor("#919191"));
        headerLayout.setBackgroundColor(Color.parseColor("#2E2E2E"));
        continuouslyWebtoonShowButton.setTextColor(Color.parseColor("#FFFFFF"));
        firstWebtoonShowButton.setTextColor(Color.parseColor("#FFFFFF"));
        multiEpisodeListFragmentLayout.setBackgroundColor(Color.parseColor("#222222"));

        // setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
        // setBackgroundDrawable with the same drawables.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            firstWebtoonShowButton
                    .setBackgroundDrawable(getResources()
                            .getDrawable(
                                    R.drawable.night_bg_normal_button_background));
            continuouslyWebtoonShowButton
                    .setBackgroundDrawable(getResources()
                            .getDrawable(
                                    R.drawable.night_bg_normal_button_background));
            cabinetButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.night_btn_home_cabinet_background));
            pushButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.night_btn_home_alarm_background));
            moreButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.night_btn_home_more_background));
        } else {
            firstWebtoonShowButton.setBackground(getResources().getDrawable(
                    R.drawable.night_bg_normal_button_background));
            continuouslyWebtoonShowButton.setBackground(getResources()
                    .getDrawable(
                            R.drawable.night_bg_normal_button_background));
            cabinetButton.setBackground(getResources().getDrawable(
                    R.drawable.night_btn_home_cabinet_background));
            pushButton.setBackground(getResources().getDrawable(
                    R.drawable.night_btn_home_alarm_background));
            moreButton.setBackground(getResources().getDrawable(
                    R.drawable.night_btn_home_more_background));
        }
    }

    @AfterViews
    protected void init() {
        if(settings.usingNightMode().get()) {
            setNightMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the cabinet and push buttons are redrawn from the stored entry
        // each time the screen returns.
        refreshCabinetAndPushButton();
    }

    /**
     * Runs off the UI thread because it looks up the cabinet entry. A found or missing entry is
     * drawn through the UI-thread method.
     */
    @Background
    protected void refreshCabinetAndPushButton() {
        // On WebtoonException the draw step is skipped, so previousCabinet and the buttons keep
        // their earlier state.
        try{
            previousCabinet = Cabinet.findByWebtoonId(webtoon.id);
            setCabinetAndPushButton();
        }catch(WebtoonException e){

        }
    }

    /**
     * Three looks: no entry means both buttons are off; an entry with androidPushOnOff equal to on
     * means both are on; any other push value means cabinet on and push off. Each look also sets
     * the matching on or off accessibility description.
     */
    @UiThread
    protected void setCabinetAndPushButton() {
        if (previousCabinet == null) {
            cabinetButton.setBackgroundResource(R.drawable.btn_home_cabinet_normal);
            cabinetButton.setContentDescription(ContentDescriptionUtils.returnOffStateDescription(getActivity(), R.string.view_cabinetButton_contentDescription));
            pushButton.setBackgroundResource(R.drawable.btn_home_alarm_normal);
            pushButton.setContentDescription(ContentDescriptionUtils.returnOffStateDescription(getActivity(), R.string.view_pushButton_contentDescription));
        } else {
            cabinetButton.setBackgroundResource(R.drawable.btn_home_cabinet_press);
            cabinetButton.setContentDescription(ContentDescriptionUtils.returnOnStateDescription(getActivity(), R.string.view_cabinetButton_contentDescription));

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
     * Switches only the share, push, cabinet, more and settlement buttons; the two viewing buttons
     * are not touched.
     */
    @UiThread
    protected void setButtonsEnabled(boolean enabled) {
        shareButton.setEnabled(enabled);
        pushButton.setEnabled(enabled);
        cabinetButton.setEnabled(enabled);
        moreButton.setEnabled(enabled);
        settlementButton.setEnabled(enabled);
    }

    @Click
    protected void titleLayoutClicked() {
        // CLEAR_TOP with SINGLE_TOP brings an existing list activity to the front and drops the
        // activities above it, and this host activity is then finished.
        ListActivity_.intent(getActivity()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
        getActivity().finish();
    }

    @Click
    protected void shareButtonClicked() {
        reventMultiClickUtils.apply(shareButton);
        shareUtils.sharePage(getActivity(), getString(R.string.common_shareWebtoonTitle_text),
                webtoon.title + " - " + webtoon.getShareUrl());
    }

    /**
     * Adds the webtoon to the cabinet when previousCabinet is null and removes it otherwise, then
     * reads the entry back. The result picks the toast and redraws the buttons.
     */
    @Click
    protected void cabinetButtonClicked() {
        reventMultiClickUtils.apply(cabinetButton);

        // Nothing happens unless this returns true; the third argument is passed as true.
        if (LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) {
            asyncProcessor.run(getActivity(), true, false, new AsyncProcessor.DoInBackgroundCallback<Boolean>() {
                @Override
                public Boolean doSomethingWhenCalledBack(Object... params) throws Throwable {
                    // Called before each cabinet request in this class.
                    TransactionToken.getAndSetCookie();
                    boolean result = false;
                    if (previousCabinet == null) {
                        result = Cabinet.create(webtoon.id);
                    } else {
                        result = Cabinet.remove(webtoon.id);
                    }

                    // The entry is read back after the change so the buttons show what is stored,
                    // and not a guess based on the request result.
                    try{
                        newCabinet = Cabinet.findByWebtoonId(webtoon.id);
                    }catch(WebtoonException e){
                        newCabinet = null;
                    }
                    return result;
                }
            }, null, null, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {
                @Override
                public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> asyncProcess,
                                                      Boolean result, Throwable lastOccurredException) {
                    // The toast is chosen while previousCabinet still holds the state from before
                    // the tap, so it must come before the assignment below.
                    if (result) {
                        if (previousCabinet == null) {
                            CustomToastUtils.showAtBottom(getActivity(),
                                    R.string.view_cabinet_insert_notice);
                        } else {
                            CustomToastUtils.showAtBottom(getActivity(),
                                    R.string.view_cabinet_delete_notice);
                        }

                        // A failed toggle leaves previousCabinet unchanged, so the next tap tries
                        // the same action again.
                        previousCabinet = newCabinet;
                        setCabinetAndPushButton();

                    } else {
                        CustomToastUtils.showAtBottom(getActivity(),
                                R.string.view_cabinet_fail_notice);
                    }
                }
            }, null, null, null, null, new Object());
        }
    }

    /**
     * When the global cabinet notification setting is off, only a confirmation dialog is shown.
     * Otherwise the push flag for this webtoon is toggled in the background, following the same
     * read-back and toast steps as the cabinet toggle.
     */
    @Click
    protected void pushButtonClicked() {
        reventMultiClickUtils.apply(pushButton);

        if (LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) {
            if (!settings.sendingCabinetNotification().get()) {
                ConfirmAndCancelButtonsDialogFragment.show(handler, getFragmentManager(), "",
                        getString(R.string.view_push_setting_on_notice),
                        null, new DialogButtonClickedCallback() {
                            @Override
                            public void doSomethingWhenButtonClicked() {
                                // Confirming turns the global setting on and registers with the
                                // push service; this webtoon's own push flag is not changed, so a
                                // further tap toggles it.
                                settings.edit().sendingCabinetNotification().put(true).apply();
                                pushService.registNotificationAndPushStateToServer();
                            }
                        }, null, null);
            } else {
                asyncProcessor.run(getActivity(), true, false, new AsyncProcessor.DoInBackgroundCallback<Boolean>() {
                    @Override
                    public Boolean doSomethingWhenCalledBack(Object... params) throws Throwable {
                        TransactionToken.getAndSetCookie();
                        boolean result = false;
                        // No entry or a push value of off means push is turned on; every other
                        // value means it is turned off.
                        if (previousCabinet == null || "off".equals(previousCabinet.androidPushOnOff)) {
                            result = Cabinet.pushCreate(webtoon.id);
                        } else {
                            result = Cabinet.pushRemove(webtoon.id);
                        }
                        try{
                            newCabinet = Cabinet.findByWebtoonId(webtoon.id);
                        }catch(WebtoonException e){
                            newCabinet = null;
                        }
                        return result;
                    }
                }, null, null, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {
                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> asyncProcess,
                                                          Boolean result, Throwable lastOccurredException) {
                        if (result) {
                            // As in the cabinet toggle, the toast reads the state from before the
                            // tap. A null entry gets the combined cabinet-and-push notice, because
                            // turning push on was requested for a webtoon with no cabinet entry.
                            if (previousCabinet != null) {
                                if ("on".equals(previousCabinet.androidPushOnOff)) {
                                    CustomToastUtils.showAtBottom(getActivity(),
                                            R.string.view_push_delete_notice);
                                } else {
                                    CustomToastUtils.showAtBottom(getActivity(),
                                            R.string.view_push_insert_notice);
                                }
                            } else {
                                CustomToastUtils.showAtBottom(getActivity(),
                                        R.string.view_cabinet_and_push_insert_notice);
                            }

                            previousCabinet = newCabinet;
                            setCabinetAndPushButton();
                        } else {
                            CustomToastUtils.showAtBottom(getActivity(),
                                    R.string.view_push_fail_notice);
                        }
                    }
                }, null, null, null, null, new Object());
            }
        }
    }

    @Click
    protected void settlementButtonClicked() {
        // Needs a login and a passed real-name check; failing the check only shows a toast.
        reventMultiClickUtils.apply(settlementButton);

        if (LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) {
            if (userService.validateCheckingRealName()) {
                MobileLoginLibrary loginExManager =
                        MobileLoginLibrary.getInstance();
                LoginStatus loginStatus = loginExManager.getLoginStatus();

                String returnUrl = "daumwebtoon19://view/%d";
                returnUrl = String.format(Locale.KOREAN, returnUrl, webtoon.id);

                // The related product list and the login id from the mobile login library are
                // passed to the dialog along with the return URL.
                SettlementDialogFragment.show(handler, getFragmentManager(),
                        0L, 0L, 0L, returnUrl, webtoon.relatedProducts,
                        loginStatus.getLoginId(), null, null);
            } else {
                CustomToastUtils.showAtBottom(getActivity(), R.string.common_checkingRealName_message);
            }
        }
    }

    @Click
    protected void infoClickLayoutClicked() {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        // An info dialog already shown under the same tag is removed in the same transaction, so
        // only one is open.
        Fragment prev = getFragmentManager().findFragmentByTag(
                "InfoDialogFragment");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        // The transaction goes on the back stack, so Back dismisses the new dialog.
        fragmentTransaction.addToBackStack(null);
        InfoDialogFragment_.builder().webtoon(webtoon)
                .build()
                .show(fragmentTransaction, "InfoDialogFragment");
    }

    @Click
    protected void moreButtonClicked() {
        MoreDialogFragment.show(handler, getFragmentManager(), webtoon, true);
    }

    /**
     * Opens the episode at the last index of the list, so a list of five episodes opens the one at
     * index 4.
     */
    @Click
    protected void firstWebtoonShowButtonClicked() {
        ViewerActivity_.intent(getActivity())
                .contentId(webtoon.webtoonEpisodes.get(webtoon.webtoonEpisodes.size() - 1).id)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .start();
    }

    @Click
    protected void continuouslyWebtoonShowButtonClicked() {
        // Uses the id stored by setContinuousButtonState; the button is visible only when that id
        // came from a history entry.
        ViewerActivity_.intent(getActivity()).contentId(continuouslyEposodeId)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
    }

    @Override
    public String getUriString() {
        return String.format(URI_PATTERN, webtoon.id);
    }
}
