/*
 * Creates and wires the suggestion row view. During construction, init_ loads the preferences and
 * the night background drawable and registers the view for view-change notification. build then
 * calls onFinishInflate, which inflates the row layout once. The notifier then calls
 * onViewChanged, which looks up the title and layout views, so those fields are null until
 * inflation has run.
 */
package net.daum.android.webtoon19.gui.search;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchSuggestListItemView_ extends SearchSuggestListItemView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs again after build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchSuggestListItemView_(Context context) {
        super(context);
        init_();
    }

    public static SearchSuggestListItemView build(Context context) {
        SearchSuggestListItemView_ instance = new SearchSuggestListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.search_suggest_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the listener registration attaches to it, then puts
        // the previous notifier back so other views' notifiers are left untouched.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        night_search_suggest_list_background = getContext().getResources().getDrawable(R.drawable.night_search_suggest_list_background);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups resolve only after the layout has been inflated into this view.
        titleTextView = (TextView) hasViews.findViewById(R.id.titleTextView);
        suggestListItemViewLayout = (RelativeLayout) hasViews.findViewById(R.id.suggestListItemViewLayout);
    }

}
