/*
 * Subclass that inflates R.layout.viewer_recommend_webtoon into itself and fills the @ViewById
 * fields of ViewerRecommendWebtoonView. Each constructor registers the instance with its own
 * OnViewChangedNotifier; inflation in onFinishInflate then notifies it, and onViewChanged looks up
 * both LinearLayouts by id. The static build methods construct the view and call onFinishInflate
 * directly, since no layout inflater does that for views created in code.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewerRecommendWebtoonView_
  extends ViewerRecommendWebtoonView
  implements HasViews, OnViewChangedListener
{

  /**
   * Guards against inflating twice when the framework also calls onFinishInflate after inflating
   * this view from XML.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ViewerRecommendWebtoonView_(Context context) {
    super(context);
    init_();
  }

  public ViewerRecommendWebtoonView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ViewerRecommendWebtoonView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static ViewerRecommendWebtoonView build(Context context, AttributeSet attrs) {
    ViewerRecommendWebtoonView_ instance = new ViewerRecommendWebtoonView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static ViewerRecommendWebtoonView build(Context context, AttributeSet attrs, int defStyle) {
    ViewerRecommendWebtoonView_ instance = new ViewerRecommendWebtoonView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.viewer_recommend_webtoon, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The notifier is swapped in globally just long enough to register this instance as a
    // listener, then the previous one is restored so other views under construction keep their
    // own.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  public static ViewerRecommendWebtoonView build(Context context) {
    ViewerRecommendWebtoonView_ instance = new ViewerRecommendWebtoonView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    recommendWebtoonItemView = ((LinearLayout) hasViews.findViewById(R.id.recommendWebtoonItemView));
    recommendViewLayer = ((LinearLayout) hasViews.findViewById(R.id.recommendViewLayer));
  }

}
