/*
 * Callback with the single method addViewerHistory, for components that record viewer history.
 */
package net.daum.android.webtoon19.gui.viewer;

public interface ViewerHistoryListener {
    public void addViewerHistory();
}
