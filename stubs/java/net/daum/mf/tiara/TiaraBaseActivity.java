// Stand-in for the tiara analytics library: base Activity of tracked screens.
package net.daum.mf.tiara;

import android.app.Activity;

public class TiaraBaseActivity extends Activity {
}
