// Stand-in for the mobile browser library: a Fragment showing one BrowserView.
package net.daum.mf.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BrowserViewFragment extends Fragment {

	private BrowserView browserView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		browserView = new BrowserView(getActivity());
		return browserView;
	}

	public BrowserView getBrowserView() {
		return browserView;
	}

	@Override
	public void onResume() {
		super.onResume();
		browserView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		browserView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		browserView.destroy();
	}
}
