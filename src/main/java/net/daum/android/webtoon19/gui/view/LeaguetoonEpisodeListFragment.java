/*
 * Lists a leaguetoon's episodes, passed in as a fragment argument, in a custom list view that
 * shows a rotating progress image. Tapping a row opens the viewer for that episode. Long-pressing
 * a row reveals that row's hidden function layout and remembers the row and its episode for the
 * share action. Scrolling hides that layout again and, from the second idle onward, hides the
 * banner of the fragment tagged "ViewFragment". A viewer-history broadcast redraws the rows and
 * updates the continuous button of the fragment tagged "LeaguetoonViewFragment".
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
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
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
public class LeaguetoonEpisodeListFragment extends CustomListFragment {

	public static final String FRAGMENT_TAG = "LeaguetoonEpisodeListFragment";
	private static final Logger logger = LoggerFactory.getLogger(LeaguetoonEpisodeListFragment.class);

	@FragmentArg
	protected Leaguetoon leaguetoon;

	/**
	 * Created in onCreate, then filled with the argument's episodes in onActivityCreated once the
	 * list view exists.
	 */
	private ArrayListItemAdapter<LeaguetoonEpisode, LeaguetoonEpisodeListItemView> leaguetoonEpisodeListItemAdapter;

	@Pref
	protected GlobalSettings_ settings;

	@Bean
	protected ConnectivityUtils connectivityUtils;
	@Bean
	protected ShareUtils shareUtils;
	@Bean
	protected UserService userService;
	@Bean
	protected DaumLoginListener daumLoginListener;

	/**
	 * Holds the row whose hidden layout is showing, or null; it is shared by the long-click,
	 * scroll, item-click and share paths.
	 */
	private LeaguetoonEpisodeListItemView longClickedEpisodeListItemView;
	/**
	 * Stays set after hideHiddenFunctionLayout, which clears only the view, so share uses the most
	 * recent long-pressed episode.
	 */
	private LeaguetoonEpisode longClickedEpisode;

	/**
	 * Counts idle scroll states up to 1: the first idle raises it from 0 to 1, the second and
	 * every later idle hide the banner, and it never leaves 1 after that.
	 */
	private int scrollCount = 0;

	@Receiver(actions = "net.daum.android.webtoon19.service.ViewerHistoryService.refreshed")
	public void onActionViewHistoryRefresh() {
		// Only redraws the existing rows; the episode list itself is not reloaded.
		refreshList();
		LeaguetoonViewFragment leaguetoonViewFragment = (LeaguetoonViewFragment) getFragmentManager().findFragmentByTag(
				"LeaguetoonViewFragment");
		if (leaguetoonViewFragment != null) {
			leaguetoonViewFragment.setContinuousButtonState();
		}
	}

	private void setNightMode() {
		// The list view may not exist yet, so night styling is skipped in that case.
		if (getListView() != null) {
			getListView().setBackgroundColor(Color.parseColor("#FF000000"));
			// The dividers use the same black as the background, with their height taken from a
			// dimension resource.
			getListView().setDivider(new ColorDrawable(Color.parseColor("#FF000000")));
			getListView().setDividerHeight(
					getResources().getDimensionPixelSize(R.dimen.episode_list_divider_height));
		}
	}

	/**
	 * Runs after view injection, so the night-mode styling can reach the list view.
	 */
	@AfterViews
	protected void init() {
		// custom night mode
		if (settings.usingNightMode().get()) {
			setNightMode();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Rows are built by LeaguetoonEpisodeListItemView_ with this fragment passed in, which
		// lets a row reach package-level methods such as shareButtonInHiddenFunctionLayoutClicked.
		leaguetoonEpisodeListItemAdapter = new ArrayListItemAdapter<LeaguetoonEpisode, LeaguetoonEpisodeListItemView>(
				getActivity(), android.R.id.list, new ItemViewBuilder<LeaguetoonEpisodeListItemView>() {
					@Override
					public LeaguetoonEpisodeListItemView build(Context context) {
						return LeaguetoonEpisodeListItemView_.build(context,
								LeaguetoonEpisodeListFragment.this);
					}
				});
		setListAdapter(leaguetoonEpisodeListItemAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Common
		ImageView progressView = new ImageView(getActivity());
		// The progress image is loaded from the application's URL and spun by a rotation animation
		// before it is handed to the base class.
		ProgressImageLoader.getInstance().displayImage(WebtoonApplication.progressImageUrl, progressView);
		Animation progressAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_for_loading_01);
		progressView.startAnimation(progressAnimation);
		setCustomProgressView(progressView);

		ListView customListView = (ListView) inflater.inflate(R.layout.view_leaguetoonepisode_list_view, container,
				false);
		setCustomListView(customListView);

		// super.onCreateView is called only after both custom views are set, and it produces the
		// returned view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 1.hiddenFunctionLayout 숨김
				hideHiddenFunctionLayout();

				// 2.Fragment Touch 위치에 따라 scroll 여부 판단 및 banner 숨김처리
				if (scrollState == SCROLL_STATE_IDLE) {
					// See scrollCount: the banner is hidden only once the count has reached 1.
					if (scrollCount == 1) {
						hiddenBannerLayout();
					} else if (scrollCount < 3) {
						scrollCount++;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// 2. leaguetoonEpisode의 값들을 세팅합니다.
		if (leaguetoon.leaguetoonEpisodes != null) {
			// A null episode list leaves the adapter empty.
			leaguetoonEpisodeListItemAdapter.addAll(leaguetoon.leaguetoonEpisodes);
		}
	}

	@UiThread
	public void refreshList() {
		// Runs on the UI thread because the broadcast receiver may call it, and adapter
		// notifications must happen on that thread.
		leaguetoonEpisodeListItemAdapter.notifyDataSetChanged();
	}

	private void hideHiddenFunctionLayout() {
		if (longClickedEpisodeListItemView != null) {
			longClickedEpisodeListItemView.hiddenFunctionLayout.setVisibility(View.GONE);
		}
		// Cleared even when it was already null, so no row is treated as open afterwards.
		longClickedEpisodeListItemView = null;
	}

	private void hiddenBannerLayout() {
		// Does nothing when no fragment with that tag is present or its banner view is null.
		ViewFragment viewFragment = (ViewFragment) getFragmentManager().findFragmentByTag("ViewFragment");
		if (viewFragment != null && viewFragment.bannerImageView != null) {
			viewFragment.bannerImageView.setVisibility(View.GONE);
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
		// Taps on an empty list or on disabled positions are ignored.
		if (leaguetoonEpisodeListItemAdapter.isEmpty()) {
			return;
		}

		if (!leaguetoonEpisodeListItemAdapter.isEnabled(position)) {
			return;
		}

		// 선택한 화 뷰어 호출
		LeaguetoonEpisode leaguetoonEpisode = leaguetoonEpisodeListItemAdapter.getItem(position);
		// Opens the viewer for the episode id; CLEAR_TOP with SINGLE_TOP reuses an existing viewer
		// on the back stack instead of stacking a new one.
		ViewerActivity_.intent(getActivity()).contentId(leaguetoonEpisode.id)
				.isDirectSettlement(true)
				.contentType(ContentType.leaguetoonEpisode)
				.flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.start();

		// 숨김 레이아웃 있을 경우 제거
		hideHiddenFunctionLayout();
	}

	@ItemLongClick(android.R.id.list)
	public void listViewItemLongClicked(int position) {
		logger.debug("listViewItemLongClicked가 호출되었습니다. position : {}", position);

		try {
			// Converts the adapter position to a child index among visible rows, for example
			// position 12 with first visible 10 and one header gives child 1; indexes off screen
			// return early.
			int adjustedPosition = position - getListView().getFirstVisiblePosition()
					- getListView().getHeaderViewsCount();
			if (adjustedPosition < 0 || adjustedPosition >= getListView().getChildCount()) {
				return;
			}

			LeaguetoonEpisodeListItemView longClickedEpisodeListItemView = (LeaguetoonEpisodeListItemView) getListView()
					.getChildAt(adjustedPosition);
			if (longClickedEpisodeListItemView != null) {
				// 이미 보여지고 있는 레이아웃이 있을 경우 숨김
				hideHiddenFunctionLayout();
				// 숨김 기능 레이아웃 보여주기
				this.longClickedEpisodeListItemView = longClickedEpisodeListItemView;
				showHiddenFunctionLayout();
				// The episode is looked up by the raw position, while the view uses the adjusted
				// index.
				longClickedEpisode = (LeaguetoonEpisode) getListAdapter().getItem(position);
			}

		} catch (Exception e) {
			// Any failure is only logged, leaving the previous state as it was.
			logger.debug(e.getMessage());
		}
	}

	/**
	 * Shares the leaguetoon title, the last long-pressed episode's title and its share URL, and
	 * passes that episode's id, so a long press must have happened first.
	 */
	void shareButtonInHiddenFunctionLayoutClicked() {
		logger.debug("shareButtonInHiddenFunctionLayoutClicked가 호출되었습니다.");

		shareUtils.sharePageAndWriteCount(getActivity(), getString(R.string.common_shareWebtoonTitle_text),
				leaguetoon.title + " " + longClickedEpisode.title + "-" + longClickedEpisode.getShareUrl(),
				longClickedEpisode.id);

		// 레이아웃 숨김
		hideHiddenFunctionLayout();
	}
}
