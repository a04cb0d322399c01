/*
 * Draws a ranking number as up to three digit images, one ImageView per decimal digit, and picks
 * each image from a table indexed by that digit.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import net.daum.android.webtoon19.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang.math.NumberUtils;

@EViewGroup(R.layout.ranking_image_view_layout)
public class RankingImageView extends LinearLayout {
	/**
	 * The array index equals the digit the image shows.
	 */
	private static final int [] numberImageIds = {
		R.drawable.txt_my_listrank0,
		R.drawable.txt_my_listrank1,
		R.drawable.txt_my_listrank2,
		R.drawable.txt_my_listrank3,
		R.drawable.txt_my_listrank4,
		R.drawable.txt_my_listrank5,
		R.drawable.txt_my_listrank6,
		R.drawable.txt_my_listrank7,
		R.drawable.txt_my_listrank8,
		R.drawable.txt_my_listrank9
	};

	@ViewById
	protected ImageView decimalDigit1stImageView;
	@ViewById
	protected ImageView decimalDigit2ndImageView;
	@ViewById
	protected ImageView decimalDigit3rdImageView;

	private ImageView [] decimalDigitImageViews;

	public RankingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@AfterViews
	protected void afterViewsCalled() {
		decimalDigitImageViews = new ImageView [] {
			decimalDigit1stImageView,
			decimalDigit2ndImageView,
			decimalDigit3rdImageView
		};
	}
	
	/**
	 * Hides all three views, then shows one per digit from the left: 42 shows 4 and then 2, and
	 * the third view stays hidden. Numbers longer than three characters, such as 1000, leave every
	 * view hidden. afterViewsCalled must have run first.
	 */
	public void setRanking(int ranking) {
		String rankingString = String.format(Locale.KOREAN, "%d", ranking);
		int rankingStringLength = rankingString.length();
		
		for (ImageView decimalDigitImageView : decimalDigitImageViews) {
			decimalDigitImageView.setVisibility(View.GONE);
		}
		
		if (rankingStringLength <= decimalDigitImageViews.length) {
			for (int i = 0; i < rankingStringLength; ++i) {
				int decimalDigit = NumberUtils.toInt(rankingString.substring(i, i + 1));
				
				decimalDigitImageViews[i].setImageResource(numberImageIds[decimalDigit]);
				decimalDigitImageViews[i].setVisibility(View.VISIBLE);
			}
		}
	}
}
