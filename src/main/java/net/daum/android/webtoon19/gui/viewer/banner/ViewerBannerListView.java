/*
 * Lays out the banner strip for an episode's webtoon promotions in one of two modes, decided by
 * whether a ScaleFreeScrollView parent was given. With a parent, the page-mode layout is removed
 * and banners show in a looping ViewerBannerViewPager with a ViewerBannerPageIndicator. A touch
 * listener then splits gestures between the pager and the parent scroll view and turns taps into
 * banner clicks. Without a parent, the scroll-mode layout is removed and banners appear in a
 * ListView whose rows are clicked directly. init runs from afterViews when an episode was passed
 * to the constructor, or otherwise from setEpisode, and it needs the injected views to be bound
 * first.
 */
package net.daum.android.webtoon19.gui.viewer.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.view.ScaleFreeScrollView;
import net.daum.android.webtoon19.model.Episode;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EViewGroup(R.layout.viewer_banner_list)
public class ViewerBannerListView extends RelativeLayout {
    private static final Logger logger = LoggerFactory.getLogger(ViewerBannerListView.class);
    @ViewById
    protected RelativeLayout viewerBannerLayout;
    @ViewById
    protected RelativeLayout pageViewerBannerLayout;
    @ViewById
    protected ListView pageViewerBannerListView;

    @ViewById
    protected RelativeLayout scrollViewerBannerLayout;
    @ViewById
    protected ViewerBannerPageIndicator viewerBannerPageIndicator;
    @ViewById
    protected ViewerBannerViewPager viewerBannerViewPager;

    private Context context;
    private Episode episode;
    private ScaleFreeScrollView parent;

    /**
     * Paging touch slop in pixels; a finger that moves farther than this on either axis no longer
     * counts as a tap.
     */
    private int mTouchSlop;
    /**
     * Down position in the pager's own coordinates, compared with later moves to detect leaving
     * the tap region.
     */
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * Pointer id captured on down, so moves read the same finger's coordinates.
     */
    private int activePointerId;
    /**
     * True from down until the finger passes mTouchSlop or the gesture is cancelled; checked on up
     * to decide whether to click.
     */
    private boolean alwaysInTapRegion;

    public ViewerBannerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        afterConstruct(context);
    }

    public ViewerBannerListView(Context context, ScaleFreeScrollView parent, Episode episode) {
        super(context);
        this.parent = parent;
        this.episode = episode;
        afterConstruct(context);
    }

    private void afterConstruct(Context context) {
        this.context = context;

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Expressed in pixels
        mTouchSlop = configuration.getScaledPagingTouchSlop();
    }

    /**
     * Skipped for the AttributeSet constructor, where episode is still null; setEpisode runs init
     * later in that case.
     */
    @AfterViews
    protected void afterViews() {
        if (episode != null) {
            init();
        }
    }

    private void blockNightModeBug() {
        // viewerBannerLayout 만 흰색
        viewerBannerLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    private void init() {
        if (parent != null) {
            viewerBannerLayout.removeView(pageViewerBannerLayout);

            // Keeps two pages on each side alive, so neighbouring banners stay attached while
            // swiping.
            viewerBannerViewPager.setOffscreenPageLimit(2);

            viewerBannerViewPager.setOnTouchListener(new OnTouchListener() {
                // downX and downY hold raw screen coordinates from the down event, used to measure
                // the overall drag direction.
                int pointerIndex, downX, downY;
                float x, xDiff, y, yDiff;
                int distanceX;
                int distanceY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {

                        // Resets the tap state for every new gesture before the switch handles it.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            activePointerId = MotionEvent.INVALID_POINTER_ID;
                            alwaysInTapRegion = false;
                        }
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                if (parent != null) {
                                    // Claims the gesture at first, so the parent scroll view does
                                    // not take it before the direction is known.
                                    parent.requestDisallowInterceptTouchEvent(true);
                                }

                                downX = (int) event.getRawX();
                                downY = (int) event.getRawY();
                                mInitialMotionX = event.getX();
                                mInitialMotionY = event.getY();
                                activePointerId = event.getPointerId(0);
                                alwaysInTapRegion = true;
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {

                                distanceX = (int) event.getRawX() - downX;
                                distanceY = (int) event.getRawY() - downY;
                                // findPointerIndex returns -1 if the pointer is not found, and
                                // getX then throws IllegalArgumentException, which the catch below
                                // logs.
                                pointerIndex = event.findPointerIndex(activePointerId);
                                x = event.getX(pointerIndex);
                                xDiff = Math.abs(x - mInitialMotionX);
                                y = event.getY(pointerIndex);
                                yDiff = Math.abs(y - mInitialMotionY);

                                if (xDiff > mTouchSlop || yDiff > mTouchSlop) {
                                    alwaysInTapRegion = false;
                                }

                                if (parent != null) {
                                    // A mostly vertical drag is released to the parent so the page
                                    // scrolls, e.g. dx 10, dy 40; a mostly horizontal one, e.g. dx
                                    // 40, dy 10, stays with the pager.
                                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                                        parent.requestDisallowInterceptTouchEvent(false);
                                    } else {
                                        parent.requestDisallowInterceptTouchEvent(true);
                                    }
                                }
                                break;
                            }
                            // On cancel, a mostly horizontal drag moves one page: a drag to the
                            // right (positive dx) goes back, a drag to the left goes forward.
                            case MotionEvent.ACTION_CANCEL: {
                                alwaysInTapRegion = false;
                                distanceX = (int) event.getRawX() - downX;
                                distanceY = (int) event.getRawY() - downY;

                                if (parent != null) {
                                    if (Math.abs(distanceY) < Math.abs(distanceX)) {
                                        if (distanceX > 0) {
                                            viewerBannerViewPager.setCurrentItem(viewerBannerViewPager.getCurrentItem() - 1, true);
                                        } else {
                                            viewerBannerViewPager.setCurrentItem(viewerBannerViewPager.getCurrentItem() + 1, true);
                                        }
                                    }
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                if (parent != null) {
                                    parent.requestDisallowInterceptTouchEvent(false);
                                }

                                // Only a gesture that never left the tap region counts as a click
                                // on the current banner.
                                if (alwaysInTapRegion)
                                    onClick();
                                break;
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        logger.error("viewer banner ontouch error", e);
                    }

                    // Returning false lets the ViewPager still handle every event itself for
                    // swiping.
                    return false;
                }
            });
            // The adapter is set before the indicator, since setViewPager reads the adapter's real
            // count and returns early if no adapter is set.
            ViewerBannerViewPageAdapter adapter = new ViewerBannerViewPageAdapter(getContext(), episode.webtoon.promotionContents);
            viewerBannerViewPager.setAdapter(adapter);

            viewerBannerPageIndicator.setViewPager(viewerBannerViewPager);
            // Page changes drive the indicator's selected button.
            viewerBannerViewPager.setOnPageChangeListener(viewerBannerPageIndicator);

            blockNightModeBug();
        } else {
            viewerBannerLayout.removeView(scrollViewerBannerLayout);

            ViewerBannerListViewAdapter pageViewerBannerListViewAdapter
                    = new ViewerBannerListViewAdapter(context, R.layout.viewer_banner_list,
                    episode.webtoon.promotionContents);

            pageViewerBannerListView.setAdapter(pageViewerBannerListViewAdapter);
            // Rows come from ViewerBannerListViewAdapter as ViewerBannerListItemView instances, so
            // the cast holds for each click.
            pageViewerBannerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((ViewerBannerListItemView) view).itemClicked();
                }
            });
        }
    }

    private void onClick() {
        // Pages are tagged TAG_PREFIX plus their banner index, and getCurrentItem is already
        // reduced modulo the real count, e.g. page 203 of 3 banners looks up viewerBannerItem2.
        View view = viewerBannerViewPager.findViewWithTag(ViewerBannerViewPageAdapter.TAG_PREFIX + viewerBannerViewPager.getCurrentItem());
        ((ViewerBannerListItemView) view).itemClicked();
    }

    /**
     * Builds the banners immediately, so the views must already be bound when this is called.
     */
    public void setEpisode(Episode episode) {
        this.episode = episode;
        init();
    }
}
