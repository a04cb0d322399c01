// Stand-in for the SlidingMenu library: a left menu behind the window's content, opened by a call or a swipe from the left edge.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int SLIDING_WINDOW = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	/** Width of the left edge where a swipe opens the menu, in dp. */
	private static final int MARGIN_DP = 48;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout behindView;
	private final FrameLayout aboveView;
	private final int touchSlop;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private boolean menuShowing;
	private Activity activity;
	private OnOpenListener onOpenListener;
	private OnCloseListener onCloseListener;
	private float downX;
	private boolean downInMargin;

	public SlidingMenu(Context context) {
		super(context);
		behindView = new FrameLayout(context);
		behindView.setVisibility(View.INVISIBLE);
		aboveView = new FrameLayout(context);
		addView(behindView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(aboveView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	/** The width of the content that stays visible while the menu is open. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		LayoutParams params = (LayoutParams) behindView.getLayoutParams();
		params.rightMargin = offset;
		behindView.setLayoutParams(params);
	}

	/** Moves the activity's window content into this view, above the menu, and puts this view in the decor. */
	public void attachToActivity(Activity activity, int slideStyle) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		aboveView.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		Context context = activity != null ? activity : getContext();
		behindView.removeAllViews();
		LayoutInflater.from(context).inflate(layoutResId, behindView, true);
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		behindView.setVisibility(View.VISIBLE);
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		aboveView.setTranslationX(width - behindOffset);
		if (!menuShowing) {
			menuShowing = true;
			if (onOpenListener != null) {
				onOpenListener.onOpen();
			}
		}
	}

	public void showContent() {
		aboveView.setTranslationX(0);
		behindView.setVisibility(View.INVISIBLE);
		if (menuShowing) {
			menuShowing = false;
			if (onCloseListener != null) {
				onCloseListener.onClose();
			}
		}
	}

	/** While open, a touch on the content closes the menu; while closed, a rightward swipe from the left edge opens it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downInMargin = !menuShowing && touchModeAbove == TOUCHMODE_MARGIN
					&& downX < MARGIN_DP * getResources().getDisplayMetrics().density;
			return menuShowing && downX >= aboveView.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			return downInMargin && event.getX() - downX > touchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (downInMargin && event.getX() - downX > touchSlop) {
				downInMargin = false;
				showMenu();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (menuShowing && downX >= aboveView.getTranslationX()) {
				showContent();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
