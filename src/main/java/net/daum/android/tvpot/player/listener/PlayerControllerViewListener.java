package net.daum.android.tvpot.player.listener;

/**
 * Told when the player controls appear and go.
 */
public interface PlayerControllerViewListener {
	void onShowControllerView();

	void onHideControllerView();
}
