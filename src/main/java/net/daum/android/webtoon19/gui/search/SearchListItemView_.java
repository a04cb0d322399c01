/*
 * Supplies the wiring that SearchListItemView relies on. The constructor calls init_, which
 * creates the settings preference and loads the night drawable and color while this instance's
 * notifier is installed, and registers the view as its listener. build then calls onFinishInflate,
 * which inflates the row layout into the view once and notifies, so onViewChanged looks up each
 * child view by id into the parent's fields. Only after build returns are the fields ready for
 * bind.
 */
package net.daum.android.webtoon19.gui.search;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchListItemView_
    extends SearchListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated into this view a single time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * onFinishInflate is called here directly because this view is created in code, not inflated
     * from XML.
     */
    public static SearchListItemView build(Context context) {
        SearchListItemView_ instance = new SearchListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // A second call skips inflation and notification and only runs the superclass method.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.search_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is installed so the listener registration below goes to it; the
        // previous notifier is restored at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        night_bg_toon_list_background = resources_.getDrawable(R.drawable.night_bg_toon_list_background);
        night_list_item_view_text_color = resources_.getColor(R.color.night_list_item_view_text_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup depends on the ids in search_list_item_view; a missing id leaves that field
        // null.
        leagueImageView = ((ImageView) hasViews.findViewById(R.id.leagueImageView));
        searchListItemViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.searchListItemViewLayout));
        ratingLayout = ((LinearLayout) hasViews.findViewById(R.id.ratingLayout));
        scoreTextView = ((TextView) hasViews.findViewById(R.id.scoreTextView));
        adultlImageView = ((ImageView) hasViews.findViewById(R.id.adultlImageView));
        finishedOrSerializedImageView = ((ImageView) hasViews.findViewById(R.id.finishedOrSerializedImageView));
        thumbnailImageView = ((ImageView) hasViews.findViewById(R.id.thumbnailImageView));
        artistsTextView = ((TextView) hasViews.findViewById(R.id.artistsTextView));
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        ratingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBar));
    }

}
