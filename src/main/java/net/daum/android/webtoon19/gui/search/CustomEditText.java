package net.daum.android.webtoon19.gui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Search box that lets SearchActivity see a key before the keyboard does, so Back can first close
 * the keyword pager while the keyboard is open.
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (getContext() instanceof SearchActivity && ((SearchActivity) getContext()).onKeyPreImeForSearchEditText(keyCode, event)) {
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
