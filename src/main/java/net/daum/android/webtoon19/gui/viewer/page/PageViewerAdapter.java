/*
 * Base pager adapter that turns a list of images into fragment pages, with subclasses supplying
 * the fragments. Pages are 1-based; when the viewer type is not in order the list is read back to
 * front, so pager index 0 shows the last image. setData replaces the list and refreshes the pager.
 * getItemPosition reloads pages and forces them to be rebuilt when their image no longer matches.
 */
package net.daum.android.webtoon19.gui.viewer.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import net.daum.android.webtoon19.gui.viewer.HasImage;
import net.daum.android.webtoon19.gui.viewer.view.ScaleFreeScrollView;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.Webtoon;

public abstract class PageViewerAdapter<T, F extends Fragment & HasImage> extends FragmentStatePagerAdapter {

    protected T data;
    protected ArrayList<Image> images;
    protected Webtoon.ViewerType viewerType;
	protected ScaleFreeScrollView.ScaleFreeScrollViewListener listener;
    /**
     * Not set in this class; PageViewerFragment.setScalable reads it to reach the visible page.
     */
    public PageFragment currentFragment;

    public PageViewerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(T data, ArrayList<Image> images, Webtoon.ViewerType viewerType) {
        this.data = data;
        this.images = images;
        this.viewerType = viewerType;
        notifyDataSetChanged();
    }

	public void setListener(ScaleFreeScrollView.ScaleFreeScrollViewListener listener) {
		this.listener = listener;
	}

    @Override
    public int getCount() {
        // A null list, as after clear(), gives an empty pager.
        return images == null ? 0 : images.size();
    }

    protected Image getImageAt(int index) {
        int maxSize = images.size() - 1;
        // Index i becomes page i+1 and then a list index; with 5 images in reverse order index 0
        // yields image 4, and an index outside 0..4 yields null.
        return isBetween(index, 0, maxSize) ? getByPage(images, index + 1, viewerType.inOrder()) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        if( images == null ) {
            return POSITION_NONE;
        }
        if( object instanceof HasImage && object instanceof Fragment ) {
            @SuppressWarnings("unchecked") F pageFragment = (F) object;
            Image image = pageFragment.getImage();
            // Images are compared by reference; a missing or different image triggers a reload and
            // POSITION_NONE, which makes the pager destroy and rebuild that page.
            if( image == null || image != getImageAt(super.getItemPosition(object)) ) {
                pageFragment.load();
                return POSITION_NONE;
            }
            if( pageFragment.imageLoadingCompleted() ) {
                pageFragment.load(); /* 이거 하지 말고 imageView가 알아서 할 수 있도록 구현 */
            }
        }
        return super.getItemPosition(object);
    }

	private static boolean isBetween(int x, int min, int max) {
		return min <= x && x <= max;
	}

	private static <T> T getByPage(ArrayList<T> list, int page, boolean inOrder) {
		return list.get(pageToIndex(page, list.size(), inOrder));
	}

	private static int pageToIndex(int page, int size, boolean inOrder) {
		// Reverse order counts from the end: page 2 of 5 maps to list index 3.
		return inOrder ? page - 1 : size - page;
	}

}
