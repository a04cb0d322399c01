/*
 * Page-by-page episode viewer built on PageViewerFragment. It turns on the ad page in the adapter
 * from a stored setting, turns on the banner page when the webtoon has promotion contents, and
 * passes the episode's own viewer type on to the base class. Position queries map straight to the
 * current page, and sharing goes through ShareUtils. Continuous reading and chatting are rejected
 * with an exception, while the comment, recommendation and ad view hooks do nothing.
 */
package net.daum.android.webtoon19.gui.viewer.page;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.RecommendData;
import net.daum.android.webtoon19.util.ShareUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment
public class WebtoonPageViewerFragment extends PageViewerFragment<Episode> {
    @Bean
    protected ShareUtils shareUtils;

    @Pref
    protected GlobalSettings_ globalSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad flag can be set here only if the adapter already exists when onCreate runs;
        // otherwise the setting has no effect for this fragment.
        if (globalSettings.isEnableValuePotion().get()) {
            if (adapter != null) {
                ((WebtoonPageViewerAdapter) adapter).isContainAd = true;
            }
        }
    }

    @Override
    public void clear() {
        if (viewPager != null) {
            viewPager.clearDisappearingChildren();
        }
    }

    @Override
    public void pause() {
        // 여기서 할게 없다.
    }

    @Override
    public int getPos() {
        return getCurrentPage();
    }

    @Override
    public int getPos(int firstImageIndex, int lastImageIndex) {
        // Gives the page index relative to the first image, never below zero: page 5 with first
        // image 3 gives 2, and page 1 gives 0.
        return Math.max(0, getCurrentPage() - firstImageIndex);
    }

    @Override
    public int getTotalCount() {
        return getCount();
    }

    @Override
    public void setData(Episode episode, ArrayList<Image> images, int timeToLoad) {
        // The banner flag is set before the base setData call, so it is already on when the base
        // class handles the new episode.
        if (episode.webtoon.promotionContents != null && episode.webtoon.promotionContents.size() > 0) {
            ((WebtoonPageViewerAdapter) adapter).isContainBanners = true;
        }

        super.setData(episode, images, timeToLoad, episode.webtoon.viewerType);
    }

    @Override
    public void setRunMode(boolean isRunning) {
        //페이지 뷰어에서는 정주행을 지원하지 않는다.
        throw new UnsupportedOperationException("페이지 뷰어에서는 정주행을 지원하지 않습니다.");
    }

    @Override
    public int getCurrentImageIndex() {
        return getCurrentPage();
    }

    @Override
    public void refresh() {
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void share() {
        // The shared text is the webtoon title, a space, the episode title, a dash and the share
        // URL; the episode id is passed along with it.
        shareUtils.sharePageAndWriteCount(getActivity(), getString(R.string.common_shareWebtoonTitle_text), data.webtoon.title + " " + data.title + "-" + data.getShareUrl(), data.id);
    }

    @Override
    public void addChatting(boolean isPrev, boolean click) {
    //페이지 뷰어에서는 다음 채팅을 지원하지 않는다.
        throw new UnsupportedOperationException("페이지 뷰어에서는 다음 채팅을 지원하지 않습니다.");
    }

    @Override
    public void addViewerCommentView(Episode episode) {
    }

    @Override
    public void addViewerRecommendWebtoonView(String oneShot, RecommendData recommendData) {
    }

    @Override
    public void addViewerAdvertisementView(String advertisementId) {
    }
}
