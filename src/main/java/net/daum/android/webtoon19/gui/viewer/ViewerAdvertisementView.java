/*
 * Fills a banner slot in the viewer in one of two ways. updateView(AdContainer, int) pops an ad
 * from the container into a new VPAdView. updateView(int) fetches the event banner off the main
 * thread, shows its image and opens its link on tap. Both paths make adView visible only once
 * content has loaded, and both paint the background right away, using white when the color is 0.
 * createAdvertisementView returns an instance that is already inflated and has its views bound.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valuepotion.sdk.AdContainer;
import com.valuepotion.sdk.VPAdView;
import com.valuepotion.sdk.ad.Ad;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.model.Event;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EViewGroup(R.layout.viewer_advertisement)
public class ViewerAdvertisementView extends RelativeLayout {
    private static final Logger logger = LoggerFactory.getLogger(ViewerAdvertisementView.class);

    @ViewById
    protected RelativeLayout adView;
    @ViewById
    protected RelativeLayout adLayout;
    @ViewById
    protected ImageView adImageView;
    @ViewById
    protected TextView adText;
    @Bean
    protected AsyncProcessor asyncProcessor;
    
    /**
     * updateView(int) casts this to FragmentActivity, so a view used that way must be built with
     * one.
     */
    private Context context;
    /**
     * The last ad view made by updateView(AdContainer, int). It is null until that method runs,
     * and getVpAdView exposes it.
     */
    private VPAdView vpAdView;

    public ViewerAdvertisementView(Context context) {
        super(context);
        this.context = context;
    }

    public ViewerAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ViewerAdvertisementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void updateView(AdContainer adContainer, int backgroundColor) {
        try {
            String placement = adContainer.getPlacement();
            // Each call pops a new ad and adds another VPAdView to adLayout without removing
            // earlier ones.
            Ad ad = adContainer.popAd();
            vpAdView = new VPAdView(getContext());
            vpAdView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            this.adLayout.addView(vpAdView);
            vpAdView.load(placement, ad, new VPAdView.Listener() {
                @Override
                public void onLoaded() {
                    // The slot and its label are switched on only when the ad reports that it has
                    // loaded.
                    adLayout.setVisibility(View.VISIBLE);
                    adText.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);

                    if (vpAdView != null) {
                        vpAdView.setFocusable(true);
                    }
                }
                @Override
                public void onClosed() {
                    
                }
            });
            // The ad view stays unfocusable until onLoaded makes it focusable.
            vpAdView.setFocusable(false);

            if (backgroundColor != 0) {
                this.adView.setBackgroundColor(backgroundColor);
            } else {
                blockNightModeBug();
            }

            // A color of 0 never equals opaque black, so white text applies only to an explicit
            // black background.
            if (backgroundColor == getResources().getColor(android.R.color.black)) {
                adText.setTextColor(getResources().getColor(android.R.color.white));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }    
    
    /*
     * Shows the viewer banner fetched from the event server.
     */
    public void updateView(int backgroundColor) {
        asyncProcessor.run((FragmentActivity)context, false, false, new AsyncProcessor.DoInBackgroundCallback<Event.ViewerBanner>() {
            @Override
            public Event.ViewerBanner doSomethingWhenCalledBack(Object... params) throws Throwable {
                // A missing event or banner gives null rather than an exception.
                Event event = Event.findViewerBanners();
                if (event == null || event.viewerBanner == null) {
                    return null;
                } 
                return event.viewerBanner;
            }
        }, null, null, new AsyncProcessor.OnPostExecuteCallback<Event.ViewerBanner>() {
            @Override
            public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Event.ViewerBanner> asyncProcess, final Event.ViewerBanner result, Throwable lastOccuredException) {
                
                try {
                    // When the fetch returned null, reading result.image throws and the catch
                    // below prints it, so no banner appears.
                    ImageLoader.getInstance().displayImage(result.image, adImageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String adsUrl, View view) {
                        }
                        
                        @Override
                        public void onLoadingFailed(String adsUrl, View view, FailReason reason) {
                        }
                        
                        @Override
                        public void onLoadingCancelled(String adsUrl, View view) {
                        }
                        
                        @Override
                        public void onLoadingComplete(String adsUrl, View view, Bitmap loadedImage) {
                            
                            // Shown only after the image arrives. The other listener methods do
                            // nothing, so a failed or cancelled load leaves visibility as it was.
                            adView.setVisibility(View.VISIBLE);
                            adImageView.setVisibility(View.VISIBLE);
                            
                            adImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    
                                    String url = result.url;
                                    // replaceAll takes regular expressions. The second pattern
                                    // leaves a URL that already holds
                                    // "net.daum.android.webtoon19" as it is.
                                    url = url.replaceAll("daumwebtoon://", "daumwebtoon19://");
                                    url = url.replaceAll("net\\.daum\\.android\\.webtoon(?!19)", "net.daum.android.webtoon19");

                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceAll("#", "%23")));
                                    if (getContext() != null) {
                                        getContext().startActivity(intent);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, null, null, null, null, new Object());

        
        // Runs right after the fetch is scheduled, so the background is set before the banner is
        // known.
        if (backgroundColor != 0) {
            adView.setBackgroundColor(backgroundColor);
        } else {
            blockNightModeBug();
        }
    }

    /**
     * Paints adView white whatever the theme; used whenever no color is given.
     */
    private void blockNightModeBug() {
        this.adView.setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    public VPAdView getVpAdView() {
        return vpAdView;
    }
    
    /**
     * Returns the subclass from ViewerAdvertisementView_.build, whose views are already inflated
     * and bound.
     */
    public static ViewerAdvertisementView createAdvertisementView(Context context) {
        return ViewerAdvertisementView_.build(context);
    }
}
