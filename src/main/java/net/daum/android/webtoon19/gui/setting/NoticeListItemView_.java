/*
 * Subclass of NoticeListItemView that inflates setting_notice_list_item_view into itself and fills
 * in the settings and view fields. The constructor creates settings; build then calls
 * onFinishInflate, which inflates the layout once and, through the notifier, makes onViewChanged
 * look up the four child views. bind should therefore only be called on an instance returned by
 * build.
 */
package net.daum.android.webtoon19.gui.setting;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoticeListItemView_
    extends NoticeListItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NoticeListItemView_(Context context) {
        super(context);
        init_();
    }

    public static NoticeListItemView build(Context context) {
        NoticeListItemView_ instance = new NoticeListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from inflating the layout again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.setting_notice_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's own only while registering, then the
        // previous one is restored, so the registration lands on this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        newOrMoreImageView = ((ImageView) hasViews.findViewById(R.id.newOrMoreImageView));
        dateTextView = ((TextView) hasViews.findViewById(R.id.dateTextView));
        noticeListItemViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.noticeListItemViewLayout));
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
    }

}
