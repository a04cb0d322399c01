/*
 * Callbacks an AutoScroller sends as a scroll starts, moves and stops.
 */
package net.daum.android.webtoon19.gui.viewer.scroll;

public interface AutoScrollListener {
    void scrollingTo(int scrollY);
    void onStartAutoScroll();
    void onStopAutoScroll(AutoScroller autoScroller);
}
