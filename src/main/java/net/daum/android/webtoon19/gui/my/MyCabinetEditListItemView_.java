/*
 * Wires MyCabinetEditListItemView: during construction init_ injects the preferences and bean
 * singletons. onFinishInflate inflates the row layout once and notifies listeners, and
 * onViewChanged then looks up each child view by id and attaches the delete click handler. build
 * is the entry point: it constructs the view and immediately runs onFinishInflate, so a view
 * created in code gets its children.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.DaumLoginListener_;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.AsyncProcessor_;
import net.daum.android.webtoon19.service.PushService_;
import net.daum.android.webtoon19.util.PreventMultiClickUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCabinetEditListItemView_ extends MyCabinetEditListItemView implements HasViews, OnViewChangedListener {

	/**
	 * Guards against a second inflation if onFinishInflate runs again after build, which would
	 * otherwise add the layout's children twice.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public MyCabinetEditListItemView_(Context context) {
		super(context);
		init_();
	}

	public static MyCabinetEditListItemView build(Context context) {
		MyCabinetEditListItemView_ instance = new MyCabinetEditListItemView_(context);
		// A view created with new is not inflated from XML, so nothing else triggers this call
		// here. Without it the child view fields stay null and bind would fail.
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.my_cabinet_edit_list_item_view, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// This view's notifier is swapped in so that registerOnViewChangedListener attaches to it.
		// The previous notifier is restored at the end so other objects under construction keep
		// their own.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		settings = new GlobalSettings_(getContext());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		pushService = PushService_.getInstance_(getContext());
		reventMultiClickUtils = PreventMultiClickUtils_.getInstance_(getContext());
		daumLoginListener = DaumLoginListener_.getInstance_(getContext());
		asyncProcessor = AsyncProcessor_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		deleteButton = ((Button) hasViews.findViewById(R.id.deleteButton));
		ratingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBar));
		titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
		artistsTextView = ((TextView) hasViews.findViewById(R.id.artistsTextView));
		scoreTextView = ((TextView) hasViews.findViewById(R.id.scoreTextView));
		adultlImageView = ((ImageView) hasViews.findViewById(R.id.adultlImageView));
		myListItemViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.myListItemViewLayout));
		thumbnailImageView = ((ImageView) hasViews.findViewById(R.id.thumbnailImageView));
		// If the layout has no deleteButton, no listener is attached and that field stays null.
		if (deleteButton != null) {
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyCabinetEditListItemView_.this.deleteButtonClicked();
				}
			});
		}
	}
}
