/*
 * Scroll viewer screen for a leaguetoon episode, built on ScrollViewerFragment. It picks a day or
 * night layout, finds the LeaguetoonMultipleImageView by tag, fills it through a
 * LeaguetoonScrollViewerAdapter created on the first resume, and adds footers: an optional ranking
 * vote view, the episode view and later a comment view. Any press stops auto scroll, and a long
 * press in the top or bottom band starts it when the autoScroll setting is on. Scaling follows the
 * scalable setting on every resume.
 */
package net.daum.android.webtoon19.gui.viewer.scroll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.LeaguetoonRankingVoteView;
import net.daum.android.webtoon19.gui.viewer.LeaguetoonViewerEpisodeView;
import net.daum.android.webtoon19.gui.viewer.ViewerCommentView;
import net.daum.android.webtoon19.gui.viewer.view.ScaleFreeScrollView;
import net.daum.android.webtoon19.model.Bookmark;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.ShareUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@EFragment
public class LeaguetoonScrollViewerFragment extends ScrollViewerFragment<LeaguetoonEpisode>
{
	private static final Logger logger = LoggerFactory.getLogger(LeaguetoonScrollViewerFragment.class);

	@Pref
    protected GlobalSettings_ globalSettings;

	@Bean
	protected ShareUtils shareUtils;
	
	private LeaguetoonViewerEpisodeView episodeView;

	@Override
	public void onResume() {
		super.onResume();
		
		// Episodes whose isMobileImage flag is false get a software layer and the rest a hardware
		// layer; with no data or no view the layer type is left unchanged.
		if(data != null && scaleFreeScrollView != null && ! data.isMobileImage){
			scaleFreeScrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} else if(data != null && scaleFreeScrollView != null && data.isMobileImage){
			scaleFreeScrollView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		// create and set adapter
		if(multipleImageView.getAdapter() == null){
			LeaguetoonScrollViewerAdapter imageAdapter = new LeaguetoonScrollViewerAdapter(context);
			adapter = imageAdapter;
			if(multipleImageView != null){
				multipleImageView.setAdapter(adapter);
			}
		}
		
		if(scaleFreeScrollView != null){
			scaleFreeScrollView.setScalable(globalSettings.scalable().get());
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return globalSettings.usingNightMode().get() ? inflater.inflate(R.layout.leaguetoon_night_scroll_viewer, container, false) : inflater.inflate(R.layout.leaguetoon_scroll_viewer, container, false);
    }

	@Override
	protected void ensureList() {
		View root = getView();
		
		if (multipleImageView == null) {
			// Filled in before super.ensureList runs, and only when an earlier call has not
			// already found it.
			multipleImageView = (LeaguetoonMultipleImageView)root.findViewWithTag("multipleImageView");
		}
		
		super.ensureList();
	}

    @Override
    protected ScaleFreeScrollView.ScaleFreeScrollViewListener getDefaultScaleFreeScrollViewListener() {
        return new ScaleFreeScrollView.SimpleScaleFreeScrollViewListener(super.getDefaultScaleFreeScrollViewListener()) {
            @Override
            public void onDown() {
                // Any touch-down cancels a running auto scroll.
                stopAutoScroll();
            }

            @Override
            public void onLongPress(float x,float y) {
            	logger.debug("onLongPress");
            	if(globalSettings.autoScroll().get()){
	        		// For a view 1000 high, a press above 350 counts as top and one below 650 as
	        		// bottom; presses in between start nothing.
	        		if(onTop(y)){
	        			CustomToastUtils.showAtBottom(context, R.string.viewer_autoScroll_leaguetoon_warning_text);
	        			startAutoScroll(33, 180);
	        		}else if(onBottom(y)){
	        			CustomToastUtils.showAtBottom(context, R.string.viewer_autoScroll_leaguetoon_warning_text);
	        			startAutoScroll(130, 180);
	        		}
            	}
            }
            private boolean onBottom(float y) {
				return y > (scaleFreeScrollView.getHeight() * 0.65f) ? true : false;
			}

			private boolean onTop(float y) {
				return y < (scaleFreeScrollView.getHeight() * 0.35f) ? true : false;
			}
        };
    }
    
    @Override
    protected void createFooterViews(LeaguetoonEpisode data) {
    	// The vote view is added only when the episode has ranking data, and then comes before the
    	// episode view.
    	if (data.leagueRankingToon != null) {
    		LeaguetoonRankingVoteView voteView = LeaguetoonRankingVoteView.createView(context, data.leagueRankingToon);
    		addFooterView(voteView);
    	}
        LeaguetoonViewerEpisodeView episodeView = LeaguetoonViewerEpisodeView.createEpisodeView(context, data);
        // Kept so addViewerCommentView can shorten its bottom padding.
        this.episodeView = episodeView;
        addFooterView(episodeView);
    }

	@Override
	public int getPos() {
		// Returns 0 until episode data is loaded; otherwise the page comes from the relative
		// scroll offset through Bookmark.getPage.
		return data == null ? 0 : Bookmark.getPage(getRelativeScrollY());
	}

	@Override
	public void view(int page) {
		super.view(true, page);
	}

	@Override
	public void share() {
		// The shared text is the leaguetoon title, a space, the episode title, a dash and the
		// share URL; the episode id goes along with it.
		shareUtils.sharePageAndWriteCount(this.getActivity(), getString(R.string.common_shareWebtoonTitle_text),
				data.leaguetoon.title + " " + data.title + "-" + data.getShareUrl(), data.id);
	}
	
	@Override
	public void addViewerCommentView(LeaguetoonEpisode episode) {
		try {
			ViewerCommentView commentView = ViewerCommentView.createCommentView(context, episode);
			// Padding is shortened only when there is at least one best comment; the comment view
			// is added either way, and any exception is logged rather than thrown.
			if (episodeView != null && episode != null && episode.commentList != null
        			&& !CollectionUtils.isEmpty(episode.commentList.bestComments)) {
				episodeView.shortenViewBottomPadding();
			}
			addFooterView(commentView);
		} catch (Exception e) {
			logger.error("create and add ViewerCommentView error", e);
		}
	}

	@Override
	public void addViewerAdvertisementView(String nickname) {
		
	}
}
