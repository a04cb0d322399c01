/*
 * Supplies a fixed version string through a static accessor; the class is not meant to be
 * instantiated directly.
 */
package net.daum.android.tvpot.player.gen;

public class TvpotPlayerMeta {
    protected TvpotPlayerMeta() {}

    public static String getVersion() {
        return "1.4.8";
    }
}
