/*
 * Shows one episode's pages in a ViewPager whose items come from a MultiViewerAdapter filled
 * through getViewerPages. Pages are 1-based for callers and 0-based inside the pager, so
 * selectPage, getCurrentPage and onPageSelected convert by one. The inner MultiViewPager ignores
 * drags and turns touches into swipe and tap callbacks. view() posts paging to the main thread and
 * asks for a callback after layout when the item does not change. The adapter may be set before or
 * after the view exists, and both paths attach it.
 */
package net.daum.android.webtoon19.gui.viewer.multi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.daum.android.webtoon19.gui.viewer.SwipeGestureDetector;
import net.daum.android.webtoon19.gui.viewer.ViewerFragment;
import net.daum.android.webtoon19.gui.viewer.multi.transformer.InstantPageTransformer;
import net.daum.android.webtoon19.gui.viewer.page.PageViewerFragment;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.ViewerPage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosts a ViewPager of MultiFragment pages numbered 1 to count. The pager does not follow drags:
 * swipes and taps go to the MultiViewerListener, which turns the pages through selectLeftPage and
 * selectRightPage.
 */
public abstract class MultiViewerFragment<T> extends ViewerFragment<T> {

    private static final Logger logger = LoggerFactory.getLogger(MultiViewerFragment.class);

    /**
     * Tag by which onViewCreated finds the pager when the field is not set.
     */
    public static final String VIEW_PAGER_TAG = "multiViewPager";

    /**
     * Callback for the host: page selection and scrolling with the total count, swipes, and single
     * taps. Each call is made only when a listener is set.
     */
    public interface MultiViewerListener {
        void onPageSelected(int position, int totalPage);

        void onPageScrolled(int position, int totalPage);

        void onSwipeToRight();

        void onSwipeToLeft();

        void onSingleTap();
    }

    /**
     * Posts from view() run on the main thread, whichever thread calls it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected MultiViewPager viewPager;
    protected MultiViewerAdapter<T, ?> adapter;
    private MultiViewerListener multiViewerListener;

    public void setMultiViewerListener(MultiViewerListener multiViewerListener) {
        this.multiViewerListener = multiViewerListener;
    }

    public void setMultiViewerAdapter(MultiViewerAdapter<T, ?> adapter) {
        this.adapter = adapter;
        // If there is no pager yet, onViewCreated attaches the adapter later.
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * The pages of one episode, handed to the adapter on setData.
     */
    protected abstract ArrayList<ViewerPage> getViewerPages(T data);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new MultiViewPager(getActivity());
        // A pager hosting fragments needs a view id.
        viewPager.setId(PageViewerFragment.generateViewId());
        viewPager.setTag(VIEW_PAGER_TAG);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return viewPager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewPager == null) {
            viewPager = (MultiViewPager) view.findViewWithTag(VIEW_PAGER_TAG);
        }
        viewPager.setPageTransformer(true, new InstantPageTransformer());
        // onPageScrolled passes the pager's 0-based position along with the page count.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (multiViewerListener != null) {
                    multiViewerListener.onPageScrolled(position, getCount());
                }
            }
        });
        viewPager.setOnSwipeGestureListener(new SwipeGestureDetector.OnSwipeGestureListener() {
            @Override
            public void onSwipeToRight(float initialMotionX, float swipeDistance) {
                if (multiViewerListener != null) {
                    multiViewerListener.onSwipeToRight();
                }
            }

            @Override
            public void onSwipeToLeft(float initialMotionX, float swipeDistance) {
                if (multiViewerListener != null) {
                    multiViewerListener.onSwipeToLeft();
                }
            }
        });
        if (adapter != null) {
            viewPager.setAdapter(adapter);
        }
    }

    private void notifyPageSelected(int position) {
        if (multiViewerListener != null) {
            // Pager index 0 is reported as page 1.
            multiViewerListener.onPageSelected(position + 1, getCount());
        }
    }

    @Override
    public void setData(T data, ArrayList<Image> images, int page) {
        if (adapter != null) {
            // The adapter gets its pages before super.setData, so getCount already counts them
            // there.
            adapter.setData(data, getViewerPages(data));
        } else {
            logger.error("adapter must not null");
        }
        super.setData(data, images, page);
    }

    /**
     * page counts from 1. When the pager already shows that page no selection event comes, so
     * the listener is told once the pages are laid out (and their fragments resumed).
     */
    @Override
    public void view(final int page) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time the post runs.
                if (viewPager == null) {
                    return;
                }
                int before = viewPager.getCurrentItem();
                selectPage(page, false);
                // If the item did not change, because the page was already showing or out of
                // range, no selection event fires. The flag makes onLayout report it instead.
                if (viewPager.getCurrentItem() == before) {
                    viewPager.notifySelectedAfterLayout = true;
                    viewPager.requestLayout();
                }
                // Runs whether or not the page changed.
                afterViewCompleted();
            }
        });
    }

    public void selectPage(int page, boolean animated) {
        // Page 1 is index 0. Page 5 of 4 pages gives index 4, which fails the bound and is
        // ignored.
        int index = page - 1;
        if (viewPager != null && index >= 0 && index < getCount()) {
            viewPager.setCurrentItem(index, animated);
        }
    }

    public void selectLeftPage() {
        // Uses viewPager without a null check, so call it only after the view is created. At index
        // 0 nothing happens.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem > 0) {
            viewPager.setCurrentItem(currentItem - 1, true);
        }
    }

    public void selectRightPage() {
        int currentItem = viewPager.getCurrentItem();
        // With 5 pages the last index is 4, so a right move from 4 is ignored.
        if (currentItem < getCount() - 1) {
            viewPager.setCurrentItem(currentItem + 1, true);
        }
    }

    public int getCurrentPage() {
        // Page 1 before the pager exists.
        return viewPager == null ? 1 : viewPager.getCurrentItem() + 1;
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public int getCurrentImageIndex() {
        return getCurrentPage();
    }

    @Override
    public int getPos() {
        return getCurrentPage();
    }

    /**
     * Clamped at 0, as in the page viewer.
     */
    @Override
    public int getPos(int firstImageIndex, int lastImageIndex) {
        // Page 5 with firstImageIndex 3 gives 2; page 2 gives -1, which is clamped to 0.
        return Math.max(0, getCurrentPage() - firstImageIndex);
    }

    @Override
    public int getTotalCount() {
        return getCount();
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        if (adapter != null) {
            // Empties the adapter by passing null data and null pages.
            adapter.setData(null, null);
        }
    }

    /**
     * Each page stops its own sound and animation when it is no longer visible.
     */
    @Override
    public void pause() {
    }

    /**
     * ViewPager that does not page on drags. Every touch also goes to a swipe detector and a tap
     * detector; the pages' own views still get their touches.
     */
    protected class MultiViewPager extends ViewPager {
        /**
         * Null until setOnSwipeGestureListener is called, so touches before that skip swipe
         * detection.
         */
        private SwipeGestureDetector swipeGestureDetector;
        private final GestureDetector tapDetector;
        /**
         * Set by view() when the current item did not change; onLayout consumes it.
         */
        boolean notifySelectedAfterLayout;

        public MultiViewPager(Context context) {
            super(context);
            tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // onSingleTapConfirmed fires only once the double-tap timeout passes without a
                    // second tap.
                    if (multiViewerListener != null) {
                        multiViewerListener.onSingleTap();
                    }
                    return true;
                }
            });
        }

        public void setOnSwipeGestureListener(SwipeGestureDetector.OnSwipeGestureListener listener) {
            swipeGestureDetector = new SwipeGestureDetector(getContext(), listener);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (swipeGestureDetector != null) {
                swipeGestureDetector.onTouchEvent(ev);
            }
            tapDetector.onTouchEvent(ev);
            // super passes the event on to the pages' views. Returning true keeps the rest of the
            // gesture coming here even when no child takes it.
            super.dispatchTouchEvent(ev);
            return true;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Never intercepts, so a drag over a page never becomes a ViewPager drag.
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Consumes events without ViewPager's own handling, so drags do not move pages.
            return true;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Needs at least one page; otherwise the flag stays set for a later layout.
            if (notifySelectedAfterLayout && getAdapter() != null && getAdapter().getCount() > 0) {
                // Cleared before posting, so one request gives one callback.
                notifySelectedAfterLayout = false;
                // Posted so the callback runs after this layout pass finishes.
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyPageSelected(getCurrentItem());
                    }
                });
            }
        }
    }
}
