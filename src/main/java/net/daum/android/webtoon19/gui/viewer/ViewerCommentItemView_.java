/*
 * Concrete form of ViewerCommentItemView that inflates its row layout and binds its four view
 * fields by id. The constructors register the instance for view-change events. onFinishInflate
 * inflates once and fires onViewChanged, and each build method calls it, so the returned row is
 * ready for setComment.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewerCommentItemView_ extends ViewerCommentItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so that a second onFinishInflate, from build() or from XML inflation,
     * does not add the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewerCommentItemView_(Context context) {
        super(context);
        init_();
    }

    public ViewerCommentItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewerCommentItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ViewerCommentItemView build(Context context, AttributeSet attrs, int defStyle) {
        ViewerCommentItemView_ instance = new ViewerCommentItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.viewer_comment_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

	private void init_() {
		// Swaps in this instance's notifier only while registering, then puts the previous one
		// back.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

    public static ViewerCommentItemView build(Context context, AttributeSet attrs) {
        ViewerCommentItemView_ instance = new ViewerCommentItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewerCommentItemView build(Context context) {
        ViewerCommentItemView_ instance = new ViewerCommentItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields stay null until this runs, and setComment dereferences them, so rows must
        // come from build() or XML inflation.
        commentContentTextView = ((TextView) hasViews.findViewById(R.id.commentContentTextView));
        daumNameTextView = ((TextView) hasViews.findViewById(R.id.daumNameTextView));
        commentLayer = ((RelativeLayout) hasViews.findViewById(R.id.commentLayer));
        regDateTextView = ((TextView) hasViews.findViewById(R.id.regDateTextView));
    }

}
