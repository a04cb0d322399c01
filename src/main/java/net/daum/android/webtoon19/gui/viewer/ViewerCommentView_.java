/*
 * Subclass of ViewerCommentView that does the AndroidAnnotations wiring for it. Each constructor
 * runs init_ to fetch the injected beans and register for view events. onFinishInflate inflates
 * the viewer_comment layout, which makes the notifier call onViewChanged to bind the layout's
 * widgets and the write button's click. The static build methods construct an instance and call
 * onFinishInflate themselves, so the child views are ready when build returns.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.daum.android.webtoon19.DaumLoginListener_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.service.DaumLoginService_;
import net.daum.android.webtoon19.util.PreventMultiClickUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewerCommentView_ extends ViewerCommentView implements HasViews, OnViewChangedListener {

    /**
     * Lets only the first onFinishInflate call inflate and bind; later calls only reach the
     * superclass.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; init_ registers this view on it, and onFinishInflate fires
     * it after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewerCommentView_(Context context) {
        super(context);
        init_();
    }

    public ViewerCommentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewerCommentView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The framework does not call onFinishInflate for views built in code, so build calls it to
     * inflate and bind the children.
     */
    public static ViewerCommentView build(Context context, AttributeSet attrs, int defStyle) {
        ViewerCommentView_ instance = new ViewerCommentView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.viewer_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's notifier so that
        // registerOnViewChangedListener attaches here. The last line restores the previous
        // notifier so other views being built keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans come from getInstance_ with this view's context; the child view fields stay null
        // until onFinishInflate.
        preventMultiClickUtils = PreventMultiClickUtils_.getInstance_(getContext());
        daumLoginListener = DaumLoginListener_.getInstance_(getContext());
        loginService = DaumLoginService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewerCommentView build(Context context, AttributeSet attrs) {
        ViewerCommentView_ instance = new ViewerCommentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewerCommentView build(Context context) {
        ViewerCommentView_ instance = new ViewerCommentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks its id, and the click listener is set only when
        // the button exists.
        commentItemLinearLayout = (LinearLayout) hasViews.findViewById(R.id.commentItemLinearLayout);
        viewerCommentWriteButton = (Button) hasViews.findViewById(R.id.viewerCommentWriteButton);

        {
            View view = hasViews.findViewById(R.id.viewerCommentWriteButton);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewerCommentWriteButtonClicked();
                    }
                });
            }
        }
    }
}
