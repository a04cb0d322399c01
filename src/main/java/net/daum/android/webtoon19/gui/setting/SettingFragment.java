/*
 * Builds the adult-webtoon settings screen: a list of rows for login, real-name check, mobile
 * data, push notifications, night mode, help, notices and app info. AndroidAnnotations binds the
 * views and resources and calls afterViewsCalled once the layout exists; onResume then re-reads
 * every toggle from the shared GlobalSettings_ preferences. Each row click flips its toggle,
 * writes the preference and, for push rows, reports all three push states to the server. Login,
 * logout and user-cache broadcasts refresh the login and real-name rows while the fragment is
 * attached. menuType records the last opened sub-menu, and getUriString turns it into the page URI
 * sent to TiaraManager.
 */
package net.daum.android.webtoon19.gui.setting;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.dialog.ConfirmAndCancelButtonsDialogFragment;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.gui.list.ListActivity_;
import net.daum.android.webtoon19.model.GaiaArticle;
import net.daum.android.webtoon19.service.DaumLoginService;
import net.daum.android.webtoon19.service.LoginService;
import net.daum.android.webtoon19.service.PushService;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.DateUtils;
import net.daum.android.webtoon19.util.LoginFormUtils;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.util.LoginCookieUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The layout holds three sub-screens (help, notice, app info) that replace this fragment inside
 * R.id.settingFragmentLayout, and a back press pops back to it through the back stack entry named
 * "SettingFragment".
 */
@EFragment(R.layout.setting_fragment)
public class SettingFragment extends Fragment implements UriGetter{
    public static final String FRAGMENT_TAG = "SettingFragment";
    private static final Logger logger = LoggerFactory.getLogger(SettingFragment.class);

    //아이디/로그인
    @ViewById
    protected RelativeLayout headerLayout;

    @ViewById
    protected TextView headerTitleTextView;

    @ViewById
    protected View lineView0;

    @ViewById
    protected RelativeLayout isDevLayout;

    @ViewById
    protected TextView isDevTitleTextView;

    @ViewById
    protected ToggleButton isDevToggleButton;

    @ViewById
    protected View lineView10;

    @ViewById
    protected RelativeLayout loginLayout;

    @ViewById
    protected TextView loginTitleTextView;

    @ViewById
    protected TextView loginDescriptionOrIdTextView;

    @ViewById
    protected RelativeLayout checkingRealNameLayout;

    @ViewById
    protected TextView checkingRealNameTitleTextView;

    @ViewById
    protected View lineView11;
    //설정
    @ViewById
    protected RelativeLayout isUsingMobileNetworkLayout;

    @ViewById
    protected TextView isUsingMobileNetworkTitleTextView;

    @ViewById
    protected TextView isUsingMobileNetworkDescriptionTextView;

    @ViewById
    protected ToggleButton isUsingMobileNetworkToggleButton;

    @ViewById
    protected View lineView1;

    @ViewById
    protected RelativeLayout isSendingCabinetNotificationLayout;

    @ViewById
    protected TextView isSendingCabinetNotificationTitleTextView;

    @ViewById
    protected TextView isSendingCabinetNotificationDescriptionTextView;

    @ViewById
    protected ToggleButton isSendingCabinetNotificationToggleButton;

    @ViewById
    protected View lineView2;

    @ViewById
    protected RelativeLayout isSendingRecommendContentNotificationLayout;

    @ViewById
    protected TextView isSendingRecommendContentNotificationTitleTextView;

    @ViewById
    protected TextView isSendingRecommendContentNotificationDescriptionTextView;

    @ViewById
    protected ToggleButton isSendingRecommendContentNotificationToggleButton;

    @ViewById
    protected View lineView3;

    @ViewById
    protected RelativeLayout isSendingNightNotificationLayout;

    @ViewById
    protected TextView isSendingNightNotificationTitleTextView;

    @ViewById
    protected TextView isSendingNightNotificationDescriptionTextView;

    @ViewById
    protected ToggleButton isSendingNightNotificationToggleButton;

    @ViewById
    protected View lineView4;

    @ViewById
    protected RelativeLayout usingNightModeLayout;

    @ViewById
    protected TextView usingNightModeTitleTextView;

    @ViewById
    protected TextView setting_usingNightModeDescriptionTextView;

    @ViewById
    protected ToggleButton usingNightModeToggleButton;

    @ViewById
    protected View lineView5;
    //고객센터
    @ViewById
    protected RelativeLayout helpLayout;

    @ViewById
    protected TextView helpTitleTextView;

    @ViewById
    protected View lineView6;

    @ViewById
    protected RelativeLayout noticeLayout;

    @ViewById
    protected TextView noticeTitleTextView;

    @ViewById
    protected ImageView noticeNewImageView;

    @ViewById
    protected View lineView7;
    //앱 정보
    @ViewById
    protected RelativeLayout appInfoLayout;

    @ViewById
    protected TextView appInfoTitleTextView;

    @ViewById
    protected View lineView8;

    @ViewById
    protected ImageView appInfoNewImageView;

    @ViewById
    protected TextView appInfoVersionTextView;

    @ViewById
    protected View lineView9;

    //위젯과 상관없는 인스턴스 변수들
    public MenuType menuType = MenuType.None;

    @StringRes
    protected String setting_currentVersion_text;

    @StringRes
    protected String setting_needLogin_text;

    @StringRes
    protected String setting_helpTitle_text;

    @StringRes
    protected String setting_noticeTitle_text;

    @Bean
    protected UserService userService;

    @Pref
    protected GlobalSettings_ settings;

    @Bean
    protected ActivityTracker activityTracker;

    @StringRes
    protected String setting_checkingRealNameDialog_message;
    @Bean(DaumLoginService.class)
    protected LoginService loginService;

    @Bean
    protected PushService pushService;

    @Bean
    protected DaumLoginListener daumLoginListener;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment; it is handed to the confirm dialog in checkingRealNameLayoutClicked.
     */
    private final Handler handler = new Handler();
    //실명인증 웹 url
    private static final String CHECK_REAL_NAME_URL = WebtoonApplication.isDev ? "https://accounts.example/m/namecheck?svcCode=1e&rtnUrl=http%3A%2F%2Fstage.site.example&cancelUrl=http%3A%2F%2Fstage.site.example" : "https://accounts.example/m/namecheck?svcCode=1e&rtnUrl=http%3A%2F%2Fm.site.example&cancelUrl=http%3A%2F%2Fm.site.example";

    private static final String URI_PATTERN = "daumwebtoon19://setting/%s";
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("onReceive가 호출되었습니다. intent : {}", intent);

            if (intent != null) {
                // Login and logout both only change what the login row shows, so they share one
                // refresh.
                if ("net.daum.android.webtoon19.DaumLoginListener.loginSuccess".equals(intent.getAction()) || "net.daum.android.webtoon19.DaumLoginListener.logoutSuccess".equals(intent.getAction())) {
                    initializeLoginStatus();
                } else if ("net.daum.android.webtoon19.service.UserService.findFromServerAndSetCache".equals(intent.getAction())) {
                    // The user cache was refreshed from the server, so the real-name flag may have
                    // changed and the row's visibility is decided again.
                    initializeCheckingRealNameLayout();
                }
            }
        }
    };

    //브로드 케스트 리시버
    @Receiver(actions = "net.daum.android.webtoon19.WebtoonApplication.restart")
    public void onActionRestart() {
        // The restart broadcast is sent by isDevLayoutClicked after it switches server mode.
        restart();
    }

    /**
     * Restyles the header, divider lines, texts and row backgrounds for night mode. It is only
     * called from afterViewsCalled, so toggling night mode here does not restyle this screen in
     * place.
     */
    private void setNightMode() {
        headerLayout.setBackgroundColor(getResources().getColor(R.color.night_header_background_color));
        headerTitleTextView.setTextColor(getResources().getColorStateList(R.drawable.night_header_title_text_color));
        // Every divider and row is listed by hand. A new row or line view added to the layout must
        // also be added to these arrays, or it keeps its day colors.
        View listLineViews[] = {lineView0, lineView1, lineView2, lineView3, lineView4, lineView5, lineView6, lineView7, lineView8, lineView9, lineView10, lineView11};
        TextView titleTextViews[] = {isDevTitleTextView,
                loginTitleTextView,
                checkingRealNameTitleTextView,
                isUsingMobileNetworkTitleTextView,
                isSendingCabinetNotificationTitleTextView,
                isSendingRecommendContentNotificationTitleTextView,
                usingNightModeTitleTextView,
                helpTitleTextView,
                noticeTitleTextView,
                appInfoTitleTextView,
                isSendingNightNotificationTitleTextView
        };
        TextView descriptionTextViews[] = {isUsingMobileNetworkDescriptionTextView,
                isSendingCabinetNotificationDescriptionTextView,
                isSendingRecommendContentNotificationDescriptionTextView,
                isSendingNightNotificationDescriptionTextView,
                setting_usingNightModeDescriptionTextView
        };
        RelativeLayout settingClickView[] = {loginLayout, isDevLayout, isUsingMobileNetworkLayout, checkingRealNameLayout, isSendingCabinetNotificationLayout,
                isSendingRecommendContentNotificationLayout, usingNightModeLayout,
                helpLayout,
                noticeLayout,
                appInfoLayout,
                isSendingNightNotificationLayout

        };
        for (View v : listLineViews) {
            v.setBackgroundColor(Color.parseColor("#FF1B1B1B"));
        }
        for (TextView tv : titleTextViews) {
            tv.setTextColor(getResources().getColor(R.color.night_list_item_view_text_color));
        }
        for (TextView dtv : descriptionTextViews) {
            dtv.setTextColor(getResources().getColor(R.color.night_list_item_view_description_text_color));
        }

        // View.setBackground was added in API 16 (JELLY_BEAN), so older devices go through the
        // deprecated setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            for (RelativeLayout scv : settingClickView) {
                scv.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_setting_list_background));
            }
        } else {
            for (RelativeLayout scv : settingClickView) {
                scv.setBackground(getResources().getDrawable(R.drawable.night_setting_list_background));
            }
        }
    }

    /**
     * Runs once the injected views exist. It sets the one-time state: hidden dev row, notice and
     * version badges, the night-notification row and the day or night colors. The per-visit toggle
     * states are left to onResume.
     */
    @AfterViews
    protected void afterViewsCalled() {
        //아이디/로그인

        isDevLayout.setVisibility(View.GONE);
        lineView0.setVisibility(View.GONE);
        //앱 정보
        showNoticeNewImageViewIfAvailable();
        appInfoVersionTextView.setText(String.format(setting_currentVersion_text, WebtoonApplication.currentVersion));
        // Maven's DefaultArtifactVersion compares version parts as numbers, not as text. For
        // example "1.2.0" against "1.10.0" gives a negative result, so the new-version badge
        // shows. A missing or malformed version that throws here hides the badge instead of
        // breaking the screen.
        try {
            DefaultArtifactVersion currentVersion = new DefaultArtifactVersion(WebtoonApplication.currentVersion);
            DefaultArtifactVersion recentVersion = new DefaultArtifactVersion(WebtoonApplication.recentlyVersion);
            if (currentVersion.compareTo(recentVersion) < 0)
                appInfoNewImageView.setVisibility(View.VISIBLE);
            else
                appInfoNewImageView.setVisibility(View.GONE);
        } catch (Exception e) {
            logger.debug("\t버전 비교하다 문제가 발생", e);
            appInfoNewImageView.setVisibility(View.GONE);
        }

        //밤에알려드려요
        if (settings.sendingCabinetNotification().get()) {
            isSendingNightNotificationLayout.setVisibility(View.VISIBLE);
            lineView5.setVisibility(View.VISIBLE);
            pushService.checkDeviceTokenAndRegistPush();
        } else {
            isSendingNightNotificationLayout.setVisibility(View.GONE);
            lineView5.setVisibility(View.GONE);
        }

        // In night mode the styles come only from setNightMode. Otherwise only the header color is
        // set here and the rest keeps the layout's day styling.
        if (settings.usingNightMode().get()) {
            setNightMode();
        } else {
            headerLayout.setBackgroundColor(Color.parseColor("#F4F8F8F9"));
        }
    }


    /**
     * Registers the login and user-cache receiver on the host activity. It must stay paired with
     * the unregister in onDetach, which uses the same activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.daum.android.webtoon19.DaumLoginListener.loginSuccess");
        intentFilter.addAction("net.daum.android.webtoon19.DaumLoginListener.logoutSuccess");
        intentFilter.addAction("net.daum.android.webtoon19.service.UserService.findFromServerAndSetCache");
        activity.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        // Unregisters before the activity reference goes away with super.onDetach.
        getActivity().unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
        super.onDetach();
    }

    /**
     * Reloads every toggle from the preferences on each visit, so a value changed elsewhere in the
     * app shows up when the user returns. The login and real-name rows are refreshed here as well,
     * in case the broadcasts were missed while the fragment was not attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        //로그인
        initializeLoginStatus();
        initializeCheckingRealNameLayout();
        isDevToggleButton.setChecked(settings.isDev().get());
        isUsingMobileNetworkToggleButton.setChecked(settings.usingMobileNetwork().get());
        isSendingCabinetNotificationToggleButton.setChecked(settings.sendingCabinetNotification().get());
        isSendingRecommendContentNotificationToggleButton.setChecked(settings.sendingRecommendContentNotification().get());
        usingNightModeToggleButton.setChecked(settings.usingNightMode().get());
        isSendingNightNotificationToggleButton.setChecked(settings.sendingNightNotification().get());

        // The selected state mirrors the stored preference alongside checked, since the toggle
        // drawables may style either state.
        isDevToggleButton.setSelected(settings.isDev().get());
        isUsingMobileNetworkToggleButton.setSelected(settings.usingMobileNetwork().get());
        isSendingCabinetNotificationToggleButton.setSelected(settings.sendingCabinetNotification().get());
        isSendingRecommendContentNotificationToggleButton.setSelected(settings.sendingRecommendContentNotification().get());
        usingNightModeToggleButton.setSelected(settings.usingNightMode().get());
        isSendingNightNotificationToggleButton.setSelected(settings.sendingNightNotification().get());

        activityTracker.addFootprint(this);
        // Tracks the base settings page with a literal URI, so menuType left over from an earlier
        // sub-menu click does not change this page event.
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", "daumwebtoon19://setting/", ((SettingActivity) getActivity()).getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);
    }

    /**
     * Runs off the UI thread because GaiaArticle.findLatestByBbs fetches the newest notice. A null
     * result or a WebtoonException leaves the badge hidden as set in the layout.
     */
    @Background
    protected void showNoticeNewImageViewIfAvailable() {
        GaiaArticle gaiaArticle;
        try {
            gaiaArticle = GaiaArticle.findLatestByBbs(GaiaArticle.Bbs.Notice);
            if (gaiaArticle == null) {
                return;
            }
        } catch (WebtoonException e) {
            return;
        }

        long lastSeenNoticeArticleId = settings.lastSeenNoticeArticleId().get();
        // The badge needs both a notice newer than the last one seen and a recent register date.
        // For example, last seen id 10 and newest id 12 registered three days ago shows it, while
        // the same id registered ten days ago does not pass the 7-day check.
        if (lastSeenNoticeArticleId < gaiaArticle.id) {
            if (DateUtils.isInDaysFromNow(gaiaArticle.getRegisterDate(), 7)) {
                showNoticeNewImageView();
            }
        }
    }

    @UiThread
    protected void showNoticeNewImageView() {
        noticeNewImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the login id in a highlight color at 15sp when logged in. In every other case,
     * including a RuntimeException from the login service, it falls through to the need-login text
     * in gray at 14sp.
     */
    @UiThread
    protected void initializeLoginStatus() {
        try {
            if (loginService.isLoggedIn()) {
                loginDescriptionOrIdTextView.setText(loginService.getLoginId());
                loginDescriptionOrIdTextView.setTextColor(Color.parseColor("#FFE23945"));
                loginDescriptionOrIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // This return keeps the fallback below from overwriting the id just shown.
                return;
            }
        } catch (RuntimeException ignore) {
            logger.debug("initializeLoginStatus를 실행하던 중 예외가 발생했습니다.", ignore);
        }
        loginDescriptionOrIdTextView.setText(setting_needLogin_text);
        loginDescriptionOrIdTextView.setTextColor(Color.parseColor("#FFBDBDBD"));
        loginDescriptionOrIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * The real-name row is only offered to a logged-in user whose cached user data does not yet
     * pass validateCheckingRealName. Logged-out users never see it.
     */
    @UiThread
    protected void initializeCheckingRealNameLayout() {
        if (!loginService.isLoggedIn()) {
            checkingRealNameLayout.setVisibility(View.GONE);
        } else if (userService.validateCheckingRealName()) {
            checkingRealNameLayout.setVisibility(View.GONE);
        } else {
            checkingRealNameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Click
    protected void headerTitleTextViewClicked() {
        getActivity().onBackPressed();
    }

    /**
     * Flips server mode and stores it. The static WebtoonApplication.isDev is updated at once, and
     * the restart broadcast then relaunches the process so values fixed at class load, such as
     * CHECK_REAL_NAME_URL, pick up the new mode.
     */
    @Click
    protected void isDevLayoutClicked() {
        isDevToggleButton.setChecked(!isDevToggleButton.isChecked());
        // The selected state is set to the opposite of the new checked state, the same pattern
        // used by the other toggle rows.
        isDevToggleButton.setSelected(!isDevToggleButton.isChecked());
        boolean isChecked = isDevToggleButton.isChecked();
        settings.edit().isDev().put(isChecked).apply();
        WebtoonApplication.isDev = settings.isDev().get();


        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("net.daum.android.webtoon19.WebtoonApplication.restart");
        getActivity().sendBroadcast(broadcastIntent);


    }

    /**
     * Schedules the app's launch activity through AlarmManager and then ends the process with
     * status 2. The alarm outlives the process and starts the app fresh. FLAG_CANCEL_CURRENT
     * replaces any earlier restart PendingIntent with request code 0.
     */
    private void restart() {
        Intent restartIntent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(getActivity(), 0, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // RTC at now plus 3 milliseconds means the alarm is already due when it is set; it fires
        // once the alarm service delivers it after the process has exited.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 3, intent);
        System.exit(2);
    }

    @Click
    protected void loginLayoutClicked() {
        menuType = MenuType.Login;
        activityTracker.addFootprint(this);
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), ((SettingActivity) getActivity()).getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);
        loginService.showLogin(getActivity(), true);
    }

    @Click
    protected void loginDescriptionOrIdTextViewClicked() {
        loginLayoutClicked();
    }

    /**
     * When logged in, the user must first confirm a dialog; confirming opens the name-check page
     * in a browser and then logs the user out locally. When not logged in, the page opens at once.
     * Both paths wrap the same redirect URL with the web login cookie, the name-check URL and the
     * return deep link, each URI-encoded to fit one query parameter.
     */
    @Click
    protected void checkingRealNameLayoutClicked() {
        try {
            final MobileLoginLibrary loginLibrary = MobileLoginLibrary.getInstance();
            final LoginStatus loginStatus = loginLibrary.getLoginStatus();
            if (loginStatus.isLoggedIn()) {
                ConfirmAndCancelButtonsDialogFragment.show(handler, getFragmentManager(), "CheckRealNameDialogFragment", setting_checkingRealNameDialog_message, null, new DialogButtonClickedCallback() {
                    @Override
                    public void doSomethingWhenButtonClicked() {
                        String realNameCertificationUrl = String.format(WebtoonApplication.isDev ? "https://stage.site.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s" : "https://m.site.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s", Uri.encode(LoginFormUtils.getLoginCookieStringForWeb()), Uri.encode(CHECK_REAL_NAME_URL), Uri.encode("daumwebtoon19://setting"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(realNameCertificationUrl));
                        getActivity().startActivity(intent);
                        // The cookie has already been copied into the URL, so removing the auth
                        // cookie and raising a logout here does not affect the page being opened.
                        // The logout event also reaches the broadcast receiver, which resets the
                        // login row.
                        if (loginStatus.isLoggedIn()) {
                            LoginCookieUtils.removeAuthCookie();
                        }
                        daumLoginListener.onLogoutSuccess(loginStatus);
                    }
                }, null, null);
            } else {
                String realNameCertificationUrl = String.format(WebtoonApplication.isDev ? "https://stage.site.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s" : "https://m.site.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s", Uri.encode(LoginFormUtils.getLoginCookieStringForWeb()), Uri.encode(CHECK_REAL_NAME_URL), Uri.encode("daumwebtoon19://setting"));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(realNameCertificationUrl));
                getActivity().startActivity(intent);
            }
        } catch (RuntimeException ignore) {
            logger.debug("afterViewsCalled을 실행하던 중 예외가 발생했습니다.", ignore);
        }
    }

    /**
     * Only stores the preference. This fragment takes no other action on the mobile-data choice.
     */
    @Click
    protected void isUsingMobileNetworkLayoutClicked() {
        isUsingMobileNetworkToggleButton.setChecked(!isUsingMobileNetworkToggleButton.isChecked());
        isUsingMobileNetworkToggleButton.setSelected(!isUsingMobileNetworkToggleButton.isChecked());
        boolean isChecked = isUsingMobileNetworkToggleButton.isChecked();
        settings.edit().usingMobileNetwork().put(isChecked).apply();
    }

    /**
     * Update push requires login. When it is turned on, the night row appears and the device token
     * is checked. When it is turned off, the night row is hidden but its stored value is left as
     * it was.
     */
    @Click
    protected void isSendingCabinetNotificationLayoutClicked() {
        if (!loginService.isLoggedIn()) {
            CustomToastUtils.showAtBottom(getActivity(), "로그인 후 사용가능한 기능입니다.");
        } else {
            isSendingCabinetNotificationToggleButton.setChecked(!isSendingCabinetNotificationToggleButton.isChecked());
            isSendingCabinetNotificationToggleButton.setSelected(isSendingCabinetNotificationToggleButton.isChecked() ? false : true);
            boolean isCabinetPushNotificationChecked = isSendingCabinetNotificationToggleButton.isChecked();
            settings.edit().sendingCabinetNotification().put(isCabinetPushNotificationChecked).apply();
            if (settings.sendingCabinetNotification().get()) {
                isSendingNightNotificationLayout.setVisibility(View.VISIBLE);
                lineView5.setVisibility(View.VISIBLE);
                pushService.checkDeviceTokenAndRegistPush();
            } else {
                isSendingNightNotificationLayout.setVisibility(View.GONE);
                lineView5.setVisibility(View.GONE);
            }

            // The server always receives all three push flags together, read from the toggles, so
            // each row's handler sends the full state and not just its own change.
            pushService.modifyPushStateToServer(isSendingCabinetNotificationToggleButton.isChecked(), isSendingRecommendContentNotificationToggleButton.isChecked(), isSendingNightNotificationToggleButton.isChecked());
        }
    }

    @Click
    protected void isSendingRecommendContentNotificationLayoutClicked() {
        if (!loginService.isLoggedIn()) {
            CustomToastUtils.showAtBottom(getActivity(), "로그인 후 사용가능한 기능입니다.");
        } else {
            isSendingRecommendContentNotificationToggleButton.setChecked(!isSendingRecommendContentNotificationToggleButton.isChecked());
            isSendingRecommendContentNotificationToggleButton.setSelected(isSendingRecommendContentNotificationToggleButton.isChecked() ? false : true);
            boolean isChecked = isSendingRecommendContentNotificationToggleButton.isChecked();
            settings.edit().sendingRecommendContentNotification().put(isChecked).apply();
            // The device token is checked only when this push is turned on; turning it off just
            // updates the server state below.
            if (settings.sendingRecommendContentNotification().get()) {
                pushService.checkDeviceTokenAndRegistPush();
            }
            pushService.modifyPushStateToServer(isSendingCabinetNotificationToggleButton.isChecked(), isSendingRecommendContentNotificationToggleButton.isChecked(), isSendingNightNotificationToggleButton.isChecked());
        }
    }

    @Click
    protected void isSendingNightNotificationLayoutClicked() {
        if (!loginService.isLoggedIn()) {
            CustomToastUtils.showAtBottom(getActivity(), "로그인 후 사용가능한 기능입니다.");
        } else {
            if (settings.sendingCabinetNotification().get()) {
                isSendingNightNotificationToggleButton.setChecked(!isSendingNightNotificationToggleButton.isChecked());
                isSendingNightNotificationToggleButton.setSelected(isSendingNightNotificationToggleButton.isChecked() ? false : true);
                boolean isChecked = isSendingNightNotificationToggleButton.isChecked();
                settings.edit().sendingNightNotification().put(isChecked).apply();
                if (settings.sendingNightNotification().get()) {
                    pushService.checkDeviceTokenAndRegistPush();
                }
                pushService.modifyPushStateToServer(isSendingCabinetNotificationToggleButton.isChecked(), isSendingRecommendContentNotificationToggleButton.isChecked(), isSendingNightNotificationToggleButton.isChecked());
            } else {
                // Reached when update push is off, matching the hidden night row set in
                // afterViewsCalled and isSendingCabinetNotificationLayoutClicked.
                CustomToastUtils.showAtBottom(getActivity(), "업데이트 푸시 알림이 활성화 후 사용가능한 기능입니다.");
            }
        }
    }

    /**
     * Stores the choice and restarts ListActivity_ with FLAG_ACTIVITY_CLEAR_TOP, which finishes
     * the activities above it, this settings screen included. The new mode is then read when those
     * screens are built again.
     */
    @Click
    protected void usingNightModeLayoutClicked() {
        usingNightModeToggleButton.setChecked(!usingNightModeToggleButton.isChecked());
        usingNightModeToggleButton.setSelected(!usingNightModeToggleButton.isChecked());
        boolean isChecked = usingNightModeToggleButton.isChecked();
        settings.edit().usingNightMode().put(isChecked).apply();
        ListActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }

    /**
     * Any HelpListFragment left under the same tag is removed first, so the replace does not leave
     * two fragments with the tag "HelpListFragment". commitAllowingStateLoss lets the click commit
     * even after the activity saved its state, at the cost of losing this change if that state is
     * restored.
     */
    @Click
    protected void helpLayoutClicked(){
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        HelpListFragment helpListFragment = (HelpListFragment) getFragmentManager().findFragmentByTag("HelpListFragment");
        if (helpListFragment != null) {
            fragmentTransaction.remove(helpListFragment);
        }

        fragmentTransaction.addToBackStack("SettingFragment");
        helpListFragment = HelpListFragment_.builder().build();
        fragmentTransaction.replace(R.id.settingFragmentLayout, helpListFragment, "HelpListFragment");
        fragmentTransaction.commitAllowingStateLoss();

        menuType = MenuType.Help;
        activityTracker.addFootprint(this);
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), ((SettingActivity) getActivity()).getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);
    }

    /**
     * Same flow as helpLayoutClicked, using the tag "NoticeListFragment" and reporting the
     * "notice" page.
     */
    @Click
    protected void noticeLayoutClicked(){
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        NoticeListFragment noticeListFragment = (NoticeListFragment)getFragmentManager().findFragmentByTag("NoticeListFragment");
        if(noticeListFragment != null){
            fragmentTransaction.remove(noticeListFragment);
        }

        fragmentTransaction.addToBackStack("SettingFragment");
        noticeListFragment = NoticeListFragment_.builder().build();
        fragmentTransaction.replace(R.id.settingFragmentLayout, noticeListFragment, "NoticeListFragment");
        fragmentTransaction.commitAllowingStateLoss();

        menuType = MenuType.Notice;
        activityTracker.addFootprint(this);
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), ((SettingActivity) getActivity()).getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);
    }

    /**
     * Same flow as helpLayoutClicked, using the tag "AppInfoFragment" and reporting the "appInfo"
     * page.
     */
    @Click
    protected void appInfoLayoutClicked(){
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        AppInfoFragment appInfoFragment = (AppInfoFragment)getFragmentManager().findFragmentByTag("AppInfoFragment");
        if(appInfoFragment != null){
            fragmentTransaction.remove(appInfoFragment);
        }

        fragmentTransaction.addToBackStack("SettingFragment");
        appInfoFragment = AppInfoFragment_.builder().build();
        fragmentTransaction.replace(R.id.settingFragmentLayout, appInfoFragment, "AppInfoFragment");
        fragmentTransaction.commitAllowingStateLoss();

        menuType = MenuType.AppInfo;
        activityTracker.addFootprint(this);
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), ((SettingActivity) getActivity()).getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);
    }

    /**
     * Implements UriGetter. The result depends on the last sub-menu clicked and stays at the base
     * URI with an empty segment until one is clicked.
     */
    @Override
    public String getUriString() {
        return String.format(URI_PATTERN, menuType.getUri());
    }


    public static enum MenuType {
        None(""),
        Login("login"),
        IsUsingMobileNetwork("isUsingMobileNetwork"),
        IsSendingCabinetNotification("isSendingCabinetNotification"),
        IsSendingRecommendContentNotification("IsSendingRecommendContentNotification"),
        isSendingNightNotification("isSendingNightNotification"),
        Help("help"),
        Notice("notice"),
        AppInfo("appInfo"),
        IsSavingPosition("isSavingPosition"),
        IsAutoScroll("isAutoScroll"),
        UsingMultiViewerSoundEffect("usingMultiViewerSoundEffect"),
        UsingMultiViewerVibrationEffect("usingMultiViewerVibrationEffect"),
        UsingNightMode("usingNightMode");

        private String uri;

        MenuType(String uri) {
            this.uri = uri;
        }

        public String getUri() {
            return uri;
        }
    }
}
