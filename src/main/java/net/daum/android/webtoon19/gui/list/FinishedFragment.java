/*
 * Shows a paged list of finished webtoons sorted by one of three toggle-button orders, loading
 * each next page when the list is scrolled idle to its last row. Each load disables the list,
 * shows a left banner fetched in the background, runs the query through AsyncProcessor and records
 * a page view. When ValuePotion is enabled, the last webtoon id of each page is stored so that an
 * ad arriving later can be inserted right after that item. The fields pageNo, isLastPage and
 * adDisplayPositionInfo are shared by the scroll listener, the load callbacks and the ad listener.
 * afterViewsCalled must fill finishedButtons before applyOrderByForFinished indexes it.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valuepotion.sdk.AdContainer;
import com.valuepotion.sdk.AdDimension;
import com.valuepotion.sdk.AdListener;
import com.valuepotion.sdk.ValuePotion;
import com.valuepotion.sdk.ad.Ad;
import com.valuepotion.sdk.ad.AdRequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.model.AdPlacement;
import net.daum.android.webtoon19.model.AdWebtoon;
import net.daum.android.webtoon19.model.Event;
import net.daum.android.webtoon19.model.Event.LeftBanner;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.model.Webtoon.OrderByForFinished;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.list_finished_fragment)
public class FinishedFragment extends Fragment implements UriGetter {

	/**
	 * Records failures swallowed in the load callbacks and the ad listener at debug level.
	 */
	private final static Logger logger = LoggerFactory.getLogger(FinishedFragment.class);

	/**
	 * Filled by getUriString with the lower-cased sort order; the result is the page id for
	 * footprint and page-view tracking.
	 */
	private final static String URI_PATTERN = "daumwebtoon19://list/finished/%s";

	@ViewById
	protected ListView finishedListView;

	/**
	 * Also the order that the background query uses, so changing it without
	 * applyOrderByForFinished leaves the button state and the loaded rows out of step.
	 */
	@FragmentArg
	protected OrderByForFinished orderByForFinished = OrderByForFinished.Popular;

	@ViewById
	public ToggleButton myButton;

	@ViewById
	protected ToggleButton popularButton, scoreButton, recentButton;

	@Bean
	protected AsyncProcessor asyncProcessor;

	@Bean
	protected ActivityTracker activityTracker;

	/**
	 * Used only in night mode, by setNightMode, in place of the layout's button backgrounds.
	 */
	@DrawableRes
	protected Drawable night_list_finished_popular_btn_background, night_list_finished_score_btn_background, night_list_finished_recent_btn_background;

	private ArrayListItemAdapter<Webtoon, FinishedListItemView> finishedListItemAdapter;

	private ListActivity listActivity;

	/**
	 * Indexed by OrderByForFinished.getIndex(), so its order must match those indexes: popular,
	 * score, recent.
	 */
	private ToggleButton[] finishedButtons;

	@Pref
	protected GlobalSettings_ settings;

	@ViewById
	protected ImageView leftBanner;

	/**
	 * The banner now displayed; compared with each new random pick so the image is reloaded only
	 * when it changes.
	 */
	private LeftBanner currentBanner;

	@Receiver(actions = "net.daum.adnroid.webtoon19.slideMenu.open")
	public void onActionSlideOpen() {
		// Keeps myButton's selected state in step with the slide menu when these broadcasts
		// arrive.
		myButtonSelect(true);
	}

	@Receiver(actions = "net.daum.adnroid.webtoon19.slideMenu.close")
	public void onActionSlideClose() {
		myButtonSelect(false);
	}

	/**
	 * Posted to the UI thread because broadcast receivers may call it, and views may only be
	 * changed there.
	 */
	@UiThread
	public void myButtonSelect(boolean isShow) {
		myButton.setSelected(isShow);
	}

	/**
	 * Last page appended to the adapter; the scroll listener asks for pageNo + 1.
	 */
	private int pageNo = 1;
	/**
	 * Set when a load returns no rows, and by the first post-execute callback for any page above
	 * 1; while set, scrolling to the end shows a toast instead of loading.
	 */
	private boolean isLastPage = false;
	/**
	 * Maps a page number to the id of its last webtoon, the row that page's ad is inserted after.
	 */
	HashMap<Integer, Long> adDisplayPositionInfo = new HashMap<Integer, Long>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listActivity = (ListActivity) getActivity();
		// The adapter is built here, before any view exists, so the load callbacks and the ad
		// listener can add rows to it.
		finishedListItemAdapter = new ArrayListItemAdapter<Webtoon, FinishedListItemView>(listActivity, android.R.id.list, new ItemViewBuilder<FinishedListItemView>() {
			@Override
			public FinishedListItemView build(Context context) {
				return FinishedListItemView_.build(context);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Because the argument equals the field, this only checks the matching button and does not
		// call load.
		applyOrderByForFinished(orderByForFinished);
		finishedListView.setAdapter(finishedListItemAdapter);
		finishedListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int count = finishedListItemAdapter.getCount();
				if (isLastPage) {
					if (scrollState == SCROLL_STATE_IDLE) {
						if (view.getLastVisiblePosition() + 1/* listview의 위치가 0부터 시작 */== count) {
							CustomToastUtils.showAtBottom(listActivity, "마지막 페이지 입니다.");
						}
					}
					return;
				}
				// Needs more than one row, so an empty or single-row list never starts a next-page
				// load.
				if (count > 1) {
					if (scrollState == SCROLL_STATE_IDLE) {
						// Example: 20 rows with the last visible position 19 gives 19 + 1 == 20,
						// so pageNo + 1 is requested.
						if (view.getLastVisiblePosition() + 1/* listview의 위치가 0부터 시작 */== count) {
							load(pageNo + 1);
						}
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	private void setNightMode() {
		// View.setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			popularButton.setBackgroundDrawable(night_list_finished_popular_btn_background);
			scoreButton.setBackgroundDrawable(night_list_finished_score_btn_background);
			recentButton.setBackgroundDrawable(night_list_finished_recent_btn_background);
		} else {
			popularButton.setBackground(night_list_finished_popular_btn_background);
			scoreButton.setBackground(night_list_finished_score_btn_background);
			recentButton.setBackground(night_list_finished_recent_btn_background);
		}
	}

	@AfterViews
	protected void afterViewsCalled() {
		finishedButtons = new ToggleButton[] { popularButton, scoreButton, recentButton };
		if (settings.usingNightMode().get())
			setNightMode();
	}

	@UiThread
	protected void setLeftBannerInfo() {
		if (currentBanner != null) {
			// resetViewBeforeLoading clears the old image first, so a stale banner is not shown
			// while the new one loads.
			DisplayImageOptions opt = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).delayBeforeLoading(0).build();
			ImageLoader.getInstance().displayImage(currentBanner.bannerImage, leftBanner, opt);
		}
	}

	/**
	 * Runs off the UI thread because Event.findLeftBanners is a blocking fetch; the view is
	 * updated only through setLeftBannerInfo.
	 */
	@Background
	protected void findBanners() {
		try {
			Event event = Event.findLeftBanners();

			if (event != null) {
				Random rand = new Random();
				// Yields 0 to 2, or less when fewer than three banners are sent.
				int randomNumber = rand.nextInt(Math.min(3, event.leftBanners.size())); // 3개의 배너만 존재
				// With an empty banner list nextInt(0) throws IllegalArgumentException, which the
				// catch below prints, leaving the current banner unchanged.
				LeftBanner tempBanner = event.leftBanners.get(randomNumber);

				// 적용 중인 이미지와 다를 때만 이미지 변경
				if (currentBanner != null) {
					if (!tempBanner.bannerImage.equals(currentBanner.bannerImage)) {
						currentBanner = tempBanner;
						setLeftBannerInfo();
					}
				}

				// Covers the first pick, when no banner has been shown yet.
				if (currentBanner == null) {
					currentBanner = tempBanner;
					setLeftBannerInfo();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLeftBanner() {
		if (leftBanner != null) {
			findBanners();
			// Made visible at once, before the background fetch has chosen an image.
			leftBanner.setVisibility(View.VISIBLE);
		}
	}

	public void load(final int page) {

		// The whole list tree is disabled so taps and scrolling are ignored until a callback or
		// displayWebtoonList enables it again.
		enableDisableView(finishedListView, false);
		this.showLeftBanner();

		asyncProcessor.run(listActivity, false, false, new AsyncProcessor.DoInBackgroundCallback<ModelList<Webtoon>>() {
			@Override
			public ModelList<Webtoon> doSomethingWhenCalledBack(Object... params) throws Throwable {
				return Webtoon.findAllOrderByForFinished(orderByForFinished, page);
			}
		}, null, new AsyncProcessor.OnPostExecuteCallback<ModelList<Webtoon>>() {
			@Override
			public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ModelList<Webtoon>> process, ModelList<Webtoon> finishedList, Throwable lastOccurredException) {
				// For page 1 the old rows and ad positions are dropped; for any later page the
				// list is marked as ended and enabled again.
				if (page == 1) {
					adDisplayPositionInfo.clear();
					finishedListItemAdapter.clear();
				} else {
					// 마지막 페이지
					isLastPage = true;
					enableDisableView(finishedListView, true);
				}
			}
		}, new AsyncProcessor.OnPostExecuteCallback<ModelList<Webtoon>>() {
			@Override
			public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ModelList<Webtoon>> process, ModelList<Webtoon> finishedList, Throwable lastOccurredException) {
				try {
					// An empty page means the end of the data: scrolling further only shows the
					// toast.
					if (finishedList.data != null && finishedList.data.size() > 0) {

						isLastPage = false;

						// Rows are kept only when the server reports a page number above 1;
						// otherwise the list is rebuilt from scratch.
						if (finishedList.page != null && finishedList.page.no > 1) {

						} else {
							adDisplayPositionInfo.clear();
							finishedListItemAdapter.clear();
						}

						if (settings.isEnableValuePotion().get()) {
							// Stores the id of the page's last webtoon before the rows are added,
							// so the ad listener can find that row once the ad arrives.
							adDisplayPositionInfo.put(page, finishedList.data.get(finishedList.data.size() - 1).id);
							displayWebtoonListWithAds(finishedList.data, page);
						} else {
							displayWebtoonList(finishedList.data, page);
						}
					} else {
						isLastPage = true;
						enableDisableView(finishedListView, true);
					}

				} catch (Exception ignore) {
					logger.debug("#################### : " + ignore);
				}
			}
		}, null, null, null, null, new Object());

		// Logging happens when the load is issued, whatever its result.
		requestLogData();
	}

	private void displayWebtoonListWithAds(ArrayList<Webtoon> finishedList, int page) {
		this.displayWebtoonList(finishedList, page);
		// The current order is captured so that an ad arriving after the user switched order can
		// be dropped.
		setValuepotionAd(page, orderByForFinished);
	}

	protected void setValuepotionAd(final int page, final OrderByForFinished requestOrderByForFinished) {
		// Create a request by chaining methods.
		AdRequestOptions.Builder builder = new AdRequestOptions.Builder(listActivity, AdPlacement.LIST_BANNER.toString(), // placement id
				AdDimension._270x69, new AdListener() {
					@Override
					public void adPrepared(AdContainer adContainer) {
						try {
							// Called when an ad is ready to receive an impression.

							if (orderByForFinished == requestOrderByForFinished) {

								// The ad is taken from the container here and is not inserted if
								// no row matches.
								String placement = adContainer.getPlacement();
								Ad ad = adContainer.popAd();

								if (ad != null) {

									Long webtoonId = adDisplayPositionInfo.get(page);
									int count = finishedListItemAdapter.getCount();

									// Searches from the end, where the newest page sits; inserting
									// at i puts the ad directly after the matching row. Example:
									// the match at index 39 of 40 rows gives i = 40, so the ad
									// becomes the last row.
									for (int i = count; i > 0; i--) {
										Webtoon finishedeWebtoon = finishedListItemAdapter.getItem(i - 1);
										if (finishedeWebtoon.id == webtoonId) {
											finishedListItemAdapter.insert(new AdWebtoon(placement, ad), i);
											break;
										}
									}
								}

							} else {
								return;
							}
						} catch (Exception e) {
							logger.debug("############## FinishedFragment adPrepared Error : " + e.getMessage());
						}
					}

					@Override
					public void adNotFound() {
						// Called when an ad is not found.
						logger.debug("############## FinishedFragment adNotFound");
					}

				}).numberToRequest(1).callbackBeforeCachingAssets(true);

		AdRequestOptions options = builder.build();

		// Request ads using AdRequestOptions.
		ValuePotion.getInstance().requestAd(options);
	}

	private void displayWebtoonList(ArrayList<Webtoon> finishedList, int page) {
		try {
			finishedListItemAdapter.addAll(finishedList);
			// pageNo moves forward only when addAll succeeds; the finally block re-enables the
			// list even if it fails.
			this.pageNo = page;
		} catch (Exception ignore) {
		} finally {
			enableDisableView(finishedListView, true);
		}
	}

	/**
	 * Recurses through every child, because disabling only the ListView would leave its rows
	 * enabled.
	 */
	private void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled);
			}
		}
	}

	@ItemClick
	protected void finishedListViewItemClicked(int position) {
		logger.debug("listViewItemClicked가 호출되었습니다. position : {}", position);
		if (finishedListItemAdapter.isEmpty()) {
			return;
		}
		// Rows the adapter reports as disabled do not open a webtoon.
		if (!finishedListItemAdapter.isEnabled(position)) {
			return;
		}
		// SINGLE_TOP with CLEAR_TOP reuses a running viewer and finishes any activities above it
		// instead of stacking a new one.
		ViewActivity_.intent(listActivity).webtoonId(finishedListItemAdapter.getItem(position).id).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
	}

	private void applyOrderByForFinished(OrderByForFinished orderByForFinished) {
		clearAllButtons();
		// getIndex selects this order's button in finishedButtons, so its values must stay between
		// 0 and 2.
		finishedButtons[orderByForFinished.getIndex()].setSelected(true);
		finishedButtons[orderByForFinished.getIndex()].setChecked(true);

		// Tapping the button for the current order only refreshes the buttons; a new order drops
		// all rows and ad positions and reloads from page 1.
		if (this.orderByForFinished != orderByForFinished) {
			this.orderByForFinished = orderByForFinished;
			if (finishedListItemAdapter != null) {
				finishedListItemAdapter.clear();
			}
			if (adDisplayPositionInfo != null) {
				adDisplayPositionInfo.clear();
			}
			load(1);
		}
	}

	private void clearAllButtons() {
		for (ToggleButton button : finishedButtons) {
			button.setSelected(false);
			button.setChecked(false);
		}
	}

	@Click
	protected void popularButtonClicked() {
		applyOrderByForFinished(OrderByForFinished.Popular);
	}

	@Click
	protected void scoreButtonClicked() {
		applyOrderByForFinished(OrderByForFinished.Score);
	}

	@Click
	protected void recentButtonClicked() {
		applyOrderByForFinished(OrderByForFinished.Recent);
	}

	@Override
	public String getUriString() {
		// Korean locale rules are used for the lower-casing, so the result does not depend on the
		// device locale.
		return String.format(URI_PATTERN, orderByForFinished.toString().toLowerCase(Locale.KOREAN));
	}

	@Override
	public void onDestroy() {

		// Nulled after clearing; any async callback that runs after this point fails inside its
		// try block instead of adding rows.
		if (finishedListItemAdapter != null) {
			finishedListItemAdapter.clear();
			finishedListItemAdapter = null;
		}
		if (adDisplayPositionInfo != null) {
			adDisplayPositionInfo.clear();
			adDisplayPositionInfo = null;
		}

		super.onDestroy();
	}

	@Click
	void leftBannerClicked() {
		if (currentBanner != null) {
			// An empty URL means the banner has no link, so the tap does nothing.
			if (!currentBanner.bannerUrl.equals("")) {
				// Links are rewritten to this app's own scheme, and '#' is encoded as %23 so
				// Uri.parse keeps it in the path rather than starting a fragment.
				String url = currentBanner.bannerUrl.replaceAll("daumwebtoon://", "daumwebtoon19://");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceAll("#", "%23")));
				startActivity(intent);

				TiaraEventTrackParamsBuilder trackEvent;

				// The click is logged with the activity's page id and the raw coordinates of the
				// tap.
				trackEvent = TiaraEventTrackParamsBuilder.createBuilder("daumcomics19", "Android", "Banner", "List leftBanner click", listActivity.getPageUniqueId(), null, listActivity.getClickRawPosX(), listActivity.getClickRawPosY());
				TiaraManager.getInstance().trackEvent(trackEvent);

			}

		}
	}

	@Click
	protected void myButtonClicked() {
		listActivity.myButtonClicked();
	}

	private void requestLogData() {
		// Records this fragment as a footprint, then sends a page view keyed by getUriString and a
		// banner-view event on every load.
		activityTracker.addFootprint(this);
		TiaraEventTrackParamsBuilder trackEvent = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", this.getUriString(), listActivity.getPageUniqueId(), null);
		TiaraManager.getInstance().trackEvent(trackEvent);

		trackEvent = TiaraEventTrackParamsBuilder.createBuilder("daumcomics19", "Android", "Banner", "List leftBanner view", listActivity.getPageUniqueId(), null, listActivity.getClickRawPosX(), listActivity.getClickRawPosY());
		TiaraManager.getInstance().trackEvent(trackEvent);
	}
}
