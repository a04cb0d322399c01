package net.daum.android.webtoon19.gui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import org.androidannotations.annotations.EView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TextView drawn in the app's bundled font (assets/fonts/custom_font.ttf).
 */
@EView
public class CustomFontTextView extends TextView {

	private static final Logger logger = LoggerFactory.getLogger(CustomFontTextView.class);

	private static final String FONT_ASSET_PATH = "fonts/custom_font.ttf";

	/**
	 * Loaded once and shared, since every createFromAsset call would load the file again.
	 */
	private static Typeface customTypeface;

	public CustomFontTextView(Context context) {
		super(context);
		applyCustomFont(context);
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(context);
	}

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont(context);
	}

	/**
	 * Keeps the bold/italic style set in the layout. If the font can't be loaded the default font
	 * stays.
	 */
	private void applyCustomFont(Context context) {
		if (isInEditMode()) {
			return;
		}
		try {
			synchronized (CustomFontTextView.class) {
				if (customTypeface == null) {
					customTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET_PATH);
				}
			}
			Typeface current = getTypeface();
			setTypeface(customTypeface, current != null ? current.getStyle() : Typeface.NORMAL);
		} catch (RuntimeException e) {
			logger.debug("글꼴을 불러오지 못했습니다.", e);
		}
	}
}
