/*
 * Shows a movie's thumbnail under a centered play icon and starts the player on click. load and
 * unload manage only the thumbnail through ViewerImageLoader, with a loaded flag for
 * imageLoadingCompleted. onMeasure fixes the frame to the full width and a height taken from the
 * image.
 */
package net.daum.android.webtoon19.gui.viewer.imageview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.activity.PlayerActivity;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.HasImage;
import net.daum.android.webtoon19.model.Image;

import org.apache.commons.lang.StringUtils;

/**
 * A movie in the viewer: its thumbnail with a play mark on top. A click plays the movie in the
 * player activity.
 */
public class WebtoonMovieImageView extends FrameLayout implements HasImage {

	private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	private Image image;
	private ImageView thumbnailImageView;
	/**
	 * True only after a thumbnail load has completed; a failure or unload resets it.
	 */
	private boolean loaded;

	public WebtoonMovieImageView(Context context) {
		super(context);
		thumbnailImageView = new ImageView(context);
		thumbnailImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Black shows in the frame until the thumbnail arrives, and again after unload clears it.
		thumbnailImageView.setBackgroundColor(Color.BLACK);
		addView(thumbnailImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ImageView playImageView = new ImageView(context);
		playImageView.setImageResource(R.drawable.viewerpart_movie_play);
		// Added second, so the play icon draws over the thumbnail.
		addView(playImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// The click reads image when it happens, so the view must already have its image, as the
		// factory sets it. The video id is trimmed of surrounding whitespace before it goes into
		// the vid parameter.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an Activity, or this cast throws.
				PlayerManager.getInstance().startPlayer((Activity) getContext(),
						PlayerActivity.class, "vid=" + StringUtils.trim(image.getVideoId()));
			}
		});
	}

	public static WebtoonMovieImageView createWebtoonMovieImageView(Context context, Image image) {
		WebtoonMovieImageView movieImageView = new WebtoonMovieImageView(context);
		movieImageView.image = image;
		movieImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return movieImageView;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public boolean imageLoadingCompleted() {
		return loaded;
	}

	@Override
	public void load() {
		// Only a completed load blocks reloading.
		if (image == null || loaded) {
			return;
		}
		// The loader's target is the thumbnail child, not this frame, so unload must cancel on
		// that same view.
		ViewerImageLoader.getInstance().displayImage(image.getUrlByMediaType(), thumbnailImageView, DISPLAY_IMAGE_OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loaded = true;
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loaded = false;
			}
		});
	}

	@Override
	public void unload() {
		// Cancels on thumbnailImageView, the view the task was started on.
		ViewerImageLoader.getInstance().cancelDisplayTask(thumbnailImageView);
		thumbnailImageView.setImageDrawable(null);
		loaded = false;
	}

	/**
	 * Full width and the image's aspect ratio, 16:9 when the image has no size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		int height = (image != null && image.width > 0 && image.height > 0) ? image.getScaleHeight(width) : width * 9 / 16;
		// EXACTLY specs make the MATCH_PARENT thumbnail fill that size. Width 1080 with no image
		// size gives 1080 * 9 / 16 = 607, since integer division drops the .5.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
