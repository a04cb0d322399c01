/*
 * ViewPager that works in banner indexes while the adapter loops. setCurrentItem shifts the index
 * by 100 times the real banner count, and getCurrentItem reduces the position back modulo that
 * count.
 */
package net.daum.android.webtoon19.gui.viewer.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewerBannerViewPager extends ViewPager {

    public ViewerBannerViewPager(Context context) {
        super(context);
    }

    public ViewerBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Resets to banner 0, which setCurrentItem moves into the offset range.
        setCurrentItem(0, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // For example, 3 banners and item 4 give 300 + (4 % MAX_VALUE) = 304, which the adapter
        // shows as banner 1.
        item = getOffsetAmount() + (item % getAdapter().getCount());
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        int position = super.getCurrentItem();
        ViewerBannerViewPageAdapter infAdapter = (ViewerBannerViewPageAdapter) getAdapter();
        return position % infAdapter.getRealCount();
    }

    private int getOffsetAmount() {
        ViewerBannerViewPageAdapter infAdapter = (ViewerBannerViewPageAdapter) getAdapter();

        if (infAdapter.getRealCount() > 1) {
            // Starting far from zero leaves room to swipe backwards; with one banner there is
            // nothing to loop.
            return infAdapter.getRealCount() * 100;
        } else {
            return 0;
        }
    }
}
