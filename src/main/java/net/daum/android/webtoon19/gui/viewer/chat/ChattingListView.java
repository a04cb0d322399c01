/*
 * ListView that makes the protected computeVerticalScrollOffset readable from outside.
 */
package net.daum.android.webtoon19.gui.viewer.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the chatting viewer that exposes its vertical scroll offset.
 */
public class ChattingListView extends ListView {

	public ChattingListView(Context context) {
		super(context);
	}

	public ChattingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChattingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This is a public wrapper, since View's computeVerticalScrollOffset is protected; the value
	 * comes from ListView's own computation.
	 */
	public int getVerticalScrollOffset() {
		return computeVerticalScrollOffset();
	}
}
