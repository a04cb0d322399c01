/*
 * Shows an episode in a vertical scroll viewer and adds the footer content below it. The layout
 * depends on the night-mode preference, and the zoom and auto-scroll behaviour depend on the
 * scalable and autoScroll preferences. Touching the view stops auto scroll, and a long press near
 * the top or bottom starts it. createFooterViews adds an optional ad, the episode view and an
 * optional banner list, in that order, and stores the episode view so addViewerCommentView can
 * adjust its padding later. A second ad request can pause the viewer and open the result in a
 * dialog.
 */
package net.daum.android.webtoon19.gui.viewer.scroll;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valuepotion.sdk.AdContainer;
import com.valuepotion.sdk.AdDimension;
import com.valuepotion.sdk.AdListener;
import com.valuepotion.sdk.ValuePotion;
import com.valuepotion.sdk.ad.AdRequestOptions;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.ViewerAdvertisementDialogFragment;
import net.daum.android.webtoon19.gui.viewer.ViewerAdvertisementView;
import net.daum.android.webtoon19.gui.viewer.ViewerCommentView;
import net.daum.android.webtoon19.gui.viewer.WebtoonViewerEpisodeView;
import net.daum.android.webtoon19.gui.viewer.banner.ViewerBannerListView;
import net.daum.android.webtoon19.gui.viewer.banner.ViewerBannerListView_;
import net.daum.android.webtoon19.gui.viewer.view.ScaleFreeScrollView;
import net.daum.android.webtoon19.model.AdPlacement;
import net.daum.android.webtoon19.model.Bookmark;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.util.ShareUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@EFragment
public class WebtoonScrollViewerFragment extends ScrollViewerFragment<Episode> {

	private static final Logger logger = LoggerFactory.getLogger(WebtoonScrollViewerFragment.class);

    /**
     * Set in createFooterViews and read in addViewerCommentView. If footers have not been created
     * yet it is null, and the comment view is then added without touching the episode view's
     * padding.
     */
    private WebtoonViewerEpisodeView episodeView;

    @Pref
    protected GlobalSettings_ globalSettings;

	@Bean
	protected ShareUtils shareUtils;

	/**
	 * Captured in onAttach and used to build the adapter and every footer view, so those calls
	 * expect the fragment to be attached.
	 */
	private Activity context;
	
	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Creates the adapter only while none is attached, so a later resume reuses the existing
		// adapter instead of replacing it.
		if (multipleImageView.getAdapter() == null) {
			adapter = new WebtoonScrollViewerAdapter(context);
			if (multipleImageView != null) {
				multipleImageView.setAdapter(adapter);
			}
		}
		// Reads the stored zoom preference on every resume, so a value changed while the fragment
		// was paused takes effect here.
		if (scaleFreeScrollView != null) {
			scaleFreeScrollView.setScalable(globalSettings.scalable().get());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is chosen once, at inflation, so a change to night mode only shows after the
		// view is recreated.
		return globalSettings.usingNightMode().get() ? inflater.inflate(R.layout.night_scroll_viewer, container, false) : inflater.inflate(R.layout.scroll_viewer, container, false);
	}
	
	@Override
	protected ScaleFreeScrollView.ScaleFreeScrollViewListener getDefaultScaleFreeScrollViewListener() {
		// Wraps the parent's default listener and overrides only touch-down and long-press.
		return new ScaleFreeScrollView.SimpleScaleFreeScrollViewListener(super.getDefaultScaleFreeScrollViewListener()) {
			@Override
			public void onDown() {
				// Any touch ends a running auto scroll, so the user can stop it by touching the
				// screen.
				stopAutoScroll();
			}
			
			@Override
			public void onLongPress(float x, float y) {
				logger.debug("onLongPress");
				// Nothing starts unless the autoScroll preference is on. The top band passes 33
				// and the bottom band 130 as the first argument, both with 180, and a press in the
				// middle band does nothing.
				if(globalSettings.autoScroll().get()) {
					if(onTop(y)) {
						startAutoScroll(33, 180);
					} else if(onBottom(y)) {
						startAutoScroll(130, 180);
					} 
				}
			}

			private boolean onBottom(float y) {
				// With a view height of 1000, a press below y = 650 counts as bottom and one above
				// y = 350 counts as top.
				return y > scaleFreeScrollView.getHeight() * 0.65f; 
			}

			private boolean onTop(float y) {
				return y < scaleFreeScrollView.getHeight() * 0.35f;
			}
		}; 
	}

	@Override
	protected void createFooterViews(final Episode episode) {
        try {

            if(globalSettings.isEnableValuePotion().get()) {
                final ViewerAdvertisementView advertisementView = ViewerAdvertisementView.createAdvertisementView(context);
                // The ad view is added before the ad answer arrives so it keeps its slot above the
                // episode view. The listener later fills it with the ad, or calls updateView(0)
                // when no ad is found.
                addFooterView(advertisementView);
                ValuePotion.
                        getInstance().
                        requestAd(new AdRequestOptions.
                                Builder(getActivity(), "viewer_" + episode.webtoon.nickname, AdDimension._320x300, new AdListener() {
                                    @Override
                                    public void adPrepared(AdContainer adContainer) {
                                        try {
                                            advertisementView.updateView(adContainer, 0);
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void adNotFound() {
                                        try {
                                            advertisementView.updateView(0);
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                }).
                                callbackBeforeCachingAssets(true).
                                build());
            }

            episodeView = WebtoonViewerEpisodeView.createEpisodeView(context, episode);
            addFooterView(episodeView);

			// The banner list is added only when the webtoon has at least one promotion entry, so
			// a null or empty list adds nothing.
			if(episode.webtoon.promotionContents != null && episode.webtoon.promotionContents.size() > 0) {
				ViewerBannerListView bannerView = ViewerBannerListView_.build(context, scaleFreeScrollView, episode);
				addFooterView(bannerView);
			}
		} catch (Exception e) {
			logger.error("create and add footerview error",e);
		}
	}

	@Override
	public int getPos() {
		// Returns 0 before any episode is set, so callers can ask for a position early.
		if(data == null) {
			return 0;
		}
		
		// For scroll-type webtoons the page comes from the relative scroll offset. Other types
		// report a 1-based image index, so index 0 gives 1.
		if(data.webtoon.viewerType == Webtoon.ViewerType.scroll) {
			return Bookmark.getPage(getRelativeScrollY()); 
		} else {
			return getCurrentImageIndex() + 1;
		}
	}
	
	@Override
	public void view(int pos) {
		// Passes whether the webtoon is scroll-type so the parent knows how to read pos, which
		// matches the two kinds of value getPos returns.
		super.view(data.webtoon.viewerType == Webtoon.ViewerType.scroll, pos);
	}

	@Override
	public void share() {
		// Unlike getPos, this reads data without a null check, so data must be set. The shared
		// text is the webtoon title, a space, the episode title, a dash and the share URL.
		shareUtils.sharePageAndWriteCount(getActivity(), getString(R.string.common_shareWebtoonTitle_text), data.webtoon.title+" "+ data.title + "-"+data.getShareUrl(), data.id);
	}

	@Override
	public void addViewerCommentView(Episode episode) {
		try {
			ViewerCommentView commentView = ViewerCommentView.createCommentView(context, episode);
            if(episodeView != null) {
                // The padding is shortened only when the episode view exists and the episode has
                // at least one best comment.
                if(episode != null && episode.commentList != null && !CollectionUtils.isEmpty(episode.commentList.bestComments)) {
                    episodeView.shortenViewBottomPadding();
                }
            }
			addFooterView(commentView);
		} catch (Exception e) {
			logger.error("create and add ViewerCommentView error", e);
		}
	}

    @Override
    public void addViewerAdvertisementView(String webtoonNickname) {
        try {
            // Asks for a 320x480 ad under the swipe-banner placement. When one is ready the viewer
            // is paused before the dialog is shown, and when none is found nothing happens.
            if(globalSettings.isEnableValuePotion().get()) {
                ValuePotion.
                        getInstance().
                        requestAd(new AdRequestOptions.
                                Builder(getActivity(), AdPlacement.SWIPE_BANNER.toString(), AdDimension._320x480, new AdListener() {
                                    @Override
                                    public void adPrepared(AdContainer adContainer) {
                                        try {
                                            pause();
                                            ViewerAdvertisementDialogFragment.show(handler, getChildFragmentManager(), getActivity(), adContainer);
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void adNotFound() {
                                    }
                                }).
                                callbackBeforeCachingAssets(false).
                                build());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
