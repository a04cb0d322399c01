/*
 * Every PlayerListener method gets an empty body, so a host subclass overrides only the events it
 * needs.
 */
package net.daum.android.tvpot.player.listener;

import android.view.View;

import net.daum.android.tvpot.player.ui.PlayerView;

/**
 * PlayerListener that does nothing; hosts override what they need.
 */
public abstract class AbstractPlayerListener implements PlayerListener {
	@Override
	public void onPrepared(PlayerView playerView) {
	}

	@Override
	public boolean onPlayCompletion(PlayerView playerView) {
		// False tells the player the host does not take over after the video ends.
		return false;
	}

	@Override
	public void onPlayCancel(PlayerView playerView) {
	}

	@Override
	public void onPlayerFinish() {
	}

	@Override
	public boolean onPlayerReload() {
		// False tells the player the host does not reload the video itself.
		return false;
	}

	@Override
	public void onVideoSizeChanged(PlayerView playerView, int width, int height) {
	}

	@Override
	public void onChangedFullscreen(boolean isFullscreen, boolean isButtonTouch) {
	}

	@Override
	public void onChangedRotationLock(boolean isRotationLock) {
	}

	@Override
	public void onChangedTouchLock(boolean isTouchLock) {
	}

	@Override
	public void onRiseup() {
	}

	@Override
	public void onClickFullscreenButton(View view, boolean isFullscreen) {
	}

	@Override
	public void onClickCheckAdult(PlayerView playerView) {
	}
}
