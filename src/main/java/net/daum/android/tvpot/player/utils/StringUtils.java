/*
 * Delegates to commons-lang. The Empty checks test only for null or zero length; the Blank checks
 * also count whitespace-only text as empty.
 */
package net.daum.android.tvpot.player.utils;

/**
 * The player's string checks, with the semantics of commons-lang.
 */
public final class StringUtils {
	public static final String EMPTY = "";

	private StringUtils() {
	}

	public static boolean isEmpty(String str) {
		return org.apache.commons.lang.StringUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return org.apache.commons.lang.StringUtils.isNotEmpty(str);
	}

	public static boolean isBlank(String str) {
		return org.apache.commons.lang.StringUtils.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return org.apache.commons.lang.StringUtils.isNotBlank(str);
	}
}
