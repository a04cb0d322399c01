/*
 * Supplies the lifecycle wiring for the keyword fragment. In onCreate it installs its own
 * view-change notifier, registers itself with it, loads every drawable field and copies the page
 * arguments out of the argument Bundle, all before the parent's onCreate builds the keyword list.
 * onCreateView keeps the inflated root view, and onViewCreated fires the notifier, which reaches
 * onViewChanged: that method binds the grid, attaches the click listener and then calls
 * afterViewsCalled. The nested builder writes page and maxNumberOfResults into the same Bundle
 * keys that injectFragmentArguments_ reads back.
 */
package net.daum.android.webtoon19.gui.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import net.daum.android.webtoon19.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Listens to its own notifier, so view binding happens in this fragment's own onViewChanged.
 */
public final class SearchOperationKeywordFragment_ extends SearchOperationKeywordFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder's setters and injectFragmentArguments_; both must use the
     * same strings or the arguments are silently lost.
     */
    public static final String PAGE_ARG = "page";
    public static final String MAX_NUMBER_OF_RESULTS_ARG = "maxNumberOfResults";
    /**
     * Root view held from onCreateView until onDestroyView; findViewById looks through it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current static one so the
        // registration in init_ attaches to it, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must come before super.onCreate, because the parent's onCreate builds the keyword
        // list from the drawables and init_ also reads the page arguments.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so lookups return
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment implementation returns null, so the layout is normally inflated here;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.search_operation_keyword_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference lets the destroyed view hierarchy be released and makes later
        // findViewById calls return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Requires the fragment to be attached to an activity when onCreate runs, since the
        // resources come from getActivity().
        Resources resources_ = this.getActivity().getResources();
        // The loads are independent of one another, so their order does not matter; each loaded
        // drawable is kept in its own field.
        search_btn_mystery_pressed = resources_.getDrawable(R.drawable.search_btn_mystery_pressed);
        search_btn_omnibus_pressed = resources_.getDrawable(R.drawable.search_btn_omnibus_pressed);
        search_btn_mystery_normal = resources_.getDrawable(R.drawable.search_btn_mystery_normal);
        search_btn_life_pressed = resources_.getDrawable(R.drawable.search_btn_life_pressed);
        search_btn_adult_normal = resources_.getDrawable(R.drawable.search_btn_adult_normal);
        search_btn_sword_pressed = resources_.getDrawable(R.drawable.search_btn_sword_pressed);
        search_btn_school_normal = resources_.getDrawable(R.drawable.search_btn_school_normal);
        search_btn_action_normal = resources_.getDrawable(R.drawable.search_btn_action_normal);
        search_btn_action_pressed = resources_.getDrawable(R.drawable.search_btn_action_pressed);
        search_btn_comic_pressed = resources_.getDrawable(R.drawable.search_btn_comic_pressed);
        search_btn_knowledge_normal = resources_.getDrawable(R.drawable.search_btn_knowledge_normal);
        search_btn_detective_normal = resources_.getDrawable(R.drawable.search_btn_detective_normal);
        search_btn_sports_normal = resources_.getDrawable(R.drawable.search_btn_sports_normal);
        search_btn_fantasy_normal = resources_.getDrawable(R.drawable.search_btn_fantasy_normal);
        search_btn_school_pressed = resources_.getDrawable(R.drawable.search_btn_school_pressed);
        search_btn_story_normal = resources_.getDrawable(R.drawable.search_btn_story_normal);
        search_btn_fantasy_pressed = resources_.getDrawable(R.drawable.search_btn_fantasy_pressed);
        search_btn_sword_normal = resources_.getDrawable(R.drawable.search_btn_sword_normal);
        search_btn_story_pressed = resources_.getDrawable(R.drawable.search_btn_story_pressed);
        search_btn_sports_pressed = resources_.getDrawable(R.drawable.search_btn_sports_pressed);
        search_btn_pure_normal = resources_.getDrawable(R.drawable.search_btn_pure_normal);
        search_btn_thriller_normal = resources_.getDrawable(R.drawable.search_btn_thriller_normal);
        search_btn_knowledge_pressed = resources_.getDrawable(R.drawable.search_btn_knowledge_pressed);
        search_btn_drama_pressed = resources_.getDrawable(R.drawable.search_btn_drama_pressed);
        search_btn_pure_pressed = resources_.getDrawable(R.drawable.search_btn_pure_pressed);
        search_btn_horror_pressed = resources_.getDrawable(R.drawable.search_btn_horror_pressed);
        search_btn_comic_normal = resources_.getDrawable(R.drawable.search_btn_comic_normal);
        search_btn_episode_normal = resources_.getDrawable(R.drawable.search_btn_episode_normal);
        search_btn_adult_pressed = resources_.getDrawable(R.drawable.search_btn_adult_pressed);
        search_btn_omnibus_normal = resources_.getDrawable(R.drawable.search_btn_omnibus_normal);
        search_btn_thriller_pressed = resources_.getDrawable(R.drawable.search_btn_thriller_pressed);
        search_btn_drama_normal = resources_.getDrawable(R.drawable.search_btn_drama_normal);
        search_btn_detective_pressed = resources_.getDrawable(R.drawable.search_btn_detective_pressed);
        search_btn_life_normal = resources_.getDrawable(R.drawable.search_btn_life_normal);
        search_btn_episode_pressed = resources_.getDrawable(R.drawable.search_btn_episode_pressed);
        search_btn_horror_normal = resources_.getDrawable(R.drawable.search_btn_horror_normal);
        // A key missing from the Bundle leaves its field at its current value, which is 0 on a new
        // instance.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier runs after the base view setup, so the grid lookup and afterViewsCalled
        // happen again each time the fragment's view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Resolved through this class's findViewById, so it depends on contentView_ having been
        // set in onCreateView.
        searchOperationKeywordGridView = ((GridView) hasViews.findViewById(R.id.searchOperationKeywordGridView));
        if (searchOperationKeywordGridView!= null) {
            // The listener passes only the position; the adapter-view, view and id arguments are
            // dropped.
            searchOperationKeywordGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    searchOperationKeywordGridViewItemClicked(position);
                }

            }
            );
        }
        // Called only after the grid field and its click listener are in place, so
        // afterViewsCalled can use the grid.
        afterViewsCalled();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A fragment built without the builder has no arguments, so page and maxNumberOfResults
        // stay 0.
        if (args_ != null) {
            if (args_.containsKey(PAGE_ARG)) {
                page = args_.getInt(PAGE_ARG);
            }
            if (args_.containsKey(MAX_NUMBER_OF_RESULTS_ARG)) {
                maxNumberOfResults = args_.getInt(MAX_NUMBER_OF_RESULTS_ARG);
            }
        }
    }

    /**
     * Gathers arguments in the inherited args Bundle; the setters must be called before build,
     * which hands that Bundle to the new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchOperationKeywordFragment>
    {


        @Override
        public SearchOperationKeywordFragment build() {
            SearchOperationKeywordFragment_ fragment_ = new SearchOperationKeywordFragment_();
            // Arguments are attached before the fragment is returned, so they are readable by the
            // time onCreate calls injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ page(int page) {
            args.putInt(PAGE_ARG, page);
            return this;
        }

        public FragmentBuilder_ maxNumberOfResults(int maxNumberOfResults) {
            args.putInt(MAX_NUMBER_OF_RESULTS_ARG, maxNumberOfResults);
            return this;
        }

    }

}
