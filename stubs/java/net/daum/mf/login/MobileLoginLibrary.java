// Stand-in for the mobile login library: entry point; keeps the login state in SharedPreferences.
package net.daum.mf.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.ui.SimpleLoginActivity;

public class MobileLoginLibrary {

	private static final String PREF_NAME = "net.daum.mf.login.state";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_LOGGED_IN = "logged_in";
	private static final String KEY_LOGIN_ID = "login_id";
	private static final String KEY_DAUM_ID = "daum_id";
	private static final String KEY_AUTO_LOGIN = "auto_login";
	private static final String KEY_SIMPLE_ACCOUNT = "simple_account";

	private static final MobileLoginLibrary instance = new MobileLoginLibrary();

	private volatile Context context;
	private volatile String serviceName;

	public static MobileLoginLibrary getInstance() {
		return instance;
	}

	/**
	 * Must run once before the other calls, with the application context and the service name
	 * sent to the login server.
	 */
	public void initialize(Context context, String serviceName) {
		this.context = context.getApplicationContext();
		this.serviceName = serviceName;
	}

	public Context getContext() {
		return context;
	}

	public String getServiceName() {
		return serviceName;
	}

	/** The library's own preferences, or null before initialize. */
	public SharedPreferences getPreferences() {
		Context ctx = context;
		return ctx == null ? null : ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public LoginStatus getLoginStatus() {
		SharedPreferences prefs = getPreferences();
		if (prefs == null) {
			return new LoginStatus();
		}
		boolean loggedIn = prefs.getBoolean(KEY_LOGGED_IN, false) && !TextUtils.isEmpty(getAuthToken());
		return new LoginStatus(prefs.getString(KEY_LOGIN_ID, null), prefs.getString(KEY_DAUM_ID, null), loggedIn,
				prefs.getBoolean(KEY_AUTO_LOGIN, false), prefs.getBoolean(KEY_SIMPLE_ACCOUNT, false));
	}

	/** The login token sent as the HM_CU cookie, or null. */
	public String getAuthToken() {
		SharedPreferences prefs = getPreferences();
		return prefs == null ? null : prefs.getString(KEY_TOKEN, null);
	}

	public void setAuthToken(String token) {
		SharedPreferences prefs = getPreferences();
		if (prefs != null) {
			if (token == null) {
				prefs.edit().remove(KEY_TOKEN).apply();
			} else {
				prefs.edit().putString(KEY_TOKEN, token).apply();
			}
		}
	}

	/** Records the account as the logged-in one. The token must already be set. */
	public void setLoggedIn(LoginAccount account) {
		SharedPreferences prefs = getPreferences();
		if (prefs != null) {
			prefs.edit().putBoolean(KEY_LOGGED_IN, true).putString(KEY_LOGIN_ID, account.loginId)
					.putString(KEY_DAUM_ID, account.associatedDaumId).putBoolean(KEY_AUTO_LOGIN, account.isAutoLogin())
					.putBoolean(KEY_SIMPLE_ACCOUNT, account.isSimpleAccount()).apply();
		}
	}

	/** Logged out: the token is dropped and the status no longer logs in by itself. */
	public void setLoggedOut() {
		SharedPreferences prefs = getPreferences();
		if (prefs != null) {
			prefs.edit().remove(KEY_TOKEN).putBoolean(KEY_LOGGED_IN, false).putBoolean(KEY_AUTO_LOGIN, false).apply();
		}
	}

	public LoginUiHelper newLoginUiHelper(LoginUiHelper.LoginUiHelperListener listener) {
		return new LoginUiHelper(listener);
	}

	/**
	 * Opens the login screen. The listener hears login results until the next call replaces it.
	 */
	public void startSimpleLoginActivity(Activity activity, LoginListener listener, boolean finishAfterLogin) {
		LoginListenerManager.getInstance().setScreenListener(listener);
		Intent intent = new Intent(activity, SimpleLoginActivity.class);
		intent.putExtra(SimpleLoginActivity.EXTRA_FINISH_AFTER_LOGIN, finishAfterLogin);
		intent.putExtra(SimpleLoginActivity.EXTRA_CURRENT_LOGGED_IN, getLoginStatus().isLoggedIn());
		activity.startActivity(intent);
	}
}
