/*
 * Subclass of HelpListItemView that inflates its layout and injects its fields. The constructor
 * runs init_, which creates settings and registers this view for view-change notification.
 * onFinishInflate then inflates the layout once and notifies, which makes onViewChanged look up
 * titleTextView and helpListItemViewLayout by id. build performs the whole sequence for rows
 * created in code.
 */
package net.daum.android.webtoon19.gui.setting;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpListItemView_
        extends HelpListItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated only once, even if both an XML inflater and
     * build call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HelpListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because a view created in code never receives that callback
     * from an inflater.
     */
    public static HelpListItemView build(Context context) {
        HelpListItemView_ instance = new HelpListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.setting_help_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier so the static registration below attaches
        // this view to it. Whatever notifier was current before is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation; until then both fields are null and bind would fail on them.
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        helpListItemViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.helpListItemViewLayout));
    }

}
