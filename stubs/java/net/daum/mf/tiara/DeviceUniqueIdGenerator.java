// Stand-in for the tiara analytics library: a stable per-install device id kept in SharedPreferences.
package net.daum.mf.tiara;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUniqueIdGenerator {

	private static final String PREFS = "tiara_device";
	private static final String KEY = "device_unique_id";

	public static synchronized String getDeviceUniqueId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
