package net.daum.android.tvpot.player.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which kind of network the device is on.
 */
public final class NetworkUtil {

	public enum NETWORK_STATUS {
		WIFI, _3G4G, ERROR
	}

	private NetworkUtil() {
	}

	/**
	 * No connected network gives ERROR; a mobile network gives _3G4G; any other connected network
	 * (Wi-Fi, ethernet ...) gives WIFI.
	 */
	public static NETWORK_STATUS getNetworkStatus(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
			if (info == null || !info.isConnected()) {
				return NETWORK_STATUS.ERROR;
			}
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
			case ConnectivityManager.TYPE_MOBILE_DUN:
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
				return NETWORK_STATUS._3G4G;
			default:
				return NETWORK_STATUS.WIFI;
			}
		} catch (Exception e) {
			PlayerLog.print(e);
			return NETWORK_STATUS.ERROR;
		}
	}

	public static boolean isError(Context context) {
		return context == null || getNetworkStatus(context) == NETWORK_STATUS.ERROR;
	}
}
