package net.daum.android.webtoon19.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children see only the first finger, so two children can't be pressed at
 * once.
 */
public class PreventMultiTouchFrameLayout extends FrameLayout {

	public PreventMultiTouchFrameLayout(Context context) {
		super(context);
		setMotionEventSplittingEnabled(false);
	}

	public PreventMultiTouchFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMotionEventSplittingEnabled(false);
	}

	public PreventMultiTouchFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setMotionEventSplittingEnabled(false);
	}

	/**
	 * A second finger's down is dropped before it reaches the children.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
}
