/*
 * Wires EpisodeListItemView: each constructor fills the preference, string resource and service
 * fields in init_, and each build method calls onFinishInflate so the layout is inflated and child
 * views are found before the row is returned. init_ registers this object with its own notifier,
 * and the first onFinishInflate inflates the layout and notifies it, which runs onViewChanged to
 * look up child views and hook the share button.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService_;
import net.daum.android.webtoon19.util.PreventMultiClickUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EpisodeListItemView_ extends EpisodeListItemView implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Keeps the layout from being inflated a second time if onFinishInflate is called again.
	 */
	private boolean alreadyInflated_ = false;

	public EpisodeListItemView_(Context context) {
		super(context);
		init_();
	}

	public EpisodeListItemView_(Context context, EpisodeListFragment listFragment ) {
		super(context, listFragment);
		init_();
	}

	/**
	 * A row built this way has no fragment, so its share button does nothing beyond the
	 * multi-click call.
	 */
	public static EpisodeListItemView build(Context context) {
		EpisodeListItemView_ instance = new EpisodeListItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Children are inflated into this view itself; only then does the notifier call
			// onViewChanged.
			inflate(getContext(), R.layout.view_episode_list_item_view, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Makes this instance's notifier current just for the registration below, then puts the
		// previous one back at the end.
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		settings = new GlobalSettings_(getContext());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		Resources resources_ = getContext().getResources();
		viewEpisodeItemRecommandTitle = resources_.getString(R.string.view_episodeItem_recommend_title);
		viewEpisodeItemBestRecommandTitle = resources_.getString(R.string.view_episodeItem_bestRecommand_title);
		viewerHistoryService = ViewerHistorySqliteService_.getInstance_(getContext());
		reventMultiClickUtils = PreventMultiClickUtils_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier_);
	}

	public static EpisodeListItemView build(Context context, EpisodeListFragment listFragment) {
		EpisodeListItemView_ instance = new EpisodeListItemView_(context, listFragment);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
		thumbnailImageView = ((ImageView) hasViews.findViewById(R.id.thumbnailImageView));
		homeDivImageView = ((ImageView) hasViews.findViewById(R.id.homeDivImageView));
		listItemViewLayout = ((RelativeLayout) hasViews.findViewById(R.id.listItemViewLayout));
		hiddenFunctionLayout = ((FrameLayout) hasViews.findViewById(R.id.hiddenFunctionLayout));
		priceTextView = ((TextView) hasViews.findViewById(R.id.priceTextView));
		shareButton = (hasViews.findViewById(R.id.shareButton));
		dateTextView = ((TextView) hasViews.findViewById(R.id.dateTextView));
		recommendTextView = ((TextView) hasViews.findViewById(R.id.recommendTextView));
		if (shareButton != null) {
			shareButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					EpisodeListItemView_.this.shareButtonClicked();
				}
			});
		}
	}
}
