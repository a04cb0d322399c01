// Stand-in for the ValuePotion ad SDK: what an ad request asks for and whom it answers.
package com.valuepotion.sdk.ad;

import android.app.Activity;

import com.valuepotion.sdk.AdDimension;
import com.valuepotion.sdk.AdListener;

public class AdRequestOptions {

	private final String placement;
	private final AdListener listener;

	private AdRequestOptions(String placement, AdListener listener) {
		this.placement = placement;
		this.listener = listener;
	}

	public String getPlacement() {
		return placement;
	}

	public AdListener getListener() {
		return listener;
	}

	public static class Builder {
		private final String placement;
		private final AdListener listener;

		public Builder(Activity activity, String placement, AdDimension dimension, AdListener listener) {
			this.placement = placement;
			this.listener = listener;
		}

		public Builder numberToRequest(int number) {
			return this;
		}

		public Builder callbackBeforeCachingAssets(boolean before) {
			return this;
		}

		public AdRequestOptions build() {
			return new AdRequestOptions(placement, listener);
		}
	}
}
