/*
 * Pager adapter base that maps positions to ViewerPage entries; the abstract subclass must build
 * the fragments. setData swaps the data and page list and refreshes the pager. getItemPosition
 * keeps a MultiFragment whose page still sits at its index, asking it to load again if it had
 * finished loading. Any fragment whose page moved or vanished is told to load and is dropped with
 * POSITION_NONE.
 */
package net.daum.android.webtoon19.gui.viewer.multi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import net.daum.android.webtoon19.gui.viewer.HasViewerPage;
import net.daum.android.webtoon19.model.ViewerPage;

public abstract class MultiViewerAdapter<T, F extends Fragment & HasViewerPage> extends FragmentStatePagerAdapter {
    protected T data;
    protected ArrayList<ViewerPage> viewerPages;

    public MultiViewerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(T data, ArrayList<ViewerPage> viewerPages) {
        this.data = data;
        this.viewerPages = viewerPages;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewerPages == null ? 0 : viewerPages.size();
    }

    protected ViewerPage getViewerPageAt(int position) {
        // Position 0 maps to page 1, which is list index 0. Out-of-range positions, including -1
        // from indexOf, give null.
        int MIN_POSITION = 0, MAX_POSITION = viewerPages.size() - 1;
        return isBetween(position, MIN_POSITION, MAX_POSITION) ? getByPage(viewerPages, position + 1) : null;
    }

    private static boolean isBetween(int aValue, int aLowerLimit, int aUpperLimit) {
        return aLowerLimit <= aValue && aValue <= aUpperLimit;
    }

    private static <T> T getByPage(ArrayList<T> list, int page) {
        return list.get(pageToIndex(page));
    }

    private static int pageToIndex(int page) {
        return page - 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemPosition(Object object) {
        if (viewerPages == null)
            return POSITION_NONE;

        if (object instanceof HasViewerPage && object instanceof MultiFragment) {
            F multiFragment = (F) object;
            ViewerPage viewerPage = ((HasViewerPage) multiFragment).getViewerPage();

            int position = viewerPages.indexOf(viewerPage);
            // Identity comparison: a page that is not in the list gets position -1, which yields
            // null and takes the else branch.
            if (viewerPage != null && viewerPage == getViewerPageAt(position)) {
                if (((HasViewerPage) multiFragment).pageLoadingCompleted()) {
                    ((HasViewerPage) multiFragment).load();
                }
            } else {
                ((HasViewerPage) multiFragment).load();
                return POSITION_NONE;
            }
        }
        return super.getItemPosition(object);
    }
}
