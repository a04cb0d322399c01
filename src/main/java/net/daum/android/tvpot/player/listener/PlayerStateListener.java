/*
 * Told when a PlayerView starts or pauses playing, with that view passed in.
 */
package net.daum.android.tvpot.player.listener;

import net.daum.android.tvpot.player.ui.PlayerView;

public interface PlayerStateListener {
	void onPlayerStart(PlayerView playerView);

	void onPlayerPause(PlayerView playerView);
}
