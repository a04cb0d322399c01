/*
 * Generated companion that builds the settlement row in code. The constructor wires the
 * preferences and the night drawable. build() then inflates the row layout into the instance, and
 * that inflation notifies onViewChanged, which fills the view fields that bind reads. Use build to
 * get a ready row: a bare constructor leaves the child views null until onFinishInflate runs.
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

public final class MySettlementListItemView_ extends MySettlementListItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so the layout is added only once, even if onFinishInflate is reached both
     * from build and from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MySettlementListItemView_(Context context) {
        super(context);
        init_();
    }

    public static MySettlementListItemView build(Context context) {
        MySettlementListItemView_ instance = new MySettlementListItemView_(context);
        // Called by hand because a view created in code is not inflated from XML, so the framework
        // would not call it here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!(this.alreadyInflated_)) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_settlement_list_item_view, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the listener registration below lands on it, then
        // restores the previous notifier at the end.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        settings = new GlobalSettings_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.night_bg_toon_list_background = getContext().getResources().getDrawable(R.drawable.night_bg_toon_list_background);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.settlementStatusImageView = ((ImageView) hasViews.findViewById(R.id.settlementStatusImageView));
        this.priceTextView = ((TextView) hasViews.findViewById(R.id.priceTextView));
        this.nameTextView = ((TextView) hasViews.findViewById(R.id.nameTextView));
        this.mySettlemwntListItemViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.mySettlemwntListItemViewLayout));
        this.dateTextView = ((TextView) hasViews.findViewById(R.id.dateTextView));
    }
}
