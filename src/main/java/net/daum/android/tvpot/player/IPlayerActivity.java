package net.daum.android.tvpot.player;

import net.daum.android.tvpot.player.fragment.PlayerAdBrowserFragment;

/**
 * An activity that hosts the player and can show an ad page over it.
 */
public interface IPlayerActivity {
	void addAdBrowser(String url, PlayerAdBrowserFragment.AdBrowserListener listener);
}
