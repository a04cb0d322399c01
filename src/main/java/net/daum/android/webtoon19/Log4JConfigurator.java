/*
 * Configures log4j once per process to write only to logcat and never to a file. The root logger
 * and two package loggers all share one level, and the static block runs the setup when the class
 * loads.
 */
package net.daum.android.webtoon19;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Level;

/**
 * Log4J Configurator
 */
public class Log4JConfigurator {

	private static final AtomicBoolean initialized = new AtomicBoolean(false);

	/**
	 * OFF silences every logger set below, so changing this one constant changes the output of all
	 * three.
	 */
	private static final Level LEVEL = Level.OFF;

	private static final String LOG_CAT_PATTERN = "%m %n";

	static {
		initialize();
	}

	/**
	 * Log4J 설정
	 */
	public static void initialize() {
		// Checking the flag while holding its lock means that concurrent callers configure log4j
		// only once.
		synchronized (initialized) {
			if (initialized.get() == false) {
				LogConfigurator logConfigurator = new LogConfigurator();
				logConfigurator.setUseFileAppender(false);
				logConfigurator.setUseLogCatAppender(true);
				logConfigurator.setRootLevel(LEVEL);
				logConfigurator.setLevel("net.daum", LEVEL);
				logConfigurator.setLevel("net.daum.android.webtoon19", LEVEL);
				logConfigurator.setLogCatPattern(LOG_CAT_PATTERN);
				logConfigurator.configure();
				initialized.set(true);
			}
		}
	}

}
