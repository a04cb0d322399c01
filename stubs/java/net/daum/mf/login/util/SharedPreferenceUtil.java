// Stand-in for the mobile login library: the login screens' preference files.
package net.daum.mf.login.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

	public static SharedPreferences getSharedPref(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
