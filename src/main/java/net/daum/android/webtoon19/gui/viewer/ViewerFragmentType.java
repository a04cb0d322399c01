/*
 * Viewer layouts; ViewerFragmentManager branches on these to choose how each command is passed on.
 */
package net.daum.android.webtoon19.gui.viewer;

public enum ViewerFragmentType {
    scroll, page, multi, chatting
}
