/*
 * Builds the editable recent-seen row. The constructor runs init_, which injects settings and the
 * two service singletons while this view's own notifier is current. build then calls
 * onFinishInflate, which inflates the layout once and notifies. That makes onViewChanged look up
 * the child views and hook the delete button to deleteButtonClicked. A view made with the
 * constructor alone keeps every view field null until onFinishInflate runs.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.view.View;
import android.widget.Button;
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

public final class MyRecentSeenEditListItemView_ extends MyRecentSeenEditListItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is inflated and the views are looked up only
     * once, even if both build and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyRecentSeenEditListItemView_(Context context) {
        super(context);
        init_();
    }

    public static MyRecentSeenEditListItemView build(Context context) {
        MyRecentSeenEditListItemView_ instance = new MyRecentSeenEditListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_recent_seen_edit_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier it displaces. This view's notifier must be current
        // when registerOnViewChangedListener runs so the listener lands on this view, and the
        // displaced one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        viewerHistoryService = ViewerHistorySqliteService_.getInstance_(getContext());
        reventMultiClickUtils = PreventMultiClickUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myListItemViewLayout = (RelativeLayout) hasViews.findViewById(R.id.myListItemViewLayout);
        thumbnailImageView = (ImageView) hasViews.findViewById(R.id.thumbnailImageView);
        deleteButton = (Button) hasViews.findViewById(R.id.deleteButton);
        episodeTextView = (TextView) hasViews.findViewById(R.id.episodeTextView);
        titleTextView = (TextView) hasViews.findViewById(R.id.titleTextView);
        // The delete button is looked up by id and may be absent from the inflated layout, so the
        // click listener is attached only when it was found.
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyRecentSeenEditListItemView_.this.deleteButtonClicked();
                }
            });
        }
    }

}
