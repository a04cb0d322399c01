/*
 * Callback the media player uses to report silent ringer mode on start.
 */
package net.daum.android.webtoon19.gui.viewer;

public interface WebtoonMediaPlayerListener {
	/**
	 * 
	 * LISTENER  무음모드 알림
	 * 
	 */
	public void onPlayerRingerModeSlient();
}
