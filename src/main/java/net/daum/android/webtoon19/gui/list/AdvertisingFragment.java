/*
 * Shows either a ValuePotion banner ad or a fallback content panel inside a list screen, with
 * night-mode text colors. The host must be a ListActivity, which onAttach stores for building ads
 * and reading the page id. showValuePotionAD needs the injected views to be bound. Each call
 * requests an ad and records a footprint and a Tiara page event.
 */
package net.daum.android.webtoon19.gui.list;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valuepotion.sdk.AdContainer;
import com.valuepotion.sdk.AdDimension;
import com.valuepotion.sdk.AdListener;
import com.valuepotion.sdk.VPAdView;
import com.valuepotion.sdk.ValuePotion;
import com.valuepotion.sdk.ad.Ad;
import com.valuepotion.sdk.ad.AdRequestOptions;

import java.util.Locale;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.model.AdPlacement;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.list_advertising_fragment)
public class AdvertisingFragment extends Fragment implements UriGetter {

	private static final Logger logger = LoggerFactory.getLogger(AdvertisingFragment.class);

	public static final String FRAGMENT_TAG = "AdvertisingFragment";

	/**
	 * Filled by getUriString to give this fragment's deep-link style URI for tracking.
	 */
	private static final String URI_PATTERN = "daumwebtoon19://list/advertising/%s";

	private ListActivity listActivity;

	@Pref
	protected GlobalSettings_ settings;

	@ViewById
	public LinearLayout adLayout;

	@ViewById
	public LinearLayout contentLayout;

	@ViewById
	public TextView descriptionText1;

	@ViewById
	public TextView descriptionText2;

	@ViewById
	public TextView descriptionText3;

	@ColorRes
	protected int night_list_item_view_text_color;

	@Bean
	protected ActivityTracker activityTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to any other activity type throws ClassCastException.
		listActivity = (ListActivity) activity;
	}

	@AfterViews
	protected void afterViewsCalled() {
		// Runs after the views are injected, so the description TextViews are non-null here.
		if(settings.usingNightMode().get()) {
			setNightMode();
		}
	}

	private void setNightMode() {
		descriptionText1.setTextColor(night_list_item_view_text_color);
		descriptionText2.setTextColor(night_list_item_view_text_color);
		descriptionText3.setTextColor(night_list_item_view_text_color);
	}

	public void showValuePotionAD() {

		// When the setting is off, no request is made and the fallback content is shown.
		if(settings.isEnableValuePotion().get()) {
			// Requests one 320x480 ad for the swipe-banner placement. The listener below swaps
			// between the ad layout and the content layout.
			AdRequestOptions.Builder requestOptionsBuilder = new AdRequestOptions.Builder(listActivity, AdPlacement.SWIPE_BANNER.toString(), AdDimension._320x480, new AdListener() {
				@Override
				public void adPrepared(AdContainer adContainer) {
					try {
						String placement = adContainer.getPlacement();
						Ad ad = adContainer.forceReturnAd();
						VPAdView vpAdView;
						// The first ad creates a VPAdView and adds it. Later ads reuse child 0, so
						// repeated calls do not stack views.
						if(adLayout.getChildCount() == 0) {
							vpAdView = new VPAdView(listActivity);
							vpAdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
							adLayout.addView(vpAdView);
						} else {
							vpAdView = (VPAdView) adLayout.getChildAt(0);
						}
						vpAdView.load(placement, ad);
						adLayout.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.GONE);
					} catch(Exception e) {
						adLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.VISIBLE);
						logger.debug("############## AdvertisingFragment adPrepared Error : " +e.getMessage());
					}
				}
				@Override
				public void adNotFound() {
					adLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
			}).numberToRequest(1).callbackBeforeCachingAssets(true);
			AdRequestOptions options = requestOptionsBuilder.build();
			ValuePotion.getInstance().requestAd(options);

		} else {
			adLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}

		// for footprints
		activityTracker.addFootprint(this);
		//Tiara 트래킹 정보 추가.
		TiaraEventTrackParamsBuilder evb = TiaraEventTrackParamsBuilder.createPageParamBuilder(
			"daumcomics19", "MAIN", getUriString(), listActivity.getPageUniqueId(), null);
		// Sends a page event with service "daumcomics19", section "MAIN", this fragment's URI and
		// the activity's page id. It is sent whether or not an ad was shown.
		TiaraManager.getInstance().trackEvent(evb);
	}

	@Click
	public void proposalButtonClicked() {
		// Opens the proposal page in whichever app handles ACTION_VIEW. startActivity throws
		// ActivityNotFoundException if no app can.
		Intent daumIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://proposal.example/content/proposal"));
		startActivity(daumIntent);
	}

	@Override
	public String getUriString() {
		return String.format(URI_PATTERN, "advertising".toLowerCase(Locale.KOREAN));
	}
}
