// Stand-in for the ValuePotion ad SDK: the view an ad is shown in; stays empty as there are no ads.
package com.valuepotion.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.valuepotion.sdk.ad.Ad;

public class VPAdView extends FrameLayout {

	public interface Listener {
		void onLoaded();

		void onClosed();
	}

	public VPAdView(Context context) {
		super(context);
	}

	public void load(String placement, Ad ad) {
		load(placement, ad, null);
	}

	public void load(String placement, Ad ad, Listener listener) {
		if (ad != null && listener != null) {
			listener.onLoaded();
		}
	}
}
