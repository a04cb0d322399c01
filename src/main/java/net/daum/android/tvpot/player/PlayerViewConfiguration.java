/*
 * Per-view options live in one object that only the nested Builder can fill, because the
 * constructor and fields are private. Each Builder setter writes straight into the single instance
 * the Builder made and returns the Builder for chaining. build hands out that same instance.
 */
package net.daum.android.tvpot.player;

import net.daum.android.tvpot.player.listener.PlayerListener;

/**
 * How one PlayerView behaves; made with the Builder. Unset flags are false.
 */
public class PlayerViewConfiguration {
	/**
	 * Stays null when the Builder never sets a listener.
	 */
	private PlayerListener playerListener;
	private boolean isFullscreen;
	private boolean isHiddenBackBtn;
	private boolean isNotUseAutostart;
	private boolean isNotUseGesture;
	private boolean isUseFullscreenBtn;
	private boolean isUsePortraitFullscreenBtn;

	/**
	 * Private, so instances come only from a Builder.
	 */
	private PlayerViewConfiguration() {
	}

	public PlayerListener getPlayerListener() {
		return playerListener;
	}

	public boolean isFullscreen() {
		return isFullscreen;
	}

	public boolean isHiddenBackBtn() {
		return isHiddenBackBtn;
	}

	public boolean isNotUseAutostart() {
		return isNotUseAutostart;
	}

	public boolean isNotUseGesture() {
		return isNotUseGesture;
	}

	public boolean isUseFullscreenBtn() {
		return isUseFullscreenBtn;
	}

	public boolean isUsePortraitFullscreenBtn() {
		return isUsePortraitFullscreenBtn;
	}

	public static class Builder {
		private final PlayerViewConfiguration configuration = new PlayerViewConfiguration();

		public Builder setPlayerListener(PlayerListener playerListener) {
			configuration.playerListener = playerListener;
			return this;
		}

		public Builder setFullscreen(boolean isFullscreen) {
			configuration.isFullscreen = isFullscreen;
			return this;
		}

		public Builder setUsePortraitFullscreenBtn(boolean isUsePortraitFullscreenBtn) {
			configuration.isUsePortraitFullscreenBtn = isUsePortraitFullscreenBtn;
			return this;
		}

		/**
		 * Returns the Builder's own instance, not a copy. A setter called after build changes the
		 * configuration already handed out, and building twice gives the same object.
		 */
		public PlayerViewConfiguration build() {
			return configuration;
		}
	}
}
