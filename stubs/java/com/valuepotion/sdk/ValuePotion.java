// Stand-in for the ValuePotion ad SDK: there is no ad service, so every request answers "no ad"; tracking only logs.
package com.valuepotion.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valuepotion.sdk.ad.AdRequestOptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

public class ValuePotion {

	private static final Logger logger = LoggerFactory.getLogger(ValuePotion.class);

	private static final String NO_AD = "no ad";

	private static ValuePotion instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ValuePotionListener listener;

	public interface ValuePotionListener {
		void onCachedInterstitial(ValuePotion valuePotion, String placement);

		void onFailedToCacheInterstitial(ValuePotion valuePotion, String placement, String error);

		void onReadyToOpenInterstitial(ValuePotion valuePotion, String placement);

		void onFailedToOpenInterstitial(ValuePotion valuePotion, String placement, String error);

		void onClosedInterstitial(ValuePotion valuePotion, String placement);

		void onRequestedOpen(ValuePotion valuePotion, String placement, String error);

		void onRequestedPurchase(ValuePotion valuePotion, String placement, VPPurchase purchase);

		void onRequestedReward(ValuePotion valuePotion, String placement, ArrayList<VPReward> rewards);

		void onCompleteConversion(ValuePotion valuePotion, String placement);
	}

	public static void init(Activity activity, String clientId, String secret) {
		getInstance();
		logger.debug("ValuePotion init for client {}", clientId);
	}

	public static void initGCM(Activity activity, String senderId) {
		logger.debug("ValuePotion GCM init for sender {}", senderId);
	}

	public static synchronized ValuePotion getInstance() {
		if (instance == null) {
			instance = new ValuePotion();
		}
		return instance;
	}

	public synchronized void setListener(ValuePotionListener listener) {
		this.listener = listener;
	}

	/** Answers "no ad" to the request's listener on the main thread. */
	public void requestAd(AdRequestOptions options) {
		final AdListener adListener = options.getListener();
		logger.debug("ValuePotion ad request for {}: no ad", options.getPlacement());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				adListener.adNotFound();
			}
		});
	}

	/** Tells the listener, on the main thread, that no interstitial could be cached. */
	public void setInterstitialPlacement(Activity activity, final String placement) {
		final ValuePotionListener current;
		synchronized (this) {
			current = listener;
		}
		if (current == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				current.onFailedToCacheInterstitial(ValuePotion.this, placement, NO_AD);
			}
		});
	}

	public void trackEvent(String category, String name, String label, int value) {
		logger.debug("ValuePotion event {}/{}/{}/{}", category, name, label, value);
	}

	public void trackPurchaseEvent(String name, int revenue, String currency, String orderId, String productId) {
		logger.debug("ValuePotion purchase {} {} {} order {} product {}", name, revenue, currency, orderId, productId);
	}
}
