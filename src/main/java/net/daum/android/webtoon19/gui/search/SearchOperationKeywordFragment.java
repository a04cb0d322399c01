/*
 * Shows one page of a fixed set of sixteen genre keywords as a grid of icon buttons, and reports
 * the tapped keyword to the hosting search activity. onCreate builds the whole keyword list from
 * injected drawables, pairing a normal and a pressed image for each keyword. afterViewsCalled
 * later takes the slice for this fragment's page, wraps it in an adapter and attaches that adapter
 * to the grid. The drawables and page arguments must be set before onCreate's body runs, and the
 * grid must be bound before afterViewsCalled; the AndroidAnnotations subclass
 * SearchOperationKeywordFragment_ enforces this order.
 */
package net.daum.android.webtoon19.gui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.model.SearchOperationKeyword;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The layout is inflated and the annotated members are filled only by the
 * SearchOperationKeywordFragment_ subclass, so instances should come from its builder rather than
 * from this class directly.
 */
@EFragment(R.layout.search_operation_keyword_fragment)
public class SearchOperationKeywordFragment extends Fragment {
	private static final Logger logger = LoggerFactory.getLogger(SearchOperationKeywordFragment.class);
	
	/**
	 * Bound from the layout before afterViewsCalled runs; it stays null until the fragment's view
	 * exists.
	 */
	@ViewById protected GridView searchOperationKeywordGridView;
	
	/**
	 * One-based page number: the pager passes position + 1, so page 1 starts at list index 0.
	 */
	@FragmentArg
	protected int page;

	/**
	 * Number of keywords per page, used both as the slice length and as the step between page
	 * start indexes.
	 */
	@FragmentArg
	protected int maxNumberOfResults;
	
	/**
	 * Each of these is loaded by the subclass before super.onCreate runs, so the keyword list
	 * below receives real drawables rather than nulls.
	 */
	@DrawableRes protected Drawable search_btn_episode_normal;
	@DrawableRes protected Drawable search_btn_story_normal;
	@DrawableRes protected Drawable search_btn_horror_normal;
	@DrawableRes protected Drawable search_btn_drama_normal;
	@DrawableRes protected Drawable search_btn_sword_normal;
	@DrawableRes protected Drawable search_btn_mystery_normal;
	@DrawableRes protected Drawable search_btn_pure_normal;
	@DrawableRes protected Drawable search_btn_thriller_normal;
	@DrawableRes protected Drawable search_btn_sports_normal;
	@DrawableRes protected Drawable search_btn_action_normal;
	@DrawableRes protected Drawable search_btn_life_normal;
	@DrawableRes protected Drawable search_btn_knowledge_normal;
	@DrawableRes protected Drawable search_btn_comic_normal;
	@DrawableRes protected Drawable search_btn_fantasy_normal;
	@DrawableRes protected Drawable search_btn_school_normal;
	@DrawableRes protected Drawable search_btn_adult_normal;
	
	/**
	 * Pressed variants, passed as the second image of each keyword and shown by the list item view
	 * while its cell is pressed, selected or focused.
	 */
	@DrawableRes protected Drawable search_btn_episode_pressed;
	@DrawableRes protected Drawable search_btn_story_pressed;
	@DrawableRes protected Drawable search_btn_horror_pressed;
	@DrawableRes protected Drawable search_btn_drama_pressed;
	@DrawableRes protected Drawable search_btn_sword_pressed;
	@DrawableRes protected Drawable search_btn_mystery_pressed;
	@DrawableRes protected Drawable search_btn_pure_pressed;
	@DrawableRes protected Drawable search_btn_thriller_pressed;
	@DrawableRes protected Drawable search_btn_sports_pressed;
	@DrawableRes protected Drawable search_btn_action_pressed;
	@DrawableRes protected Drawable search_btn_life_pressed;
	@DrawableRes protected Drawable search_btn_knowledge_pressed;
	@DrawableRes protected Drawable search_btn_comic_pressed;
	@DrawableRes protected Drawable search_btn_fantasy_pressed;
	@DrawableRes protected Drawable search_btn_school_pressed;
	@DrawableRes protected Drawable search_btn_adult_pressed;
	
	@DrawableRes protected Drawable search_btn_detective_normal;
	@DrawableRes protected Drawable search_btn_detective_pressed;
	@DrawableRes protected Drawable search_btn_omnibus_normal;
	@DrawableRes protected Drawable search_btn_omnibus_pressed;
	
	/**
	 * Rebuilt on each afterViewsCalled; the click handler reads items back from it by grid
	 * position.
	 */
	private ArrayListItemAdapter<SearchOperationKeyword, SearchOperationKeywordListItemView> searchOperationKeywordListItemAdapter;

	/**
	 * Full keyword list in display order; each page shows a contiguous slice of it.
	 */
	private ArrayList<SearchOperationKeyword> searchOperationKeywords;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of the adds fixes the paging: with eight results per page, page 1 gets the
		// first eight entries and page 2 the remaining eight.
		searchOperationKeywords = new ArrayList<SearchOperationKeyword>();
		
		// Each keyword gets its label, the same label with a leading '#', and its normal and
		// pressed drawables.
		searchOperationKeywords.add(new SearchOperationKeyword("에피소드", "#에피소드", search_btn_episode_normal, search_btn_episode_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("스토리", "#스토리", search_btn_story_normal, search_btn_story_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("공포", "#공포", search_btn_horror_normal, search_btn_horror_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("드라마", "#드라마", search_btn_drama_normal, search_btn_drama_pressed));
		
		searchOperationKeywords.add(new SearchOperationKeyword("무협", "#무협", search_btn_sword_normal, search_btn_sword_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("미스터리", "#미스터리", search_btn_mystery_normal, search_btn_mystery_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("순정", "#순정", search_btn_pure_normal, search_btn_pure_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("스릴러", "#스릴러", search_btn_thriller_normal, search_btn_thriller_pressed));
		
		searchOperationKeywords.add(new SearchOperationKeyword("스포츠", "#스포츠", search_btn_sports_normal, search_btn_sports_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("액션", "#액션", search_btn_action_normal, search_btn_action_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("일상", "#일상", search_btn_life_normal, search_btn_life_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("지식", "#지식", search_btn_knowledge_normal, search_btn_knowledge_pressed));
		
		searchOperationKeywords.add(new SearchOperationKeyword("코믹", "#코믹", search_btn_comic_normal, search_btn_comic_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("판타지", "#판타지", search_btn_fantasy_normal, search_btn_fantasy_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("학원", "#학원", search_btn_school_normal, search_btn_school_pressed));
		searchOperationKeywords.add(new SearchOperationKeyword("성인", "#성인", search_btn_adult_normal, search_btn_adult_pressed));
	}
	
	@AfterViews
	void afterViewsCalled()
	{
		// Worked example: page 2 with maxNumberOfResults 8 gives startIndex (2 - 1) * 8 = 8 and
		// endIndex 16.
		int startIndex = (page -1) * maxNumberOfResults;
		int endIndex = startIndex + maxNumberOfResults;
		
		// The last page may be partial: with 6 per page, page 3 gives start 12 and end 18, which
		// is clamped to 16, so the page shows 4 items.
		if (endIndex > searchOperationKeywords.size()) {
			endIndex = searchOperationKeywords.size();
		}
		
		logger.debug("afterViewsCalled가 호출되었습니다. page : {}, maxNumberOfResults : {}, startIndex : {}, endIndex : {}", page, maxNumberOfResults, startIndex, endIndex);
		
		// The item view builder returns the AndroidAnnotations subclass of the list item view,
		// because only that subclass inflates its layout and binds its child views.
		searchOperationKeywordListItemAdapter = new ArrayListItemAdapter<SearchOperationKeyword, SearchOperationKeywordListItemView>(
				getActivity(), R.id.searchOperationKeywordGridView,
				new ItemViewBuilder<SearchOperationKeywordListItemView>() {
					@Override
					public SearchOperationKeywordListItemView build(Context context) {
						return SearchOperationKeywordListItemView_.build(context);
					}
				}
				);
		
		// subList yields only this page's range of the list, so each fragment's adapter holds just
		// its own keywords.
		searchOperationKeywordListItemAdapter.addAllForAll(searchOperationKeywords.subList(startIndex, endIndex));
		searchOperationKeywordGridView.setAdapter(searchOperationKeywordListItemAdapter);
		
		// Runs after the adapter is attached and needs searchOperationKeywordGridView to be bound
		// already.
		removeOverScroll();
	}
	
	/**
	 * setOverScrollMode exists only from API level 9, so the version check keeps older devices
	 * from calling it, and the annotation silences the lint warning for that call.
	 */
	@SuppressLint("NewApi")
	private void removeOverScroll() {
		if( Build.VERSION.SDK_INT >= 9 )
		{
			searchOperationKeywordGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	
	/**
	 * The subclass registers a grid OnItemClickListener that forwards only the clicked position
	 * here.
	 */
	@ItemClick
	void searchOperationKeywordGridViewItemClicked(
			int position) {
		// The empty and enabled checks keep getItem from being called for a position the adapter
		// cannot serve or has disabled.
		if (!searchOperationKeywordListItemAdapter.isEmpty()
				&& searchOperationKeywordListItemAdapter.isEnabled(position)) {
			SearchOperationKeyword searchOperationKeyword = searchOperationKeywordListItemAdapter
					.getItem(position);
			
			// The host activity must be a SearchActivity; any other host makes this cast throw
			// ClassCastException.
			SearchActivity searchActivity = (SearchActivity) getActivity();
			searchActivity.changeSearchOperationKeyword(searchOperationKeyword);
		}
	}


}
