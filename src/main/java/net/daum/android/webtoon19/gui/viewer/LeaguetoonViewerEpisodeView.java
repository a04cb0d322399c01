/*
 * Episode block for a leaguetoon episode. It reuses the parent's inflated title and prev/next
 * buttons, and only the factory differs.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import net.daum.android.webtoon19.model.LeaguetoonEpisode;

/**
 * The episode block of the viewer for a leaguetoon episode.
 */
public class LeaguetoonViewerEpisodeView extends WebtoonViewerEpisodeView {

	public LeaguetoonViewerEpisodeView(Context context) {
		super(context);
	}

	public LeaguetoonViewerEpisodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static LeaguetoonViewerEpisodeView createEpisodeView(Activity activity, LeaguetoonEpisode episode) {
		// Fills the view through the protected bind from the LeaguetoonEpisode's full title and
		// prev/next flags. The layout params give full width and wrapped height, as in the parent
		// factory.
		LeaguetoonViewerEpisodeView episodeView = new LeaguetoonViewerEpisodeView(activity);
		episodeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		episodeView.bind(episode.getFullTitle(), episode.hasPrev(), episode.hasNext());
		return episodeView;
	}
}
