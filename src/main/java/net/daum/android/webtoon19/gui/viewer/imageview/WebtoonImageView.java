/*
 * Wraps one Image in an ImageView that loads and unloads it on request. A LoadingStatus tracks the
 * load and blocks repeat loads. load starts a ViewerImageLoader task with an internal listener.
 * That listener updates the status and swaps between the reload icon and the bitmap. It then
 * forwards each callback to an optional outer listener and, on success, to the viewer history
 * listener. unload cancels the task and drops the bitmap, so the view can be loaded again.
 */
package net.daum.android.webtoon19.gui.viewer.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.HasImage;
import net.daum.android.webtoon19.gui.viewer.ViewerHistoryListener;
import net.daum.android.webtoon19.model.Image;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One viewer image. It takes the full width and the height the image's size gives for it, before
 * the bitmap is there, so the strip keeps its layout while images load and unload. Loading goes
 * through ViewerImageLoader; a finished load records the viewer history.
 */
public class WebtoonImageView extends ImageView implements HasImage {

	private static final Logger logger = LoggerFactory.getLogger(WebtoonImageView.class);

	/**
	 * noImage allows load; onLoading and onImage block it.
	 */
	public enum LoadingStatus {
		onLoading, noImage, onImage
	}

	/**
	 * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory per bitmap at
	 * the cost of alpha.
	 */
	private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Public so the factories of this class and its subclass can set it directly. It may be null,
	 * which load and onMeasure check.
	 */
	public Image image;

	private LoadingStatus loadingStatus = LoadingStatus.noImage;
	private ImageLoadingListener imageLoadingListener;
	private ViewerHistoryListener viewerHistoryListener;

	private final ImageLoadingListener loadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (imageLoadingListener != null) {
				imageLoadingListener.onLoadingStarted(imageUri, view);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			logger.debug("onLoadingFailed : {}", imageUri);
			// Goes back to noImage so a click on the reload icon can pass load's guard.
			loadingStatus = LoadingStatus.noImage;
			showRefreshButton();
			if (imageLoadingListener != null) {
				imageLoadingListener.onLoadingFailed(imageUri, view, failReason);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			loadingStatus = LoadingStatus.onImage;
			// Removes the reload click and restores FIT_XY, which showRefreshButton switched to
			// CENTER.
			setOnClickListener(null);
			setClickable(false);
			setScaleType(ScaleType.FIT_XY);
			if (imageLoadingListener != null) {
				imageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
			}
			if (viewerHistoryListener != null) {
				viewerHistoryListener.addViewerHistory();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// A cancelled task leaves the view loadable again.
			loadingStatus = LoadingStatus.noImage;
			if (imageLoadingListener != null) {
				imageLoadingListener.onLoadingCancelled(imageUri, view);
			}
		}
	};

	public WebtoonImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public WebtoonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	public static WebtoonImageView createWebtoonImageView(Context context, Image image) {
		WebtoonImageView imageView = new WebtoonImageView(context);
		imageView.image = image;
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return imageView;
	}

	public void setViewerHistoryListener(ViewerHistoryListener viewerHistoryListener) {
		this.viewerHistoryListener = viewerHistoryListener;
	}

	public void setImageLoadingListener(ImageLoadingListener imageLoadingListener) {
		this.imageLoadingListener = imageLoadingListener;
	}

	public LoadingStatus getLoadingStatus() {
		return loadingStatus;
	}

	/**
	 * Lets callers reset the status by hand. Setting onImage blocks load until unload or a
	 * failure.
	 */
	public void setLoadingStatus(LoadingStatus loadingStatus) {
		this.loadingStatus = loadingStatus;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public boolean imageLoadingCompleted() {
		return loadingStatus == LoadingStatus.onImage;
	}

	/**
	 * Does nothing while the image is loading or shown.
	 */
	@Override
	public void load() {
		if (image == null || loadingStatus == LoadingStatus.onLoading || loadingStatus == LoadingStatus.onImage) {
			return;
		}
		// Set before displayImage, so a second load during the same task returns early.
		loadingStatus = LoadingStatus.onLoading;
		ViewerImageLoader.getInstance().displayImage(image.getUrlByMediaType(), this, DISPLAY_IMAGE_OPTIONS, loadingListener);
	}

	@Override
	public void unload() {
		// Cancel first, so the running task no longer targets this view. noImage then lets the
		// next load run.
		ViewerImageLoader.getInstance().cancelDisplayTask(this);
		setImageDrawable(null);
		loadingStatus = LoadingStatus.noImage;
	}

	/**
	 * Shows the reload icon; a click on it loads the image again.
	 */
	public void showRefreshButton() {
		setScaleType(ScaleType.CENTER);
		setImageResource(R.drawable.viewer_image_reload);
		// Each failure sets a new listener; onLoadingComplete clears it.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
	}

	/**
	 * Full width; the height follows the image's aspect ratio, or is square while the size is
	 * unknown.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An UNSPECIFIED or zero width means the parent gave no width, so the screen width is
		// used.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		// Width 1080 with no known size gives 1080x1080.
		int height = (image != null && image.width > 0 && image.height > 0) ? image.getScaleHeight(width) : width;
		setMeasuredDimension(width, height);
	}
}
