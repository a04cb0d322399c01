/*
 * Loads the image children of a leaguetoon viewer one after another instead of all at once. A
 * scroll stop restarts the chain at child 0; a child not yet showing an image is asked to load,
 * and the listener's success callback advances seq and loads the next child, while children
 * already showing an image are skipped at once. A failed or cancelled load does not advance seq,
 * so the chain halts there until the next scroll stop.
 */
package net.daum.android.webtoon19.gui.viewer.scroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.daum.android.webtoon19.gui.viewer.imageview.LeaguetoonImageView;
import net.daum.android.webtoon19.gui.viewer.imageview.WebtoonImageView;
import net.daum.android.webtoon19.util.MathUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeaguetoonMultipleImageView extends MultipleImageView {

    private static final Logger logger = LoggerFactory.getLogger(LeaguetoonMultipleImageView.class);

    /**
     * Index of the child the chain is on, shared by loadImageViewSequentially and the listener
     * callbacks.
     */
    private int seq;

    /**
     * Each callback casts the view to LeaguetoonImageView and swallows any exception, so a failure
     * inside a callback is silently dropped.
     */
    private ImageLoadingListener listener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            try {
                ((LeaguetoonImageView)view).setLoadingStatus(WebtoonImageView.LoadingStatus.onLoading);
                logger.debug("onLoadingStarted : {}", imageUri);
            } catch (Exception e) {}
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            try {
                // Marks the child as having no image and shows its refresh button; seq stays put,
                // so the chain stops here.
                logger.debug("onLoadingFailed : url = {}, failReasonType = {}", imageUri, failReason.getType());
                ((LeaguetoonImageView)view).setLoadingStatus(WebtoonImageView.LoadingStatus.noImage);
                ((LeaguetoonImageView)view).showRefreshButton();
            } catch (Exception e) {}
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            try {
                logger.debug("onLoadingComplete : {}", imageUri);
                // The touch listener is cleared, the bitmap is stretched with FIT_XY, and its
                // width and height are recorded on the view's image model before redrawing.
                view.setOnTouchListener(null);
                ((LeaguetoonImageView)view).setLoadingStatus(WebtoonImageView.LoadingStatus.onImage);
                ((LeaguetoonImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                ((LeaguetoonImageView)view).image.width = loadedImage.getWidth();
                ((LeaguetoonImageView)view).image.height = loadedImage.getHeight();

                invalidate();

                // load next image
                seq++;
                loadImageViewSequentially(seq);

            } catch (Exception e) {
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            try {
                logger.debug("onLoadingCancelled");
                ((LeaguetoonImageView) view).setLoadingStatus(WebtoonImageView.LoadingStatus.noImage);
            } catch (Exception e) {
            }
        }
    };

    public LeaguetoonMultipleImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaguetoonMultipleImageView(final Context context) {
        super(context);
    }

    @Override
    public void loadImageOnScrollStop(int currentY) {
        // Loading always restarts from the first child, whatever currentY is.
        seq = 0;
        loadImageViewSequentially(seq);
    }

    @Override
    protected void unloadImageView(int index) {
    }

    private void loadImageViewSequentially(int index) {
        logger.debug("loadImageViewSequentially : {}/{}", index, getChildCount());

        // An index outside the range MathUtil.isBetween checks against the child count ends the
        // chain; a null child ends it too.
        if (MathUtil.isBetween(index, 0, getChildCount())) {
            final LeaguetoonImageView leaguetoonImageView = (LeaguetoonImageView) getViewerContentAt(index);
            if (leaguetoonImageView != null) {
                // 이전 리스너를 제거 하기 위해 항상 리스너를 set 해준다.
                leaguetoonImageView.setImageLoadingListener(listener);

                if (leaguetoonImageView.getLoadingStatus() != WebtoonImageView.LoadingStatus.onImage) {
                    leaguetoonImageView.load();
                }
                else {
                    // Already-loaded children are skipped within this call, so a run of them is
                    // walked by recursion until a child needs loading.
                    seq++;
                    loadImageViewSequentially(seq);
                }
            }
            else {
                logger.debug("loadImageView null : {}", index);
            }
        }
    }
}
