/*
 * Subclass that inflates viewer_banner_list into itself and binds the injected view fields of
 * ViewerBannerListView. Each constructor registers this object as a view-changed listener on its
 * own notifier. onFinishInflate inflates once, and the notifier then calls onViewChanged, which
 * looks up each view by id and runs afterViews. The static build methods call onFinishInflate
 * directly, so instances created in code are ready when returned, and alreadyInflated_ keeps a
 * later framework call from inflating a second time.
 */
package net.daum.android.webtoon19.gui.viewer.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.view.ScaleFreeScrollView;
import net.daum.android.webtoon19.model.Episode;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewerBannerListView_ extends ViewerBannerListView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewerBannerListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewerBannerListView_(Context context, ScaleFreeScrollView parent, Episode episode) {
        super(context, parent, episode);
        init_();
    }

    public static ViewerBannerListView build(Context context, AttributeSet attrs) {
        ViewerBannerListView_ instance = new ViewerBannerListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if ((!alreadyInflated_)) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.viewer_banner_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous one
        // so other registrations are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewerBannerListView build(Context context, ScaleFreeScrollView parent, Episode episode) {
        ViewerBannerListView_ instance = new ViewerBannerListView_(context, parent, episode);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewerBannerPageIndicator = (ViewerBannerPageIndicator) hasViews.findViewById(R.id.viewerBannerPageIndicator);
        pageViewerBannerLayout = (RelativeLayout) hasViews.findViewById(R.id.pageViewerBannerLayout);
        pageViewerBannerListView = (ListView) hasViews.findViewById(R.id.pageViewerBannerListView);
        scrollViewerBannerLayout = (RelativeLayout) hasViews.findViewById(R.id.scrollViewerBannerLayout);
        viewerBannerLayout = (RelativeLayout) hasViews.findViewById(R.id.viewerBannerLayout);
        viewerBannerViewPager = (ViewerBannerViewPager) hasViews.findViewById(R.id.viewerBannerViewPager);

        // Runs after every field is set, so afterViews and init can use the views.
        afterViews();
    }
}
