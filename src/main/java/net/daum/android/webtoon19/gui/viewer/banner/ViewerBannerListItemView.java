/*
 * Shows one promotional banner image, choosing between an animated GIF view and a still image view
 * by first asking the server for the image's content type. After the views are bound, init starts
 * GifChecker, an AsyncTask that makes an HTTP request on a background thread and hands the
 * Content-type header back on the UI thread to OnGifCheckComplete. That method either loads and
 * animates the GIF, or hides the GIF view and displays the image through ViewerImageLoader.
 * itemClicked sends a Tiara tracking event, records a footprint with ActivityTracker, and opens
 * the banner's link URL with an ACTION_VIEW intent. The banner must be set before the views are
 * bound, since init reads it.
 */
package net.daum.android.webtoon19.gui.viewer.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.gui.viewer.imageview.ViewerImageLoader;
import net.daum.android.webtoon19.gui.viewer.multi.gif.GifImageView;
import net.daum.android.webtoon19.model.Banner;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EViewGroup(R.layout.viewer_banner_list_item)
public class ViewerBannerListItemView extends RelativeLayout implements UriGetter {
    private static final Logger logger = LoggerFactory.getLogger(ViewerBannerListItemView.class);
    private Context context;
    /**
     * Supplies both the image URL and the link URL; bind replaces it but does not run the image
     * check again.
     */
    private Banner banner;

    @ViewById
    GifImageView gifImageView;

    @ViewById
    ImageView imageView;

    @Bean
    protected ActivityTracker activityTracker;

    /**
     * With this constructor banner stays null, and init dereferences it as soon as the views are
     * bound.
     */
    public ViewerBannerListItemView(Context context) {
        super(context);
        this.context = context;
    }

    public ViewerBannerListItemView(Context context, Banner banner) {
        super(context);
        this.context = context;
        this.banner = banner;

    }

    @AfterViews
    protected void init() {
        checkGif(banner.getImage().getUrl());
    }

    /**
     * Runs on the UI thread from onPostExecute. The listener starts the animation only after
     * loading completes, and a failed load is ignored.
     */
    private void OnGifCheckComplete(boolean isGif) {
        if (isGif) {
            gifImageView.load(banner.getImage().getUrl());
            gifImageView
                    .setOnGifImageViewListener(new GifImageView.GifImageViewListener() {
                        @Override
                        public void onLoadingFailed() {
                        }

                        @Override
                        public void onLoadingComplete() {
                            gifImageView.startAnimation();
                        }
                    });
        } else {
            gifImageView.setVisibility(GONE);
            ViewerImageLoader.getInstance().displayImage(
                    banner.getImage().getUrl(), imageView);
        }
    }

    public void itemClicked() {
        try {
            // The cast assumes the view sits in a ViewerActivity. A ClassCastException or any
            // tracking error is caught and printed, so the footprint and the link still follow.
            TiaraEventTrackParamsBuilder eventParams = TiaraEventTrackParamsBuilder
                    .createBuilder("daumcomics19", "Android",
                            "Banner",
                            "Viewer emoticon click",
                            ((ViewerActivity) getContext()).getPageUniqueId(),
                            null, 0, 0);

            TiaraManager.getInstance().trackEvent(eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activityTracker.addFootprint(this);

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(banner.getUrl()));
        context.startActivity(intent);
    }

    public static ViewerBannerListItemView createBannerView(Context context, Banner banner) {
        return ViewerBannerListItemView_.build(context, banner);
    }

    public void bind(Banner banner) {
        this.banner = banner;
    }

    /**
     * Serves UriGetter with the link URL, not the image URL.
     */
    @Override
    public String getUriString() {
        return banner.getUrl();
    }

    private void checkGif(String url) {
        new GifChecker().execute(url);
    }

    // Fetches the image URL and returns its Content-type header
    public class GifChecker extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(param[0]).build();
                Response response = client.newCall(request).execute();
                // Only the header is needed, so the body is closed right after to release its
                // resources.
                String contentType = response.header("Content-type");
                response.body().close();
                return contentType;
            } catch (IOException e) {
                logger.error("IOException", e);
                // A null result makes onPostExecute do nothing, so neither image view is filled.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // Any Content-type containing "gif", e.g. image/gif, takes the GIF path; anything
                // else, e.g. image/png, goes to the still image view.
                if (result.contains("gif")) {
                    OnGifCheckComplete(true);
                } else {
                    OnGifCheckComplete(false);
                }
            }
        }
    }
}
