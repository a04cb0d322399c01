/*
 * Generated subclass that inflates the row layout into itself and fills the parent's view fields.
 * build constructs the view and then calls onFinishInflate. That call inflates
 * chatting_list_item_view once and notifies this instance's notifier. The notifier calls
 * onViewChanged, which looks up each view by id. The constructor registers this instance on its
 * own notifier, so fields are set only after onFinishInflate.
 */
package net.daum.android.webtoon19.gui.viewer.chat;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatListItemView_
    extends ChatListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so a second onFinishInflate call does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the constructor alone; otherwise the fields stay null until
     * onFinishInflate is called.
     */
    public static ChatListItemView build(Context context) {
        ChatListItemView_ instance = new ChatListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.chatting_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current global notifier, so that notifier is swapped for this
        // instance's own, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id in the inflated layout; an id that is not found leaves its
        // field null.
        leftNameTextView = ((TextView) hasViews.findViewById(R.id.leftNameTextView));
        leftProfileImageView = ((ImageView) hasViews.findViewById(R.id.leftProfileImageView));
        noticeImageLayout = ((RelativeLayout) hasViews.findViewById(R.id.noticeImageLayout));
        rightMessageTextView = ((TextView) hasViews.findViewById(R.id.rightMessageTextView));
        lastItem = ((LinearLayout) hasViews.findViewById(R.id.lastItem));
        rightImageLayout = ((RelativeLayout) hasViews.findViewById(R.id.rightImageLayout));
        noticeMessageTextView = ((TextView) hasViews.findViewById(R.id.noticeMessageTextView));
        noticeMessageLayout = ((LinearLayout) hasViews.findViewById(R.id.noticeMessageLayout));
        rightNameTextView = ((TextView) hasViews.findViewById(R.id.rightNameTextView));
        leftMessageTextView = ((TextView) hasViews.findViewById(R.id.leftMessageTextView));
        emptyItem = ((LinearLayout) hasViews.findViewById(R.id.emptyItem));
        rightMessageLayout = ((LinearLayout) hasViews.findViewById(R.id.rightMessageLayout));
        rightProfileImageView = ((ImageView) hasViews.findViewById(R.id.rightProfileImageView));
        leftImageLayout = ((RelativeLayout) hasViews.findViewById(R.id.leftImageLayout));
        leftMessageLayout = ((LinearLayout) hasViews.findViewById(R.id.leftMessageLayout));
    }
}
