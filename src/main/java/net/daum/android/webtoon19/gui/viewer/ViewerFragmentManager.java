/*
 * Holds the current viewer fragment and its ViewerFragmentType for a ViewerActivity and passes
 * viewer commands on to it. Subclasses set both fields through initViewer. Until then the position
 * getters return 0, and pause, clear and refresh do nothing. Commands that only some viewer types
 * support check viewerFragmentType and cast viewerFragment to the matching subclass; other types
 * skip them without notice.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import net.daum.android.webtoon19.gui.viewer.chat.ChattingViewerFragment;
import net.daum.android.webtoon19.gui.viewer.multi.MultiViewerFragment;
import net.daum.android.webtoon19.gui.viewer.page.PageViewerFragment;
import net.daum.android.webtoon19.gui.viewer.scroll.ScrollViewerFragment;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.RecommendData;

public abstract class ViewerFragmentManager<T> {

    /**
     * Public so callers can reach the owning activity; isOrientationLocked reads its contentType.
     */
    public final ViewerActivity viewerActivity;

    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected ViewerFragmentType viewerFragmentType;

    protected ViewerFragment<T> viewerFragment;

    public ViewerFragmentManager(ViewerActivity viewerActivity) {
        this.viewerActivity = viewerActivity;
    }

    public ViewerFragment<T> getViewerFragment() {
        return viewerFragment;
    }

    public int getCurrentImageIndex() {
        return viewerFragment == null ? 0 : viewerFragment.getCurrentImageIndex();
    }

    public void pause() {
        if (viewerFragment != null) {
            viewerFragment.pause();
        }
    }

    public void clear() {
        if (viewerFragment != null) {
            viewerFragment.clear();
        }
    }

    public void refresh() {
        if (viewerFragment != null) {
            viewerFragment.refresh();
        }
    }

    public ViewerFragmentType getViewerFragmentType() {
        return viewerFragmentType;
    }

    public abstract void initViewer(int page, T episode, ArrayList<Image> images);

    public abstract void initViewer(ViewerFragmentType viewerFragmentType, int page, T episode, ArrayList<Image> images);

    public abstract void addViewerAdvertisementView(String deviceType);

    /**
     * Only the scroll viewer gets comment and recommendation views. This path does not null-check
     * viewerFragment, so the fragment must already be set once the type is scroll.
     */
    public void addViewerCommentView(T t) {
        if (viewerFragmentType == ViewerFragmentType.scroll) {
            viewerFragment.addViewerCommentView(t);
        }
    }

    public void addViewerRecommendWebtoonView(String currentWebtoonNickname, RecommendData recommendData) {
        if (viewerFragmentType == ViewerFragmentType.scroll) {
            viewerFragment.addViewerRecommendWebtoonView(currentWebtoonNickname, recommendData);
        }
    }

    /**
     * Locked for multi and chatting, and for scroll only when the activity shows league content;
     * page is never locked. For example, scroll with a regular episode returns false.
     */
    public boolean isOrientationLocked() {
        return viewerFragmentType == ViewerFragmentType.multi || viewerFragmentType == ViewerFragmentType.chatting ||
                (viewerFragmentType == ViewerFragmentType.scroll && viewerActivity.contentType == ContentType.leaguetoonEpisode);
    }

    public int getPos() {
        return viewerFragment == null ? 0 : viewerFragment.getPos();
    }

    public int getTotalCount() {
        return viewerFragment == null ? 0 : viewerFragment.getTotalCount();
    }

    public int getPos(int firstCompletelyVisibleIndex, int lastCompletelyVisibleIndex) {
        return viewerFragment == null ? 0 : viewerFragment.getPos(firstCompletelyVisibleIndex, lastCompletelyVisibleIndex);
    }

    /**
     * The casts assume viewerFragment is the class that matches viewerFragmentType; multi and
     * chatting ignore this call.
     */
    public void setScalable(boolean scalable) {
        if (viewerFragmentType == ViewerFragmentType.scroll) {
            ((ScrollViewerFragment) viewerFragment).setScalable(scalable);
        } else if (viewerFragmentType == ViewerFragmentType.page) {
            ((PageViewerFragment) viewerFragment).setScalable(scalable);
        }
    }

    /**
     * For page and multi, value is a page. For scroll it is a scroll position with zero offset.
     * Chatting ignores it and jumps to the top. Only page and multi use animated.
     */
    public void moveTo(int value, boolean animated) {
        if (viewerFragmentType == ViewerFragmentType.page) {
            ((PageViewerFragment) viewerFragment).selectPage(value, animated);
        } else if (viewerFragmentType == ViewerFragmentType.multi) {
            ((MultiViewerFragment) viewerFragment).selectPage(value, animated);
        } else if (viewerFragmentType == ViewerFragmentType.scroll) {
            ((ScrollViewerFragment) viewerFragment).scrollToWithoutAnimation(value, 0);
        } else if (viewerFragmentType == ViewerFragmentType.chatting) {
            ((ChattingViewerFragment) viewerFragment).goToTop();
        }
    }
}
