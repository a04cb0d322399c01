/*
 * A blank profile is filled in before the parent sets up the player view. It is replaced by the
 * profile saved through PlayerManager, which is BASE when none was saved.
 */
package net.daum.android.tvpot.player.fragment;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.player.utils.StringUtils;

/**
 * Player of a clip given by vid. Without a profile it plays in the profile the user chose last.
 */
public class ClipPlayerFragment extends PlayerFragment {

	/**
	 * Empty constructor that Android needs to recreate the fragment.
	 */
	public ClipPlayerFragment() {
	}

	public ClipPlayerFragment(String vid, String profile, PlayerViewConfiguration playerViewConfiguration) {
		super(vid, profile, playerViewConfiguration);
	}

	public static ClipPlayerFragment newInstance(String vid, String profile, PlayerViewConfiguration playerViewConfiguration) {
		return new ClipPlayerFragment(vid, profile, playerViewConfiguration);
	}

	@Override
	protected void onCreatedPlayerView(PlayerView playerView) {
		// Placed before the super call, so the parent sees the resolved profile.
		if (StringUtils.isBlank(profile)) {
			// Blank covers both null and empty. The fragment must be attached here, because
			// getActivity is dereferenced.
			profile = PlayerManager.getInstance().getCurrentProfile(getActivity().getApplicationContext());
		}
		super.onCreatedPlayerView(playerView);
	}
}
