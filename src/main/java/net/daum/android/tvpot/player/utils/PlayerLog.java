/*
 * Thin wrappers over android.util.Log. Each message passes through String.valueOf, so a null
 * message is logged as the text "null".
 */
package net.daum.android.tvpot.player.utils;

import android.util.Log;

/**
 * Logging of the player, through android.util.Log. t() writes a trace line under its own tag.
 */
public final class PlayerLog {
	private static final String TAG = "TvpotPlayer";
	private static final String TRACE_TAG = "TvpotPlayerTrace";

	private PlayerLog() {
	}

	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void i(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void e(String tag, String message, Exception e) {
		Log.e(tag, String.valueOf(message), e);
	}

	/**
	 * Logs under the fixed TAG at error level. print logs the same text at warning level.
	 */
	public static void e(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void print(Exception e) {
		Log.w(TAG, String.valueOf(e), e);
	}

	public static void t(String message) {
		Log.i(TRACE_TAG, String.valueOf(message));
	}
}
