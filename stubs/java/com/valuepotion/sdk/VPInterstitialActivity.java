// Stand-in for the ValuePotion ad SDK: the interstitial ad screen; with no ads it closes at once.
package com.valuepotion.sdk;

import android.app.Activity;
import android.os.Bundle;

public class VPInterstitialActivity extends Activity {

	public static boolean useTimers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
