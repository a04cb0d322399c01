/*
 * Concrete form of ViewerAdvertisementView that inflates its layout and fills its view and
 * processor fields. Each constructor registers the instance for view-change events and gets the
 * AsyncProcessor. onFinishInflate then inflates the layout once and triggers onViewChanged, which
 * binds the four views by id. The static build methods run both steps, so callers get a view ready
 * for updateView.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.AsyncProcessor_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewerAdvertisementView_ extends ViewerAdvertisementView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, since onFinishInflate runs from build() and may run again
     * when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewerAdvertisementView_(Context context) {
        super(context);
        init_();
    }

    public ViewerAdvertisementView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewerAdvertisementView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ViewerAdvertisementView build(Context context) {
        ViewerAdvertisementView_ instance = new ViewerAdvertisementView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.viewer_advertisement, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

	private void init_() {
		// The instance's notifier is made current only while this view registers itself, and then
		// the previous one is restored, so this view's listener is not registered with another
		// view's notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		asyncProcessor = AsyncProcessor_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

    public static ViewerAdvertisementView build(Context context, AttributeSet attrs) {
        ViewerAdvertisementView_ instance = new ViewerAdvertisementView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewerAdvertisementView build(Context context, AttributeSet attrs, int defStyle) {
        ViewerAdvertisementView_ instance = new ViewerAdvertisementView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        adLayout = ((RelativeLayout) hasViews.findViewById(R.id.adLayout));
        adText = ((TextView) hasViews.findViewById(R.id.adText));
        adView = ((RelativeLayout) hasViews.findViewById(R.id.adView));
        // A view missing from the layout leaves its field null.
        adImageView = ((ImageView) hasViews.findViewById(R.id.adImageView));
    }

}
