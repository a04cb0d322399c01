/*
 * Chooses, builds and installs the viewer fragment for a webtoon episode, then turns that
 * fragment's gestures into calls on ViewerActivity. The one-argument-less initViewer picks a
 * viewer type from the episode. The typed initViewer has createViewerFragment build the fragment
 * with its adapter and listener objects, hands it to the activity, and posts a clear of the
 * fragment it replaced. The nested listener classes keep only small local counters and flags.
 * Shared state such as the menu bar, run mode, history and prev/next contents lives in
 * ViewerActivity. Several listeners call trackViewEvent once the reader has moved more than 80% of
 * the total pages, scroll range or chat items.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.chat.ChattingViewerAdapter;
import net.daum.android.webtoon19.gui.viewer.chat.ChattingViewerFragment;
import net.daum.android.webtoon19.gui.viewer.chat.ChattingViewerFragment_;
import net.daum.android.webtoon19.gui.viewer.multi.MultiViewerFragment;
import net.daum.android.webtoon19.gui.viewer.multi.WebtoonMultiViewerAdapter;
import net.daum.android.webtoon19.gui.viewer.multi.WebtoonMultiViewerFragment;
import net.daum.android.webtoon19.gui.viewer.multi.WebtoonMultiViewerFragment_;
import net.daum.android.webtoon19.gui.viewer.page.PageViewerFragment;
import net.daum.android.webtoon19.gui.viewer.page.WebtoonPageViewerAdapter;
import net.daum.android.webtoon19.gui.viewer.page.WebtoonPageViewerFragment;
import net.daum.android.webtoon19.gui.viewer.page.WebtoonPageViewerFragment_;
import net.daum.android.webtoon19.gui.viewer.scroll.AutoScrollListener;
import net.daum.android.webtoon19.gui.viewer.scroll.AutoScroller;
import net.daum.android.webtoon19.gui.viewer.scroll.ScrollViewerFragment;
import net.daum.android.webtoon19.gui.viewer.scroll.WebtoonScrollViewerAdapter;
import net.daum.android.webtoon19.gui.viewer.scroll.WebtoonScrollViewerFragment;
import net.daum.android.webtoon19.gui.viewer.scroll.WebtoonScrollViewerFragment_;
import net.daum.android.webtoon19.gui.viewer.view.FreeScrollView;
import net.daum.android.webtoon19.gui.viewer.view.ScaleFreeScrollView;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.util.CustomToastUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Episode-specific manager that assigns the inherited viewerFragment and viewerFragmentType fields
 * each time a viewer is initialised, so later calls such as addViewerAdvertisementView act on the
 * current viewer.
 */
public class WebtoonViewerFragmentManager extends ViewerFragmentManager<Episode> {
    public WebtoonViewerFragmentManager(ViewerActivity viewerActivity) {
        super(viewerActivity);
    }

    /**
     * Maps the episode to a viewer type. A multi toon gets multi when its multiType is multi and
     * chatting otherwise. A non-multi toon gets scroll when its viewerType is scroll and page for
     * anything else, so a non-multi webtoon with any other viewerType opens in the page viewer.
     */
    @Override
    public void initViewer(int page, Episode episode, ArrayList<Image> images) {
        ViewerFragmentType mViewerFragmentType;
        if(episode.webtoon.isMultiToon()) {
            if (episode.multiType == Episode.MultiType.multi) {
                mViewerFragmentType = ViewerFragmentType.multi;
            } else {
                mViewerFragmentType = ViewerFragmentType.chatting;
            }
        } else {
            if (episode.webtoon.viewerType == Webtoon.ViewerType.scroll) {
                mViewerFragmentType = ViewerFragmentType.scroll;
            } else {
                mViewerFragmentType = ViewerFragmentType.page;
            }
        }

        initViewer(mViewerFragmentType, page, episode, images);
    }

    @Override
    public void initViewer(final ViewerFragmentType fragmentType, int page, Episode episode, ArrayList<Image> images) {
        // Keeps the old fragment before the field is overwritten so it can still be cleared after
        // the new one has been installed.
        final ViewerFragment prevViewerFragment = viewerFragment;

        viewerFragmentType = fragmentType;
        viewerFragment = createViewerFragment(fragmentType);
        viewerFragment.setViewerFragmentManager(this);
        // Data is set before the activity call because the total count passed to the activity is
        // read from the fragment right after setData.
        viewerFragment.setData(episode, images, page);
        viewerActivity.setViewerFragment(viewerFragment, fragmentType, page, viewerFragment.getTotalCount());

        // The old fragment's clear is posted to the handler rather than run inline, so it runs
        // after this call has returned and the activity already holds the new fragment. On the
        // first initialisation there is no previous fragment and nothing is posted.
        if (prevViewerFragment != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    prevViewerFragment.clear();
                }
            });
        }
    }

    /**
     * Builds each viewer through its generated builder and attaches an adapter and gesture
     * listeners. Because default shares the scroll body, any type not listed in another case gets
     * a scroll viewer.
     */
    private ViewerFragment<Episode> createViewerFragment(ViewerFragmentType fragmentType) {
        ViewerFragment<Episode> mViewerFragment;

        switch (fragmentType) {
            case page:
                WebtoonPageViewerFragment pageViewerFragment = WebtoonPageViewerFragment_.builder().build();
                WebtoonPageViewerAdapter pageAdapter = new WebtoonPageViewerAdapter(viewerActivity.getSupportFragmentManager());
                // The page adapter's tap listener holds the fragment itself so that taps near the
                // screen edges can turn its pages.
                pageAdapter.setListener(new PageViewerScaleFreeScrollViewListener(viewerActivity, pageViewerFragment));
                pageViewerFragment.setPageViewerAdapter(pageAdapter);
                pageViewerFragment.setPageViewerListener(new PageViewerListenerImpl(viewerActivity));
                mViewerFragment = pageViewerFragment;
                break;
            case scroll:
            default:
                WebtoonScrollViewerFragment scrollViewerFragment = WebtoonScrollViewerFragment_.builder().build();
                scrollViewerFragment.setScrollViewerAdapter(new WebtoonScrollViewerAdapter(viewerActivity));
                scrollViewerFragment.setScaleFreeScrollViewListener(new ScrollViewerScaleFreeScrollViewListener(viewerActivity));
                // The auto-scroll listener holds the fragment so it can check isTop and isBottom
                // when scrolling stops and forward scroll positions to it.
                scrollViewerFragment.setAutoScrollListener(new ScrollViewerAutoScrollListener(viewerActivity, scrollViewerFragment));
                mViewerFragment = scrollViewerFragment;
                break;
            case multi:
                WebtoonMultiViewerFragment multiViewerFragment = WebtoonMultiViewerFragment_.builder().build();
                mViewerFragment = multiViewerFragment;
                WebtoonMultiViewerAdapter multiAdapter = new WebtoonMultiViewerAdapter(viewerActivity.getSupportFragmentManager());
                multiViewerFragment.setMultiViewerAdapter(multiAdapter);
                multiViewerFragment.setMultiViewerListener(new MultiViewerListenerImpl(viewerActivity, multiViewerFragment));
                break;
            case chatting:
                ChattingViewerFragment chattingViwerFragment = ChattingViewerFragment_.builder().build();
                chattingViwerFragment.setChattingViewerAdapter(new ChattingViewerAdapter(viewerActivity, 0));
                chattingViwerFragment.setChattingViewerListener(new ChattingViewerListenerImpl(viewerActivity));
                mViewerFragment = chattingViwerFragment;
                break;
        }

        return mViewerFragment;
    }

    @Override
    public void addViewerAdvertisementView(String webtoonNickname) {
        // Only the scroll viewer receives the advertisement view; for the page, multi and chatting
        // types this call does nothing.
        if (viewerFragmentType == ViewerFragmentType.scroll) {
            viewerFragment.addViewerAdvertisementView(webtoonNickname);
        }
    }

    /**
     * Tap and zoom handling for the page viewer. Edge taps turn pages only while the fragment is
     * not zoomed, and zoom gestures keep the fragment's scaled flag in step with the current scale
     * factor.
     */
    private static class PageViewerScaleFreeScrollViewListener extends ScaleFreeScrollView.SimpleScaleFreeScrollViewListener {
        private static final Logger logger = LoggerFactory.getLogger(PageViewerScaleFreeScrollViewListener.class);
        private static final int TOUCH_EDGE_SIZE = 100;
        private final ViewerActivity viewerActivity;
        private final PageViewerFragment pageViewerFragment;

        private <T> PageViewerScaleFreeScrollViewListener(ViewerActivity viewerActivity, PageViewerFragment<T> pageViewerFragment) {
            this.viewerActivity = viewerActivity;
            this.pageViewerFragment = pageViewerFragment;
        }

        @Override
        public void onSingleTap(ScaleFreeScrollView scaleFreeScrollView, float x, float y) {

            // While unzoomed, the outer 100 pixels act as page-turn zones. With a width of 1080, a
            // tap at x=50 selects the left page, a tap at x=1000 (above 980) selects the right
            // page, and a tap at x=500 toggles the menu bar.
            if (!pageViewerFragment.isScaled()) {
                if (x < TOUCH_EDGE_SIZE) {
                    pageViewerFragment.selectLeftPage();
                    return;
                } else if (x > scaleFreeScrollView.getWidth() - TOUCH_EDGE_SIZE) {
                    pageViewerFragment.selectRightPage();
                    return;
                }
            }

            viewerActivity.toggleMenuBar();
        }

        @Override
        public void onDoubleTap(float newScaleFactor) {
            logger.debug("onDoubleTap");
            viewerActivity.hideMenuBar();
            setPageViewerScale(newScaleFactor);
        }

        /**
         * Any factor other than exactly 1 marks the fragment as scaled. A double-tap to 2.0
         * therefore turns off the edge page-turn zones in onSingleTap until the scale is back at
         * 1.
         */
        private void setPageViewerScale(float newScaleFactor) {
            if (pageViewerFragment != null) {
                pageViewerFragment.setScaled(newScaleFactor != 1);
            }
        }

        @Override
        public void onScaleBegin() {
            viewerActivity.hideMenuBar();
        }

        @Override
        public void onScaleEnd(float newScaleFactor) {
            setPageViewerScale(newScaleFactor);
        }
    }

    /**
     * Page-viewer listener that updates the seek bar and history on every page change, adds
     * neighbouring episodes in run mode, and shows the menu bar only at the first or last page
     * while scrolling.
     */
    private static class PageViewerListenerImpl implements PageViewerFragment.PageViewerListener {
        private static final Logger logger = LoggerFactory.getLogger(PageViewerListenerImpl.class);
        private final ViewerActivity viewerActivity;
        private int initailPage = 0;
        private boolean isInitialPage = true;

        private PageViewerListenerImpl(ViewerActivity viewerActivity) {
            this.viewerActivity = viewerActivity;
            this.isInitialPage = true;
        }

        @Override
        public void onPageSelected(int position, int totalPage) {
            // The first nonzero position becomes the reference page. Position 0 leaves the field
            // at 0, so a later position is recorded instead. Starting at 1 with totalPage 10,
            // trackViewEvent fires on each selection where the distance from page 1 is above 8,
            // that is from position 10.
            if (initailPage == 0) {
                initailPage = position;
            }
            if (Math.abs(initailPage - position) > totalPage * 0.8) {
                viewerActivity.trackViewEvent();
            }
            viewerActivity.getViewerBottomMenuBarFragment().updatePageSeekBarLayout(position, totalPage);
            viewerActivity.addViewerHistory();
            // In run mode, reaching position 1 prepends the previous contents and reaching
            // position totalPage appends the next contents.
            if (viewerActivity.isRunMode()) {
                if (position == 1) {
                    viewerActivity.addPrevContents();
                } else if (position == totalPage) {
                    viewerActivity.addNextContents();
                }
            }
        }

        @Override
        public void onSwipeToRight(float initialMotionX, float swipeDistance) {
            logger.debug("onSwipeToRight");
        }

        @Override
        public void onSwipeToLeft(float initialMotionX, float swipeDistance) {
            logger.debug("onSwipeToLeft");
        }

        @Override
        public void onPageScrolled(int position, int totalPage) {
            // The first scroll callback after construction only clears the flag and changes no
            // menu state. After that, no menu changes happen while the page seek bar is being
            // dragged. Otherwise the menu is shown at index 0 or totalPage - 1 and hidden on every
            // other page.
            if (isInitialPage) {
                isInitialPage = false;
            } else if (!viewerActivity.isTrackingPageSeekBar) {
                if (position == 0 || position == totalPage - 1) {
                    viewerActivity.showMenuBar();
                } else {
                    viewerActivity.hideMenuBar();
                }
            }
        }
    }

    /**
     * Scroll-viewer listener. Its initialScrollY, scrollRangeY, isAddedContents and
     * isRecentlyToasted fields carry state between onScrollStateChanged, onScroll and the toast
     * timer.
     */
    private static class ScrollViewerScaleFreeScrollViewListener extends ScaleFreeScrollView.SimpleScaleFreeScrollViewListener {
        private static final Logger logger = LoggerFactory.getLogger(ScrollViewerScaleFreeScrollViewListener.class);
        /**
         * Fling speed the user must exceed to bring up the go-to-top button while it is hidden.
         */
        private static final int FLING_VELOCITY_OFFSET = 1000;
        private final ViewerActivity viewerActivity;
        private int initialScrollY = 0;
        /**
         * Starts at 100 rather than 0, so the zero-range branch in onScroll stays off until
         * onScrollStateChanged has read the real range.
         */
        private int scrollRangeY = 100;
        /**
         * Set after contents are added from onScroll or at an idle edge, and never reset in this
         * class. As a result, onScroll adds contents at most once per listener.
         */
        private boolean isAddedContents = false;
        private boolean isRecentlyToasted = false;
        /**
         * Runs the one-second reset of isRecentlyToasted on the Timer's own background thread.
         */
        private Timer toastTimer = new Timer();

        private ScrollViewerScaleFreeScrollViewListener(ViewerActivity viewerActivity) {
            this.viewerActivity = viewerActivity;
        }

        @Override
        public void onSingleTap(ScaleFreeScrollView scaleFreeScrollView, float x, float y) {
            viewerActivity.toggleMenuBar();
        }

        @Override
        public void onDoubleTap(float newScaleFactor) {
            viewerActivity.hideMenuBar();
        }

        @Override
        public void onScrollStateChanged(FreeScrollView view, int scrollState) {
            // scroll state 0 means idle
            logger.debug("onScrollStateChanged : SCROLL_STATE_IDLE = {}", scrollState == FreeScrollView.SCROLL_STATE_IDLE);
            // As with the page listener, the first nonzero scroll offset becomes the reference
            // point. While the offset is 0, it is read again on the next state change.
            if (initialScrollY == 0) {
                initialScrollY = view.getScrollY();
            }
            scrollRangeY = view.getScrollRangeY();
            // Edge handling runs only when scrolling has stopped and there is content to scroll.
            // In run mode, the top or bottom edge loads the neighbouring episode or shows the
            // first/last message. Outside run mode, either edge shows the menu bar. Any non-idle
            // state hides the menu bar.
            if (scrollState == FreeScrollView.SCROLL_STATE_IDLE) {
                if (view.getScrollRangeY() > 0) {
                    if (viewerActivity.isRunMode()) {
                        if (onTop(view)) {
                            if (viewerActivity.hasPrev()) {
                                logger.debug("위로 정주행");
                                viewerActivity.addPrevContents();
                                isAddedContents = true;
                            } else {
                                viewerActivity.showMenuBar();
                                CustomToastUtils.showAtBottom(viewerActivity, R.string.viewer_firstContentsMessage);
                            }
                        } else if (onBottom(view)) {
                            if (viewerActivity.hasNext()) {
                                logger.debug("아래로 정주행");
                                viewerActivity.addNextContents();
                                isAddedContents = true;
                            } else {
                                viewerActivity.showMenuBar();
                                CustomToastUtils.showAtBottom(viewerActivity, R.string.viewer_lastContentsMessage);
                            }
                        }
                    } else {
                        if (onTop(view) || onBottom(view)) {
                            viewerActivity.showMenuBar();
                        }
                    }
                }
            } else {
                viewerActivity.hideMenuBar();
            }

            // For a range of 5000 starting at offset 0, trackViewEvent fires on each state change
            // once the offset is past 4000.
            if (Math.abs(view.getScrollY() - initialScrollY) > view.getScrollRangeY() * 0.8) {
                viewerActivity.trackViewEvent();
            }
            // Outside run mode, recommendations are requested on every state change within 1000
            // pixels of the end. For a range of 5000, that is any offset above 4000.
            if (!viewerActivity.isRunMode() && view.getScrollY() > view.getScrollRangeY() - 1000)
                viewerActivity.loadRecommendWebtoon();
        }

        private boolean onBottom(FreeScrollView view) {
            // Allows one pixel of slack at each end, so an offset one short of the range still
            // counts as the bottom and an offset of 1 counts as the top.
            return view.getScrollY() >= view.getScrollRangeY() - 1;
        }

        private boolean onTop(FreeScrollView view) {
            return view.getScrollY() <= 1;
        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            super.onScroll(e1, e2, distanceX, distanceY);
            // A range of 0 means the content does not scroll, so the idle-edge branch above never
            // runs and the drag direction decides instead. A positive distanceY, where the finger
            // moves up, asks for the next contents, and a negative one asks for the previous
            // contents.
            if (scrollRangeY == 0 && viewerActivity.isRunMode()) {
                if (!isAddedContents) {
                    if (distanceY > 0) {
                        if (viewerActivity.hasNext()) {
                            logger.debug("아래로 정주행");
                            viewerActivity.addNextContents();
                            isAddedContents = true;
                        } else {
                            // The flag limits the menu and toast to once per 1000 ms while the
                            // user keeps dragging against an end that has nothing more to load.
                            if (!isRecentlyToasted) {
                                viewerActivity.showMenuBar();
                                CustomToastUtils.showAtBottom(viewerActivity, R.string.viewer_lastContentsMessage);
                                isRecentlyToasted = true;
                                toastTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        isRecentlyToasted = false;
                                    }
                                }, 1000);
                            }

                        }
                    } else if (distanceY < 0) {
                        if (viewerActivity.hasPrev()) {
                            logger.debug("위로 정주행");
                            viewerActivity.addPrevContents();
                            isAddedContents = true;
                        } else {
                            if (!isRecentlyToasted) {
                                viewerActivity.showMenuBar();
                                CustomToastUtils.showAtBottom(viewerActivity, R.string.viewer_firstContentsMessage);
                                isRecentlyToasted = true;
                                toastTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        isRecentlyToasted = false;
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScaleBegin() {
            viewerActivity.hideMenuBar();
        }

        /**
         * The go-to-top button is shown on a positive velocityY and hidden otherwise. The
         * threshold differs with its current state: when visible, any positive velocity keeps it
         * shown. When hidden, a fling of 600 leaves it hidden and only a fling above 1000 shows
         * it.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (viewerActivity.getViewerBottomMenuBarFragment().isGotoTopButtonVisible()) {
                    if (velocityY > 0) {
                        viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonShow();
                    } else {
                        viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonHide();
                    }
                } else {
                    if (velocityY > FLING_VELOCITY_OFFSET) {
                        viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonShow();
                    } else {
                        viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonHide();
                    }
                }
            } catch (NullPointerException e) {
                logger.error("scrollViewer goToTopButton NullPointerException");
            }
            return true;
        }
    }

    /**
     * Auto-scroll listener. It keeps the screen on while scrolling runs, and when scrolling stops
     * it either loads the neighbouring contents or shows the menu bar.
     */
    private static class ScrollViewerAutoScrollListener implements AutoScrollListener {
        private static final Logger logger = LoggerFactory.getLogger(ScrollViewerAutoScrollListener.class);
        private final ViewerActivity viewerActivity;
        private final ScrollViewerFragment scrollViewerFragment;

        private <T> ScrollViewerAutoScrollListener(ViewerActivity viewerActivity, ScrollViewerFragment<T> scrollViewerFragment) {
            this.viewerActivity = viewerActivity;
            this.scrollViewerFragment = scrollViewerFragment;
        }

        @Override
        public void onStartAutoScroll() {
            // Keeps the display awake during auto-scroll. The flag is cleared in
            // onStopAutoScroll's non-run-mode branch.
            viewerActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            viewerActivity.hideMenuBar();
            viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonHide();
        }

        @Override
        public void onStopAutoScroll(AutoScroller autoScroller) {
            // In run mode, contents are added only when the scroll direction matches the edge
            // reached: the previous contents at the top while scrolling up, and the next contents
            // at the bottom while scrolling down. When there is no neighbour, the menu bar and the
            // first/last message are shown.
            if (viewerActivity.isRunMode()) {
                if (scrollViewerFragment.isTop()) {
                    if (viewerActivity.hasPrev()) {
                        if (!autoScroller.isDownward()) {
                            logger.debug("위로 정주행");
                            viewerActivity.addPrevContents();
                        }
                    } else {
                        viewerActivity.showMenuBar();
                        CustomToastUtils.showAtBottom(viewerActivity, R.string.viewer_firstContentsMessage);
                    }
                } else if (scrollViewerFragment.isBottom()) {
                    if (viewerActivity.hasNext()) {
                        if (autoScroller.isDownward()) {
                            logger.debug("아래로 정주행");
                            viewerActivity.addNextContents();
                        }
                    } else {
                        viewerActivity.showMenuBar();
                        CustomToastUtils.showAtBottom(viewerActivity, R.string.viewer_lastContentsMessage);
                    }
                }
            } else {
                if (scrollViewerFragment.isTop() || scrollViewerFragment.isBottom()) {
                    viewerActivity.showMenuBar();
                }
                viewerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void scrollingTo(int scrollY) {
            // Passes every auto-scroller position on to the fragment so it can move its view.
            scrollViewerFragment.onAutoScrollerScrollTo(scrollY);
        }
    }

    /**
     * Multi-viewer listener. It reports page changes to the activity and to broadcast receivers,
     * turns swipes into page changes, and tracks how far the reader has moved.
     */
    private static class MultiViewerListenerImpl implements MultiViewerFragment.MultiViewerListener {
        private final ViewerActivity viewerActivity;
        private final MultiViewerFragment multiViewerFragment;
        private int initailPage = 0;

        private MultiViewerListenerImpl(ViewerActivity viewerActivity, MultiViewerFragment multiViewerFragment) {
            this.viewerActivity = viewerActivity;
            this.multiViewerFragment = multiViewerFragment;
        }

        @Override
        public void onPageSelected(int position, int totalPage) {
            viewerActivity.getViewerBottomMenuBarFragment().updatePageSeekBarLayout(position, totalPage);
            viewerActivity.addViewerHistory();
            // The menu bar is shown when position equals totalPage.
            if (position == totalPage) {
                viewerActivity.showMenuBar();
            }
            // Every page change sends a broadcast with this action string and the new position
            // under the "page" extra, for whatever receivers are listening for that action.
            Intent multiIntent = new Intent("net.daum.android.webtoon19.gui.viewer.multi.MultiFragment.load");
            multiIntent.putExtra("page", position);
            viewerActivity.sendBroadcast(multiIntent);
        }

        /**
         * A rightward swipe selects the left page and a leftward swipe selects the right page.
         * Both hide the menu bar.
         */
        @Override
        public void onSwipeToRight() {
            multiViewerFragment.selectLeftPage();
            viewerActivity.hideMenuBar();
        }

        @Override
        public void onSwipeToLeft() {
            multiViewerFragment.selectRightPage();
            viewerActivity.hideMenuBar();
        }

        @Override
        public void onSingleTap() {
            viewerActivity.toggleMenuBar();
        }

        @Override
        public void onPageScrolled(int position, int totalPage) {
            // Same 80% reference-page tracking as the page viewer, but driven by scroll callbacks.
            // With a reference of 2 and totalPage 5, it fires once the position differs by more
            // than 4.
            if (initailPage == 0) {
                initailPage = position;
            }
            if (Math.abs(initailPage - position) > totalPage * 0.8) {
                viewerActivity.trackViewEvent();
            }
        }

    }

    /**
     * Chatting-viewer listener. It controls the menu bar, records history, and tracks progress as
     * chat items are added.
     */
    private static class ChattingViewerListenerImpl implements ChattingViewerFragment.ChattingViewerListener {
        private final ViewerActivity viewerActivity;

        private ChattingViewerListenerImpl(ViewerActivity viewerActivity) {
            this.viewerActivity = viewerActivity;
        }

        @Override
        public void toggleMenuBar() {
            // The menu bar is hidden only when both the top and bottom layouts are on screen. If
            // either one is hidden, both are shown.
            if (viewerActivity.getViewerTopMenuBarFragment().getViewerTopMenuLayout().isShown() && viewerActivity.getViewerBottomMenuBarFragment().getViewerBottomMenuLayout().isShown()) {
                viewerActivity.hideMenuBar();
            } else {
                viewerActivity.showMenuBar();
            }
        }

        @Override
        public void hideMenuBar() {
            viewerActivity.hideMenuBar();
        }

        /**
         * The end of the chat triggers no action here.
         */
        @Override
        public void chattingEnd() {
        }

        @Override
        public void onAddChatting(int addedChatting, int total) {
            // Fires when the added count is above 80% of the total. With a total of 10, 9 added
            // items fire it and 8 do not. History is recorded on every addition.
            if (addedChatting > total * 0.8) {
                viewerActivity.trackViewEvent();
            }
            viewerActivity.addViewerHistory();
        }
    }
}
