/*
 * Base viewer fragment that renders only once it is attached. setData stores the data, image list
 * and page, and renders at once if the fragment is added; otherwise onStart renders later.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import net.daum.android.webtoon19.model.Image;

public abstract class ViewerFragment<T> extends Fragment implements ViewerInterface<T> {
    /**
     * True between setData and the next render. It stops onStart from drawing unchanged data
     * again, for example when the fragment starts again after being stopped.
     */
    private boolean dataChanged = false;

    protected T data;
    protected ArrayList<Image> images;
    protected int page;
    protected ViewerFragmentManager viewerFragmentManager;

    @Override
    public void onStart() {
        super.onStart();
        updateView();
    }

    @Override
    public void afterViewCompleted() {
    }

    @Override
    public void setData(T data, ArrayList<Image> images, int page) {
        dataChanged = true;
        this.data = data;
        this.images = images;
        this.page = page;

        if (isAdded())
            updateView();
    }

    public void setViewerFragmentManager(ViewerFragmentManager viewerFragmentManager) {
        this.viewerFragmentManager = viewerFragmentManager;
    }

    private void updateView() {
        if (dataChanged) {
            // Cleared before view(page) runs, so any number of setData calls before a render lead
            // to a single render.
            dataChanged = false;
            view(page);
        }
    }
}
