package net.daum.android.tvpot.player.fragment;

import android.support.v4.app.Fragment;

import com.koushikdutta.ion.Ion;

/**
 * Base of the player fragments: the requests made for a fragment share one Ion group, cancelled
 * when the fragment is destroyed.
 */
public class BaseFragment extends Fragment {
	private final Object requestGroup = new Object();

	public Object getRequestGroup() {
		return requestGroup;
	}

	@Override
	public void onDestroy() {
		if (getActivity() != null) {
			Ion.getDefault(getActivity()).cancelAll(requestGroup);
		}
		super.onDestroy();
	}
}
