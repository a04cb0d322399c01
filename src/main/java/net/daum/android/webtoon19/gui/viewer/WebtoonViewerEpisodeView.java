/*
 * Builds the episode block in code. init sets padding, inflates the title and two buttons into
 * this layout, and routes button clicks to the hosting ViewerActivity. setEpisode or bind then
 * sets the title and which buttons are enabled.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Episode;

/**
 * Block after an episode in the viewer: the episode's full title and buttons to the previous and
 * next episodes. It inflates its own children, so it also works when named in a layout.
 */
public class WebtoonViewerEpisodeView extends LinearLayout {

	/**
	 * Bottom padding in dp; shortenViewBottomPadding swaps it for SHORT_BOTTOM_PADDING_DP.
	 */
	private static final int BOTTOM_PADDING_DP = 40;
	private static final int SHORT_BOTTOM_PADDING_DP = 10;

	protected TextView titleTextView;
	protected Button prevButton;
	protected Button nextButton;

	public WebtoonViewerEpisodeView(Context context) {
		super(context);
		init();
	}

	public WebtoonViewerEpisodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		int padding = dp(20);
		setPadding(padding, padding, padding, dp(BOTTOM_PADDING_DP));
		// attachToRoot true makes the inflated views children of this block, so findViewById below
		// finds them.
		LayoutInflater.from(getContext()).inflate(R.layout.viewerpart_episode_view, this, true);
		titleTextView = (TextView) findViewById(R.id.viewerEpisodeTitleTextView);
		prevButton = (Button) findViewById(R.id.viewerEpisodePrevButton);
		nextButton = (Button) findViewById(R.id.viewerEpisodeNextButton);
		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside a ViewerActivity the buttons do nothing.
				if (getContext() instanceof ViewerActivity) {
					((ViewerActivity) getContext()).loadPrevContents();
				}
			}
		});
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof ViewerActivity) {
					((ViewerActivity) getContext()).loadNextContents();
				}
			}
		});
	}

	/**
	 * Full width and wrapped height, so the block can be added straight into the viewer's content.
	 */
	public static WebtoonViewerEpisodeView createEpisodeView(Activity activity, Episode episode) {
		WebtoonViewerEpisodeView episodeView = new WebtoonViewerEpisodeView(activity);
		episodeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		episodeView.setEpisode(episode);
		return episodeView;
	}

	public void setEpisode(Episode episode) {
		bind(episode.getFullTitle(), episode.hasPrev(), episode.hasNext());
	}

	/**
	 * A disabled button ignores clicks, so hasPrev false keeps loadPrevContents from being called.
	 */
	protected void bind(String title, boolean hasPrev, boolean hasNext) {
		titleTextView.setText(title);
		prevButton.setEnabled(hasPrev);
		nextButton.setEnabled(hasNext);
	}

	/**
	 * Used when best comments follow right below, which bring their own top space.
	 */
	public void shortenViewBottomPadding() {
		// Only the bottom changes: at density 3.0 it goes from 120 px to 30 px.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), dp(SHORT_BOTTOM_PADDING_DP));
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel: 20 dp at density 1.33 is 26.6, which becomes 27.
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}
}
