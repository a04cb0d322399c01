package net.daum.android.webtoon19.gui.viewer.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import net.daum.android.webtoon19.model.Image;

/**
 * Leaguetoon image. Its size is only known once the bitmap is there (the loading listener of
 * LeaguetoonMultipleImageView writes it into the image), so it stays square until then.
 */
public class LeaguetoonImageView extends WebtoonImageView {

	public LeaguetoonImageView(Context context) {
		super(context);
	}

	public LeaguetoonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static LeaguetoonImageView createLeaguetoonImageView(Context context, Image image) {
		LeaguetoonImageView imageView = new LeaguetoonImageView(context);
		imageView.image = image;
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return imageView;
	}
}
