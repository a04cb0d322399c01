/*
 * Subclass of ViewerRecommendWebtoonItemView that does the AndroidAnnotations wiring. init_
 * registers the view with its own notifier. onFinishInflate inflates viewer_recommend_webtoon_item
 * once and fires the notifier, and onViewChanged then looks up the eight child widgets by id. The
 * build methods call onFinishInflate themselves, so setWebtoon and setLeaguetoon work only on a
 * view that has been built or inflated.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewerRecommendWebtoonItemView_ extends ViewerRecommendWebtoonItemView implements HasViews, OnViewChangedListener {

    /**
     * Lets only the first onFinishInflate call inflate and bind; later calls go straight to the
     * superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewerRecommendWebtoonItemView_(Context context) {
        super(context);
        init_();
    }

    public ViewerRecommendWebtoonItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewerRecommendWebtoonItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The framework does not call onFinishInflate for instances made in code, so build calls it to
     * fill the child fields.
     */
    public static ViewerRecommendWebtoonItemView build(Context context) {
        ViewerRecommendWebtoonItemView_ instance = new ViewerRecommendWebtoonItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.viewer_recommend_webtoon_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view has no beans. The notifier swap only attaches this view as a listener, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewerRecommendWebtoonItemView build(Context context, AttributeSet attrs) {
        ViewerRecommendWebtoonItemView_ instance = new ViewerRecommendWebtoonItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewerRecommendWebtoonItemView build(Context context, AttributeSet attrs, int defStyle) {
        ViewerRecommendWebtoonItemView_ instance = new ViewerRecommendWebtoonItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and the setters would then fail on it.
        genreTextView = (TextView) hasViews.findViewById(R.id.genreTextView);
        artistTextView = (TextView) hasViews.findViewById(R.id.artistTextView);
        scoreTextView = (TextView) hasViews.findViewById(R.id.scoreTextView);
        ratingBar = (ImageView) hasViews.findViewById(R.id.ratingBar);
        adultlImageView = (ImageView) hasViews.findViewById(R.id.adultlImageView);
        thumbnailImageView = (ImageView) hasViews.findViewById(R.id.thumbnailImageView);
        titleTextView = (TextView) hasViews.findViewById(R.id.titleTextView);
        leagueImageView = (ImageView) hasViews.findViewById(R.id.leagueImageView);
    }
}
