/*
 * Hosts a ViewPager built in code and drives it through a PageViewerAdapter, translating between
 * 1-based page numbers and pager indices. When the viewer type is not in order the numbering runs
 * backwards, so index 0 is the last page. setData must follow setPageViewerAdapter, since the
 * viewer type is stored only when an adapter exists. view(page) selects the page on the main
 * thread before the pager, hidden since init, is shown.
 */
package net.daum.android.webtoon19.gui.viewer.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.daum.android.webtoon19.gui.viewer.SwipeGestureDetector;
import net.daum.android.webtoon19.gui.viewer.ViewerFragment;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.Webtoon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("UnusedDeclaration")
public abstract class PageViewerFragment<T> extends ViewerFragment<T> {

    private static final Logger logger = LoggerFactory.getLogger(PageViewerFragment.class);

    /**
     * Applied five seconds after init rather than at once.
     */
    public static final int DEFAULT_OFF_SCREEN_PAGE_LIMIT = 2;
    /**
     * Lets onViewCreated find the pager in the view tree if the field is null.
     */
    public static final String VIEW_PAGER_TAG = "viewPager";

    private final Handler handler = new Handler(Looper.getMainLooper());

    protected ViewPagerWithSwipe viewPager;
    private PageViewerListener pageViewerListener;
    protected PageViewerAdapter<T, ?> adapter;
    private Webtoon.ViewerType viewerType;

    /**
     * When true, the next setScalable refreshes the adapter and clears the flag.
     */
    private boolean scaled;
    public void setScaled(boolean scaled) {
        this.scaled = scaled;
    }
    public boolean isScaled() {
        return scaled;
    }

    public interface PageViewerListener extends SwipeGestureDetector.OnSwipeGestureListener {
        public void onPageSelected(final int currentPage, final int totalPage);
        public void onPageScrolled(final int currentPage, final int totalPage);
    }

    public void setPageViewerListener(PageViewerListener pageViewerListener) {
        this.pageViewerListener = pageViewerListener;
    }

    public boolean isLastPage() {
        // Compares page numbers, not indices: with 10 pages in reverse order, index 0 is page 10
        // and counts as last.
        return getCurrentPage() == getCount();
    }

    public int getCurrentPage() {
        int page;
        try {
            page = indexToPage(viewPager.getCurrentItem(), getCount(), viewerType.inOrder());
        } catch(Exception e) {
            page = 1;
        }
        return page;
    }

    public void selectLeftPage() {
        // Moves by pager index, so in reverse order "left" goes to a higher page number.
        int currentItem = viewPager.getCurrentItem();
        if( currentItem > 0 ) {
            viewPager.setCurrentItem(currentItem - 1);
        }
    }

    public void selectRightPage() {
        int currentItem = viewPager.getCurrentItem();
        if( currentItem < getCount() - 1 ) {
            viewPager.setCurrentItem(currentItem + 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment adapter attaches pages to the pager by its id, so a pager made in code
        // needs one generated.
        viewPager = new ViewPagerWithSwipe(getActivity());
        viewPager.setId(generateViewId());
        viewPager.setTag(VIEW_PAGER_TAG);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return viewPager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if( viewPager == null ) {
            viewPager = (ViewPagerWithSwipe) view.findViewWithTag(VIEW_PAGER_TAG);
        }
        // An adapter set before the view existed is attached now.
        if( adapter != null ) {
            setPageViewerAdapter(adapter);
        }
        init();
    }

    private void init() {
        // Stays hidden until view() has selected the start page, so the jump to that page is not
        // seen.
        viewPager.setVisibility(View.INVISIBLE);
        viewPager.setOnSwipeGestureListener(pageViewerListener);
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setOffscreenPageLimit(DEFAULT_OFF_SCREEN_PAGE_LIMIT);
            }
        }, 5000);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if( pageViewerListener != null ) {
                    // Reports a 1-based page number; the scroll callback below passes the raw
                    // pager index.
                    int page = indexToPage(position, getCount(), viewerType.inOrder());
                    pageViewerListener.onPageSelected(page, getCount());
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if( pageViewerListener != null ) {
                    pageViewerListener.onPageScrolled(position, getCount());
                }
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
    }

    public void setPageViewerAdapter(PageViewerAdapter<T, ?> adapter) {
        this.adapter = adapter;
        if( viewPager != null ) viewPager.setAdapter(adapter);
    }

    public void selectPage(int pageNo) {
        selectPage(pageNo, false);
    }

    public void selectPage(int pageNo, boolean smoothScroll) {
        if( viewPager != null ) {
            // With 8 pages in reverse order, page 3 maps to index 5; numbers that map outside 0..7
            // are ignored.
            int index = pageToIndex(pageNo, getCount(), viewerType.inOrder());
            if (isBetween(index, 0, getCount() - 1)) {
                viewPager.setCurrentItem(index, smoothScroll);
            }
        }
    }

    public int getCount() {
        // Needs an adapter; there is no null check here.
        return adapter.getCount();
    }

    @Override
    public void view(final int page) {
        logger.debug("view : page = {}", page);
        // Posted so selection and showing run on the main thread, in that order, before
        // afterViewCompleted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                selectPage(page);
                viewPager.setVisibility(View.VISIBLE);
                afterViewCompleted();
            }
        });
    }

    @Override
    public void clear() {
        if( adapter != null ) {
            adapter.notifyDataSetChanged();
            // Null images make the adapter report zero pages.
            adapter.setData(null, null, null);
        }
    }

    protected void setData(T data, ArrayList<Image> images, int page, Webtoon.ViewerType viewerType) {
        super.setData(data, images, page);
        if( adapter != null ) {
            // The viewer type is kept only alongside an adapter; without one the later page
            // conversions fail and getCurrentPage falls back to 1.
            this.viewerType = viewerType;
            adapter.setData(data, images, viewerType);
            adapter.notifyDataSetChanged();
        } else {
            logger.error("adapter must not null");
        }
    }

    private static int pageToIndex(int page, int size, boolean inOrder) {
        return inOrder ? page - 1 : size - page;
    }

    private static int indexToPage(int index, int size, boolean inOrder) {
        return inOrder ? index + 1 : size - index;
    }

    private static boolean isBetween(int x, int min, int max) {
        return min <= x && x <= max;
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Lock-free counter: the current value is returned only if the compare-and-set wins, otherwise
     * the loop retries with the fresh value. Ids run 1..0x00FFFFFF and then wrap back to 1.
     */
    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public void setScalable(boolean isSaclable){
        if( adapter != null ) {
            // Relies on adapter.currentFragment having been assigned by the subclass.
            adapter.currentFragment.setScalable(isSaclable);
            if( isScaled() ) {
                // After zooming, refreshing the adapter makes getItemPosition rebuild the pages.
                adapter.notifyDataSetChanged();
                setScaled(false);
            }
        }
    }

}
