/*
 * Concrete RankingListItemView that inflates its layout and wires up the annotated fields. The
 * constructor runs init_, which loads the night-mode settings and resources and registers this
 * object with its own notifier. build then calls onFinishInflate, which inflates
 * list_ranking_item_view into this view and fires the notifier, so onViewChanged looks up each
 * child view by id. The fields that bind uses are set only after this sequence, so rows must come
 * from build.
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

public final class RankingListItemView_ extends RankingListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so repeated calls add the layout's children only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RankingListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Factory for rows created in code: a view made with the constructor alone has no children and
     * null view fields until onFinishInflate runs.
     */
    public static RankingListItemView build(Context context) {
        RankingListItemView_ instance = new RankingListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated views as children of this
            // RelativeLayout.
            inflate(getContext(), R.layout.list_ranking_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the registration below goes to it, then
        // restores the previous notifier at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getContext().getResources();
        // Night-mode resources are read once per row here, so setNightMode only applies them.
        night_bg_toon_list_background = resources_.getDrawable(R.drawable.night_bg_toon_list_background);
        night_list_item_view_text_color = resources_.getColor(R.color.night_list_item_view_text_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        thumbnailImageView = ((ImageView) hasViews.findViewById(R.id.thumbnailImageView));
        adultlImageView = ((ImageView) hasViews.findViewById(R.id.adultlImageView));
        rankImageView = ((ImageView) hasViews.findViewById(R.id.rankImageView));
        ratingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBar));
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        adLayout = ((RelativeLayout) hasViews.findViewById(R.id.adLayout));
        webtoonSeasonFinishYnImageView = ((ImageView) hasViews.findViewById(R.id.webtoonSeasonFinishYnImageView));
        rankingListItemViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.rankingListItemViewLayout));
        contentLayout = ((RelativeLayout) hasViews.findViewById(R.id.contentLayout));
        scoreImageView = ((ScoreImageView) hasViews.findViewById(R.id.scoreImageView));
    }

}
