/*
 * Subclass that attaches SettlementDialogListItemView to its layout. The constructor loads the
 * period format string and registers this view with its own notifier. onFinishInflate inflates the
 * row layout into this view and then notifies, so onViewChanged fills the four view fields. build
 * creates an instance and calls onFinishInflate itself, so a row created through build has its
 * fields set before bind is called.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettlementDialogListItemView_
    extends SettlementDialogListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout again if onFinishInflate is called more than once on the
     * same instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettlementDialogListItemView_(Context context) {
        super(context);
        init_();
    }

    public static SettlementDialogListItemView build(Context context) {
        SettlementDialogListItemView_ instance = new SettlementDialogListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children directly to this RelativeLayout, which becomes their
            // parent.
            inflate(getContext(), R.layout.view_settlement_dialog_fragment_list_item_view, this);
            // Notifies only after inflation, so the lookups in onViewChanged can find the child
            // views.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Same swap-and-restore as in the fragment: the registration goes to this view's notifier,
        // and the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        periodTextViewTitle = getContext().getResources().getString(R.string.view_settlementDialog_periodTextView_title);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the toggle and the three text views by id; bind dereferences them, so it must not
        // run before this.
        selectButton = ((ToggleButton) hasViews.findViewById(R.id.selectButton));
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        periodTextView = ((TextView) hasViews.findViewById(R.id.periodTextView));
        priceTextView = ((TextView) hasViews.findViewById(R.id.priceTextView));
    }

}
