/*
 * Fragment that lists suggested keywords for the text typed into the host SearchActivity. onCreate
 * builds an adapter of suggestion rows and a loader helper. The helper's background callback
 * fetches suggestions for the current keyword field. Its outcome callbacks hide or show the
 * activity's suggestion layout. onActivityCreated starts the first load for a non-blank keyword,
 * changeKeyword reloads when the text changes, and clearResults cancels loading and empties the
 * list. The host activity is cast to SearchActivity in onAttach and is used by every callback.
 */
package net.daum.android.webtoon19.gui.search;

import android.app.Activity;
import android.content.Context;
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

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.CustomListFragment;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.gui.ListFragmentLoaderHelper;
import net.daum.android.webtoon19.gui.ProgressImageLoader;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.SuggestKeyword;
import net.daum.android.webtoon19.util.ConnectivityUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class SuggestKeywordListFragment extends CustomListFragment {

    private static final Logger logger = LoggerFactory.getLogger(SuggestKeywordListFragment.class);
    private static final int LOADER_ID = 2;

    private ArrayListItemAdapter<SuggestKeyword, SearchSuggestListItemView> suggestKeywordListItemAdapter;

    private ListFragmentLoaderHelper<SuggestKeyword> listFragmentLoaderHelper;

    /**
     * Comes from the fragment arguments, is replaced by changeKeyword and is set to empty by
     * clearResults. The background load reads whatever value it holds when it runs.
     */
    @FragmentArg
    protected String keyword;

    @Bean
    protected ConnectivityUtils connectivityUtils;

    @Pref
    protected GlobalSettings_ settings;

    /**
     * Set in onAttach; the loader callbacks and the scroll listener use it, so they need the
     * fragment to be attached.
     */
    private SearchActivity searchActivity;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each row is created through the generated subclass's build, so its layout is inflated
        // and its views are bound before bind is called.
        suggestKeywordListItemAdapter = new ArrayListItemAdapter<SuggestKeyword, SearchSuggestListItemView>(getActivity(), android.R.id.list, new ItemViewBuilder<SearchSuggestListItemView>() {
            public SearchSuggestListItemView build(Context context) {
                return SearchSuggestListItemView_.build(context);
            }
        });

        setListAdapter(suggestKeywordListItemAdapter);

        listFragmentLoaderHelper = new ListFragmentLoaderHelper<SuggestKeyword>(this, connectivityUtils, settings, false, suggestKeywordListItemAdapter, LOADER_ID, new ListFragmentLoaderHelper.LoadInBackgroundCallback<SuggestKeyword>() {
            public ModelList<SuggestKeyword> doSomethingWhenCalledBack(int startCount) throws Throwable {
                // The startCount argument is ignored, so all suggestions come from one request for
                // the keyword current at load time.
                return SuggestKeyword.findAllBySearchKeyword(SuggestKeywordListFragment.this.keyword);
            }
        }, new ListFragmentLoaderHelper.OnLoadFinishedExceptionCallback() {
            public void doSomethingWhenCalledBack(int startCount) {
                searchActivity.hideSuggestKeywordListLayout();
            }
        }, new ListFragmentLoaderHelper.OnLoadFinishedDataNotFoundCallback() {
            public void doSomethingWhenCalledBack(int startCount) {
                // The adapter is emptied so suggestions for an earlier keyword do not stay listed;
                // the error callback only hides the layout.
                suggestKeywordListItemAdapter.clear();
                searchActivity.hideSuggestKeywordListLayout();
            }
        }, new ListFragmentLoaderHelper.OnLoadFinishedEverythingFineCallback() {
                    public void doSomethingWhenCalledBack(int startCount) {
                        // The list is shown only if the loaded keyword still equals the trimmed
                        // text in the search box. For example, results for "ab" are not shown if
                        // the box now holds "abc".
                        if (keyword != null && keyword.equals(searchActivity.searchEditText.getEditableText().toString().trim())) {
                            searchActivity.showSuggestKeywordListLayout();
                        }
                    }
        });

    }

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The spinner image and the list view are handed to the base class before
        // super.onCreateView is called.
        ImageView progressImageView = new ImageView(getActivity());
        ProgressImageLoader.getInstance().displayImage(WebtoonApplication.progressImageUrl, progressImageView);
        Animation myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_for_loading_01);
        progressImageView.startAnimation(myRotation);
        setCustomProgressView(progressImageView);

        ListView listView = (ListView) inflater.inflate(R.layout.search_suggest_keyword_list_view, container, false);
        setCustomListView(listView);

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Null, empty or whitespace-only keywords start no load.
        if (StringUtils.isNotBlank(keyword)) {
            listFragmentLoaderHelper.load();
        }

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Closes the keyboard as soon as the user starts dragging the list, but only while
                // the input method is active.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (searchActivity.inputMethodManager.isActive()) {
                        searchActivity.closeKeyboard();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    protected void setNightMode() {
        // Night colours: a dark list background with a 1-pixel dark divider.
        getListView().setBackgroundColor(Color.parseColor("#222222"));

        ColorDrawable divider = new ColorDrawable(Color.parseColor("#1D1D1D"));
        getListView().setDivider(divider);
        getListView().setDividerHeight(1);
    }

    @AfterViews
    protected void afterViewsCalled() {
        // Runs after the views are injected, so getListView is available.
        if (settings.usingNightMode().get()) {
            setNightMode();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        searchActivity = (SearchActivity) activity;
    }

    @ItemClick(android.R.id.list)
    protected void listViewItemClicked(int position) {
        // Ignores clicks when there are no items or the row is disabled.
        if (!suggestKeywordListItemAdapter.isEmpty() && suggestKeywordListItemAdapter.isEnabled(position)) {
            SearchActivity searchActivity = (SearchActivity) getActivity();
            searchActivity.closeKeyboard();
            searchActivity.searchBySuggestKeyword(suggestKeywordListItemAdapter.getItem(position).keyword);
        }
    }

    public void changeKeyword(String keyword) {
        logger.debug("changeKeyword 시작되었습니다. keyword : {}", keyword);
        // The argument must not be null, because equals is called on it. Repeated or blank
        // keywords are ignored, so typing "abc" twice starts only one load. Any running load is
        // cancelled before a load for the new keyword starts.
        if (!keyword.equals(this.keyword) && StringUtils.isNotBlank(keyword)) {
            this.keyword = keyword;
            listFragmentLoaderHelper.cancelLoading();
            listFragmentLoaderHelper.load();
        }
    }

    public void clearResults() {
        listFragmentLoaderHelper.cancelLoading();
        suggestKeywordListItemAdapter.clear();
        // Resetting to empty means that typing the previous keyword again counts as a change and
        // reloads it.
        this.keyword = "";
    }

}
