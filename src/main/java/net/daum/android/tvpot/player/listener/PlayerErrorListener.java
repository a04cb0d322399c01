/*
 * Receives an exception raised while playing. PlayerManager holds one such listener and can clear
 * it.
 */
package net.daum.android.tvpot.player.listener;

public interface PlayerErrorListener {
	void onPlayError(Exception e);
}
