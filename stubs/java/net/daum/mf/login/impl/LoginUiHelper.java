// Stand-in for the mobile login library: runs the login screens' actions against the login server.
package net.daum.mf.login.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.impl.actor.LoginActorGetTokenFromCookie;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;
import net.daum.mf.login.impl.tasks.TaskManager;
import net.daum.mf.login.util.LoginCookieUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginUiHelper {

	private static final Logger logger = LoggerFactory.getLogger(LoginUiHelper.class);

	/** Actions reported by LoginClientResult.getLoginAction(). */
	public static final int ACTION_LOGIN_WITH_ACCOUNT = 0;
	public static final int ACTION_LOGOUT = 1;
	public static final int ACTION_LOGIN = 2;
	public static final int ACTION_SIMPLE_ACCOUNTS_CHANGED = 3;
	public static final int ACTION_ACCOUNT_LINK = 4;

	/** Error codes of LoginErrorResult. */
	public static final int ERROR_UNKNOWN = 2;
	public static final int ERROR_INCORRECT_ACCOUNT = 3;
	public static final int ERROR_NETWORK = 5;
	public static final int ERROR_SSL = 6;

	private static final String LOGIN_URL = "https://logins.daum.net/accounts/login.do";
	private static final int TIMEOUT_MILLIS = 15000;
	private static final String MESSAGE_RETRY = "다시 시도해 주시기 바랍니다.";
	private static final String MESSAGE_NETWORK = "네트워크 연결이 불안정합니다. 잠시 후 다시 시도해 주세요.";
	private static final String MESSAGE_SSL = "잘못된 요청입니다. 시스템 시간을 확인하세요.";
	private static final String MESSAGE_INCORRECT_ACCOUNT = "계정 정보가 맞지 않습니다. 다시 로그인해 주세요.";

	public interface LoginUiHelperListener {
		Activity getLoginActivity();

		void onSuccessLoginUi(LoginClientResult result);

		void onFailureLoginUi(LoginErrorResult errorResult);
	}

	private final LoginUiHelperListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private boolean accountLink;

	public LoginUiHelper(LoginUiHelperListener listener) {
		this.listener = listener;
	}

	/** A result that arrives after this is dropped and changes nothing. */
	public void cancelTask() {
		cancelled = true;
	}

	/** Whether the login is made to link the account to the app. */
	public void seAccountLink(boolean accountLink) {
		this.accountLink = accountLink;
	}

	/** Logs in with the id and password from the login form. */
	public void startLogin(final String loginId, final String password, final boolean autoLogin, final boolean simpleLogin) {
		run(new Task() {
			@Override
			LoginClientResult call() {
				return requestLogin(ACTION_LOGIN, loginId, password);
			}

			@Override
			void apply(LoginClientResult result) {
				LoginAccount account = toAccount(result,
						simpleLogin ? LoginAccount.ACCOUNT_TYPE_SIMPLE : autoLogin ? LoginAccount.ACCOUNT_TYPE_AUTO_LOGIN : LoginAccount.ACCOUNT_TYPE_NORMAL);
				logIn(account, result.getToken());
			}
		});
	}

	/** Checks the id and password and keeps the account for simple login, without logging in. */
	public void startAddSimpleLoginAccount(final String loginId, final String password) {
		run(new Task() {
			@Override
			LoginClientResult call() {
				return requestLogin(ACTION_SIMPLE_ACCOUNTS_CHANGED, loginId, password);
			}

			@Override
			void apply(LoginClientResult result) {
				LoginAccountManager.getInstance().saveAccount(toAccount(result, LoginAccount.ACCOUNT_TYPE_SIMPLE), result.getToken(), false);
			}
		});
	}

	/** Logs in with a kept account; the login server checks its kept token. */
	public void startLogin(final LoginAccount account) {
		run(new Task() {
			@Override
			LoginClientResult call() {
				LoginClientResult result = requestTokenFromCookie(ACTION_LOGIN_WITH_ACCOUNT, account);
				if (!result.isSuccess() && result.getLoginErrorResult().errorCode == ERROR_UNKNOWN) {
					// The server refused the kept token: the password has to be entered again.
					return LoginClientResult.getErrorResult(ACTION_LOGIN_WITH_ACCOUNT, ERROR_INCORRECT_ACCOUNT, MESSAGE_INCORRECT_ACCOUNT, null);
				}
				return result;
			}

			@Override
			void apply(LoginClientResult result) {
				logIn(account, LoginAccountManager.getInstance().getToken(account.loginId));
			}
		});
	}

	/** Gets the app's token for a kept account from the login server. */
	public void startLoginAccountLink(final LoginAccount account) {
		run(new Task() {
			@Override
			LoginClientResult call() {
				return requestTokenFromCookie(ACTION_ACCOUNT_LINK, account);
			}
		});
	}

	public void startLogout() {
		LoginListenerManager.getInstance().deliverLogoutStart(MobileLoginLibrary.getInstance().getLoginStatus());
		run(new Task() {
			@Override
			LoginClientResult call() {
				LoginClientResult result = new LoginClientResult();
				result.setLoginAction(ACTION_LOGOUT);
				return result;
			}

			@Override
			void apply(LoginClientResult result) {
				MobileLoginLibrary library = MobileLoginLibrary.getInstance();
				String loginId = library.getLoginStatus().getLoginId();
				if (!library.getLoginStatus().isSimpleAccount()) {
					LoginAccountManager.getInstance().removeToken(loginId);
				}
				LoginCookieUtils.removeAuthCookie();
				library.setLoggedOut();
				TaskManager.getInstance().setLoggedIn(false);
				result.setLoginId(loginId);
			}
		});
	}

	public void startRemoveSimpleAccount(final String loginId) {
		run(new Task() {
			@Override
			LoginClientResult call() {
				LoginClientResult result = new LoginClientResult();
				result.setLoginAction(ACTION_SIMPLE_ACCOUNTS_CHANGED);
				result.setLoginId(loginId);
				return result;
			}

			@Override
			void apply(LoginClientResult result) {
				LoginAccountManager lam = LoginAccountManager.getInstance();
				lam.removeSimpleAccount(loginId);
				if (!loginId.equals(MobileLoginLibrary.getInstance().getLoginStatus().getLoginId())) {
					lam.removeToken(loginId);
				}
			}
		});
	}

	// -------------------------------------------------

	private abstract static class Task {
		/** Runs on the task thread. */
		abstract LoginClientResult call();

		/** Runs on the main thread for a success that was not cancelled, before the listener hears it. */
		void apply(LoginClientResult result) {
		}
	}

	private void run(final Task task) {
		cancelled = false;
		TaskManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final LoginClientResult result = task.call();
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(task, result);
					}
				});
			}
		});
	}

	private void deliver(Task task, LoginClientResult result) {
		if (cancelled) {
			logger.debug("login action {} cancelled", result.getLoginAction());
			return;
		}
		if (result.isSuccess()) {
			task.apply(result);
			listener.onSuccessLoginUi(result);
		} else {
			LoginErrorResult error = result.getLoginErrorResult();
			int action = result.getLoginAction();
			if (action == ACTION_LOGIN || action == ACTION_LOGIN_WITH_ACCOUNT) {
				LoginListenerManager.getInstance().deliverLoginFail(error.errorCode, error.errorMessage);
			}
			listener.onFailureLoginUi(error);
		}
	}

	private static LoginAccount toAccount(LoginClientResult result, int accountType) {
		LoginAccount account = new LoginAccount(result.getLoginId());
		account.associatedDaumId = result.getAssociatedDaumId();
		account.accountType = accountType;
		return account;
	}

	private static void logIn(LoginAccount account, String token) {
		LoginCookieUtils.setAuthCookie(token);
		LoginAccountManager.getInstance().saveAccount(account, token, true);
		MobileLoginLibrary.getInstance().setLoggedIn(account);
		TaskManager.getInstance().setLoggedIn(true);
	}

	/** The repo's actor asks the login server for a token, sending the account's kept login cookie. */
	private static LoginClientResult requestTokenFromCookie(int action, LoginAccount account) {
		String token = LoginAccountManager.getInstance().getToken(account.loginId);
		if (TextUtils.isEmpty(token)) {
			return LoginClientResult.getErrorResult(action, ERROR_INCORRECT_ACCOUNT, MESSAGE_INCORRECT_ACCOUNT, null);
		}
		MobileLoginLibrary library = MobileLoginLibrary.getInstance();
		Context context = library.getContext();
		LoginCookieUtils.setThreadToken(token);
		LoginClientResult result;
		try {
			result = new LoginActorGetTokenFromCookie().doGetToken(context, Collections.singletonMap("service", library.getServiceName()));
		} finally {
			LoginCookieUtils.setThreadToken(null);
		}
		result.setLoginAction(action);
		if (result.isSuccess() && TextUtils.isEmpty(result.getLoginId())) {
			result.setLoginId(account.loginId);
		}
		return result;
	}

	/**
	 * POSTs the id and password to the login server. Success gives the login id, the associated id
	 * and the HM_CU cookie's value as the token.
	 */
	private static LoginClientResult requestLogin(int action, String loginId, String password) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(LOGIN_URL).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] body = ("id=" + URLEncoder.encode(loginId, "UTF-8") + "&pw=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}

			int httpStatus = connection.getResponseCode();
			JSONObject json = parse(read(httpStatus >= 400 ? connection.getErrorStream() : connection.getInputStream()));
			String status = json.optString("status");
			if ("200".equals(status)) {
				String token = findCookie(connection.getHeaderFields(), LoginCookieUtils.COOKIE_NAME);
				if (TextUtils.isEmpty(token)) {
					return LoginClientResult.getErrorResult(action, ERROR_UNKNOWN, MESSAGE_RETRY, null);
				}
				LoginClientResult result = new LoginClientResult();
				result.setLoginAction(action);
				result.setLoginId(json.optString("loginId", loginId));
				result.setAssociatedDaumId(json.optString("daumId", null));
				result.setToken(token);
				return result;
			}
			int errorCode = "401".equals(status) ? ERROR_INCORRECT_ACCOUNT : ERROR_UNKNOWN;
			return LoginClientResult.getErrorResult(action, errorCode, json.optString("message", MESSAGE_RETRY), null);
		} catch (SSLException e) {
			logger.debug("login failed: {}", e.toString());
			return LoginClientResult.getErrorResult(action, ERROR_SSL, MESSAGE_SSL, null);
		} catch (IOException e) {
			logger.debug("login failed: {}", e.toString());
			return LoginClientResult.getErrorResult(action, ERROR_NETWORK, MESSAGE_NETWORK, null);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String findCookie(Map<String, List<String>> headers, String name) {
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String value : header.getValue()) {
				String pair = value.split(";", 2)[0].trim();
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
