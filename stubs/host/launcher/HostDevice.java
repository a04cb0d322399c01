// Host part: the state of the device that Robolectric stands in for (a phone on Wi-Fi).
package launcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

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

	/** Lets the device's media player open the sounds and the clip that the content stand-in serves (10 s each, ready at once). */
	public static void useMedia() {
		for (String name : new String[] { "bgm.mp3", "sound.mp3", "standinclip1.mp4" }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://m.comics.example/media/" + name), new ShadowMediaPlayer.MediaInfo(10000, 0));
		}
	}
}
