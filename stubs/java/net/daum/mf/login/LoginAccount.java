// Stand-in for the mobile login library: an account kept on the device.
package net.daum.mf.login;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAccount {

	/** Plain login, not kept across app restarts. */
	public static final int ACCOUNT_TYPE_NORMAL = 0;
	public static final int ACCOUNT_TYPE_AUTO_LOGIN = 1;
	public static final int ACCOUNT_TYPE_SIMPLE = 2;

	public String loginId;
	public String associatedDaumId;
	public int accountType;

	public LoginAccount() {
	}

	public LoginAccount(String loginId) {
		this.loginId = loginId;
	}

	public boolean isAutoLogin() {
		return accountType == ACCOUNT_TYPE_AUTO_LOGIN || accountType == ACCOUNT_TYPE_SIMPLE;
	}

	public boolean isSimpleAccount() {
		return accountType == ACCOUNT_TYPE_SIMPLE;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("loginId", loginId);
			json.put("associatedDaumId", associatedDaumId);
			json.put("accountType", accountType);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	public static LoginAccount fromJson(JSONObject json) {
		LoginAccount account = new LoginAccount(json.optString("loginId", null));
		account.associatedDaumId = json.optString("associatedDaumId", null);
		account.accountType = json.optInt("accountType");
		return account;
	}

	@Override
	public String toString() {
		return "LoginAccount{" + loginId + ", type=" + accountType + "}";
	}
}
