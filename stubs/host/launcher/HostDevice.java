// Host part: the state of the device that Robolectric stands in for (a phone on Wi-Fi).
package launcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public final class HostDevice {

	private HostDevice() {
	}

	/** Connects the device to Wi-Fi and takes it off mobile data. */
	public static void useWifi() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager shadow = Shadow.extract(manager);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadow.setActiveNetworkInfo(wifi);
	}
}
