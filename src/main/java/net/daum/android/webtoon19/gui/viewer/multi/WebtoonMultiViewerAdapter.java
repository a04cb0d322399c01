package net.daum.android.webtoon19.gui.viewer.multi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.daum.android.webtoon19.model.Episode;

/**
 * Pages of a multi-toon episode, one MultiFragment per ViewerPage, and with isContainAd one ad
 * page after the last one.
 */
public class WebtoonMultiViewerAdapter extends MultiViewerAdapter<Episode, MultiFragment> {

    public boolean isContainAd = false;

    public WebtoonMultiViewerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        boolean isAd = isAd(position);
        return MultiFragment_.builder()
                .episode(data)
                .viewerPage(isAd ? null : getViewerPageAt(position))
                .isAd(isAd)
                .build();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // With no pages there is no ad page either.
        return count > 0 && isContainAd ? count + 1 : count;
    }

    private boolean isAd(int position) {
        return isContainAd && position == super.getCount();
    }
}
