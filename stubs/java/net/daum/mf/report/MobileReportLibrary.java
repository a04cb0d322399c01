// Stand-in for the mobile crash report library: reports are only logged.
package net.daum.mf.report;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileReportLibrary {

	private static final Logger logger = LoggerFactory.getLogger(MobileReportLibrary.class);

	private static final MobileReportLibrary instance = new MobileReportLibrary();

	public static MobileReportLibrary getInstance() {
		return instance;
	}

	public void sendCrashReport(Exception exception, String extraInfo) {
		logger.error("crash report (extra: {})", extraInfo, exception);
	}
}
