/*
 * Supplies page fragments for one episode, adding one extra page and optional ad and banner pages
 * to the images. For the left viewer type these extra pages come after the images. For other
 * types, positions are shifted down so the extra pages take negative indices before the images.
 * getItem, getCount and the two position tests all use the same extra-page count, which the two
 * public flags drive.
 */
package net.daum.android.webtoon19.gui.viewer.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Webtoon;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebtoonPageViewerAdapter extends PageViewerAdapter<Episode, PageFragment> {
    private static final Logger logger = LoggerFactory.getLogger(WebtoonPageViewerAdapter.class);

    public boolean isContainBanners = false;
    public boolean isContainAd = false;

    public WebtoonPageViewerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        // The extra-page count is one fixed page plus one each for ad and banner, so 3 when both
        // flags are on. With 10 images and both flags on, the left type has 13 pages with the ad
        // at 10 and the banner at 11. Other types map pager positions 0, 1 and 2 to -3, -2
        // (banner) and -1 (ad).
        int adCount = (isContainAd ? 1 : 0) + 1 + (isContainBanners ? 1 : 0);

        if (viewerType != Webtoon.ViewerType.left) {
            pos = pos - adCount;
        }

        boolean isBanner = isBanner(pos);
        boolean isAd = isAd(pos);

        PageFragment fragment = PageFragment_.builder().image(getImageAt(pos)).episode(this.data).isBanner(isBanner).isAd(isAd).build();
        fragment.setListener(listener);

        return fragment;
    }

    @Override
    public int getCount() {
        int adCount = (isContainAd ? 1 : 0) + 1 + (isContainBanners ? 1 : 0);

        // With no images the count is zero, so the extra pages never show on their own.
        if (!CollectionUtils.isEmpty(images)) {
            return isContainBanners ? adCount + images.size() : adCount + images.size();
        } else {
            return 0;
        }
    }

    private boolean isBanner(int pos) {
        if (isContainBanners) {
            return viewerType == Webtoon.ViewerType.left ? pos == getCount() - 2 : pos == -(isContainAd ? 2 : 1);
        } else {
            return false;
        }
    }

    private boolean isAd(int pos) {
        if (isContainAd) {
            return viewerType == Webtoon.ViewerType.left ? pos == getCount() - (isContainBanners ? 3 : 2) : pos == -1;
        } else {
            return false;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the fragment the pager reports as primary in currentFragment.
        currentFragment = (PageFragment) object;
    }
}
