/*
 * Shows a ranked list of webtoons for one of three orderings, which the user picks with toggle
 * buttons, along with a random left banner and a "my" button. load fetches the list for the
 * current ordering in the background through asyncProcessor and puts it into the adapter. It then
 * asks ValuePotion for one list-banner ad, which is appended as a row only if the ordering has not
 * changed in the meantime. applyOrderByForRanking is the only place the ordering changes, and it
 * reloads only when the value differs. Slide-menu broadcasts toggle myButton's selected state, and
 * each load reports a page view and a banner view to Tiara.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.list_ranking_fragment)
public class RankingFragment extends Fragment implements UriGetter {
	/**
	 * getUriString fills %s with the lower-cased ordering; the result is both this fragment's
	 * UriGetter value and the page reported by requestLogData.
	 */
	private final static String URI_PATTERN = "daumwebtoon19://list/ranking/%s";
	private final static Logger logger = LoggerFactory.getLogger(RankingFragment.class);
	/**
	 * Host activity, cast in onCreate, so a host that is not a ListActivity fails there with
	 * ClassCastException; it supplies the context for loads, ads and intents, and the page id and
	 * click position for tracking.
	 */
	private ListActivity listActivity;
	@Bean
	protected AsyncProcessor asyncProcessor;
	@Pref
	protected GlobalSettings_ settings;
	@Bean
	protected ActivityTracker activityTracker;
	private final Handler handler = new Handler();
	
	@FragmentArg
	protected Webtoon.OrderByForRanking orderByForRanking = Webtoon.OrderByForRanking.Serialized;
	/**
	 * Indexed by OrderByForRanking.getIndex() in the order serialized, finished, market; filled in
	 * afterViewsCalled.
	 */
	private ToggleButton[] rankingButtons;
	private ArrayListItemAdapter<Webtoon, RankingListItemView> rankingListItemAdapter;
	
	@ViewById
	protected ToggleButton serializedButton;
	@ViewById
	protected ToggleButton finishedButton;
	@ViewById
	protected ToggleButton marketButton;
	@ViewById
	protected ListView rankingListView;
	@ViewById
	protected ImageView leftBanner;
	@ViewById
	public ToggleButton myButton;
	/**
	 * Banner now shown; while it is null, clicks on leftBanner do nothing.
	 */
	private Event.LeftBanner currentBanner;

	@DrawableRes
	protected Drawable night_list_ranking_league_btn_background;
	@DrawableRes
	protected Drawable night_bg_toon_list_background;
	@DrawableRes
	protected Drawable night_list_ranking_serialized_btn_background;
	@DrawableRes
	protected Drawable night_list_ranking_market_btn_background;
	@DrawableRes
	protected Drawable night_list_ranking_finished_btn_background;
	@ColorRes
	protected int night_list_item_view_text_color;
	
	/**
	 * Slide-menu open marks myButton selected and close clears it; any other action is ignored.
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			logger.debug("onReceive가 호출되었습니다. intent : {}", intent);
			if("net.daum.adnroid.webtoon19.slideMenu.open".equals(intent.getAction())) {
				myButtonSelect(true);
			}
			else if("net.daum.adnroid.webtoon19.slideMenu.close".equals(intent.getAction())) {
				myButtonSelect(false);
			}
		}
	};
	
	@UiThread
	public void myButtonSelect(boolean select) {
		myButton.setSelected(select);
	}
	
	/**
	 * setBackground exists only from API 16, so older devices use setBackgroundDrawable; only the
	 * three ordering buttons get night backgrounds here.
	 */
	private void setNightMode() {
		if (Build.VERSION.SDK_INT < 16) {
			serializedButton.setBackgroundDrawable(night_list_ranking_serialized_btn_background);
			finishedButton.setBackgroundDrawable(night_list_ranking_finished_btn_background);
			marketButton.setBackgroundDrawable(night_list_ranking_market_btn_background);
		} else {
			serializedButton.setBackground(night_list_ranking_serialized_btn_background);
			finishedButton.setBackground(night_list_ranking_finished_btn_background);
			marketButton.setBackground(night_list_ranking_market_btn_background);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity fragmentActivity = (FragmentActivity)getActivity();
		
		listActivity = (ListActivity)fragmentActivity;
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("net.daum.adnroid.webtoon19.slideMenu.open");
		intentFilter.addAction("net.daum.adnroid.webtoon19.slideMenu.close");
		fragmentActivity.registerReceiver(broadcastReceiver, intentFilter);
		
		// Built before any view exists so that onActivityCreated can attach it to the list; each
		// row is a RankingListItemView.
		rankingListItemAdapter = new ArrayListItemAdapter<Webtoon, RankingListItemView>(listActivity, android.R.id.list, new ItemViewBuilder<RankingListItemView>() {
			
			@Override
			public RankingListItemView build(Context context) {
				return RankingListItemView_.build(context);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 파라메터값에 따라 아래의 버튼 각각을 선택하도록 한다.
		applyOrderByForRanking(orderByForRanking);
		
		// The call above passes the field itself, so it only selects the matching button and never
		// reaches load; the list stays empty until load is called.
		rankingListView.setAdapter(rankingListItemAdapter);
	}
	
	@AfterViews
	protected void afterViewsCalled() {
		// ToggleButton을 일괄 처리하기 위해
		// rankingButtons라는 변수에 묶어둔다.
		rankingButtons = new ToggleButton[] { serializedButton, finishedButton, marketButton };
		
		// The night setting is read once, when views are bound.
		if (settings.usingNightMode().get()){
			setNightMode();
		}
	}
	
	
	/**
	 * Starts the banner fetch and the list fetch, then logs the page view at once; requestLogData
	 * does not wait for the background task to finish.
	 */
	public void load() {
		showLeftBanner();
		asyncProcessor.run(
			listActivity,
			false,
			false,
			// doSomethingInBackground
			new AsyncProcessor.DoInBackgroundCallback<ModelList<Webtoon>>() {
				@Override
				public ModelList<Webtoon> doSomethingWhenCalledBack(Object ... parameters ) throws Throwable {
					
					// The ordering is read when the background work runs, not when load was
					// called.
					ModelList<Webtoon> webtoonList = Webtoon.findAllOrderByForRanking(orderByForRanking, 0);
					
					return webtoonList;
				}
			},
			null,
			// doSomethingBeforeRunning
			new AsyncProcessor.OnPostExecuteCallback<ModelList<Webtoon>>() {

				@Override
				public void doSomethingWhenCalledBack(
						AsyncProcessor.AsyncProcess<ModelList<Webtoon>> asyncProcess,
						ModelList<Webtoon> result,
						Throwable lastOccurredException) {
				}
			},
			// doSomethingAfterDisplayingToUser
			new AsyncProcessor.OnPostExecuteCallback<ModelList<Webtoon>>() {

				@Override
				public void doSomethingWhenCalledBack(
						AsyncProcessor.AsyncProcess<ModelList<Webtoon>> asyncProcess,
						ModelList<Webtoon> result,
						Throwable lastOccurredException) {
					// 순위표에 웹툰 목록을 채운다.
					try {
						// A null result or null data throws here and is only logged, so the
						// adapter keeps whatever rows it had.
						displayWebtoonListWithAds(result.data, orderByForRanking);						
					} catch (Exception e) {
						logger.debug("Exception 발생 : {}", e.getMessage());
					}
				}
			},
			// failCallback
			null,
			// errorTitle
			null,
			// exceptionOccurrence
			null,
			null,
			// target
			new Object());
		
		requestLogData();
	}

	/**
	 * Replaces every row with the new list and raises the list view above its siblings in the
	 * layout.
	 */
	private void displayWebtoonList(ArrayList<Webtoon> result) {
		rankingListItemAdapter.clear();
		rankingListItemAdapter.addAll(result);
		
		rankingListView.bringToFront();
	}
	
	/**
	 * The list is shown at once; then one ad is requested for the list banner placement, and if
	 * one arrives it is added after the last row as an AdWebtoon.
	 */
	private void displayWebtoonListWithAds(ArrayList<Webtoon> result, final Webtoon.OrderByForRanking requestOrderByForRanking) {
		this.displayWebtoonList(result);		
		
		final AdRequestOptions.Builder builder = new AdRequestOptions.Builder(
				listActivity, AdPlacement.LIST_BANNER.toString(), AdDimension._270x69,
				new AdListener() {
					@Override
					public void adPrepared(AdContainer adContainer) {
						try {
							// Drops an ad that arrives after the user has switched ordering; for
							// example, an ad requested under Serialized while Market is now shown
							// is never added.
							if (orderByForRanking == requestOrderByForRanking) {
								
								String placement = adContainer.getPlacement();
								// popAd may give null when the container has no ad left, and then
								// no row is added.
								Ad ad = adContainer.popAd();
								
								if (ad != null) {
									rankingListItemAdapter.add(new AdWebtoon(placement, ad));								
								}
							}
						} catch (Exception e) {
							logger.debug("RankongFragment adPrepared Error : " + e.getMessage());
						}
					}
					@Override
					public void adNotFound() {
						logger.debug("RankongFragment adNotFound");
					}
				});
			
		builder.numberToRequest(1)
		.callbackBeforeCachingAssets(true);
		final AdRequestOptions adRequestOption = builder.build();
		ValuePotion.getInstance().requestAd(adRequestOption);
	}
	
	@Background
	protected void findBanners() {
		// Main 페이지 좌측 최상단 배너 가져오기
		try {
			Event event = Event.findLeftBanners();
			if (event != null){
			
				// Picks one of the first three banners (index 0 to 2), or of fewer when fewer are
				// sent.
				int rand = new Random().nextInt(Math.min(3, event.leftBanners.size()));
				Event.LeftBanner banner = event.leftBanners.get(rand);
				if (currentBanner != null){	// 좌측하단 배너가 있으며, 처음 요청한 배너와 다를 때만 그림을 보여준다.
					if (!banner.bannerImage.equals(currentBanner.bannerImage)){	
						currentBanner = banner;
						setLeftBannerInfo();
					}
				}
				
				// Reached with null only on the first successful fetch, because the branch above
				// never leaves currentBanner null.
				if (currentBanner == null){
					currentBanner = banner;
					setLeftBannerInfo();
				}
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
		
		
	}
	
	@UiThread
	protected void setLeftBannerInfo(){
		// Clears the image view before loading and keeps the downloaded file in the disk cache, so
		// a later display of the same URL can be served from disk.
		if (currentBanner != null){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.delayBeforeLoading(0)
			.build();
		ImageLoader.getInstance().displayImage(currentBanner.bannerImage, leftBanner, options);
		}
	}

	private void showLeftBanner(){
		
		// leftBanner is null until views are bound, so a load before then skips the banner; the
		// view is made visible before the background fetch has found an image.
		if (leftBanner != null){
		
			findBanners();
			leftBanner.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Both states are reset because applyOrderByForRanking sets both selected and checked on the
	 * chosen button.
	 */
	private void clearAllRankingButtons() {
		for (ToggleButton rankingButton : rankingButtons) {
			rankingButton.setSelected(false);
			rankingButton.setChecked(false);
		}
	}

	@Override
	public void onDestroy() {
		// Nulled so that a later applyOrderByForRanking skips clearing it.
		if(rankingListItemAdapter != null){
			rankingListItemAdapter.clear();
			rankingListItemAdapter = null;
		}
		
		if(broadcastReceiver != null){
			// Unregistered from the same activity it was registered on in onCreate.
			listActivity.unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Button state is always refreshed, but the list is reloaded only when the ordering differs,
	 * so clicking the button already chosen does not reload; getIndex() must fall in 0 to 2 or the
	 * array access throws.
	 */
	protected void applyOrderByForRanking(Webtoon.OrderByForRanking orderByForRanking) {
		clearAllRankingButtons();
		
		rankingButtons[orderByForRanking.getIndex()].setSelected(true);
		rankingButtons[orderByForRanking.getIndex()].setChecked(true);
		
		if (orderByForRanking != this.orderByForRanking) {
			this.orderByForRanking = orderByForRanking;
			
			if (rankingListItemAdapter != null){
				rankingListItemAdapter.clear();
			}
			
			load();
		}
	}
	
	@ItemClick
	protected void rankingListViewItemClicked(int position) {
		logger.debug("rankingListViewItemClicked가 호출되었습니다. position : {}", position);
		
		// isEnabled skips rows the adapter marks as not clickable; CLEAR_TOP with SINGLE_TOP
		// reuses a ViewActivity already on the back stack instead of stacking another one.
		if (!rankingListItemAdapter.isEmpty() && rankingListItemAdapter.isEnabled(position)) {
			ViewActivity_.intent(listActivity).webtoonId(rankingListItemAdapter.getItem(position).id).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
		}
	}

	@Click
	protected void serializedButtonClicked() {
		applyOrderByForRanking(Webtoon.OrderByForRanking.Serialized);
	}

	@Click
	protected void finishedButtonClicked() {
		applyOrderByForRanking(Webtoon.OrderByForRanking.Finished);
	}

	@Click
	protected void marketButtonClicked() {
		applyOrderByForRanking(Webtoon.OrderByForRanking.Market);
	}
	
	@Click
	void leftBannerClicked() {
		if (currentBanner != null){
			// An empty URL means the banner has no target, so nothing opens and no click is
			// tracked.
			if (!currentBanner.bannerUrl.equals("")){
				String url = currentBanner.bannerUrl.replaceAll("daumwebtoon://", "daumwebtoon19://");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceAll("#", "%23")));
				startActivity(intent);
				
				//Tiara - user tracking
				TiaraEventTrackParamsBuilder paramsBuilder = TiaraEventTrackParamsBuilder.createBuilder(
						"daumcomics19", "Android", "Banner", "List leftBanner click", listActivity.getPageUniqueId(), null, listActivity.getClickRawPosX(), listActivity.getClickRawPosY());
				TiaraManager.getInstance().trackEvent(paramsBuilder);
			}
		}
	}
	
	@Click
	protected void myButtonClicked() {
		listActivity.myButtonClicked();
	}

	@Override
	public String getUriString() {
		return String.format(URI_PATTERN, orderByForRanking.toString().toLowerCase(Locale.KOREAN));
	}
	
	private void requestLogData() {
		// Records this fragment with the tracker, then sends a page view for getUriString and a
		// view event for the left banner.
		activityTracker.addFootprint(this);
		
		TiaraEventTrackParamsBuilder paramsBuilder = TiaraEventTrackParamsBuilder.createPageParamBuilder(
				 "daumcomics19", "MAIN", getUriString(), listActivity.getPageUniqueId(), null);
		TiaraManager.getInstance().trackEvent(paramsBuilder);
	
		paramsBuilder = TiaraEventTrackParamsBuilder.createBuilder("daumcomics19", 
			"Android", 
			"Banner", 
			"List leftBanner view",
			listActivity.getPageUniqueId(), null, listActivity.getClickRawPosX(), listActivity.getClickRawPosY());
			TiaraManager.getInstance().trackEvent(paramsBuilder);
	}
}
