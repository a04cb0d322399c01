/*
 * Subclass that wires ViewerSearchView at runtime. Its constructors inject the install URL string
 * and a DurlRestClient_, and onFinishInflate inflates R.layout.viewer_search_view once.
 * onViewChanged binds the button and text view, attaches the click handler and then calls
 * afterViewsCalled. sendHistoryForDaumApp is overridden to push the request onto
 * BackgroundExecutor, so the network call never runs on the caller's thread.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.dao.DurlRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewerSearchView_
  extends ViewerSearchView
  implements HasViews, OnViewChangedListener
{

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ViewerSearchView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ViewerSearchView_(Context context) {
    super(context);
    init_();
  }

  public static ViewerSearchView build(Context context, AttributeSet attrs) {
    ViewerSearchView_ instance = new ViewerSearchView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.viewer_search_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // These are set during construction, before inflation, so afterViewsCalled in onViewChanged
    // already finds durlRestClient non-null.
    daumAppInstallUrl = getContext().getResources().getString(R.string.daumAppInstallUrl);
    durlRestClient = new DurlRestClient_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  public static ViewerSearchView build(Context context) {
    ViewerSearchView_ instance = new ViewerSearchView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    viewerSearchButton = ((Button) hasViews.findViewById(R.id.viewerSearchButton));
    viewerSearchTextView = ((TextView) hasViews.findViewById(R.id.viewerSearchTextView));
    {
      // The null check lets a layout without this id still bind; the click then simply has no
      // handler.
      if (viewerSearchButton!= null) {
        viewerSearchButton.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View view) {
            ViewerSearchView_.this.viewerSearchButtonClicked();
          }

        }
        );
      }
    }
    // Runs only after both views are assigned and the listener is attached, which keeps the
    // @AfterViews order.
    afterViewsCalled();
  }

  @Override
  public void sendHistoryForDaumApp(final String durlKey) {
    BackgroundExecutor.execute(
        new BackgroundExecutor.Task("", 0, "") {
          @Override
          public void execute() {
            try {
              ViewerSearchView_.super.sendHistoryForDaumApp(durlKey);
            } catch (Throwable e) {
              // Anything escaping, errors included, goes to the default uncaught exception handler
              // instead of being swallowed here.
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
        }
    );
  }

}
