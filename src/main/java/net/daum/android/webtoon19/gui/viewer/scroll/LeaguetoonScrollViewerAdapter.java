/*
 * Builds the view for one leaguetoon image entry by its media type: "image" gives a
 * LeaguetoonImageView wired to the viewer activity for history callbacks, "movie" gives a
 * WebtoonMovieImageView, and any other type gives null.
 */
package net.daum.android.webtoon19.gui.viewer.scroll;

import android.content.Context;
import android.view.View;

import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.gui.viewer.imageview.LeaguetoonImageView;
import net.daum.android.webtoon19.gui.viewer.imageview.WebtoonMovieImageView;
import net.daum.android.webtoon19.model.Image;

public class LeaguetoonScrollViewerAdapter extends MultipleImageAdapter {

    public LeaguetoonScrollViewerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(Image image) {
        View multipleImageView = null;
        if ("image".equals(image.mediaType)) {
            multipleImageView = LeaguetoonImageView.createLeaguetoonImageView(getContext(), image);
            LeaguetoonImageView leaguetoonImageView = (LeaguetoonImageView) multipleImageView;
            // The adapter's context must be a ViewerActivity; any other context makes this cast
            // throw ClassCastException.
            ViewerActivity viewerActivity = (ViewerActivity) getContext();
            leaguetoonImageView.setViewerHistoryListener(viewerActivity);
        }
        else if ("movie".equals(image.mediaType)) {
            multipleImageView = WebtoonMovieImageView.createWebtoonMovieImageView(getContext(), image);
        }

        return multipleImageView;
    }
}
