package net.daum.android.tvpot.player.listener;

import android.view.View;

import net.daum.android.tvpot.player.ui.PlayerView;

/**
 * Events a PlayerView reports to its host.
 */
public interface PlayerListener {
	void onPrepared(PlayerView playerView);

	/**
	 * @return true when the host takes over after the end of the video
	 */
	boolean onPlayCompletion(PlayerView playerView);

	void onPlayCancel(PlayerView playerView);

	void onPlayerFinish();

	/**
	 * @return true when the host reloads the video itself
	 */
	boolean onPlayerReload();

	void onVideoSizeChanged(PlayerView playerView, int width, int height);

	void onChangedFullscreen(boolean isFullscreen, boolean isButtonTouch);

	void onChangedRotationLock(boolean isRotationLock);

	void onChangedTouchLock(boolean isTouchLock);

	void onRiseup();

	void onClickFullscreenButton(View view, boolean isFullscreen);

	void onClickCheckAdult(PlayerView playerView);
}
