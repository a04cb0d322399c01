/*
 * Feeds banners to ViewerBannerViewPager as a looping sequence. With more than one banner it
 * reports Integer.MAX_VALUE pages and maps each position back to a banner index modulo the real
 * count. Each page is a new ViewerBannerListItemView tagged TAG_PREFIX plus its banner index, the
 * tag that ViewerBannerListView.onClick uses to find the visible banner.
 */
package net.daum.android.webtoon19.gui.viewer.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.daum.android.webtoon19.model.Banner;

public class ViewerBannerViewPageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Banner> banners;

    public static final String TAG_PREFIX = "viewerBannerItem";

    public ViewerBannerViewPageAdapter(Context context, ArrayList<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        if (banners.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE; // 무한대
    }

    public int getRealCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewerBannerListItemView itemView;
        if (getRealCount() > 1) {
            // For example, 3 banners and position 301 show banner 1.
            int pos = position % getRealCount();

            itemView = ViewerBannerListItemView.createBannerView(context, banners.get(pos));
            itemView.setTag(TAG_PREFIX + pos);
            // The last banner is inserted at index 1 and the others at their own index, each
            // capped at the current child count so addView gets a valid index.
            if (pos >= (getRealCount() -1)) {
                container.addView(itemView, Math.min(getRealCount() - pos, container.getChildCount()));
            } else {
                container.addView(itemView, Math.min(pos, container.getChildCount()));
            }
        } else {
            itemView = ViewerBannerListItemView.createBannerView(context, banners.get(position));
            itemView.setTag(TAG_PREFIX + position);
            container.addView(itemView, position);
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ViewerBannerListItemView) object);
    }
}
