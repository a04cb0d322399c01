/*
 * Extends CustomFontTextView, sends every constructor through init_ and fires its
 * OnViewChangedNotifier once, on the first inflation. The static build factories construct the
 * view and call onFinishInflate themselves, for code that creates it without inflating XML.
 * alreadyInflated_ limits the notification to a single firing, while the parent's onFinishInflate
 * runs on every call.
 */
package net.daum.android.webtoon19.gui;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomFontTextView_ extends CustomFontTextView implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomFontTextView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public CustomFontTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CustomFontTextView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use build rather than new when creating the view in code; otherwise onFinishInflate, and
     * with it the notifier, never runs. The result is typed as the base class.
     */
    public static CustomFontTextView build(Context context) {
        CustomFontTextView_ instance = new CustomFontTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag is set before notifying, so a second onFinishInflate call skips the
        // notification but still reaches the parent's method below.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CustomFontTextView build(Context context, AttributeSet attrs) {
        CustomFontTextView_ instance = new CustomFontTextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CustomFontTextView build(Context context, AttributeSet attrs, int defStyle) {
        CustomFontTextView_ instance = new CustomFontTextView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
