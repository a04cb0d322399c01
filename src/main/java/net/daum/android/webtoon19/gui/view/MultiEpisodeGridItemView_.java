/*
 * Builds the cell: at construction it supplies the settings, the history service and the click
 * guard, then inflates the layout and hands the found views back to the fields. The build
 * factories construct and call onFinishInflate at once, so the view fields are set before the
 * first bind. Inflation raises a view-changed notice, and this class answers it by looking up each
 * view and attaching the share click.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService_;
import net.daum.android.webtoon19.util.PreventMultiClickUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiEpisodeGridItemView_
    extends MultiEpisodeGridItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to a single run when both a build factory and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MultiEpisodeGridItemView_(Context context) {
        super(context);
        init_();
    }

    public MultiEpisodeGridItemView_(Context context, MultiEpisodeGridFragment multiEpisodeGridFragment) {
        super(context, multiEpisodeGridFragment);
        init_();
    }

    /**
     * Use this factory or the two-argument one so that the views exist before bind runs.
     */
    public static MultiEpisodeGridItemView build(Context context) {
        MultiEpisodeGridItemView_ instance = new MultiEpisodeGridItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The notice sent after inflation is what fills the view fields through onViewChanged.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.multi_episode_grid_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in so that registration lands on this view's own notifier, and
        // the previous one is restored afterwards so other objects being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        viewerHistoryService = ViewerHistorySqliteService_.getInstance_(getContext());
        reventMultiClickUtils = PreventMultiClickUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    
    public static MultiEpisodeGridItemView build(Context context, MultiEpisodeGridFragment multiEpisodeGridFragment) {
        MultiEpisodeGridItemView_ instance = new MultiEpisodeGridItemView_(context, multiEpisodeGridFragment);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A view missing from the layout leaves its field null; the share click is attached only when
     * the button is found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        homeDivImageView = ((ImageView) hasViews.findViewById(R.id.homeDivImageView));
        dateTextView = ((TextView) hasViews.findViewById(R.id.dateTextView));
        hiddenFunctionLayout = ((FrameLayout) hasViews.findViewById(R.id.hiddenFunctionLayout));
        shareCountTextView = ((TextView) hasViews.findViewById(R.id.shareCountTextView));
        shareCountTitleTextView = ((TextView) hasViews.findViewById(R.id.shareCountTitleTextView));
        thumbnailImageView = ((ImageView) hasViews.findViewById(R.id.thumbnailImageView));
        priceTextView = ((TextView) hasViews.findViewById(R.id.priceTextView));
        listItemViewLayout = ((LinearLayout) hasViews.findViewById(R.id.listItemViewLayout));
        shareButton = hasViews.findViewById(R.id.shareButton);
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        {
            View view = hasViews.findViewById(R.id.shareButton);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MultiEpisodeGridItemView_.this.shareButtonClicked();
                    }

                });
            }
        }
    }

}
