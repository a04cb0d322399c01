/*
 * Turns each Image into a view according to its media type. "image" gives a WebtoonImageView whose
 * viewer history listener is the hosting ViewerActivity, "movie" gives a movie image view, and any
 * other type gives null.
 */
package net.daum.android.webtoon19.gui.viewer.scroll;

import android.content.Context;
import android.view.View;

import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.gui.viewer.imageview.WebtoonImageView;
import net.daum.android.webtoon19.gui.viewer.imageview.WebtoonMovieImageView;
import net.daum.android.webtoon19.model.Image;

public class WebtoonScrollViewerAdapter extends MultipleImageAdapter {

    public WebtoonScrollViewerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(Image image) {
        View resultView = null;

        if ("image".equals(image.mediaType)) {
            WebtoonImageView imageView = WebtoonImageView.createWebtoonImageView(getContext(), image);
            resultView = imageView;
            // The context must be a ViewerActivity, or this cast throws ClassCastException.
            ViewerActivity viewerActivity = (ViewerActivity) getContext();
            imageView.setViewerHistoryListener(viewerActivity);
        }
        else if ("movie".equals(image.mediaType)) {
            resultView = WebtoonMovieImageView.createWebtoonMovieImageView(getContext(), image);
        }

        return resultView;
    }

}
