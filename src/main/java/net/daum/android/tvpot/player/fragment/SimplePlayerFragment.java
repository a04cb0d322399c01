package net.daum.android.tvpot.player.fragment;

import net.daum.android.tvpot.player.listener.PlayerStateListener;
import net.daum.android.tvpot.player.ui.PlayerView;

/**
 * Player of a vid embedded in another screen, with the default view configuration. A state
 * listener set before the view exists is handed to it when it is made.
 */
public class SimplePlayerFragment extends PlayerFragment {
	private PlayerStateListener playerStateListener;

	public SimplePlayerFragment() {
	}

	public SimplePlayerFragment(String vid, String profile) {
		super(vid, profile, null);
	}

	public static SimplePlayerFragment newInstance(String vid, String profile) {
		return new SimplePlayerFragment(vid, profile);
	}

	public void setPlayerStateListener(PlayerStateListener playerStateListener) {
		this.playerStateListener = playerStateListener;
		if (getPlayerView() != null) {
			getPlayerView().setPlayerStateListener(playerStateListener);
		}
	}

	@Override
	protected void onCreatedPlayerView(PlayerView playerView) {
		playerView.setPlayerStateListener(playerStateListener);
		super.onCreatedPlayerView(playerView);
	}
}
