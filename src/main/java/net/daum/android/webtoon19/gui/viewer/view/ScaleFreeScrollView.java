/*
 * Zooms the single content view of a FreeScrollView and keeps its scroll position in step, so the
 * content point under a finger or tap stays where it is on screen. Each observed touch goes first
 * to a ScaleGestureDetector and then to the base class. A pinch multiplies `scale` through zoomTo,
 * which clamps it to the 1x to 3x range, scales the content from its top-left corner and scrolls
 * to match. While a pinch runs, the `scaling` flag makes the view intercept touches and drop
 * scroll and fling handling. Gestures reported by the base class are forwarded to the listener,
 * and getContentScale reports the current zoom back to the base class.
 */
package net.daum.android.webtoon19.gui.viewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

/**
 * FreeScrollView that also zooms its content: pinch to scale between 1x and 3x, double tap to
 * switch between 1x and 2x. Taps, long presses, flings, scrolls and scroll states go to the
 * ScaleFreeScrollViewListener.
 */
public class ScaleFreeScrollView extends FreeScrollView {

	/**
	 * MIN_SCALE and MAX_SCALE bound every value zoomTo stores; DOUBLE_TAP_SCALE is the zoom a
	 * double tap at 1x goes to.
	 */
	public static final float MIN_SCALE = 1f;
	public static final float MAX_SCALE = 3f;
	public static final float DOUBLE_TAP_SCALE = 2f;

	/**
	 * Every callback runs from this view's touch handling; onDoubleTap and onScaleEnd receive the
	 * scale after the change has been applied.
	 */
	public interface ScaleFreeScrollViewListener {
		void onSingleTap(ScaleFreeScrollView scaleFreeScrollView, float x, float y);

		void onDoubleTap(float newScaleFactor);

		void onScaleBegin();

		void onScaleEnd(float newScaleFactor);

		void onScrollStateChanged(FreeScrollView view, int scrollState);

		void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		void onDown();

		void onLongPress(float x, float y);
	}

	/**
	 * Does nothing by itself; with a delegate every call is passed on to it, so subclasses can
	 * override a few methods and call super to keep the delegate informed.
	 */
	public static class SimpleScaleFreeScrollViewListener implements ScaleFreeScrollViewListener {
		/**
		 * May be null, in which case each callback does nothing.
		 */
		private final ScaleFreeScrollViewListener delegate;

		public SimpleScaleFreeScrollViewListener() {
			this(null);
		}

		public SimpleScaleFreeScrollViewListener(ScaleFreeScrollViewListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onSingleTap(ScaleFreeScrollView scaleFreeScrollView, float x, float y) {
			if (delegate != null) delegate.onSingleTap(scaleFreeScrollView, x, y);
		}

		@Override
		public void onDoubleTap(float newScaleFactor) {
			if (delegate != null) delegate.onDoubleTap(newScaleFactor);
		}

		@Override
		public void onScaleBegin() {
			if (delegate != null) delegate.onScaleBegin();
		}

		@Override
		public void onScaleEnd(float newScaleFactor) {
			if (delegate != null) delegate.onScaleEnd(newScaleFactor);
		}

		@Override
		public void onScrollStateChanged(FreeScrollView view, int scrollState) {
			if (delegate != null) delegate.onScrollStateChanged(view, scrollState);
		}

		@Override
		public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (delegate != null) delegate.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Without a delegate a fling is reported as not handled.
			return delegate != null && delegate.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onDown() {
			if (delegate != null) delegate.onDown();
		}

		@Override
		public void onLongPress(float x, float y) {
			if (delegate != null) delegate.onLongPress(x, y);
		}
	}

	public interface OnSizeChangeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private ScaleGestureDetector scaleGestureDetector;
	private ScaleFreeScrollViewListener scaleFreeScrollViewListener;
	private OnSizeChangeListener onSizeChangeListener;
	/**
	 * Current zoom. It starts at 1x and is changed only by zoomTo, so it always stays within
	 * MIN_SCALE to MAX_SCALE.
	 */
	private float scale = MIN_SCALE;
	private boolean scalable = true;
	/**
	 * When true, a zoomed view keeps its drags from the parents (a pager does not turn the page
	 * while the zoomed content is panned). When false a parent may take a horizontal drag
	 * whenever the content cannot move further that way.
	 */
	private boolean swipeable = true;
	/**
	 * True from an accepted onScaleBegin until onScaleEnd.
	 */
	private boolean scaling;

	public ScaleFreeScrollView(Context context) {
		super(context);
		init(context);
	}

	public ScaleFreeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScaleFreeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Returning false rejects the pinch, so neither `scaling` nor the listener is
				// touched and the scale stays as it is.
				if (!scalable) {
					return false;
				}
				scaling = true;
				if (scaleFreeScrollViewListener != null) {
					scaleFreeScrollViewListener.onScaleBegin();
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// getScaleFactor is the change since the previous scale event, so it is multiplied
				// into the current scale. For example, 1.5 * 1.2 gives 1.8.
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				scaling = false;
				if (scaleFreeScrollViewListener != null) {
					scaleFreeScrollViewListener.onScaleEnd(scale);
				}
			}
		});
	}

	public void setScaleFreeScrollViewListener(ScaleFreeScrollViewListener scaleFreeScrollViewListener) {
		this.scaleFreeScrollViewListener = scaleFreeScrollViewListener;
	}

	public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
		this.onSizeChangeListener = onSizeChangeListener;
	}

	/**
	 * Turning scaling off also brings zoomed content back to 1x.
	 */
	public void setScalable(boolean scalable) {
		this.scalable = scalable;
		if (!scalable && scale != MIN_SCALE) {
			// A focus of (0, 0) keeps the content point at the current scroll origin in place. For
			// example, scrollX 200 at 2x is content x 100, which becomes scrollX 100 at 1x.
			zoomTo(MIN_SCALE, 0, 0);
		}
	}

	public boolean isScalable() {
		return scalable;
	}

	public void setSwipeable(boolean swipeable) {
		this.swipeable = swipeable;
	}

	@Override
	protected float getContentScale() {
		return scale;
	}

	/**
	 * Keeps the content point under (focusX, focusY) in place while the scale changes.
	 */
	private void zoomTo(float newScale, float focusX, float focusY) {
		// Clamps the new scale first, so a pinch to 4x stops at 3x and the scroll math below uses
		// the stored value.
		newScale = Math.max(MIN_SCALE, Math.min(newScale, MAX_SCALE));
		// Converts the focus to unscaled content coordinates using the old scale, before `scale`
		// is overwritten.
		float contentX = (getScrollX() + focusX) / scale;
		float contentY = (getScrollY() + focusY) / scale;
		scale = newScale;
		applyScale();
		// With scale 1, scrollX 0 and focusX 100, contentX is 100. At 2x this scrolls to 200 - 100
		// = 100, so content x 100 stays at screen x 100.
		scrollTo(Math.round(contentX * scale - focusX), Math.round(contentY * scale - focusY));
	}

	private void applyScale() {
		View content = getContent();
		if (content != null) {
			// A zero pivot makes screen position equal content position times scale plus scroll,
			// which is the mapping zoomTo relies on.
			content.setPivotX(0);
			content.setPivotY(0);
			content.setScaleX(scale);
			content.setScaleY(scale);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Reapplies the scale whenever layout runs, so a content view that has not been scaled yet
		// also takes the current zoom before the base class lays it out.
		applyScale();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangeListener != null) {
			onSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	protected void onTouchObserved(MotionEvent ev) {
		// The detector sees each event before the base class, so `scaling` is already set when the
		// base class handles that same event.
		scaleGestureDetector.onTouchEvent(ev);
		super.onTouchObserved(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes every event while a pinch is in progress, so child views do not receive the
		// fingers' moves.
		return scaling || super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void handleDown(MotionEvent e) {
		super.handleDown(e);
		if (scaleFreeScrollViewListener != null) {
			scaleFreeScrollViewListener.onDown();
		}
	}

	@Override
	protected void handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Drops scrolls during a pinch, because zoomTo is already setting the scroll position
		// around the focus point.
		if (scaling || scaleGestureDetector.isInProgress()) {
			return;
		}
		// Only zoomed content blocks the parent. At 1x, or when swipeable is false, the parent can
		// still claim the drag.
		if (swipeable && scale > MIN_SCALE) {
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		// The base class scrolls first, and the listener hears about the scroll afterwards.
		super.handleScroll(e1, e2, distanceX, distanceY);
		if (scaleFreeScrollViewListener != null) {
			scaleFreeScrollViewListener.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	@Override
	protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling that ends a pinch is ignored and reported as not handled.
		if (scaling) {
			return false;
		}
		boolean handled = super.handleFling(e1, e2, velocityX, velocityY);
		if (scaleFreeScrollViewListener != null) {
			// The fling counts as handled if either the base class or the listener handled it.
			handled |= scaleFreeScrollViewListener.onFling(e1, e2, velocityX, velocityY);
		}
		return handled;
	}

	@Override
	protected void handleSingleTap(MotionEvent e) {
		if (scaleFreeScrollViewListener != null) {
			scaleFreeScrollViewListener.onSingleTap(this, e.getX(), e.getY());
		}
	}

	@Override
	protected void handleDoubleTap(MotionEvent e) {
		if (scalable) {
			// Any zoom above 1x goes back to 1x, and 1x goes to 2x, both around the tap point. For
			// example, 1.5x returns to 1x.
			zoomTo(scale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE, e.getX(), e.getY());
		}
		if (scaleFreeScrollViewListener != null) {
			// Called even when scaling is off, in which case it reports the unchanged scale.
			scaleFreeScrollViewListener.onDoubleTap(scale);
		}
	}

	@Override
	protected void handleLongPress(MotionEvent e) {
		if (scaleFreeScrollViewListener != null) {
			scaleFreeScrollViewListener.onLongPress(e.getX(), e.getY());
		}
	}

	@Override
	protected void onScrollStateChanged(int newState) {
		if (scaleFreeScrollViewListener != null) {
			scaleFreeScrollViewListener.onScrollStateChanged(this, newState);
		}
	}
}
