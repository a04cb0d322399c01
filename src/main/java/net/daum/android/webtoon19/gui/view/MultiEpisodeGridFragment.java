/*
 * Shows a multi-toon's episodes as a grid of MultiEpisodeGridItemView cells. A tap opens the
 * viewer for that episode. A long press opens the hidden function panel of the visible cell and
 * remembers its episode for the cell's share button, which calls back here. At most one panel is
 * open: longClickedEpisodeGridItemView holds it, and hideHiddenFunctionLayout closes it on scroll,
 * on tap, on a new long press and after sharing. A viewer-history broadcast redraws the grid on
 * the UI thread.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.util.ShareUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Grid of a multi-toon's episodes. A long press opens the share panel on one cell; scrolling
 * closes it. The grid twin of EpisodeListFragment.
 */
@EFragment(R.layout.multi_episode_grid_fragment)
public class MultiEpisodeGridFragment extends Fragment {
	private static final Logger logger = LoggerFactory.getLogger(MultiEpisodeGridFragment.class);

	@FragmentArg
	protected Webtoon webtoon;

	@ViewById
	protected GridView episodeGridView;

	@Bean
	protected ShareUtils shareUtils;

	@Pref
	protected GlobalSettings_ settings;

	private ArrayListItemAdapter<Episode, MultiEpisodeGridItemView> episodeGridItemAdapter;
	/**
	 * Replaced only by the next long press; hiding the panel does not clear it.
	 */
	private Episode longClickedEpisode;
	/**
	 * The cell whose panel is open now, or null when none is.
	 */
	private MultiEpisodeGridItemView longClickedEpisodeGridItemView;

	/**
	 * Viewer history changed. Rebinding the cells re-reads it, so read episodes get their dimmed
	 * style.
	 */
	@Receiver(actions = "net.daum.android.webtoon19.service.ViewerHistoryService.refreshed")
	public void onActionViewHistoryRefresh() {
		refreshGrid();
	}

	@AfterViews
	protected void init() {
		// Cells get this fragment so their share button can call back into
		// shareButtonInHiddenFunctionLayoutClicked.
		episodeGridItemAdapter = new ArrayListItemAdapter<Episode, MultiEpisodeGridItemView>(getActivity(), android.R.id.list,
				new ItemViewBuilder<MultiEpisodeGridItemView>() {
					@Override
					public MultiEpisodeGridItemView build(Context context) {
						return MultiEpisodeGridItemView_.build(context, MultiEpisodeGridFragment.this);
					}
				});
		episodeGridView.setAdapter(episodeGridItemAdapter);

		if (settings.usingNightMode().get()) {
			// In night mode the grid gets a solid black background.
			episodeGridView.setBackgroundColor(Color.parseColor("#FF000000"));
		}

		episodeGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on every change of scroll state, so the open panel closes as soon as the
				// user starts scrolling.
				hideHiddenFunctionLayout();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// A null episode list leaves the grid empty.
		if (webtoon.webtoonEpisodes != null) {
			episodeGridItemAdapter.addAllForAll(webtoon.webtoonEpisodes);
		}
	}

	@UiThread
	public void refreshGrid() {
		// A broadcast can arrive before init has created the adapter; then it is ignored.
		if (episodeGridItemAdapter != null) {
			episodeGridItemAdapter.notifyDataSetChanged();
		}
	}

	private void hideHiddenFunctionLayout() {
		if (longClickedEpisodeGridItemView != null) {
			longClickedEpisodeGridItemView.hiddenFunctionLayout.setVisibility(View.GONE);
		}
		longClickedEpisodeGridItemView = null;
	}

	@ItemClick
	public void episodeGridViewItemClicked(int position) {
		logger.debug("episodeGridViewItemClicked가 호출되었습니다. position : {}", position);
		// The guards skip taps on an empty adapter and on disabled positions.
		if (!episodeGridItemAdapter.isEmpty() && episodeGridItemAdapter.isEnabled(position)) {
			Episode item = episodeGridItemAdapter.getItem(position);
			// With SINGLE_TOP and CLEAR_TOP, a viewer already in the task is brought forward and
			// handed the new intent, and the screens above it are cleared, so no second viewer is
			// stacked.
			ViewerActivity_.intent(getActivity()).contentId(item.id).isDirectSettlement(true).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
			hideHiddenFunctionLayout();
		}
	}

	@ItemLongClick
	public void episodeGridViewItemLongClicked(int position) {
		logger.debug("episodeGridViewItemLongClicked가 호출되었습니다. position : {}", position);
		// Child views exist only for visible cells. Worked example: if the first visible position
		// is 12 and position 15 is long-pressed, the child index is 3.
		int childIndex = position - episodeGridView.getFirstVisiblePosition();
		// Cells outside the visible range have no child view, so the long press is ignored.
		if (childIndex < 0 || childIndex >= episodeGridView.getChildCount()) {
			return;
		}
		// The previous panel is closed first, so only one panel is ever open.
		hideHiddenFunctionLayout();
		longClickedEpisodeGridItemView = (MultiEpisodeGridItemView) episodeGridView.getChildAt(childIndex);
		longClickedEpisodeGridItemView.hiddenFunctionLayout.setVisibility(View.VISIBLE);
		longClickedEpisode = episodeGridItemAdapter.getItem(position);
	}

	/**
	 * Shares the episode of the last long press.
	 */
	void shareButtonInHiddenFunctionLayoutClicked() {
		logger.debug("shareButtonInHiddenFunctionLayoutClicked가 호출되었습니다.");
		if (longClickedEpisode != null) {
			// Worked example: webtoon "W" and episode "Ep 3" give "W Ep 3-" followed by the
			// episode's URL. The episode id is passed along for the share count.
			shareUtils.sharePageAndWriteCount(getActivity(), getString(R.string.common_shareWebtoonTitle_text), webtoon.title + " " + longClickedEpisode.title + "-"
					+ longClickedEpisode.getShareUrl(), longClickedEpisode.id);
		}
		hideHiddenFunctionLayout();
	}
}
