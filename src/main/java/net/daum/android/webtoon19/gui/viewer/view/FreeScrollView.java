package net.daum.android.webtoon19.gui.viewer.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * FrameLayout that scrolls its single child on both axes: drags scroll it, flings keep it moving,
 * and every change of scroll state goes to onScrollStateChanged. The child is measured with an
 * unbounded height, like a ScrollView's.
 */
public class FreeScrollView extends FrameLayout {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
	public static final int SCROLL_STATE_FLING = 2;

	private OverScroller scroller;
	private GestureDetector gestureDetector;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * True once a drag moved the content in the current gesture; children then get a cancel.
	 */
	private boolean dragging;
	/**
	 * Set when a child asks its parents not to take the gesture (a banner pager inside); drags
	 * then leave the content where it is.
	 */
	private boolean interceptDisallowed;

	public FreeScrollView(Context context) {
		super(context);
		init(context);
	}

	public FreeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FreeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new OverScroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				handleDown(e);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				handleScroll(e1, e2, distanceX, distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return handleFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				handleSingleTap(e);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				handleDoubleTap(e);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				handleLongPress(e);
			}
		});
	}

	/**
	 * Scale of the content; 1 here, the zooming subclass returns its own.
	 */
	protected float getContentScale() {
		return 1f;
	}

	protected View getContent() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	public int getScrollRangeX() {
		View content = getContent();
		if (content == null) {
			return 0;
		}
		return Math.max(0, Math.round(content.getWidth() * getContentScale()) - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	public int getScrollRangeY() {
		View content = getContent();
		if (content == null) {
			return 0;
		}
		return Math.max(0, Math.round(content.getHeight() * getContentScale()) - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	/**
	 * Stops a fling where it is. The state goes back to idle without a callback; callers load what
	 * the new position needs themselves.
	 */
	public void stopScroll() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		if (scrollState == SCROLL_STATE_FLING) {
			scrollState = SCROLL_STATE_IDLE;
		}
	}

	/**
	 * While a layout is pending the position is kept as asked and checked against the new range
	 * in onLayout, so a scroll requested right after new content was added is not lost.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (isLayoutRequested() || getContent() == null) {
			super.scrollTo(x, y);
		} else {
			super.scrollTo(clamp(x, getScrollRangeX()), clamp(y, getScrollRangeY()));
		}
	}

	private static int clamp(int value, int max) {
		return Math.max(0, Math.min(value, max));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		super.scrollTo(clamp(getScrollX(), getScrollRangeX()), clamp(getScrollY(), getScrollRangeY()));
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), child.getLayoutParams().width);
		child.measure(childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
				getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
		child.measure(childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return direction < 0 ? getScrollX() > 0 : getScrollX() < getScrollRangeX();
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return direction < 0 ? getScrollY() > 0 : getScrollY() < getScrollRangeY();
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		interceptDisallowed = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	/**
	 * Every event goes through the gesture detectors first, whichever child ends up handling it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			dragging = false;
			interceptDisallowed = false;
		}
		onTouchObserved(ev);
		super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				setScrollState(SCROLL_STATE_IDLE);
			}
		}
		return true;
	}

	protected void onTouchObserved(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	protected void handleDown(MotionEvent e) {
		// a touch stops a running fling
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
	}

	protected void handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (interceptDisallowed) {
			return;
		}
		dragging = true;
		setScrollState(SCROLL_STATE_TOUCH_SCROLL);
		scrollTo(getScrollX() + Math.round(distanceX), getScrollY() + Math.round(distanceY));
	}

	protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (interceptDisallowed) {
			return false;
		}
		scroller.fling(getScrollX(), getScrollY(), -Math.round(velocityX), -Math.round(velocityY), 0, getScrollRangeX(), 0, getScrollRangeY());
		setScrollState(SCROLL_STATE_FLING);
		ViewCompat.postInvalidateOnAnimation(this);
		return true;
	}

	protected void handleSingleTap(MotionEvent e) {
	}

	protected void handleDoubleTap(MotionEvent e) {
	}

	protected void handleLongPress(MotionEvent e) {
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (scrollState == SCROLL_STATE_FLING) {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	private void setScrollState(int newState) {
		if (scrollState != newState) {
			scrollState = newState;
			onScrollStateChanged(newState);
		}
	}

	/**
	 * Called on every change between idle, touch scroll and fling.
	 */
	protected void onScrollStateChanged(int newState) {
	}
}
