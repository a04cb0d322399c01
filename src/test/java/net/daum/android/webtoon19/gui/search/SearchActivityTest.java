/*
 * Drives SearchActivity_ through typing, suggestions, searching, search links, operation keywords,
 * paging and a failed request. setUp resets the app and builds one activity per test. search sets
 * the text and fires the search editor action, the same path the keyboard's search key takes. list
 * finds android.R.id.list inside a container layout, and titles keeps only SearchData items, so
 * other rows are not counted. Most checks poll, because suggestions and results arrive from
 * ContentServer asynchronously.
 */
package net.daum.android.webtoon19.gui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.dialog.NetworkExceptionDialogFragment;
import net.daum.android.webtoon19.gui.view.LeaguetoonViewActivity_;
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.model.SearchData;
import net.daum.android.webtoon19.model.SuggestKeyword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import standin.ContentServer;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class SearchActivityTest {

	private SearchActivity activity;

	@Before
	public void setUp() {
		AppTest.prepare();
		activity = Robolectric.buildActivity(SearchActivity_.class, SearchActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
	}

	/**
	 * Each results or suggestions area is a list fragment inside a container, so the list is found
	 * within that container by the standard list id.
	 */
	private ListView list(int containerId) {
		return (ListView) activity.findViewById(containerId).findViewById(android.R.id.list);
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void search(String keyword) {
		activity.searchEditText.setText(keyword);
		activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Skips adapter items that are not SearchData and takes the webtoon title, or the leaguetoon
	 * title when the webtoon is null.
	 */
	private List<String> titles(ListView listView) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof SearchData) {
				SearchData data = (SearchData) item;
				titles.add(data.webtoon != null ? data.webtoon.title : data.leaguetoon.title);
			}
		}
		return titles;
	}

	@Test
	public void typingSuggestsAndSearchingListsTitlesThatOpen() {
		// a prefix without suggestions first: later prefixes still get theirs
		activity.searchEditText.setText("zq");
		// The 1.5-second settle lets the request for "zq" finish before the next prefix is typed.
		AppTest.settle(1500);
		activity.searchEditText.setText("nigh");
		final ListView suggestions = list(R.id.suggestKeywordListFragmentLayout);
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the suggestion layout is visible and holds exactly three keywords;
				// the keywords are compared as a set, because their order is not asserted.
				return shown(R.id.searchSuggestKeywordListLayout) && suggestions.getAdapter().getCount() == 3;
			}
		}, 10000));
		List<String> keywords = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			keywords.add(((SuggestKeyword) suggestions.getAdapter().getItem(i)).keyword);
		}
		assertTrue(keywords.toString(), keywords.containsAll(java.util.Arrays.asList("Night Bloom", "Night Shift", "Nightingale")));

		// The search runs with "nigh" still in the field, and the results must include every
		// suggested keyword.
		activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView results = list(R.id.searchListFragmentLayout);
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(R.id.searchListLayout) && titles(results).size() == 3;
			}
		}, 10000));
		assertTrue(titles(results).containsAll(keywords));

		ShadowActivity shadow = Shadow.extract(activity);
		// Positions 1 to 3 are read as the three results, and position 0 is skipped. A webtoon
		// result opens ViewActivity_ with webtoonId; any other result opens
		// LeaguetoonViewActivity_ with leaguetoonId.
		for (int position = 1; position <= 3; position++) {
			SearchData data = (SearchData) results.getAdapter().getItem(position);
			results.performItemClick(null, position, 0);
			Intent started = shadow.getNextStartedActivity();
			if (data.webtoon != null) {
				assertEquals(ViewActivity_.class.getName(), started.getComponent().getClassName());
				assertEquals(data.webtoon.id, started.getLongExtra("webtoonId", 0));
			} else {
				assertEquals(LeaguetoonViewActivity_.class.getName(), started.getComponent().getClassName());
				assertEquals(data.leaguetoon.id, started.getLongExtra("leaguetoonId", 0));
			}
		}
	}

	@Test
	public void keywordOfTheSearchLinkIsSearched() {
		// The keyword extra starts a search at once and also fills the search field.
		activity = Robolectric.buildActivity(SearchActivity_.class, SearchActivity_.intent(RuntimeEnvironment.getApplication()).keyword("night").get()).setup().get();
		final ListView results = list(R.id.searchListFragmentLayout);
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(R.id.searchListLayout) && titles(results).size() == 3;
			}
		}, 10000));
		assertEquals("night", activity.searchEditText.getText().toString());

		// after cancel, back leaves the cleared results hidden
		activity.cancelImageButton.performClick();
		// The back key is delivered through the activity's pre-IME hook for the search field, as
		// the keyboard would send it.
		activity.onKeyPreImeForSearchEditText(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(shown(R.id.searchListLayout));
	}

	@Test
	public void operationKeywordWithoutMatchShowsNoResult() {
		GridView grid = (GridView) activity.findViewById(R.id.searchOperationKeywordGridView);
		// Grid position 2 puts its keyword into the field and searches; that keyword has no match,
		// so only the no-result layout shows.
		grid.performItemClick(null, 2, 0);
		assertEquals("#공포", activity.searchEditText.getText().toString());
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(R.id.searchNoResultLayout) && !shown(R.id.searchListLayout);
			}
		}, 10000));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		// "e" matches more than one page, and the first page holds ten titles.
		search("e");
		final ListView results = list(R.id.searchListFragmentLayout);
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return titles(results).size() == 10;
			}
		}, 10000));
		// Selecting the tenth row reaches the end of the list, which loads the next page, so the
		// count grows past ten.
		results.setSelection(9);
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return titles(results).size() > 10;
			}
		}, 10000));
	}

	@Test
	public void failedSearchRetriesFromTheDialog() {
		final FragmentManager fragments = activity.getSupportFragmentManager();
		// With the server stopped, the search fails and the network dialog appears; the finally
		// block restarts the server even when the wait fails.
		ContentServer.stop();
		try {
			search("night");
			assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return fragments.findFragmentByTag(NetworkExceptionDialogFragment.FRAGMENT_TAG) != null;
				}
			}, 10000));
		} finally {
			ContentServer.start();
		}
		DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(NetworkExceptionDialogFragment.FRAGMENT_TAG);
		// The retry button sits in the dialog's own window, so it is looked up through getDialog;
		// retrying after the restart brings the three results.
		dialog.getDialog().findViewById(R.id.retryButton).performClick();
		final ListView results = list(R.id.searchListFragmentLayout);
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(R.id.searchListLayout) && titles(results).size() == 3;
			}
		}, 10000));
	}
}
