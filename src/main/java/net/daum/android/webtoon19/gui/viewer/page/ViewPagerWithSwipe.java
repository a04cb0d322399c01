/*
 * Extends the support ViewPager so that a swipe detector sees every touch event, both while the
 * pager decides whether to intercept and while it handles the touch itself, and then leaves paging
 * to the parent's normal handling. The detector exists only after setOnSwipeGestureListener has
 * been called; until then, touches go straight to the pager.
 */
package net.daum.android.webtoon19.gui.viewer.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.daum.android.webtoon19.gui.viewer.SwipeGestureDetector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewPagerWithSwipe extends ViewPager {
    private static final Logger logger = LoggerFactory.getLogger(WebtoonPageViewerFragment.class);

    private SwipeGestureDetector swipeGestureDetector;
    private SwipeGestureDetector.OnSwipeGestureListener onSwipeGestureListener;

    public ViewPagerWithSwipe(Context context) {
        super(context);
    }

    public ViewPagerWithSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeGestureListener(SwipeGestureDetector.OnSwipeGestureListener onSwipeGestureListener) {
        this.onSwipeGestureListener = onSwipeGestureListener;

        // Later calls reuse the existing detector and only swap its listener; the first call
        // creates the detector with the view's context.
        if (swipeGestureDetector != null) {
            swipeGestureDetector.setSwipeGestureListener(this.onSwipeGestureListener);
        } else {
            swipeGestureDetector = new SwipeGestureDetector(getContext(), this.onSwipeGestureListener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeGestureDetector != null) {
            swipeGestureDetector.onTouchEvent(ev);
        }
        // The detector's answer is ignored, so swipe detection never changes whether the pager
        // intercepts.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeGestureDetector != null) {
            swipeGestureDetector.onTouchEvent(ev);
        }

        return super.onTouchEvent(ev);
    }
}
