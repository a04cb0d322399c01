/*
 * Shows the webtoon list for one weekday, or for all days, inside the host list activity, with a
 * row of toggle buttons for picking the day. applyWeekday resets the button states and, when the
 * day changes, clears the adapter and calls load. load fetches the list in the background and, on
 * success, fills the adapter, optionally with ad rows, then shows either a force-update dialog or
 * an event dialog. The host's isFirstLoad flag makes only the first view creation trigger the
 * initial load. A broadcast receiver, registered in onCreate and unregistered in onDestroy, copies
 * the slide menu's open state onto myButton.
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
import android.widget.ListView;
import android.widget.ToggleButton;

import com.valuepotion.sdk.AdContainer;
import com.valuepotion.sdk.AdDimension;
import com.valuepotion.sdk.AdListener;
import com.valuepotion.sdk.ValuePotion;
import com.valuepotion.sdk.ad.Ad;
import com.valuepotion.sdk.ad.AdRequestOptions;

import java.util.ArrayList;
import java.util.Locale;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.AsyncProcessor.AsyncProcess;
import net.daum.android.webtoon19.gui.AsyncProcessor.DoInBackgroundCallback;
import net.daum.android.webtoon19.gui.AsyncProcessor.OnPostExecuteCallback;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.dialog.ConfirmAndCancelButtonsDialogFragment;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.gui.dialog.EventDialogFragment;
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.model.AdPlacement;
import net.daum.android.webtoon19.model.AdWebtoon;
import net.daum.android.webtoon19.model.Event;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.model.Webtoon.Weekday;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.list_weekday_fragment)
public class WeekdayFragment extends Fragment implements UriGetter {
	private static final Logger logger = LoggerFactory.getLogger(WeekdayFragment.class);

	/**
	 * %s is filled with the lower-cased weekday name by getUriString.
	 */
	private final static String URI_PATTERN = "daumwebtoon19://list/weekday/%s";

	public static final String FRAGMENT_TAG = "WeekdayFragment";

	/**
	 * Set in onCreate by casting the host activity, so the fragment must be hosted by a
	 * ListActivity, or a ClassCastException is thrown there.
	 */
	private ListActivity listActivity;

	@ViewById
	protected ToggleButton allButton, sundayButton, mondayButton, tuesdayButton, wednesdayButton, thursdayButton, fridayButton, saturdayButton;

	@ViewById
	public ToggleButton myButton;

	@ViewById
	protected ListView weekdayListView;

	@Pref
	protected GlobalSettings_ settings;

	private ArrayListItemAdapter<Webtoon, WeekdayListItemView> weekdayListItemAdapter;

	/**
	 * Current day filter; load reads this field when its background task runs, so it must be
	 * updated before load is called.
	 */
	@FragmentArg
	protected Weekday weekday = Weekday.All;

	@Bean
	protected AsyncProcessor asyncProcessor;

	/**
	 * Built in init in the order Sunday to Saturday and then All; Weekday.getIndex() indexes into
	 * it, so that order must match getIndex.
	 */
	private ToggleButton[] weekdayButtons;

	@Bean
	protected ConnectivityUtils connectivityUtils;

	/**
	 * Bound to the thread that creates the fragment and handed to the dialog helpers so they can
	 * post their show calls.
	 */
	private final Handler handler = new Handler();

	@Bean
	protected ActivityTracker activityTracker;

	Event event;

	@StringRes
	protected String appUpdateUrl;

	@DrawableRes
	protected Drawable night_list_weekday_all_btn_background;
	@DrawableRes
	protected Drawable night_list_weekday_sunday_btn_background;
	@DrawableRes
	protected Drawable night_list_weekday_monday_btn_background;
	@DrawableRes
	protected Drawable night_list_weekday_tuesday_btn_background;
	@DrawableRes
	protected Drawable night_list_weekday_wednesday_btn_background;
	@DrawableRes
	protected Drawable night_list_weekday_thursday_btn_background;
	@DrawableRes
	protected Drawable night_list_weekday_friday_btn_background;
	@DrawableRes
	protected Drawable night_list_weekday_saturday_btn_background;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentActivity activity = getActivity();
		listActivity = (ListActivity)activity; // onAttach 대용

		// Both actions are sent when the slide menu opens or closes; the receiver must be
		// registered before any such broadcast is to reach myButton.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("net.daum.adnroid.webtoon19.slideMenu.open");
		intentFilter.addAction("net.daum.adnroid.webtoon19.slideMenu.close");
		listActivity.registerReceiver(broadcastReceiver, intentFilter);

		// Created before the views exist so that onActivityCreated can attach it; rows are built
		// through the generated WeekdayListItemView_ subclass.
		this.weekdayListItemAdapter = new ArrayListItemAdapter<Webtoon, WeekdayListItemView>(listActivity, android.R.id.list, new ItemViewBuilder<WeekdayListItemView>() {
			@Override
			public WeekdayListItemView build(Context context) {
				return WeekdayListItemView_.build(context);
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Here the argument equals this.weekday, so this only checks the matching button and does
		// not reload; it needs weekdayButtons, which init has already built.
		applyWeekday(weekday);

		weekdayListView.setAdapter(this.weekdayListItemAdapter);
	}

	private void setNightMode(){
		// setBackground was added in API 16, so older devices need the deprecated
		// setBackgroundDrawable with the same night drawables.
		if (Build.VERSION.SDK_INT < 16) {
			allButton.setBackgroundDrawable(this.night_list_weekday_all_btn_background);
			mondayButton.setBackgroundDrawable(this.night_list_weekday_monday_btn_background);
			tuesdayButton.setBackgroundDrawable(this.night_list_weekday_tuesday_btn_background);
			wednesdayButton.setBackgroundDrawable(this.night_list_weekday_wednesday_btn_background);
			thursdayButton.setBackgroundDrawable(this.night_list_weekday_thursday_btn_background);
			fridayButton.setBackgroundDrawable(this.night_list_weekday_friday_btn_background);
			saturdayButton.setBackgroundDrawable(this.night_list_weekday_saturday_btn_background);
			sundayButton.setBackgroundDrawable(this.night_list_weekday_sunday_btn_background);
		} else {
			allButton.setBackground(this.night_list_weekday_all_btn_background);
			mondayButton.setBackground(this.night_list_weekday_monday_btn_background);
			tuesdayButton.setBackground(this.night_list_weekday_tuesday_btn_background);
			wednesdayButton.setBackground(this.night_list_weekday_wednesday_btn_background);
			thursdayButton.setBackground(this.night_list_weekday_thursday_btn_background);
			fridayButton.setBackground(this.night_list_weekday_friday_btn_background);
			saturdayButton.setBackground(this.night_list_weekday_saturday_btn_background);
			sundayButton.setBackground(this.night_list_weekday_sunday_btn_background);
		}
	}

	@AfterViews
	void init() {
		// Night backgrounds are applied before weekdayButtons is built; the buttons themselves are
		// the same objects either way.
		if(settings.usingNightMode().get()) {
			setNightMode();
		}
		this.weekdayButtons = new ToggleButton[] { sundayButton, mondayButton, tuesdayButton, wednesdayButton, thursdayButton, fridayButton, saturdayButton,
				allButton };

		// Only the first view creation loads automatically and then clears the flag; later view
		// creations keep whatever the adapter already holds.
		if(listActivity.isFirstLoad) {
			load();
			listActivity.isFirstLoad = false;
		}
	}

	/**
	 * Runs the fetch asynchronously and sends the tracking event right away, without waiting for
	 * the result.
	 */
	public void load() {
		final DoInBackgroundCallback<ModelList<Webtoon>> doInBackgroundCallback = new DoInBackgroundCallback<ModelList<Webtoon>>() {
			@Override
			public ModelList<Webtoon> doSomethingWhenCalledBack(Object... params) throws Throwable {
				// Reads the field at run time, so a day change made just before load is picked up.
				return Webtoon.findAllByWeekday(weekday);
			}
		};
		// Passed to the processor but empty, so nothing is done at this stage.
		final OnPostExecuteCallback<ModelList<Webtoon>> onPostExecuteCallbackForDoingAReservedJob = new OnPostExecuteCallback<ModelList<Webtoon>>() {
			@Override
			public void doSomethingWhenCalledBack(final AsyncProcess<ModelList<Webtoon>> asyncProcess, ModelList<Webtoon> modelList, final Throwable lastOccurredException) {
			}
		};
		final OnPostExecuteCallback<ModelList<Webtoon>> onPostExecuteCallbackForDoingASuccessJob = new OnPostExecuteCallback<ModelList<Webtoon>>() {
			@Override
			public void doSomethingWhenCalledBack(final AsyncProcess<ModelList<Webtoon>> asyncProcess, ModelList<Webtoon> modelList, final Throwable lastOccurredException) {
				try {
					// Display errors are only logged, so the dialog logic below still runs when
					// the list fails to show.
					if(settings.isEnableValuePotion().get()) {
						displayWebtoonListWithAds(modelList.data);
					} else {
						displayWebtoonList(modelList.data);
					}
				} catch (Exception e) {
					logger.debug("Exception 발생 : {}", e.getMessage());
				}

				// The dialog is checked only when a force-update version is present and is neither
				// empty nor the text "null"; otherwise the event dialog is shown.
				if(WebtoonApplication.forceUpdateVersion != null && !"".equals(WebtoonApplication.forceUpdateVersion) && !"null".equals(WebtoonApplication.forceUpdateVersion)) {
					// Dots are removed and the digits compared as integers: for example, 1.2.3
					// becomes 123 and 1.2.0 becomes 120. A version part that is not a number makes
					// parseInt throw.
					int intForceUpdateVersion = Integer.parseInt(WebtoonApplication.forceUpdateVersion.replace(".", ""));
					int intCurrentVersion = Integer.parseInt(WebtoonApplication.currentVersion.replace(".", ""));
					// Equality also triggers the dialog: a current version of 123 against a
					// force-update version of 123 asks for an update.
					if( intCurrentVersion <= intForceUpdateVersion) {
						ConfirmAndCancelButtonsDialogFragment.show(handler, listActivity.getSupportFragmentManager(), "forceUpdate", listActivity.getString(R.string.dialog_forceUpdateNotice_message),
								listActivity.getString(R.string.dialog_forceUpdateNoticeConfirmButton_text), new DialogButtonClickedCallback() {
									@Override
									public void doSomethingWhenButtonClicked() {
										// Opens the store link from resources and then finishes
										// the list activity, so the user cannot continue without
										// updating.
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateUrl));
										listActivity.startActivity(intent);
										listActivity.finish();
									}
								}, null, new DialogButtonClickedCallback() {
									@Override
									public void doSomethingWhenButtonClicked() {
										// The other button also finishes the activity, so both
										// choices leave the list screen.
										listActivity.finish();
									}
								});
					} else {
						EventDialogFragment.show(handler, listActivity, getFragmentManager(), WebtoonApplication.event, settings);
					}
				} else {
					EventDialogFragment.show(handler, listActivity, getFragmentManager(), WebtoonApplication.event, settings);
				}
			}
		};

		// The processor receives the activity, both boolean flags as false, the background
		// callback and the two post-execute callbacks; the other slots are null.
		this.asyncProcessor.run(this.listActivity, false, false, doInBackgroundCallback, null, onPostExecuteCallbackForDoingAReservedJob, onPostExecuteCallbackForDoingASuccessJob, null,
				null, null, null, new Object());

		// The tracking event uses the URI for the weekday that is current when load is called.
		this.requestLogData();
	}

	private void displayWebtoonList(ArrayList<Webtoon> list) {
		weekdayListItemAdapter.clear();
		weekdayListItemAdapter.addAll(list);
		// Raises the list above sibling views in the layout after it is refilled.
		weekdayListView.bringToFront();

	}

	/**
	 * The plain list is shown first, and ads are inserted later in the callback when they are
	 * ready, which shifts item positions at that point.
	 */
	private void displayWebtoonListWithAds(final ArrayList<Webtoon> list) {
		displayWebtoonList(list);

		AdRequestOptions options;
		AdRequestOptions.Builder builder;
		// The all-days list gets several ads spread through it; a single-day list gets at most one
		// ad at its end.
		if(weekday == Weekday.All) {
			builder = new AdRequestOptions.Builder(this.listActivity, AdPlacement.LIST_BANNER.toString(), AdDimension._270x69, new AdListener() {
				@Override
				public void adPrepared(AdContainer adContainer) {
					try {
						// The list is expected to start with webtoons whose latest episode is up.
						// The first ad goes just before the first webtoon that is not up, and
						// later ads follow each tenth not-up webtoon.
						boolean isExistUpWebtoon = true, isAdd = false;
						int index = 0;
						int notUpWebtoon = 0;
						int insertIndex = 0;
						// If the first webtoon is not up, the before-first-not-up ad is skipped
						// and the first ad comes after the tenth not-up webtoon. An empty list
						// throws here, and the catch below logs it.
						if(!list.get(0).latestWebtoonEpisode.isUp()) {
							isExistUpWebtoon = false;
						}

						for (Webtoon webtoon : list) {
							isAdd = false;
							index ++;

							if(!webtoon.latestWebtoonEpisode.isUp()) {
								notUpWebtoon ++;
							}

							if(isExistUpWebtoon) {
								// first ad goes right before the first webtoon that is not up
								if(!webtoon.latestWebtoonEpisode.isUp()) {
									isExistUpWebtoon = false;
									isAdd = true;
									// For example, with three up webtoons followed by not-up ones,
									// the fourth webtoon sets index to 4, so the ad goes at
									// position 3, just before it.
									insertIndex = index - 1;
								}
							} else {
								// afterwards one ad after every tenth webtoon that is not up
								if(notUpWebtoon%10 == 0) {
									// Continuing that example, the 10th not-up webtoon is the 13th
									// webtoon; index is 14 because the earlier ad counted, so the
									// ad lands just after it.
									isAdd = true;
									insertIndex = index;
								}
							}

							if(isAdd) {
								String placement = adContainer.getPlacement(); // Getting placement of the ad to determine which is the AdContainer for this ad
								Ad ad = adContainer.popAd();
								if (ad != null) {
									weekdayListItemAdapter.insert(new AdWebtoon(placement, ad), insertIndex);
									// Counts the inserted ad so later insert positions stay
									// aligned with adapter positions.
									index++;
								}
							}
						}

					} catch (Exception e) {
						logger.debug("############## WeekdayFragment adPrepared Error : " + e.getMessage());
					}

				}

				@Override
				public void adNotFound() { // No ad is available
					logger.debug("############## WeekdayFragment adNotFound");

				}
			}).numberToRequest( list.size()/10 ).callbackBeforeCachingAssets(true);
			// The number of ads requested is list.size()/10, so with 28 webtoons two are requested
			// and popAd returns null for any slot after they run out.
			options = builder.build();
			ValuePotion.getInstance().requestAd(options);
		} else {
			builder = new AdRequestOptions.Builder(this.listActivity, AdPlacement.LIST_BANNER.toString(), AdDimension._270x69, new AdListener() {
				@Override
				public void adPrepared(AdContainer adContainer) {
					try {
						String placement = adContainer.getPlacement(); // Getting placement of the ad to determine which is the AdContainer for this ad
						Ad ad = adContainer.popAd();
						// Appends the ad only if the last row is not already an ad, which avoids
						// two ads at the end. An empty adapter makes getItem(-1) throw, and the
						// catch logs it.
						if(ad != null && !weekdayListItemAdapter.getItem(weekdayListItemAdapter.getCount() - 1).isAd) {
							weekdayListItemAdapter.add(new AdWebtoon(placement, ad));
						}
					} catch (Exception e) {
						logger.debug("############## WeekdayFragment adPrepared Error : " + e.getMessage());
					}

				}

				@Override
				public void adNotFound() { // No ad is available
					logger.debug("############## WeekdayFragment adNotFound");

				}
			}).numberToRequest(1).callbackBeforeCachingAssets(true);
			options = builder.build();
			ValuePotion.getInstance().requestAd(options);
		}
	}

	@Override
	public void onDestroy() {
		// Clearing the adapter and then nulling it makes the null check in applyWeekday skip the
		// clear after destruction.
		if (this.weekdayListItemAdapter != null) {
			this.weekdayListItemAdapter.clear();
			this.weekdayListItemAdapter = null;
		}
		// Undoes the registration made in onCreate on the same activity.
		if (broadcastReceiver != null)
			listActivity.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@ItemClick
	protected void weekdayListViewItemClicked(int position) {
		logger.debug("listViewItemClicked가 호출되었습니다. position : {}", position);

		// The click is ignored when the row reports itself disabled. CLEAR_TOP together with
		// SINGLE_TOP reuses a viewer activity already on the stack instead of stacking a new one.
		if (!this.weekdayListItemAdapter.isEmpty() && this.weekdayListItemAdapter.isEnabled(position))
			ViewActivity_.intent(this.listActivity).webtoonId(this.weekdayListItemAdapter.getItem(position).id).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.start();
	}

	/**
	 * Both selected and checked are reset, because applyWeekday then sets both states on the
	 * chosen button.
	 */
	private void clearAllWeekdayButtons() {
		for (ToggleButton weekdayButton : this.weekdayButtons) {
			weekdayButton.setSelected(false);
			weekdayButton.setChecked(false);
		}
	}

	private void applyWeekday(Weekday weekday) {
		clearAllWeekdayButtons();

		weekdayButtons[weekday.getIndex()].setSelected(true);
		weekdayButtons[weekday.getIndex()].setChecked(true);

		// Re-picking the current day only refreshes the buttons; a different day clears the list
		// and fetches again.
		if (weekday != this.weekday) {
			this.weekday = weekday;
			if (this.weekdayListItemAdapter != null)
				this.weekdayListItemAdapter.clear();
			load();
		}
	}

	@Click
	protected void allButtonClicked() {
		applyWeekday(Weekday.All);
	}

	@Click
	protected void sundayButtonClicked() {
		applyWeekday(Weekday.Sunday);
	}

	@Click
	protected void mondayButtonClicked() {
		applyWeekday(Weekday.Monday);
	}

	@Click
	protected void tuesdayButtonClicked() {
		applyWeekday(Weekday.Tuesday);
	}

	@Click
	protected void wednesdayButtonClicked() {
		applyWeekday(Weekday.Wednesday);
	}

	@Click
	protected void thursdayButtonClicked() {
		applyWeekday(Weekday.Thursday);
	}

	@Click
	protected void fridayButtonClicked() {
		applyWeekday(Weekday.Friday);
	}

	@Click
	protected void saturdayButtonClicked() {
		applyWeekday(Weekday.Saturday);
	}

	@Click
	protected void myButtonClicked() {
		listActivity.myButtonClicked();
	}

	/**
	 * Receiver callbacks can call this, and the annotation makes the view change run on the UI
	 * thread.
	 */
	@UiThread
	public void myButtonSelect(boolean isOpen) {
		myButton.setSelected(isOpen);
	}

	@Override
	public String getUriString() {
		// For example, Weekday.Monday fills the pattern with "monday"; the Korean locale keeps the
		// lower-casing fixed regardless of the device locale.
		return String.format(URI_PATTERN, weekday.toString().toLowerCase(Locale.KOREAN));
	}

	private void requestLogData() {
		// Records this fragment with the activity tracker before the event is sent.
		this.activityTracker.addFootprint(this);

		TiaraEventTrackParamsBuilder tiaraEventTrackParamsBuilder = null;

		// The page URI comes from getUriString and the page ID from the host activity; both -1
		// arguments are passed unchanged.
		tiaraEventTrackParamsBuilder = TiaraEventTrackParamsBuilder
				.createBuilder("daumcomics19", "MAIN", this.getUriString(), "",
						listActivity.getPageUniqueId(), null,
						-1, -1);

		TiaraManager.getInstance().trackEvent(tiaraEventTrackParamsBuilder);
	}

	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = null;
			logger.debug("onReceive가 호출되었습니다. intent : {}", intent);

			// The action is stored while being compared, so the second test reuses it; any other
			// action is ignored.
			if("net.daum.adnroid.webtoon19.slideMenu.open".equals((action = intent.getAction()))){
				myButtonSelect(true);
			} else if("net.daum.adnroid.webtoon19.slideMenu.close".equals(action)){
				myButtonSelect(false);
			}
		}
	};
}
