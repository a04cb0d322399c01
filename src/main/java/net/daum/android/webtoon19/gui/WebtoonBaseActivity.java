package net.daum.android.webtoon19.gui;

import android.content.Intent;
import android.view.MotionEvent;

import net.daum.android.webtoon19.gui.list.ListActivity_;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;

/**
 * Base of the app's screens. It keeps the raw x and y of the last touch for click tracking, and Back on
 * a screen that was opened alone (from a link or a notification) opens the main list instead of
 * leaving the app.
 */
public class WebtoonBaseActivity extends TiaraFragmentBaseActivity {

	/**
	 * True for the main list screen, which is never sent back to itself.
	 */
	protected boolean isMainActivity = false;

	private int clickRawPosX;

	private int clickRawPosY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		clickRawPosX = (int) event.getRawX();
		clickRawPosY = (int) event.getRawY();
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Raw screen x of the last touch event.
	 */
	public int getClickRawPosX() {
		return clickRawPosX;
	}

	/**
	 * Raw screen y of the last touch event.
	 */
	public int getClickRawPosY() {
		return clickRawPosY;
	}

	@Override
	public void onBackPressed() {
		if (!isMainActivity && isTaskRoot()) {
			ListActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
		}
		super.onBackPressed();
	}
}
