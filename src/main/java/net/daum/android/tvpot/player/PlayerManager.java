package net.daum.android.tvpot.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.ViewConfiguration;

import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.daum.android.tvpot.player.gen.TvpotPlayerMeta;
import net.daum.android.tvpot.player.listener.PlayerErrorListener;
import net.daum.android.tvpot.player.utils.NetworkUtil;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.SharedPreferenceUtil;

/**
 * Entry point of the player library. The host app calls setContext(applicationContext) once at
 * start; the player then keeps its settings in the "tvpot_player" preferences.
 */
public class PlayerManager {
	private static final String TAG = "TvpotPlayer";
	private static final String PREF_NAME = "tvpot_player";
	public static final String PREF_USE_3G4G = "use3g4g";
	public static final String PREF_USE_AUDIO_MODE = "useAudioMode";
	public static final String PREF_USE_AUTO_ROTATION = "useAutoRotation";
	public static final String PREF_USE_BUTTON_ROTATION = "useButtonRotation";
	public static final String PREF_CURRENT_PROFILE = "currentProfile";
	/** Address the player activity is started with; the query carries vid and the rest. */
	private static final String PLAYER_URI = "tvpotplayer://play";

	private static final PlayerManager instance = new PlayerManager();

	private Context context;
	private final PlayerConfiguration configuration = new PlayerConfiguration();
	private PlayerErrorListener errorListener;
	private boolean isCurrentFullscreen;
	private boolean isCurrentRotationLock;

	private PlayerManager() {
	}

	public static PlayerManager getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Name of the host app in the player's requests (play_loc, consumer_type): the last part of its
	 * package name, "tvpot" before setContext.
	 */
	public String getAppName() {
		if (context == null) {
			return "tvpot";
		}
		String packageName = context.getPackageName();
		return packageName.substring(packageName.lastIndexOf('.') + 1);
	}

	public PlayerConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Signature of a tvpot API request: "time:hmac", the hmac being HMAC-SHA1 (keyed with the host
	 * app's package name) of the path followed by the time in milliseconds, in hex.
	 */
	public String getEncKey(String path, long timeMillis) throws Exception {
		String key = context != null ? context.getPackageName() : getAppName();
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		byte[] hash = mac.doFinal((path + timeMillis).getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		sb.append(timeMillis).append(':');
		for (byte b : hash) {
			sb.append(String.format(Locale.US, "%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Cookies of the tiara statistics library to send with requests; its stand-in keeps none.
	 */
	public String getTiaraCookies() {
		return null;
	}

	public PlayerErrorListener getErrorListener() {
		return errorListener;
	}

	public void clearErrorListener() {
		this.errorListener = null;
	}

	/**
	 * True on devices whose navigation keys are on screen (no hardware menu key).
	 */
	public boolean hasSoftKey(Context context) {
		return !ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	/**
	 * True when the device is now on a mobile network, so a change of network may need consent.
	 */
	public boolean isChangeNetwork3G4G(Context context) {
		return NetworkUtil.getNetworkStatus(context) == NetworkUtil.NETWORK_STATUS._3G4G;
	}

	/**
	 * The user allows playing over mobile data without being asked (off by default).
	 */
	public boolean isUse3G4G(Context context) {
		return getPref(context).getBoolean(PREF_USE_3G4G, false);
	}

	/**
	 * Keep the sound playing when the screen goes off (off by default).
	 */
	public boolean isUseAudioMode(Context context) {
		return getPref(context).getBoolean(PREF_USE_AUDIO_MODE, false);
	}

	public boolean isUseAutoRotation(Context context) {
		return getPref(context).getBoolean(PREF_USE_AUTO_ROTATION, false);
	}

	public boolean isUseButtonRotation(Context context) {
		return getPref(context).getBoolean(PREF_USE_BUTTON_ROTATION, false);
	}

	public boolean isDebugMode() {
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public void setDebuggingContext(Context context) {
		PlayerLog.d(TAG, "player " + TvpotPlayerMeta.getVersion() + " in " + context.getClass().getSimpleName());
	}

	public void saveCurrentProfile(Context context, String profile) {
		getPref(context).edit().putString(PREF_CURRENT_PROFILE, profile).commit();
	}

	/**
	 * The profile last chosen, "BASE" when none was.
	 */
	public String getCurrentProfile(Context context) {
		return getPref(context).getString(PREF_CURRENT_PROFILE, "BASE");
	}

	public void setCurrentFullscreen(boolean isCurrentFullscreen) {
		this.isCurrentFullscreen = isCurrentFullscreen;
	}

	public void setCurrentRotationLock(boolean isCurrentRotationLock) {
		this.isCurrentRotationLock = isCurrentRotationLock;
	}

	/**
	 * Opens the player activity for a query such as "vid=abc" (also profile, playLoc, ref), which
	 * it reads from the intent's data.
	 */
	public void startPlayer(Activity activity, Class<? extends Activity> activityClass, String query) {
		Intent intent = new Intent(activity, activityClass);
		intent.setData(Uri.parse(PLAYER_URI + "?" + query));
		activity.startActivity(intent);
	}

	private SharedPreferences getPref(Context context) {
		return SharedPreferenceUtil.getSharedPref(context, PREF_NAME);
	}
}
