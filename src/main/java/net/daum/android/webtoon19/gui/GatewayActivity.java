/*
 * Routes a launch URI to a screen. moveToNextActivity reads the intent's data URI and picks a
 * target activity by its host, taking an id or keyword from the first path segment where one is
 * needed. Each handled case starts its target with CLEAR_TOP and SINGLE_TOP, finishes this
 * activity and returns. Any other input falls through to the inherited default start screen: no
 * URI, an unknown host, a missing segment, or a runtime failure while parsing or starting.
 * getUriString wraps the received URI as the data parameter of a gateway URI.
 */
package net.daum.android.webtoon19.gui;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.search.SearchActivity_;
import net.daum.android.webtoon19.gui.setting.SettingActivity_;
import net.daum.android.webtoon19.gui.view.LeaguetoonViewActivity_;
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.service.DaumLoginService;
import net.daum.android.webtoon19.service.LoginService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.CustomToastUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.launching_activity)
public class GatewayActivity extends LaunchingActivity implements UriGetter {
    public static final String URI_HOST = "gateway";
    /**
     * format string parameter : data uri
     */
    public static final String URI_PARAMETER = "?data=%s";
    private static final Logger logger = LoggerFactory.getLogger(GatewayActivity.class);

    /**
     * Hosts matched exactly and case-sensitively against Uri.getHost.
     */
    private static final String HOST_VIEW = "view";
    private static final String HOST_LEAGUEVIEW = "leagueview";
    private static final String HOST_VIEWER = "viewer";
    private static final String HOST_LEAGUEVIEWER = "leagueviewer";
    private static final String HOST_HOME = "home";
    private static final String HOST_LOGIN = "login";
    private static final String HOST_NOTICELIST = "noticelist";
    private static final String HOST_HELPLIST = "helplist";
    private static final String HOST_SEARCH = "search";
    private static final String HOST_SETTING = "setting";
    private static final String HOST_RESUME = "resume";

    @Bean(DaumLoginService.class)
    protected LoginService loginService;

    @Bean
    protected ConnectivityUtils connectivityUtils;

    @Override
    protected void moveToNextActivity() {
        // Intent로 전달된 uri 처리.
        Uri uri = getIntent().getData();
        logger.debug("moveToNextActivity가 사용할 정보 uri : {}", uri);
        if (uri != null) {
            String host = uri.getHost();
            List<String> paths = uri.getPathSegments();
            try {
                if (HOST_VIEW.equals(host)) {
                    // 경로가 없으면 잘못된 주소이므로 기본 처리로 넘어갑니다.
                    if (paths != null && paths.size() >= 1) {
                        // A non-numeric segment, such as "view/abc", makes parseLong throw
                        // NumberFormatException. The catch below turns that into the default start
                        // screen.
                        long webtoonId = Long.parseLong(paths.get(0));
                        ViewActivity_.intent(this).webtoonId(webtoonId).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();

                        finish();

                        // The return skips the default start at the end. When the segment is
                        // missing, the code instead falls out of the if chain to that default.
                        return;
                    }
                } else if (HOST_LEAGUEVIEW.equals(host)) {
                    if (paths != null && paths.size() >= 1) {
                        long leaguetoonId = Long.parseLong(paths.get(0));
                        LeaguetoonViewActivity_.intent(this).leaguetoonId(leaguetoonId).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();

                        finish();

                        return;
                    }
                } else if (HOST_VIEWER.equals(host)) {
                    if (paths != null && paths.size() >= 1) {
                        long episodeId = Long.parseLong(paths.get(0));
                        // Viewer and leagueviewer both open ViewerActivity_ and differ only in the
                        // content type passed with the id.
                        ViewerActivity_.intent(this).contentId(episodeId).contentType(ContentType.webtoonEpisode).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();

                        finish();

                        return;
                    }
                } else if (HOST_LEAGUEVIEWER.equals(host)) {
                    if (paths != null && paths.size() >= 1) {
                        long episodeId = Long.parseLong(paths.get(0));
                        ViewerActivity_.intent(this).contentId(episodeId).contentType(ContentType.leaguetoonEpisode).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();

                        finish();

                        return;
                    }
                } else if (HOST_HOME.equals(host)) {
                    // 메인으로 이동
                    super.moveToNextActivityDirectly();

                    // moveToNextActivityDirectly finishes this activity itself, so no separate
                    // finish is needed here.
                    return;
                } else if (HOST_LOGIN.equals(host)) {
                    // Whether or not a network is available, this activity finishes without
                    // opening another screen from here.
                    if (connectivityUtils.isAvailableNetwork()) {
                        loginService.showLogin(this);
                    } else {
                        CustomToastUtils.showAtBottom(getApplicationContext(), R.string.common_noAvailableNetwork_message);
                    }

                    finish();

                    return;
                } else if (HOST_NOTICELIST.equals(host)) {
                    // Notice list, help list and plain settings all open SettingActivity_. The two
                    // flags select the screen, and both false means plain settings.
                    SettingActivity_.intent(this).isNoticeList(true).isHelpList(false).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();

                    finish();

                    return;
                } else if (HOST_HELPLIST.equals(host)) {
                    SettingActivity_.intent(this).isNoticeList(false).isHelpList(true).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();

                    finish();

                    return;
                } else if (HOST_SEARCH.equals(host)) {
                    if (paths != null && paths.size() >= 1) {
                        // getPathSegments returns decoded segments, and only the first is used, so
                        // "search/a/b" searches for "a".
                        String keyword = paths.get(0);
                        SearchActivity_.intent(this).keyword(keyword).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();

                        finish();

                        return;
                    }
                } else if (HOST_SETTING.equals(host)) {
                    SettingActivity_.intent(this).isNoticeList(false).isHelpList(false).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();

                    finish();

                    return;
                } else if (HOST_RESUME.equals(host)) {
                    // 이전으로 복귀
                    if (!isTaskRoot()) {
                        // With other activities below it in the task, finishing alone returns to
                        // them. As the task root there is nothing to go back to, so it falls
                        // through to the default start screen.
                        finish();

                        return;
                    }
                }
            } catch (RuntimeException re) {
                // Catches any RuntimeException from parsing or starting an activity, logs it, and
                // lets control reach the default start below.
                logger.debug("URI를 적법하지 않게 호출하고 있는 것은 아닐까요?", re);
            }
        }

        // 위의 경우를 전부 처리 하지 못했으면 LaunchingActivity에서 처리하는대로 넘어갑니다.
        super.moveToNextActivityDirectly();
    }

    @Override
    public String getUriString() {
        return "daumwebtoon19://" + URI_HOST + String.format(URI_PARAMETER, getIntent().getData());
    }
}
