/*
 * Shows a list of images in a vertically scrolling, zoomable view. With no layout id it builds a
 * scroll view holding a vertical layout, which holds the image view and a footer layout; otherwise
 * it inflates the given layout. ensureList then finds these views by their tags and attaches the
 * listeners and the adapter. Scroll requests run later on the main thread: if the views are gone,
 * the target is stored with needScroll set and replayed in onViewCreated. After each scroll the
 * image view is asked to load images for the new offset, and view() passes pending images to the
 * adapter and chooses where to scroll.
 */
package net.daum.android.webtoon19.gui.viewer.scroll;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.daum.android.webtoon19.gui.viewer.ViewerFragment;
import net.daum.android.webtoon19.gui.viewer.ViewerRecommendWebtoonView;
import net.daum.android.webtoon19.gui.viewer.view.FreeScrollView;
import net.daum.android.webtoon19.gui.viewer.view.ScaleFreeScrollView;
import net.daum.android.webtoon19.model.Bookmark;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.RecommendData;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ScrollViewerFragment<T> extends ViewerFragment<T> {

    private static final Logger logger = LoggerFactory.getLogger(ScrollViewerFragment.class);

    protected static final float TOUCH_TOP_BOTTOM_OFFSET_RATE = 0.35f;

    /**
     * These tags mark the views built in code, and ensureList looks views up by them, so an
     * inflated layout must carry the same tags.
     */
    public static final String SCALE_FREE_SCROLL_VIEW_TAG = "scaleFreeScrollView";
    public static final String VIEWER_LAYOUT_TAG = "viewerLayout";
    public static final String MULTIPLE_IMAGE_VIEW_TAG = "multipleImageView";
    public static final String FOOTER_LAYOUT_TAG = "footerLayout";
    /**
     * This rate is used when auto scroll is resumed after view(); startAutoScroll takes its own
     * rate.
     */
    public static final int AUTO_SCROLL_PER_SECOND = 180;

    /**
     * Zero, as set by the no-argument constructor, means the view hierarchy is built in code
     * instead of inflated.
     */
    private final int layoutResourceId;
    private AutoScroller autoScroller = new AutoScroller();
    /**
     * Runnables posted here run later on the UI thread, after work already queued there.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected Activity context;

    /**
     * needScroll, scrollX and scrollY hold a scroll request that came while the views were
     * missing, until onViewCreated applies it.
     */
    private boolean needScroll;
    /**
     * Where the adapter's current first image sits in the new list given to setData, or -1 if it
     * is absent or either list is empty.
     */
    private int prevTopImageIndex;
    /**
     * Same as prevTopImageIndex, but for the adapter's current last image, found with lastIndexOf.
     */
    private int nextBottomImageIndex;

    private int scrollX;
    private int scrollY;

    protected ScaleFreeScrollView scaleFreeScrollView;
    private ScaleFreeScrollView.ScaleFreeScrollViewListener viewerListener;
    private AutoScrollListener autoScrollListener;
    protected MultipleImageAdapter adapter;
    protected MultipleImageView multipleImageView;
    protected LinearLayout viewerLayout, footerLayout;

    public ScrollViewerFragment(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    public ScrollViewerFragment() {
        this(0);
    }

    /**
     * Set this before ensureList runs: the default listener wraps whatever viewerListener holds at
     * the moment it is created.
     */
    public void setScaleFreeScrollViewListener(ScaleFreeScrollView.ScaleFreeScrollViewListener viewerListener) {
        this.viewerListener = viewerListener;
    }

    public void setAutoScrollListener(AutoScrollListener autoScrollListener) {
        this.autoScrollListener = autoScrollListener;
        if (autoScroller != null) {
            autoScroller.setAutoScrollListener(autoScrollListener);
        }
    }

    /**
     * If the image view is not found yet, the adapter is only stored, and ensureList attaches it
     * later.
     */
    public void setScrollViewerAdapter(MultipleImageAdapter adapter) {
        this.adapter = adapter;
        if (multipleImageView != null) {
            multipleImageView.setAdapter(adapter);
        }
    }

    /**
     * Does its work only while scaleFreeScrollView is null, and needs getView() to be non-null,
     * which holds when it is called from onViewCreated. The tag lookups fill in only the fields
     * that are still null.
     */
    protected void ensureList() {

        if (scaleFreeScrollView == null) {

            View root = getView();

            scaleFreeScrollView = (ScaleFreeScrollView) root.findViewWithTag(SCALE_FREE_SCROLL_VIEW_TAG);

            if (viewerLayout == null) {
                viewerLayout = (LinearLayout) root.findViewWithTag(VIEWER_LAYOUT_TAG);
            }

            if (multipleImageView == null) {
                multipleImageView = (MultipleImageView) root.findViewWithTag(MULTIPLE_IMAGE_VIEW_TAG);
            }

            if (footerLayout == null) {
                footerLayout = (LinearLayout) root.findViewWithTag(FOOTER_LAYOUT_TAG);
            }

            scaleFreeScrollView.setScaleFreeScrollViewListener(getDefaultScaleFreeScrollViewListener());
            // Keeps the image view's page height equal to the scroll view's height whenever the
            // scroll view is resized.
            scaleFreeScrollView.setOnSizeChangeListener(new ScaleFreeScrollView.OnSizeChangeListener() {
                @Override
                public void onSizeChanged(int w, int h, int oldw, int oldh) {
                    multipleImageView.setPageHeight(scaleFreeScrollView.getHeight());
                }
            });

            autoScroller.setScaleFreeScrollView(scaleFreeScrollView);
            if (autoScrollListener != null) {
                autoScroller.setAutoScrollListener(autoScrollListener);
            }

            // Clears the field and sets it again so the stored adapter reaches the image view that
            // was just found.
            if (adapter != null) {
                MultipleImageAdapter adapterForSet = adapter;
                adapter = null;
                setScrollViewerAdapter(adapterForSet);
            }
        }
    }

    /**
     * Passes events on to viewerListener through the simple listener, and also loads images for
     * the current offset when scrolling goes idle.
     */
    protected ScaleFreeScrollView.ScaleFreeScrollViewListener getDefaultScaleFreeScrollViewListener() {
        return new ScaleFreeScrollView.SimpleScaleFreeScrollViewListener(viewerListener) {
            @Override
            public void onScrollStateChanged(FreeScrollView view, int scrollState) {
                // load images once scrolling has stopped
                if (scrollState == FreeScrollView.SCROLL_STATE_IDLE && scaleFreeScrollView != null) {
                    multipleImageView.loadImageOnScrollStop(scaleFreeScrollView.getScrollY());
                }
                super.onScrollStateChanged(view, scrollState);
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds scroll view > viewerLayout > (multipleImageView, footerLayout) when no layout id
        // was given.
        if (layoutResourceId == 0) {
            scaleFreeScrollView = new ScaleFreeScrollView(getActivity());
            scaleFreeScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scaleFreeScrollView.setTag(SCALE_FREE_SCROLL_VIEW_TAG);

            viewerLayout = new LinearLayout(getActivity());
            viewerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewerLayout.setOrientation(LinearLayout.VERTICAL);
            viewerLayout.setTag(VIEWER_LAYOUT_TAG);

            multipleImageView = new MultipleImageView(getActivity());
            multipleImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            multipleImageView.setOrientation(LinearLayout.VERTICAL);
            multipleImageView.setTag(MULTIPLE_IMAGE_VIEW_TAG);

            footerLayout = new LinearLayout(getActivity());
            footerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setTag(FOOTER_LAYOUT_TAG);

            scaleFreeScrollView.addView(viewerLayout);
            viewerLayout.addView(multipleImageView);
            viewerLayout.addView(footerLayout);

            // Left null so that ensureList runs its body and finds the scroll view by its tag.
            View root = scaleFreeScrollView;
            scaleFreeScrollView = null;
            return root;
        }
        else {
            // The view is not attached to the container here; the fragment system attaches the
            // returned view.
            return inflater.inflate(layoutResourceId, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // ensureList must run first, because replaying a stored scroll needs the scroll view and
        // the image view.
        ensureList();

        // If the stored request came from the y-only overload, scrollX still holds the last x that
        // was stored.
        if (needScroll) {
            logger.debug("scrollToWithoutAnimation : {}, {}", scrollX, scrollY);
            scaleFreeScrollView.stopScroll();
            scaleFreeScrollView.scrollTo(scrollX, scrollY);
            multipleImageView.loadImageOnScrollStop(scrollY);
            needScroll = false;
        }
    }

    @Override
    public void onDestroyView() {
        // With these cleared, later scroll requests are stored rather than applied, and the next
        // onViewCreated finds the views again.
        scaleFreeScrollView = null;
        viewerLayout = null;
        multipleImageView = null;
        footerLayout = null;

        super.onDestroyView();
    }

    public int getContentViewWidth() {
        return (viewerLayout == null) ? 0 : viewerLayout.getWidth();
    }

    public int getContentViewHeight() {
        return (multipleImageView == null) ? 0 : multipleImageView.getHeight();
    }

    @Override
    public void clear() {
        if (multipleImageView != null) {
            multipleImageView.clearImageViews();
        }
    }

    /**
     * Posting to the scroll view lets the image position be read after layout. The scroll itself
     * is then posted again through handler. With no scroll view the request is dropped, not
     * stored.
     */
    public void scrollToImageIndex(final int index) {

        if (scaleFreeScrollView != null) {
            scaleFreeScrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToWithoutAnimation(scaleFreeScrollView.getScrollX(), multipleImageView.getImageY(index));
                }
            });
        }
    }

    /**
     * Scrolls to (x, y) and loads images at y when both views exist; otherwise it stores the
     * target so onViewCreated can apply it.
     */
    public void scrollToWithoutAnimation(final int x, final int y) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scaleFreeScrollView != null && multipleImageView != null) {
                    logger.debug("scrollToWithoutAnimation : {}, {}", x, y);
                    scaleFreeScrollView.stopScroll();
                    scaleFreeScrollView.scrollTo(x, y);
                    multipleImageView.loadImageOnScrollStop(y);
                    needScroll = false;
                }
                else {
                    needScroll = true;
                    scrollX = x;
                    scrollY = y;
                }
            }
        });
    }

    /**
     * Keeps the current x. When the scroll is put off, only scrollY is stored.
     */
    public void scrollToWithoutAnimation(final int y) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scaleFreeScrollView != null && multipleImageView != null) {
                    logger.debug("scrollToWithoutAnimation : {}", y);
                    scaleFreeScrollView.stopScroll();
                    scaleFreeScrollView.scrollTo(scaleFreeScrollView.getScrollX(), y);
                    multipleImageView.loadImageOnScrollStop(y);
                    needScroll = false;
                }
                else {
                    needScroll = true;
                    scrollY = y;
                }
            }
        });
    }

    /**
     * Needs the scroll view. Example: at (0, 400), dy 100 targets (0, 500).
     */
    public void scrollByWithoutAnimation(int dx, int dy) {
        scrollToWithoutAnimation(scaleFreeScrollView.getScrollX() + dx, scaleFreeScrollView.getScrollY() + dy);
    }

    @Override
    public int getCurrentImageIndex() {
        return multipleImageView.getCurrentPage(scaleFreeScrollView.getScrollY());
    }

    public double getRelativeScrollY() {
        // Fraction of the image view's height. Example: scrollY 500 over a height of 2000 gives
        // 0.25.
        return scaleFreeScrollView != null ? (double) scaleFreeScrollView.getScrollY() / getContentViewHeight() : 0;
    }

    /**
     * The span runs from the top of startImageIndex to the top of the image after endImageIndex.
     * Example: startY 1000, endY 3000, scrollY 1500 gives 0.25. Above startY the result is 0, past
     * endY it is 1, and a span of zero height gives 0.
     */
    public double getRelativeScrollY(int startImageIndex, int endImageIndex) {

        double y = 0D;
        int startY = multipleImageView.getImageY(startImageIndex);
        int endY = multipleImageView.getImageY(endImageIndex + 1);
        int currentY = scaleFreeScrollView.getScrollY();

        if (currentY >= startY) {
            if (endY < currentY) {
                y = 1D;
            }
            else if (startY != endY) {
                y = (double) (currentY - startY) / (endY - startY);
            }
        }

        return y;
    }

    /**
     * Multiplies the fractions by the current content size inside a post, so layout has run first.
     * Example: relativeY 0.5 with a height of 2000 scrolls to y 1000.
     */
    public void relativeScrollTo(final float relativeX, final float relativeY) {

        if (scaleFreeScrollView != null) {
            scaleFreeScrollView.post(new Runnable() {
                @Override
                public void run() {

                    int x = (int) (relativeX * getContentViewWidth());
                    int y = (int) (relativeY * getContentViewHeight());

                    scrollToWithoutAnimation(x, y);
                }
            });
        }
    }

    /**
     * Null views are ignored, and so is any call made while the footer is missing.
     */
    public void addFooterView(View view) {
        if (footerLayout != null && view != null) {
            footerLayout.addView(view);
        }
    }

    public void removeAllFooterViews() {
        if (footerLayout != null && footerLayout.getChildCount() > 0) {
            footerLayout.removeAllViews();
        }
    }

    /**
     * view() calls this only when neither end image of the adapter's previous list appears in the
     * new data.
     */
    abstract protected void createFooterViews(final T data);

    /**
     * Moves pending images into the adapter, then rebuilds the footer if needed, chooses a scroll
     * target, and resumes auto scroll. images is cleared so a later call does not set the same
     * list again.
     */
    public void view(final boolean fromScroll, final int page) {

        removeAllFooterViews();

        if (images != null) {
            if (adapter != null) {
                adapter.setImages(images);
                images = null;
            } else {
                logger.error("adapter must not null");
            }
        }

        if (prevTopImageIndex < 0 && nextBottomImageIndex < 0) {
            createFooterViews(data);
        }

        // A positive index means images were added before the old first image, so the view scrolls
        // to that image to keep it in place. Example: the old first image is now at index 3, so it
        // scrolls to image 3. Index 0 falls through to the branches below.
        if (prevTopImageIndex > 0) {
            scrollToImageIndex(prevTopImageIndex);
        }
        else if (fromScroll) {
            // A page of 0 or more is turned into a relative height by Bookmark. A negative page
            // keeps the offset and only loads images there.
            if (page >= 0) {
                relativeScrollTo(0F, Bookmark.getRelativePage(page));
            } else {
                multipleImageView.loadImageOnScrollStop(scaleFreeScrollView.getScrollY());
            }
        }
        else {
            // Here page counts from 1: page 1 scrolls to image index 0.
            scrollToImageIndex(page - 1);
        }

        afterViewCompleted();

        afterView();
    }

    private void afterView() {
        // Only downward auto scroll is restarted. resumeAutoScroll recomputes the target from the
        // scroll range as it is now.
        if (isAutoScrolling() && autoScroller.isDownward()) {
            resumeAutoScroll();
        }
    }

    private void resumeAutoScroll() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int from = scaleFreeScrollView.getScrollY();
                int to = autoScroller.isDownward() ? scaleFreeScrollView.getScrollRangeY() : 0;    // 스크롤 방향이 top이면 to는 항상 0, bottom이면 항상 range.
                autoScroller.start(from, to, ScrollViewerFragment.AUTO_SCROLL_PER_SECOND);
            }
        });
    }

    public void stopAutoScroll() {

        logger.debug("stopAutoScroll");

        if (autoScroller != null) {
            autoScroller.stop();
        }
    }

    public boolean isAutoScrolling() {
        return autoScroller != null && autoScroller.isScrolling();
    }

    /**
     * FOCUS_UP scrolls to 0. Any other direction scrolls to the bottom of the scroll range. The
     * scroll view must exist.
     */
    public void startAutoScroll(int direction, int scrollPerSecond) {

        if (autoScroller != null) {

            int from = scaleFreeScrollView.getScrollY();
            int to = (direction == View.FOCUS_UP) ? 0 : scaleFreeScrollView.getScrollRangeY();

            autoScroller.start(from, to, scrollPerSecond);
        }
    }

    /**
     * Only loads images at y, since the auto scroller has already moved the view. Without views, y
     * is stored as a pending scroll.
     */
    public void onAutoScrollerScrollTo(final int y) {
        if (scaleFreeScrollView != null && multipleImageView != null) {
            multipleImageView.loadImageOnScrollStop(y);
            needScroll = false;
        }
        else {
            needScroll = true;
            scrollY = y;
        }
    }

    @Override
    public void pause() {
        stopAutoScroll();
    }

    @Override
    public void setData(T data, ArrayList<Image> images, int page) {
        prevTopImageIndex = getPrevTopImageIndex(images);
        nextBottomImageIndex = getNextBottomImageIndex(images);

        super.setData(data, images, page);
    }

    private int getPrevTopImageIndex(ArrayList<Image> newImages) {
        // indexOf matches by Image.equals, so a missing image or an empty list on either side
        // gives -1.
        return CollectionUtils.isEmpty(newImages) || adapter.getCount() <= 0 ?
                -1 : newImages.indexOf(adapter.getImage(0));
    }

    private int getNextBottomImageIndex(ArrayList<Image> newImages) {
        return CollectionUtils.isEmpty(newImages) || adapter.getCount() <= 0 ?
                -1 : newImages.lastIndexOf(adapter.getImage(adapter.getCount() - 1));
    }

    public boolean isTop() {
        // Allows a 5-pixel tolerance. isTop returns false with no view, while isBottom needs the
        // view.
        return scaleFreeScrollView != null && scaleFreeScrollView.getScrollY() < 5;
    }

    public boolean isBottom() {
        return scaleFreeScrollView.getScrollY() >= scaleFreeScrollView.getScrollRangeY() - 5;
    }

    @Override
    public int getPos(int startImageIndex, int endImageIndex) {
        // The fraction read through the given image range is turned into a page value by Bookmark.
        return Bookmark.getPage(getRelativeScrollY(startImageIndex, endImageIndex));
    }

    @Override
    public int getTotalCount() {
        // A fixed count, not the number of images.
        return 1000000;
    }

    @Override
    public void setRunMode(boolean isRunning) {
        // Only clears the footer views.
        removeAllFooterViews();
    }

    @Override
    public void addChatting(boolean chatEnabled, boolean chatVisible) {
        // The message says the next-chat feature is not supported in the scroll viewer, so calling
        // this always throws.
        throw new UnsupportedOperationException("스크롤 뷰어에서는 다음 채팅을 지원하지 않습니다.");
    }

    @Override
    public void refresh() {
    }

    @Override
    public void addViewerRecommendWebtoonView(final String currentWebtoonNickname, final RecommendData recommendData) {
        // Any failure to build the view is logged, and no footer is added.
        try {
            ViewerRecommendWebtoonView recommendWebtoonView =
                    ViewerRecommendWebtoonView.createRecommendWebtoonView(context, currentWebtoonNickname, recommendData);
            addFooterView(recommendWebtoonView);
        } catch (Exception e) {
            logger.error("create and add ViewerRecommendWebtoonView error", e);
        }
    }

    public void setScalable(boolean isSaclable) {
        // Needs the scroll view to exist.
        scaleFreeScrollView.setScalable(isSaclable);
    }
}
