/*
 * Supplies the collaborators and child-view references for the episode row. Construction runs
 * init_, which loads the settings, string resources and bean instances while its own notifier is
 * current, registers the view as a listener, and then restores the previous notifier.
 * onFinishInflate inflates the row layout once and fires that notifier, so onViewChanged looks up
 * each child by id and wires the share button to shareButtonClicked. The static build methods call
 * onFinishInflate themselves, so a row made in code has its views bound before it is returned.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService_;
import net.daum.android.webtoon19.util.PreventMultiClickUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeaguetoonEpisodeListItemView_
    extends LeaguetoonEpisodeListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice, since build calls onFinishInflate and the
     * framework may call it again when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeaguetoonEpisodeListItemView_(Context context) {
        super(context);
        init_();
    }

    public LeaguetoonEpisodeListItemView_(Context context, LeaguetoonEpisodeListFragment leaguetoonEpisodeListFragment) {
        super(context, leaguetoonEpisodeListFragment);
        init_();
    }

    public static LeaguetoonEpisodeListItemView build(Context context) {
        LeaguetoonEpisodeListItemView_ instance = new LeaguetoonEpisodeListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_leaguetoonepisode_list_item_view, this);
            // Makes onViewChanged run on this view, filling the ViewById fields from the layout
            // just inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // While this notifier is current, registerOnViewChangedListener attaches the view to
        // onViewChangedNotifier_ rather than to whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        viewEpisodeItemBestRecommandTitle = resources_.getString(R.string.view_episodeItem_bestRecommand_title);
        viewEpisodeItemRecommandTitle = resources_.getString(R.string.view_episodeItem_recommend_title);
        reventMultiClickUtils = PreventMultiClickUtils_.getInstance_(getContext());
        viewerHistoryService = ViewerHistorySqliteService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LeaguetoonEpisodeListItemView build(Context context, LeaguetoonEpisodeListFragment leaguetoonEpisodeListFragment) {
        LeaguetoonEpisodeListItemView_ instance = new LeaguetoonEpisodeListItemView_(context, leaguetoonEpisodeListFragment);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        shareButton = ((View) hasViews.findViewById(R.id.shareButton));
        hiddenFunctionLayout = ((FrameLayout) hasViews.findViewById(R.id.hiddenFunctionLayout));
        recommendTextView = ((TextView) hasViews.findViewById(R.id.recommendTextView));
        dateTextView = ((TextView) hasViews.findViewById(R.id.dateTextView));
        priceTextView = ((TextView) hasViews.findViewById(R.id.priceTextView));
        homeDivImageView = ((ImageView) hasViews.findViewById(R.id.homeDivImageView));
        listItemViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.listItemViewLayout));
        thumbnailImageView = ((ImageView) hasViews.findViewById(R.id.thumbnailImageView));
        // The click handler is attached only when the layout has a shareButton id; otherwise
        // shareButton stays null and there is nothing to tap.
        if (shareButton!= null) {
            shareButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeaguetoonEpisodeListItemView_.this.shareButtonClicked();
                }

            });
        }
    }

}
