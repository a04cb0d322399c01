package net.daum.android.tvpot.player.utils;

import java.util.Locale;

/**
 * Time conversions for the player controls. Positions are in milliseconds.
 */
public final class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * Whole seconds, rounded down: 2999 gives 2.
	 */
	public static int msToSec(long ms) {
		return (int) (ms / 1000);
	}

	/**
	 * "mm:ss" under an hour, "hh:mm:ss" from an hour on. Negative values (unknown duration) show
	 * as zero.
	 */
	public static String timeToString(int ms) {
		return timeToString(ms, false);
	}

	/**
	 * With isShowHour the hours are always shown, so the text keeps one width for a long video.
	 */
	public static String timeToString(int ms, boolean isShowHour) {
		int totalSec = ms > 0 ? msToSec(ms) : 0;
		int hour = totalSec / 3600;
		int min = (totalSec % 3600) / 60;
		int sec = totalSec % 60;
		if (hour > 0 || isShowHour) {
			return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
		}
		return String.format(Locale.US, "%02d:%02d", min, sec);
	}
}
