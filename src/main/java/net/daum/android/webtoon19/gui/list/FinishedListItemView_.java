/*
 * Fills FinishedListItemView's annotated fields. The constructor loads settings and night-mode
 * resources and registers this view with its own notifier. onFinishInflate inflates the row layout
 * into the view once and fires that notifier, so onViewChanged looks up every child view. Creating
 * instances through build ensures the views exist before bind runs.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinishedListItemView_ extends FinishedListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents inflating the layout twice if onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FinishedListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view constructed in code does not get that call from
     * the framework; without it every view field stays null.
     */
    public static FinishedListItemView build(Context context) {
        FinishedListItemView_ instance = new FinishedListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_finished_item_view, this);
            onViewChangedNotifier_ .notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap makes the registration below attach to this view's notifier; the previous
        // notifier is put back at the end.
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
        // A field is null if the layout lacks its id, and bind dereferences these fields without
        // checking.
        thumbnailImageView = ((ImageView) hasViews.findViewById(R.id.thumbnailImageView));
        artistsTextView = ((TextView) hasViews.findViewById(R.id.artistsTextView));
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        adLayout = ((RelativeLayout) hasViews.findViewById(R.id.adLayout));
        contentLayout = ((RelativeLayout) hasViews.findViewById(R.id.contentLayout));
        adultlImageView = ((ImageView) hasViews.findViewById(R.id.adultlImageView));
        webtoonSeasonFinishYnImageView = ((ImageView) hasViews.findViewById(R.id.webtoonSeasonFinishYnImageView));
        scoreTextView = ((TextView) hasViews.findViewById(R.id.scoreTextView));
        finishedListItemViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.finishedListItemViewLayout));
        ratingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBar));
    }

}
