/*
 * Shows one webtoon's episodes in a list and lets the user open, long-press or share an episode.
 * The adapter is built in onCreate, handed the custom progress and list views in onCreateView, and
 * filled from the fragment argument's episodes in onActivityCreated, so those callbacks must run
 * in that order. A long click stores the touched row and its episode, and the row's share button
 * calls back here to share that stored episode and fold the row. Scrolling folds any open row and,
 * after the first rest, hides the banner of the ViewFragment found by tag.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.CustomListFragment;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.gui.ProgressImageLoader;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.ShareUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class EpisodeListFragment extends CustomListFragment {
	private static final Logger logger = LoggerFactory.getLogger(EpisodeListFragment.class);
	
	public static final String FRAGMENT_TAG = "EpisodeListFragment";

	/**
	 * Supplied as a fragment argument; its webtoonEpisodes fill the list and its title starts the
	 * shared text.
	 */
	@FragmentArg
	protected Webtoon webtoon;
	
	@Bean
	protected ShareUtils shareUtils;

	@Bean
	protected DaumLoginListener daumLoginListener;
	
	@Bean
	protected ConnectivityUtils connectivityUtils;

	@Pref
	protected GlobalSettings_ settings;
	
	@Bean
	protected UserService userService;

	private ArrayListItemAdapter<Episode, EpisodeListItemView> episodeListItemAdapter;
	/**
	 * Episode of the last long-clicked row; folding the row does not clear it, so a later share
	 * still reads it.
	 */
	private Episode longClickedEpisode;
	/**
	 * The one row whose hidden function layout is open, or null; a new long click folds the
	 * previous row first, so at most one row is open.
	 */
	private EpisodeListItemView longClickedEpisodeListItemView;
	/**
	 * Counts rest states of the list; see the scroll listener for how it moves.
	 */
	private int scrollCount = 0;

	/**
	 * Rebinds every row when viewer history changes, so viewed episodes pick up their styling,
	 * then refreshes the continuous button of a ViewFragment if one is attached under that tag.
	 */
	@Receiver(actions = "net.daum.android.webtoon19.service.ViewerHistoryService.refreshed")
	public void onActionViewHistoryRefresh() {
		logger.debug("onReceive가 호출되었습니다.");
		refreshList();
		
		ViewFragment viewFragment = (ViewFragment) getFragmentManager().findFragmentByTag("ViewFragment");
		if (viewFragment != null) {
			viewFragment.setContinuousButtonState();
		}
	}

	
	/**
	 * Only the list's own background and divider change here; each row styles itself in
	 * EpisodeListItemView.bind.
	 */
	private void setNightMode() {
		if (getListView() != null) {
			getListView().setBackgroundColor(Color.parseColor("#FF000000"));
			getListView().setDivider(new ColorDrawable(Color.parseColor("#FF000000")));
			getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.episode_list_divider_height));
		}		
	}
	
	/**
	 * Night mode is applied once after views are bound; nothing here switches back if the setting
	 * changes while the fragment lives.
	 */
	@AfterViews
	protected void init() {
		if (settings.usingNightMode().get()) {
			setNightMode();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each row is an EpisodeListItemView_ holding this fragment, so its share button can call
		// shareButtonInHiddenFunctionLayoutClicked.
		episodeListItemAdapter = new ArrayListItemAdapter<Episode, EpisodeListItemView>(getActivity(), android.R.id.list,
				new ItemViewBuilder<EpisodeListItemView>() {
					@Override
					public EpisodeListItemView build(Context context) {
						return EpisodeListItemView_.build(context, EpisodeListFragment.this);
					}
				});
		setListAdapter(episodeListItemAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The spinning image becomes the base class's progress view; it and the inflated list are
		// both set before super.onCreateView runs.
		ImageView progressImageView = new ImageView(this.getActivity());  
		ProgressImageLoader.getInstance().displayImage(WebtoonApplication.progressImageUrl, progressImageView);
		Animation rotate = AnimationUtils.loadAnimation(this.getActivity(), R.anim.rotation_for_loading_01);  
		progressImageView.startAnimation(rotate);  
		setCustomProgressView(progressImageView);
		
		ListView listView = (ListView) inflater.inflate(R.layout.view_episode_list_view, container, false);
		setCustomListView(listView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change folds the open row, even before the list comes to rest.
				hideHiddenFunctionLayout();
				// Trace: with scrollCount at 0 the first rest only raises it to 1; from the second
				// rest on it is 1, so every later rest hides the banner and the count stays at 1.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// the banner is hidden once the list comes to rest after an earlier scroll
					if (scrollCount == 1) {
						hiddenBannerLayout();
					} else if (scrollCount < 3)
						scrollCount++;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		
		// Needs the adapter created in onCreate; the episodes come straight from the fragment
		// argument.
		episodeListItemAdapter.addAllForAll(webtoon.webtoonEpisodes);
	}

	/**
	 * Runs on the UI thread, so the broadcast receiver can call it; it only asks the adapter to
	 * rebind rows from its current items.
	 */
	@UiThread
	public void refreshList() {
		episodeListItemAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears the field even when it was already null, so calling it twice is harmless.
	 */
	private void hideHiddenFunctionLayout() {
		if (longClickedEpisodeListItemView != null) {
			longClickedEpisodeListItemView.hiddenFunctionLayout.setVisibility(View.GONE);
		}
		longClickedEpisodeListItemView = null;
	}
	
	/**
	 * Does nothing when no ViewFragment is attached under that tag or its banner image view is not
	 * set.
	 */
	private void hiddenBannerLayout() {
		ViewFragment vewFragment = (ViewFragment) getFragmentManager().findFragmentByTag("ViewFragment");
		if (vewFragment != null && vewFragment.bannerImageView != null){
			vewFragment.bannerImageView.setVisibility(View.GONE);
			vewFragment.bannerImageLayout.setVisibility(View.GONE);
		}
	}
	
	private void showHiddenFunctionLayout() {
		if (longClickedEpisodeListItemView != null) {
			longClickedEpisodeListItemView.hiddenFunctionLayout.setVisibility(View.VISIBLE);
		}		
	}
	
	@ItemClick(android.R.id.list)
	public void listViewItemClicked(int position) {
		logger.debug("listViewItemClicked가 호출되었습니다. position : {}", position);
		
		// An empty adapter or a disabled position is ignored.
		if (!episodeListItemAdapter.isEmpty()) {
			if (episodeListItemAdapter.isEnabled(position)) {
				Episode item = episodeListItemAdapter.getItem(position);
				// Opens the viewer for the episode id; CLEAR_TOP with SINGLE_TOP reuses a viewer
				// already in the task, closing activities above it, instead of stacking another
				// one.
				ViewerActivity_.intent(getActivity()).contentId(item.id).isDirectSettlement(true).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
				hideHiddenFunctionLayout();
			}
		}
	}

	@ItemLongClick(android.R.id.list)
	public void listViewItemLongClicked(int position) {
		logger.debug("listViewItemLongClicked가 호출되었습니다. position : {}", position);

		// Any exception, such as a child that is not an EpisodeListItemView, is only logged and
		// the long click is ignored.
		try {
			// Turns the adapter position into an index among the rows now laid out, e.g. position
			// 7 with first visible position 5 and no headers gives child 2; an index outside the
			// laid-out rows drops the click.
			int firstVisiblePosition = position - getListView().getFirstVisiblePosition() - getListView().getHeaderViewsCount();
			if (firstVisiblePosition < 0 || !(firstVisiblePosition < getListView().getChildCount())) {
				return; 
			}
			EpisodeListItemView episodeListItemView = (EpisodeListItemView) getListView().getChildAt(firstVisiblePosition);
			if (episodeListItemView != null) {
				// The old open row is folded before the new one is recorded and shown.
				hideHiddenFunctionLayout();

				longClickedEpisodeListItemView = episodeListItemView;
				showHiddenFunctionLayout();

				// The episode is read by adapter position, not by child index.
				longClickedEpisode = (Episode) getListAdapter().getItem(position);
			}
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
	}
	
	/**
	 * Called by a row's share button and relies on an earlier long click having set
	 * longClickedEpisode. The text is the webtoon title, the episode title, a dash and the
	 * episode's share URL, passed along with the episode id.
	 */
	void shareButtonInHiddenFunctionLayoutClicked() {
		logger.debug("shareButtonInHiddenFunctionLayoutClicked가 호출되었습니다.");
		
		shareUtils.sharePageAndWriteCount(getActivity(), getString(R.string.common_shareWebtoonTitle_text), webtoon.title + " " + longClickedEpisode.title + "-"
				+ longClickedEpisode.getShareUrl(), longClickedEpisode.id);

		hideHiddenFunctionLayout();
	}

}
