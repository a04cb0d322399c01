// Stand-in for the Google Play services advertising id client: a random id made once per install.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

	private static final String PREFS = "advertising_id";
	private static final String KEY = "id";

	/**
	 * Runs on any thread here; Play services throws IllegalStateException on the main thread.
	 */
	public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, id).commit();
		}
		return new Info(id);
	}

	public static class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
