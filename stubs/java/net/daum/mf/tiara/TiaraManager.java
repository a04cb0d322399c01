// Stand-in for the tiara analytics library: tracking only logs what it is given.
package net.daum.mf.tiara;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TiaraManager {

	private static final Logger logger = LoggerFactory.getLogger(TiaraManager.class);

	private static final TiaraManager instance = new TiaraManager();

	private Context context;

	public static TiaraManager getInstance() {
		return instance;
	}

	public synchronized void initializeTiara(Context context, boolean enabled) {
		this.context = context.getApplicationContext();
		logger.debug("tiara initialized (enabled={}), device {}", enabled, DeviceUniqueIdGenerator.getDeviceUniqueId(this.context));
	}

	public synchronized boolean isInitialized() {
		return context != null;
	}

	public void setTiaraCookies() {
		logger.debug("tiara cookies set");
	}

	public void trackEvent(TiaraEventTrackParamsBuilder params) {
		logger.debug("tiara track: {}", params);
	}
}
