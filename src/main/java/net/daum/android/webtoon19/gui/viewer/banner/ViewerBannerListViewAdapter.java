package net.daum.android.webtoon19.gui.viewer.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.daum.android.webtoon19.model.Banner;

/**
 * Rows are built when no view is recycled or the recycled view was built with another banner. A
 * recycled view built with the same banner is returned as it is.
 */
public class ViewerBannerListViewAdapter extends ArrayAdapter<Banner> {
    private ArrayList<Banner> banners;

    public ViewerBannerListViewAdapter(Context context, int viewId,
                                       ArrayList<Banner> banners) {
        super(context, viewId, banners);
        this.banners = banners;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewerBannerListItemView itemView;
        if (convertView == null || convertView.getTag() != banners.get(position)) {
            itemView = ViewerBannerListItemView_.build(getContext(), banners.get(position));
            itemView.setTag(banners.get(position));
        } else {
            itemView = (ViewerBannerListItemView) convertView;
        }

        return itemView;
    }
}
