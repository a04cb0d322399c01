/*
 * LeagueListItemView_ extends LeagueListItemView to supply its resources and child views. Each
 * constructor calls init_, which loads settings and resources and registers the view as its own
 * notifier's listener. onFinishInflate inflates the layout into the view once, and onViewChanged
 * then binds the child fields. The build factories call onFinishInflate themselves, so the rows
 * they return are ready for bind.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Leaguetoon;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueListItemView_
    extends LeagueListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, whether onFinishInflate comes from build or from the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeagueListItemView_(Context context) {
        super(context);
        init_();
    }

    public LeagueListItemView_(Context context, Leaguetoon.OrderByForLeague orderByForLeague) {
        super(context, orderByForLeague);
        init_();
    }

    /**
     * Use build rather than the constructor: a bare constructor leaves every view field null until
     * onFinishInflate runs.
     */
    public static LeagueListItemView build(Context context) {
        LeagueListItemView_ instance = new LeagueListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children directly to this RelativeLayout, then notifyViewChanged
            // calls onViewChanged to bind them.
            inflate(getContext(), R.layout.list_league_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the registration below lands on it; the
        // previous one is restored at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        this.settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        this.night_bg_toon_list_background = resources_.getDrawable(R.drawable.night_bg_toon_list_background);
        this.night_list_item_view_text_color = resources_.getColor(R.color.night_list_item_view_text_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Same as the one-argument build, but it also stores the order in the orderByForLeague field.
     */
    public static LeagueListItemView build(Context context, Leaguetoon.OrderByForLeague orderByForLeague) {
        LeagueListItemView_ instance = new LeagueListItemView_(context, orderByForLeague);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leagueListItemViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.leagueListItemViewLayout));
        recentLayout = ((RelativeLayout) hasViews.findViewById(R.id.recentLayout));
        rankingVoteCountTextView = ((TextView) hasViews.findViewById(R.id.rankingVoteCountTextView));
        recentTitleTextView = ((TextView) hasViews.findViewById(R.id.recentTitleTextView));
        recentThumbnailImageView = ((ImageView) hasViews.findViewById(R.id.recentThumbnailImageView));
        rankingThumbnailImageView = ((ImageView) hasViews.findViewById(R.id.rankingThumbnailImageView));
        rankingPrizeTypeImageView = ((ImageView) hasViews.findViewById(R.id.rankingPrizeTypeImageView));
        rankingLayout = ((RelativeLayout) hasViews.findViewById(R.id.rankingLayout));
        recentStateInfoImageView = ((ImageView) hasViews.findViewById(R.id.recentStateInfoImageView));
        adLayout = ((RelativeLayout) hasViews.findViewById(R.id.adLayout));
        rankingTitleTextView = ((TextView) hasViews.findViewById(R.id.rankingTitleTextView));
        rankingArtistsTextView = ((TextView) hasViews.findViewById(R.id.rankingArtistsTextView));
        recentArtistsTextView = ((TextView) hasViews.findViewById(R.id.recentArtistsTextView));
        recentEpisodeTitleTextView = ((TextView) hasViews.findViewById(R.id.recentEpisodeTitleTextView));
        contentLayout = ((RelativeLayout) hasViews.findViewById(R.id.contentLayout));
    }

}
