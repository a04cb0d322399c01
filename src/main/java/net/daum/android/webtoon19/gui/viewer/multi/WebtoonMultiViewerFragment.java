/*
 * Fills the multi-toon pager with one episode's pages, turning on the adapter's trailing ad page
 * when the ValuePotion setting is enabled, and shares the episode as title text plus link. Run
 * mode and chatting throw UnsupportedOperationException, while the ad, comment and recommendation
 * views are left out by empty overrides.
 */
package net.daum.android.webtoon19.gui.viewer.multi;

import android.os.Bundle;

import java.util.ArrayList;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.RecommendData;
import net.daum.android.webtoon19.model.ViewerPage;
import net.daum.android.webtoon19.util.ShareUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Multi-toon viewer: one episode's pages (images, GIFs, sound, movies) turned one at a time. Run
 * mode and chatting are not supported and throw.
 */
@EFragment
public class WebtoonMultiViewerFragment extends MultiViewerFragment<Episode> {

    @Bean
    protected ShareUtils shareUtils;

    @Pref
    protected GlobalSettings_ globalSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in the page viewer, an ad page is added when ads are on.
        if (globalSettings.isEnableValuePotion().get() && adapter instanceof WebtoonMultiViewerAdapter) {
            ((WebtoonMultiViewerAdapter) adapter).isContainAd = true;
            // Refreshes the pager so it sees the count with the ad page, which the adapter adds
            // only when there is at least one page.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected ArrayList<ViewerPage> getViewerPages(Episode episode) {
        // A null episode gives a null page list instead of throwing.
        return episode == null ? null : episode.getViewerPages();
    }

    @Override
    public void share() {
        // The share text is the webtoon title, a space, the episode title, a dash and the share
        // URL; the episode id goes along so the share is counted.
        shareUtils.sharePageAndWriteCount(getActivity(), getString(R.string.common_shareWebtoonTitle_text), data.webtoon.title + " " + data.title + "-" + data.getShareUrl(), data.id);
    }

    @Override
    public void setRunMode(boolean autoPlay) {
        // Thrown on every call, so callers must not start run mode in this viewer.
        throw new UnsupportedOperationException("멀티 뷰어에서는 정주행을 지원하지 않습니다.");
    }

    @Override
    public void addChatting(boolean useConfirmChatting, boolean needToVisitPreviousEpisode) {
        throw new UnsupportedOperationException("멀티 뷰어에서는 다음 채팅을 지원하지 않습니다.");
    }

    /**
     * Left empty, so this viewer gets no ad, comment or recommendation view at the end.
     */
    @Override
    public void addViewerAdvertisementView(String deviceType) {
    }

    @Override
    public void addViewerCommentView(Episode episode) {
    }

    @Override
    public void addViewerRecommendWebtoonView(String deviceType, RecommendData recommendData) {
    }
}
