package net.daum.mf.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import net.daum.mf.login.R;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;

/**
 * The login form screen. The intent's extras become the LoginFormFragment's arguments; the
 * fragment finishes this activity with RESULT_OK after a successful login.
 */
public class LoginActivity extends TiaraFragmentBaseActivity implements LoginStatusChangedCallbacks {

	public static final String SINGLE_PANE = "single_pane";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_singlepane_empty);

		// After recreation the fragment manager restores the form itself.
		if (savedInstanceState == null) {
			Fragment fragment = new LoginFormFragment();
			fragment.setArguments(SimpleLoginActivity.intentToFragmentArguments(getIntent()));
			getSupportFragmentManager().beginTransaction().add(R.id.root_container, fragment, SINGLE_PANE).commit();
		}
	}

	/**
	 * The form is the only screen here, so a changed state leaves it in place.
	 */
	@Override
	public void onLoginStatusChanged() {
	}
}
