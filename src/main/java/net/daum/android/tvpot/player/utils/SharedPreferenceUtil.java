/*
 * Returns a named SharedPreferences file, opened in multi-process mode on API level 11 and later
 * and in private mode on older devices.
 */
package net.daum.android.tvpot.player.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public final class SharedPreferenceUtil {

	private static final boolean HAS_HONEYCOMB = Build.VERSION.SDK_INT >= 11;

	private SharedPreferenceUtil() {
	}

	public static SharedPreferences getSharedPref(Context context, String name) {
		return HAS_HONEYCOMB ? context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS) : context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

}
