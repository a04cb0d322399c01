/*
 * Shows a score as digit images with a decimal point between them, for example 7.5 as 7, point, 5.
 * setScore formats the number to one decimal and uses each digit as an index into numberImageIds.
 * It also sets the formatted text as the content description.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import net.daum.android.webtoon19.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang.math.NumberUtils;

@EViewGroup(R.layout.score_image_view_layout)
public class ScoreImageView extends LinearLayout {
	/**
	 * Index n holds the drawable for digit n, so a parsed digit indexes straight into the array.
	 */
	private final static int[] numberImageIds = { R.drawable.txt_toon_num0,
			R.drawable.txt_toon_num1, R.drawable.txt_toon_num2,
			R.drawable.txt_toon_num3, R.drawable.txt_toon_num4,
			R.drawable.txt_toon_num5, R.drawable.txt_toon_num6,
			R.drawable.txt_toon_num7, R.drawable.txt_toon_num8,
			R.drawable.txt_toon_num9};
	
	@ViewById protected ImageView decimalDigitBeforePointImageView;
	@ViewById protected ImageView decimalDigitAfterPointImageView;
	@ViewById protected ImageView decimalDigitPointImageView;
	
	public ScoreImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setScore(double score) {
		String scoreString = String.format(Locale.KOREAN, "%.1f", score);
		// The slicing needs a single digit before the point: for 7.46, "%.1f" gives "7.5", so
		// index 0 yields 7 and index 2 onward yields 5. For "10.0" it yields 1 and "0.0", which
		// NumberUtils.toInt cannot parse and turns into 0, so the images read 1 and 0.
		final int decimalDigitBeforePoint = NumberUtils.toInt(scoreString.substring(0, 1));
		final int decimalDigitAfterPoint = NumberUtils.toInt(scoreString.substring(2));
		
		decimalDigitBeforePointImageView.setImageResource(numberImageIds[decimalDigitBeforePoint]);
		decimalDigitAfterPointImageView.setImageResource(numberImageIds[decimalDigitAfterPoint]);
		
		// For 10.0 the point is hidden, so the digit images read "10". Any other score shows it
		// again, since the view may have shown 10 before.
		if("10.0".equals(scoreString)) {
			decimalDigitPointImageView.setVisibility(View.GONE);
		} else {
			decimalDigitPointImageView.setVisibility(View.VISIBLE);
		}
		
		setContentDescription(scoreString);
	}
}
