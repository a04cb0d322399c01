/*
 * Wraps MobileLoginLibrary for the app's login: it reports whether a user is logged in and their
 * login id, opens the library's login screen, and spreads login events to interested listeners. A
 * login started here reaches the library with a DispatchingLoginListener, which calls the app-wide
 * daumLoginListener first and then the caller's listener, if there is one. Separately, after
 * injection a receiver is registered for the three login broadcast actions, and it relays each
 * broadcast to every listener in `loginListeners`. The singleton scope gives all screens the same
 * listener list and the same receiver.
 */
package net.daum.android.webtoon19.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.SimpleLoginListener;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 다음 계정 로그인 서비스. A login screen it opens reports to the app's DaumLoginListener, then to the
 * caller's own listener. The listeners added here hear every login and logout through the
 * broadcasts DaumLoginListener sends, whichever screen started it.
 */
@EBean(scope = EBean.Scope.Singleton)
public class DaumLoginService implements LoginService {

	private static final Logger logger = LoggerFactory.getLogger(DaumLoginService.class);

	/**
	 * The injecting context. Registration uses its application context, so the receiver is not
	 * tied to an activity.
	 */
	@RootContext
	protected Context context;

	@Bean
	protected DaumLoginListener daumLoginListener;

	/**
	 * Iteration works on a snapshot, so a listener can add or remove listeners while a broadcast
	 * is being dispatched without disturbing the loop.
	 */
	private final CopyOnWriteArrayList<LoginListener> loginListeners = new CopyOnWriteArrayList<LoginListener>();

	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The status is read once for each broadcast, and all listeners receive that same
			// object.
			LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
			for (LoginListener listener : loginListeners) {
				if (DaumLoginListener.INTENT_ACTION_LOGIN_SUCCESS.equals(action)) {
					listener.onLoginSuccess(loginStatus);
				} else if (DaumLoginListener.INTENT_ACTION_LOGIN_FAIL.equals(action)) {
					// The broadcast carries no error details, so listeners get code 0 and a null
					// message.
					listener.onLoginFail(0, null);
				} else if (DaumLoginListener.INTENT_ACTION_LOGOUT_SUCCESS.equals(action)) {
					listener.onLogoutSuccess(loginStatus);
				}
			}
		}
	};

	@AfterInject
	protected void afterInjectCalled() {
		// Only these three actions are received, so any other login event is not relayed to
		// `loginListeners`.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DaumLoginListener.INTENT_ACTION_LOGIN_SUCCESS);
		intentFilter.addAction(DaumLoginListener.INTENT_ACTION_LOGIN_FAIL);
		intentFilter.addAction(DaumLoginListener.INTENT_ACTION_LOGOUT_SUCCESS);
		// The singleton lives as long as the application, so the receiver is never unregistered.
		context.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void addLoginListener(LoginListener loginListener) {
		if (loginListener != null) {
			// Null is ignored and adding the same listener twice keeps one entry, so each listener
			// is called once per broadcast.
			loginListeners.addIfAbsent(loginListener);
		}
	}

	@Override
	public void removeLoginListener(LoginListener loginListener) {
		loginListeners.remove(loginListener);
	}

	@Override
	public boolean isLoggedIn() {
		// An exception from the library is logged and treated as logged out, so callers get false
		// rather than a crash.
		try {
			LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
			return loginStatus != null && loginStatus.isLoggedIn();
		} catch (RuntimeException e) {
			logger.debug("로그인 상태를 확인하던 중 예외가 발생했습니다.", e);
			return false;
		}
	}

	@Override
	public String getLoginId() {
		LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
		// Null when there is no status or the user is not logged in.
		return (loginStatus != null && loginStatus.isLoggedIn()) ? loginStatus.getLoginId() : null;
	}

	@Override
	public void showLogin(Activity activity) {
		startLogin(activity, null, false);
	}

	@Override
	public void showLogin(FragmentActivity activity, boolean finishAfterLogin) {
		startLogin(activity, null, finishAfterLogin);
	}

	@Override
	public boolean showLoginIfNeeded(Activity activity, SimpleLoginListener loginListener) {
		return showLoginIfNeeded(activity, loginListener, false);
	}

	@Override
	public boolean showLoginIfNeeded(Activity activity, LoginListener loginListener, boolean finishAfterLogin) {
		// When already logged in, no screen opens and the listener is not called.
		if (isLoggedIn()) {
			return true;
		}
		startLogin(activity, loginListener, finishAfterLogin);
		return false;
	}

	private void startLogin(Activity activity, LoginListener loginListener, boolean finishAfterLogin) {
		logger.debug("로그인 화면을 시작합니다. activity : {}, finishAfterLogin : {}", activity, finishAfterLogin);
		// Each start wraps the caller's listener in its own dispatcher, so callers of concurrent
		// starts do not see each other's results.
		MobileLoginLibrary.getInstance().startSimpleLoginActivity(activity, new DispatchingLoginListener(loginListener), finishAfterLogin);
	}

	/**
	 * Hands each login event to DaumLoginListener, then to the caller's listener.
	 */
	private class DispatchingLoginListener implements LoginListener {

		/**
		 * May be null, in which case only daumLoginListener is notified.
		 */
		private final LoginListener callerListener;

		DispatchingLoginListener(LoginListener callerListener) {
			this.callerListener = callerListener;
		}

		private Iterable<LoginListener> targets() {
			ArrayList<LoginListener> targets = new ArrayList<LoginListener>();
			targets.add(daumLoginListener);
			// The caller is skipped if it is the shared daumLoginListener, so that listener is not
			// notified twice. For example, passing daumLoginListener yields a single target.
			if (callerListener != null && callerListener != daumLoginListener) {
				targets.add(callerListener);
			}
			return targets;
		}

		@Override
		public void onLoginSuccess(LoginStatus loginStatus) {
			for (LoginListener listener : targets()) {
				listener.onLoginSuccess(loginStatus);
			}
		}

		@Override
		public void onLoginFail(int errorCode, String errorMessage) {
			for (LoginListener listener : targets()) {
				listener.onLoginFail(errorCode, errorMessage);
			}
		}

		@Override
		public void onLoginStatus(LoginStatus loginStatus) {
			for (LoginListener listener : targets()) {
				listener.onLoginStatus(loginStatus);
			}
		}

		@Override
		public void onLogoutStart(LoginStatus loginStatus) {
			for (LoginListener listener : targets()) {
				listener.onLogoutStart(loginStatus);
			}
		}

		@Override
		public void onLogoutSuccess(LoginStatus loginStatus) {
			for (LoginListener listener : targets()) {
				listener.onLogoutSuccess(loginStatus);
			}
		}

		@Override
		public void onLogoutFail(int errorCode, String errorMessage) {
			for (LoginListener listener : targets()) {
				listener.onLogoutFail(errorCode, errorMessage);
			}
		}
	}
}
