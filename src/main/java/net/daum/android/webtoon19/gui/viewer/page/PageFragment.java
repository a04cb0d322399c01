/*
 * One page of the paged viewer, built from fragment arguments. init keeps one of four kinds of
 * content: a webtoon image, a promotion banner list, an advertisement, or episode information, and
 * removes the unused views from the shared layout. Image pages load on every resume and unload
 * through the image view; other kinds ignore load and unload. Zooming follows the global scalable
 * preference, applied on resume and whenever the page becomes visible, and is only ever enabled
 * for image, banner and ad pages.
 */
package net.daum.android.webtoon19.gui.viewer.page;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.valuepotion.sdk.AdContainer;
import com.valuepotion.sdk.AdDimension;
import com.valuepotion.sdk.AdListener;
import com.valuepotion.sdk.ValuePotion;
import com.valuepotion.sdk.ad.AdRequestOptions;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.HasImage;
import net.daum.android.webtoon19.gui.viewer.ViewerAdvertisementView;
import net.daum.android.webtoon19.gui.viewer.WebtoonViewerEpisodeView;
import net.daum.android.webtoon19.gui.viewer.banner.ViewerBannerListView;
import net.daum.android.webtoon19.gui.viewer.imageview.WebtoonImageView;
import net.daum.android.webtoon19.gui.viewer.view.ScaleFreeScrollView;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Image;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal", "NullableProblems"})
@EFragment(R.layout.page_fragment)
public class PageFragment extends Fragment implements HasImage {

	// Preference store read for the ad SDK toggle and the scalable setting.
	@Pref protected GlobalSettings_ globalSettings;

    // When non-null the page is an image page and the flags below are ignored.
    @FragmentArg public Image image;
    @FragmentArg public Episode episode;
    // Checked before isAd, so a page with both flags set is shown as a banner page.
    @FragmentArg public boolean isBanner;

    @ViewById protected LinearLayout pageContentLayout;
    @ViewById(R.id.scaleFreeScrollViewInPageViewer) protected ScaleFreeScrollView scaleFreeScrollView;

    @ViewById(R.id.viewerWebtoonImageView) protected WebtoonImageView imageView;

    @ViewById protected WebtoonViewerEpisodeView webtoonViewerEpisodeView;

    @ViewById protected ViewerBannerListView viewerBannerListView;

    @FragmentArg public boolean isAd;

	// Kept because setListener may run before views are injected; init applies it once the scroll
	// view exists.
	private ScaleFreeScrollView.ScaleFreeScrollViewListener listener;

    public void setListener(ScaleFreeScrollView.ScaleFreeScrollViewListener listener) {
		this.listener = listener;
	    if( scaleFreeScrollView != null ) {
		    scaleFreeScrollView.setScaleFreeScrollViewListener(listener);
	    }
    }

	@AfterViews
    public void init() {
		if( listener != null ) {
			scaleFreeScrollView.setScaleFreeScrollViewListener(listener);
		}
	    scaleFreeScrollView.setSwipeable(false);
        if( image != null ) {
            // Only the image view stays; the image is assigned here and loaded later by load() in
            // onResume.
            pageContentLayout.removeView(webtoonViewerEpisodeView);
            imageView.image = image;
        } else {
            pageContentLayout.removeView(imageView);
            if( isBanner ) {
                pageContentLayout.removeView(webtoonViewerEpisodeView);
                // The banner list is made visible only when the webtoon has at least one promotion
                // item; otherwise it keeps its layout visibility.
                if( episode.webtoon.promotionContents != null && episode.webtoon.promotionContents.size() > 0 ) {
                    viewerBannerListView.setEpisode(episode);
                    viewerBannerListView.setVisibility(View.VISIBLE);
                }
            } else if( isAd ) {
                pageContentLayout.removeView(webtoonViewerEpisodeView);
                // The ad view is created in code and appended to the layout in place of the
                // removed views.
                final ViewerAdvertisementView advertisementView = ViewerAdvertisementView.createAdvertisementView(getActivity());
                pageContentLayout.addView(advertisementView);
                // When the ad SDK is turned off in preferences, the view shows its fallback state
                // at once through updateView(0).
                if( globalSettings.isEnableValuePotion().get() ) {
                    try {
                        // Requests a 320x300 ad for a placement named "viewer_" plus the webtoon
                        // nickname; a prepared ad fills the view, and no ad shows the fallback
                        // state. Exceptions here and in the callbacks are printed and not
                        // rethrown, so a failed ad never breaks the page.
                        ValuePotion.getInstance().requestAd(new AdRequestOptions.Builder(getActivity(), "viewer_" + episode.webtoon.nickname, AdDimension._320x300, new AdListener() {
                            @Override
                            public void adPrepared(AdContainer adContainer) {
                                try {
                                    advertisementView.updateView(adContainer, 0);
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void adNotFound() {
                                try {
                                    advertisementView.updateView(0);
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                }
                            }
                        }).build());
                    } catch( Exception e ) {
                        e.printStackTrace();
                    }
                } else {
                    advertisementView.updateView(0);
                }
            } else {
                // Episode information pages are never zoomable; setScalable keeps this by also
                // refusing pages without an image, banner or ad flag.
                scaleFreeScrollView.setScalable(false);
                webtoonViewerEpisodeView.setEpisode(episode);
                webtoonViewerEpisodeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume covers pages whose image was unloaded while off screen.
        load(); /* view가 보일 때마다 호출되어 보완 */
	    setScalable( globalSettings.scalable().get() );
    }

	@Override
	public Image getImage() {
        return image;
    }

    @Override
    public void load() {
        if( image != null ) {
            imageView.load();
        }
    }

    @Override
    public void unload() {
        if( image != null ) {
            imageView.unload();
        }
    }

    @Override
    public boolean imageLoadingCompleted() {
        // imageView is checked because this may be called before views are injected.
        return image != null && imageView != null && imageView.imageLoadingCompleted();
    }

	public void setScalable(boolean isScalable) {
		if( scaleFreeScrollView != null ) {
			// The preference alone is not enough: with scalable on, an episode information page
			// still gets false.
			scaleFreeScrollView.setScalable(isScalable && (image != null || isBanner || isAd));
		}
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
	    // May be called before views exist; setScalable then does nothing because the scroll view
	    // is null.
	    if( isVisibleToUser ) {
		    setScalable(globalSettings.scalable().get());
	    }
    }
}
