// Stand-in for the tiara analytics library: base FragmentActivity of tracked screens.
package net.daum.mf.tiara;

import android.support.v4.app.FragmentActivity;

import java.util.UUID;

public class TiaraFragmentBaseActivity extends FragmentActivity {

	private final String pageUniqueId = UUID.randomUUID().toString();

	public String getPageUniqueId() {
		return pageUniqueId;
	}
}
