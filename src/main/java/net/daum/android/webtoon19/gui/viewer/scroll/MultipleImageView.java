package net.daum.android.webtoon19.gui.viewer.scroll;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.daum.android.webtoon19.gui.viewer.HasImage;
import net.daum.android.webtoon19.model.Image;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vertical strip with one adapter view per image. Only the views near the scroll position are
 * loaded when scrolling stops; views far from it are unloaded to free their bitmaps.
 */
public class MultipleImageView extends LinearLayout {

	private static final Logger logger = LoggerFactory.getLogger(MultipleImageView.class);

	/**
	 * Pages above and below the visible one that are loaded.
	 */
	private static final int LOAD_PAGE_RANGE = 2;
	/**
	 * Views further than this many pages from the visible one are unloaded.
	 */
	private static final int UNLOAD_PAGE_RANGE = 5;

	private MultipleImageAdapter adapter;
	private int pageHeight;
	private int lastLoadY;
	private boolean loadPending;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildImageViews();
		}
	};

	private final Runnable pendingLoad = new Runnable() {
		@Override
		public void run() {
			loadImageOnScrollStop(lastLoadY);
		}
	};

	public MultipleImageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MultipleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(MultipleImageAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		rebuildImageViews();
	}

	public MultipleImageAdapter getAdapter() {
		return adapter;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	/**
	 * Lays out one view per adapter image, keeping the views of images that were already shown so
	 * they do not load again.
	 */
	private void rebuildImageViews() {
		List<View> oldViews = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			oldViews.add(getChildAt(i));
		}
		removeAllViews();
		if (adapter == null) {
			unloadAll(oldViews);
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			Image image = adapter.getImage(i);
			View view = takeViewOf(oldViews, image);
			if (view == null) {
				view = adapter.getView(image);
			}
			if (view == null) {
				// keeps the child index equal to the image index
				view = new View(getContext());
			}
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		unloadAll(oldViews);
	}

	private static View takeViewOf(List<View> views, Image image) {
		for (int i = 0; i < views.size(); i++) {
			View view = views.get(i);
			if (view instanceof HasImage) {
				Image viewImage = ((HasImage) view).getImage();
				if (viewImage != null && image != null && viewImage.id == image.id) {
					views.remove(i);
					return view;
				}
			}
		}
		return null;
	}

	private static void unloadAll(List<View> views) {
		for (View view : views) {
			if (view instanceof HasImage) {
				((HasImage) view).unload();
			}
		}
	}

	public void clearImageViews() {
		for (int i = 0; i < getChildCount(); i++) {
			unloadImageView(i);
		}
		removeAllViews();
	}

	/**
	 * Waits for a pending layout first, so positions are those of the current images.
	 */
	public void loadImageOnScrollStop(int currentY) {
		lastLoadY = currentY;
		if (isLayoutRequested() || getWidth() == 0) {
			loadPending = true;
			return;
		}
		int range = pageHeight > 0 ? pageHeight : getResources().getDisplayMetrics().heightPixels;
		int loadTop = currentY - range * LOAD_PAGE_RANGE;
		int loadBottom = currentY + range * (LOAD_PAGE_RANGE + 1);
		int keepTop = currentY - range * UNLOAD_PAGE_RANGE;
		int keepBottom = currentY + range * (UNLOAD_PAGE_RANGE + 1);
		logger.debug("loadImageOnScrollStop : y = {}, range = {}", currentY, range);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getBottom() >= loadTop && child.getTop() <= loadBottom) {
				loadImageView(i);
			} else if (child.getBottom() < keepTop || child.getTop() > keepBottom) {
				unloadImageView(i);
			}
		}
	}

	protected void loadImageView(int index) {
		View view = getViewerContentAt(index);
		if (view instanceof HasImage) {
			((HasImage) view).load();
		}
	}

	protected void unloadImageView(int index) {
		View view = getViewerContentAt(index);
		if (view instanceof HasImage) {
			((HasImage) view).unload();
		}
	}

	/**
	 * The view of the image at index, or null outside the strip.
	 */
	public View getViewerContentAt(int index) {
		return getChildAt(index);
	}

	/**
	 * Top of the image at index in this view; past the last image it is the bottom of the strip.
	 */
	public int getImageY(int index) {
		if (index < 0 || getChildCount() == 0) {
			return 0;
		}
		if (index >= getChildCount()) {
			return getHeight();
		}
		return getChildAt(index).getTop();
	}

	/**
	 * Index of the image at y; below the strip it is the last image.
	 */
	public int getCurrentPage(int y) {
		for (int i = 0; i < getChildCount(); i++) {
			if (y < getChildAt(i).getBottom()) {
				return i;
			}
		}
		return Math.max(0, getChildCount() - 1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (loadPending) {
			loadPending = false;
			post(pendingLoad);
		}
	}
}
