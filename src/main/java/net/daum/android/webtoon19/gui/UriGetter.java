/*
 * Contract for objects that report a URI string; URI_SCHEME holds the app's own prefix.
 */
package net.daum.android.webtoon19.gui;

public interface UriGetter {

    public static final String URI_SCHEME = "daumwebtoon19://";

    public String getUriString();
}
