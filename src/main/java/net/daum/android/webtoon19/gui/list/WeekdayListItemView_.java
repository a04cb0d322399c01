/*
 * Builds a ready-to-use WeekdayListItemView row and supplies its preferences, night-mode resources
 * and child views. The constructor runs init_, which loads the settings and night resources and
 * registers this view with its notifier. onFinishInflate then inflates the layout once and fires
 * the notifier, and onViewChanged assigns the child views. Because the child views exist only
 * after that step, build() calls onFinishInflate itself.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeekdayListItemView_ extends WeekdayListItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation when onFinishInflate is called both by build() and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WeekdayListItemView_(Context context) {
        super(context);
        init_();
    }

    public static WeekdayListItemView build(Context context) {
        WeekdayListItemView_ instance = new WeekdayListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the row layout with this view as its parent, so findViewById on this view
            // finds the children.
            inflate(getContext(), R.layout.list_weekday_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration below attaches to it, then
        // restores the previous one at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        {
            Resources resources = getContext().getResources();
            night_bg_toon_list_background = resources.getDrawable(R.drawable.night_bg_toon_list_background);
            night_list_item_view_text_color = resources.getColor(R.color.night_list_item_view_text_color);
        }
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Only assigns child views and sets no listeners; a missing id leaves its field null, and bind
     * would then fail on it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        episodeTitleTextView = ((TextView) hasViews.findViewById(R.id.episodeTitleTextView));
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        thumbnailImageView = ((ImageView) hasViews.findViewById(R.id.thumbnailImageView));
        webtoonStateInfoImageView = ((ImageView) hasViews.findViewById(R.id.webtoonStateInfoImageView));
        artistsTextView = ((TextView) hasViews.findViewById(R.id.artistsTextView));
        weekdayListItemViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.weekdayListItemViewLayout));
        adultlImageView = ((ImageView) hasViews.findViewById(R.id.adultlImageView));
        adLayout = ((RelativeLayout) hasViews.findViewById(R.id.adLayout));
        contentLayout = ((RelativeLayout) hasViews.findViewById(R.id.contentLayout));
    }
}
