/*
 * Shows paged search results for a keyword in a list hosted by a SearchActivity. onCreate builds
 * an adapter whose rows are SearchListItemView_ instances and a ListFragmentLoaderHelper whose
 * background callback fetches one page of results for the current keyword. Two finish callbacks
 * drive the host's layout: a no-result screen when a first page comes back empty, or the result
 * list once data arrives for the keyword still typed. The host calls changeKeyword to restart
 * loading for new text and clearResults to cancel and empty the list. The keyword field is shared
 * between these entry points and every callback.
 */
package net.daum.android.webtoon19.gui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.CustomListFragment;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.gui.ListFragmentLoaderHelper;
import net.daum.android.webtoon19.gui.ProgressImageLoader;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.view.LeaguetoonViewActivity_;
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.SearchData;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class SearchListFragment extends CustomListFragment implements UriGetter {

	private static final Logger logger = LoggerFactory.getLogger(SearchListFragment.class);
	private static final String URI_PATTERN = "daumwebtoon19://search/%s";
	private static final int LOADER_ID = 1;

	@Bean protected DaumLoginListener daumLoginListener;
	@Bean protected ActivityTracker activityTracker;
	@Pref protected GlobalSettings_ settings;
	@Bean protected ConnectivityUtils connectivityUtils;
	/**
	 * Starts as the fragment argument and is overwritten by changeKeyword; callbacks read this
	 * field when they run, so they always use the latest keyword.
	 */
	@FragmentArg protected String keyword;
	/**
	 * Set in onAttach; the loader callbacks use it to switch the host between its no-result and
	 * list layouts.
	 */
	private SearchActivity searchActivity;
	private ArrayListItemAdapter<SearchData, SearchListItemView> searchListItemAdapter;

	private ListFragmentLoaderHelper<SearchData> listFragmentLoaderHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		searchListItemAdapter = new ArrayListItemAdapter<SearchData, SearchListItemView>(getActivity(), android.R.id.list, new ItemViewBuilder<SearchListItemView>() {
			@Override
			public SearchListItemView build(Context context) {
				return SearchListItemView_.build(context);
			}
		});
		setListAdapter(searchListItemAdapter);

		// The helper gets the adapter to fill, a fixed loader id, a page fetcher, no callback in
		// the fourth slot, and the no-data and success callbacks.
		listFragmentLoaderHelper = new ListFragmentLoaderHelper<SearchData>(this, connectivityUtils, settings, true,
				searchListItemAdapter,
				LOADER_ID,
				new ListFragmentLoaderHelper.LoadInBackgroundCallback<SearchData>() {
					public ModelList<SearchData> doSomethingWhenCalledBack(int page) throws Throwable {
						// Reads the keyword field at fetch time rather than a copy, so a load
						// started after changeKeyword queries the new text.
						return Webtoon.findAllBySearchKeyword(keyword, page);
					};
				},
				null,
				new ListFragmentLoaderHelper.OnLoadFinishedDataNotFoundCallback() {
					@Override
					public void doSomethingWhenCalledBack(int page) {
						// Only an empty first page with a non-blank keyword clears the rows and
						// shows the no-result layout; an empty later page (page 2 and up) keeps
						// the rows already shown.
						if (!StringUtils.isBlank(keyword) && page <= 1) {
							searchListItemAdapter.clear();
							searchActivity.showNoResultLayout(keyword);
						}
					}
				}, new ListFragmentLoaderHelper.OnLoadFinishedEverythingFineCallback() {
					@Override
					public void doSomethingWhenCalledBack(int page) {
						// Switches to the list only if the keyword still equals the search box
						// text, so results that finish after the user has typed something else
						// leave the layout alone.
						if (keyword != null && keyword.equals(searchActivity.searchEditText.getEditableText().toString())) {
							searchActivity.showSearchListLayout();
						}
					}
				});

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// A rotating image serves as the loading indicator in place of a default progress view.
		ImageView progressImageView = new ImageView(getActivity());
		ProgressImageLoader.getInstance().displayImage(WebtoonApplication.progressImageUrl, progressImageView);
		
		Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_for_loading_01);
		progressImageView.startAnimation(rotateAnim);
		
		setCustomProgressView(progressImageView);
		ListView listView = (ListView) inflater.inflate(R.layout.search_list_view, container, false);
		
		// This header takes list position 0 and shifts every result down by one, which
		// listViewItemClicked undoes by subtracting 1.
		View nullHeader = View.inflate(getActivity(), R.layout.list_null_header, null);
		listView.addHeaderView(nullHeader);
		
		// Both custom views are registered before delegating to super.onCreateView.
		setCustomListView(listView);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView has set the list view, which the scroll listener attaches to.
		listFragmentLoaderHelper.setOnScrollListener();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to any other activity type.
		this.searchActivity = (SearchActivity) activity;
	}

	@ItemClick(android.R.id.list)
	protected void listViewItemClicked(int position) {
		logger.debug("listViewItemClicked가 호출되었습니다. position : {}", position-1);
		// Position 1, the first result below the header, maps to adapter item 0; the isEmpty check
		// keeps a click on an empty list from reading an item.
		if (!searchListItemAdapter.isEmpty() && searchListItemAdapter.isEnabled(position-1)) {
			SearchData searchData = searchListItemAdapter.getItem(position-1);
			
			// A result with no webtoon is treated as a leaguetoon; both launches reuse an existing
			// instance of the viewer and clear activities above it.
			if(searchData.webtoon != null) {
				// startActivity to show webtoon View
				ViewActivity_.intent(getActivity()).webtoonId(searchData.webtoon.id).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
			} else {
				// startActivity to leaguetoon
				LeaguetoonViewActivity_.intent(getActivity()).leaguetoonId(searchData.leaguetoon.id).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
			}
			
		}
	}

	// public

	public void changeKeyword(String keyword) {
		logger.debug("changeKeyword 시작합니다. keyword : {}", keyword);

		this.keyword = keyword;
		// The running load is cancelled and paging reset before load, so fetching begins again at
		// the first page for the new keyword.
		listFragmentLoaderHelper.cancelLoading();
		listFragmentLoaderHelper.initializePaging();
		listFragmentLoaderHelper.load();
		
		activityTracker.addFootprint(this);

		// Tracks a page view keyed by this fragment's URI and the host activity's page id.
		TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder(
				"daumcomics19", "MAIN",
				this.getUriString(), ((SearchActivity) getActivity()).getPageUniqueId(), null);
		TiaraManager.getInstance().trackEvent(builder);
	}

	// implements UriGetter

	@Override
	public String getUriString() {
		return String.format(URI_PATTERN, keyword);
	}
	
	public void clearResults() {
		// Cancels before clearing so a load in progress is stopped before the adapter is emptied.
		listFragmentLoaderHelper.cancelLoading();
		searchListItemAdapter.clear();		
	}


}
