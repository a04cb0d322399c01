// Stand-in for the mobile push library: a local registry that hands out a per-install token and delivers messages given to it.
package net.daum.mf.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.UUID;

public class MobilePushLibrary {

	private static final Logger logger = LoggerFactory.getLogger(MobilePushLibrary.class);

	public static final String SERVICE_TYPE = "gcm";

	private static final String PREFS = "mobile_push";
	private static final String KEY_TOKEN = "device_token";
	private static final String KEY_INSTALL_ID = "install_id";

	private static final MobilePushLibrary instance = new MobilePushLibrary();

	private MobilePushLibraryCallback callback;

	public static MobilePushLibrary getInstance() {
		return instance;
	}

	/** Sets the callback that hears of registrations and incoming messages. */
	public synchronized void initialize(Context context, MobilePushLibraryCallback callback) {
		this.callback = callback;
	}

	public void registerForPushNoti(Context context, Intent intent) {
		MobilePushLibraryCallback target;
		String token;
		synchronized (this) {
			target = callback;
			SharedPreferences prefs = prefs(context);
			String installId = prefs.getString(KEY_INSTALL_ID, null);
			if (installId == null) {
				installId = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(KEY_INSTALL_ID, installId).commit();
			}
			token = "push-" + installId;
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		logger.debug("push registered, sender {}, token {}", intent.getStringExtra("sender"), token);
		if (target == null) {
			logger.warn("push registered but no callback is set");
			return;
		}
		target.onSuccessRegisterForPushNoti(context, SERVICE_TYPE, token);
	}

	public synchronized void unregisterForPushNoti(Context context, boolean notifyServer) throws PushNotiException {
		prefs(context).edit().remove(KEY_TOKEN).commit();
		logger.debug("push unregistered");
	}

	/** The registered token, or null when this install is not registered. */
	public synchronized String getDeviceToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, null);
	}

	/**
	 * Delivers a message as the push server would: only to a registered install with a callback.
	 * Returns whether it was delivered.
	 */
	public boolean deliverMessage(Context context, String serviceType, String message) {
		MobilePushLibraryCallback target;
		synchronized (this) {
			target = callback;
			if (target == null || getDeviceToken(context) == null) {
				logger.debug("push message dropped: not registered");
				return false;
			}
		}
		target.onRecivePushNotiMessage(context, serviceType, message);
		return true;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
