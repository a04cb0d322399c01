// Stand-in for the mobile login library: the accounts kept on the device and their login tokens.
package net.daum.mf.login.impl;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.MobileLoginLibrary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAccountManager {

	public static final List<LoginAccount> EMPTY_ACCOUNTS = Collections.emptyList();

	private static final String KEY_LAST_ACCOUNT = "last_account";
	private static final String KEY_SIMPLE_ACCOUNTS = "simple_accounts";
	private static final String KEY_TOKEN_PREFIX = "token.";

	private static final LoginAccountManager instance = new LoginAccountManager();

	public static LoginAccountManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return MobileLoginLibrary.getInstance().getPreferences();
	}

	/** The account that logged in last, or null if none has. */
	public LoginAccount getLastLoginAccount() {
		SharedPreferences prefs = prefs();
		String json = prefs == null ? null : prefs.getString(KEY_LAST_ACCOUNT, null);
		if (json == null) {
			return null;
		}
		try {
			return LoginAccount.fromJson(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	public synchronized List<LoginAccount> getSimpleLoginAccounts() {
		List<LoginAccount> accounts = new ArrayList<LoginAccount>();
		SharedPreferences prefs = prefs();
		if (prefs == null) {
			return accounts;
		}
		try {
			JSONArray array = new JSONArray(prefs.getString(KEY_SIMPLE_ACCOUNTS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				accounts.add(LoginAccount.fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			accounts.clear();
		}
		return accounts;
	}

	/** Accounts stored by an older library version; this one stores none. */
	public List<LoginAccount> getOldLoginAccounts() {
		return new ArrayList<LoginAccount>();
	}

	public boolean isTokenValid(LoginAccount account) {
		return account != null && !TextUtils.isEmpty(getToken(account.loginId));
	}

	public String getToken(String loginId) {
		SharedPreferences prefs = prefs();
		return prefs == null || loginId == null ? null : prefs.getString(KEY_TOKEN_PREFIX + loginId, null);
	}

	public void removeToken(String loginId) {
		SharedPreferences prefs = prefs();
		if (prefs != null && loginId != null) {
			prefs.edit().remove(KEY_TOKEN_PREFIX + loginId).apply();
		}
	}

	/**
	 * Keeps the account's token; a simple account also joins the simple-login list (replacing an
	 * entry with the same id). With last set, it becomes the last login account.
	 */
	public synchronized void saveAccount(LoginAccount account, String token, boolean last) {
		SharedPreferences prefs = prefs();
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit().putString(KEY_TOKEN_PREFIX + account.loginId, token);
		if (last) {
			editor.putString(KEY_LAST_ACCOUNT, account.toJson().toString());
		}
		if (account.isSimpleAccount()) {
			List<LoginAccount> accounts = getSimpleLoginAccounts();
			removeById(accounts, account.loginId);
			accounts.add(account);
			editor.putString(KEY_SIMPLE_ACCOUNTS, toJson(accounts));
		}
		editor.apply();
	}

	public synchronized void removeSimpleAccount(String loginId) {
		SharedPreferences prefs = prefs();
		if (prefs == null) {
			return;
		}
		List<LoginAccount> accounts = getSimpleLoginAccounts();
		removeById(accounts, loginId);
		prefs.edit().putString(KEY_SIMPLE_ACCOUNTS, toJson(accounts)).apply();
	}

	private static void removeById(List<LoginAccount> accounts, String loginId) {
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (accounts.get(i).loginId != null && accounts.get(i).loginId.equals(loginId)) {
				accounts.remove(i);
			}
		}
	}

	private static String toJson(List<LoginAccount> accounts) {
		JSONArray array = new JSONArray();
		for (LoginAccount account : accounts) {
			array.put(account.toJson());
		}
		return array.toString();
	}
}
