/*
 * Declares a single callback that returns a JSON string and may throw any Throwable.
 */
package net.daum.android.webtoon19.model;

public interface JsonStringFinder {
	public String find() throws Throwable;
}
