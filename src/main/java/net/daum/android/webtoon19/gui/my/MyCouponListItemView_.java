/*
 * Builds the coupon row view: it creates the preference accessor, inflates the layout once, then
 * fills each view field by looking up its id. Construction runs init_, which registers this view
 * as a listener on its own notifier. onFinishInflate inflates the layout and notifies that
 * listener, and onViewChanged then does the id lookups. build is the entry point for code that
 * creates the view directly rather than from XML.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCouponListItemView_ extends MyCouponListItemView
		implements HasViews, OnViewChangedListener {
	/**
	 * Guards against inflating the layout a second time if onFinishInflate is called again.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public MyCouponListItemView_(Context context) {
		super(context);
		init_();
	}

	/**
	 * A view made in code gets no framework onFinishInflate call, so this one calls it to inflate
	 * the layout and fill the fields before returning.
	 */
	public static MyCouponListItemView build(Context context) {
		MyCouponListItemView_ instance = new MyCouponListItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.my_coupon_list_item_view, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		// Runs on every call, including repeat calls that skip inflation.
		super.onFinishInflate();
	}

	private void init_() {
		// Temporarily installs this view's notifier so the registration below goes to it, then
		// restores the previous notifier for any other view being built.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		settings = new GlobalSettings_(getContext());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each cast view is null if the inflated layout has no view with that id.
		thumbnailImageView = (ImageView) hasViews
				.findViewById(R.id.thumbnailImageView);
		thumbnailCoverImageView = (RelativeLayout) hasViews
				.findViewById(R.id.thumbnailCoverImageView);
		couponDivImageView = (ImageView) hasViews
				.findViewById(R.id.couponDivImageView);
		couponNumberTextView = (TextView) hasViews
				.findViewById(R.id.couponNumberTextView);
		startDateTextView = (TextView) hasViews
				.findViewById(R.id.startDateTextView);
		couponExpirationImageView = (ImageView) hasViews
				.findViewById(R.id.couponExpirationImageView);
		hiddenFunctionLayout = (FrameLayout) hasViews
				.findViewById(R.id.hiddenFunctionLayout);
		validCashAmountTextView = (TextView) hasViews
				.findViewById(R.id.validCashAmountTextView);
		endDateTextView = (TextView) hasViews
				.findViewById(R.id.endDateTextView);
		titleTextView = (TextView) hasViews.findViewById(R.id.titleTextView);
		myCouponListItemView = (RelativeLayout) hasViews
				.findViewById(R.id.myCouponListItemView);
	}
}
