/*
 * Wires MyRecentSeenListItemView. The constructor's init_ sets settings and loads the night
 * background drawable. build inflates the row layout once and notifies, and onViewChanged then
 * fills the four view fields that bind writes to. The recent-seen fragment's ItemViewBuilder
 * creates rows through build, so the views exist before the adapter binds.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyRecentSeenListItemView_ extends MyRecentSeenListItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so that a second call, first from build and again from the framework,
     * does not inflate a duplicate layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyRecentSeenListItemView_(Context context) {
        super(context);
        init_();
    }

    public static MyRecentSeenListItemView build(Context context) {
        MyRecentSeenListItemView_ instance = new MyRecentSeenListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_recent_seen_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is made current only while the listener registers, and the
        // displaced one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resolved once at construction, so bind reuses the same drawable instead of loading it
        // for each item.
        night_bg_toon_list_background = getContext().getResources().getDrawable(R.drawable.night_bg_toon_list_background);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleTextView = (TextView) hasViews.findViewById(R.id.titleTextView);
        thumbnailImageView = (ImageView) hasViews.findViewById(R.id.thumbnailImageView);
        episodeTextView = (TextView) hasViews.findViewById(R.id.episodeTextView);
        myListItemViewLayout = (RelativeLayout) hasViews.findViewById(R.id.myListItemViewLayout);
    }

}
