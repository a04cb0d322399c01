/*
 * Reacts to account login and logout events. On login success it refreshes the cached user, then
 * either registers push or turns push off, depending on two stored notification settings. It then
 * sets Tiara cookies and broadcasts a success intent. On login failure or logout success it turns
 * every push type off on the server and broadcasts the matching intent, and logout also clears the
 * user cache. The injected fields stay null until the generated singleton subclass fills them, so
 * that subclass must create the instance before any callback runs.
 */
package net.daum.android.webtoon19;

import android.content.Context;
import android.content.Intent;

import net.daum.android.webtoon19.service.PushService;
import net.daum.android.webtoon19.service.UserService;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 다음 계정 Login 이벤트 처리
 * <pre>
 * 1. 로그인 성공/실패
 * 2. 로그아웃 성공/실패
 * </pre>
 */
@EBean(scope = EBean.Scope.Singleton)
public class DaumLoginListener implements LoginListener {

	private static final Logger logger = LoggerFactory.getLogger(DaumLoginListener.class);
	@RootContext
	protected Context context;
	@Bean
	protected PushService pushService;
	@Pref
	protected GlobalSettings_ settings;
	@Bean
	protected UserService userService;

	/**
	 * Actions of the broadcasts sent after each outcome, and receivers must match these exact
	 * strings; logout start and logout failure only log and send no broadcast.
	 */
	public static final String INTENT_ACTION_LOGIN_SUCCESS = "net.daum.android.webtoon19.DaumLoginListener.loginSuccess";
	public static final String INTENT_ACTION_LOGIN_FAIL = "net.daum.android.webtoon19.DaumLoginListener.loginFail";
	public static final String INTENT_ACTION_LOGOUT_SUCCESS = "net.daum.android.webtoon19.DaumLoginListener.logoutSuccess";

	@Override
	public void onLoginFail(int resultCode, String errorMsg) {
		logger.debug("onLoginFail이 호출되었습니다. errorCode : {}, errorMessage : {}", resultCode, errorMsg);
		// A failed login disables all three push flags on the server before the failure is
		// broadcast.
		pushService.modifyPushStateToServer(false, false, false);
		Intent it = new Intent(INTENT_ACTION_LOGIN_FAIL);
		context.sendBroadcast(it);
	}

	@Override
	public void onLoginSuccess(LoginStatus loginStatus) {
		logger.debug("onLoginSuccess가 호출되었습니다. status : {}", loginStatus);
		userService.findFromServerAndSetCache();
		// 다음 계정 로그인 성공시 푸시 서비스 처리
		if (settings.sendingCabinetNotification().get() || settings.sendingRecommendContentNotification().get()) {
			// This branch runs when cabinet or recommended-content notifications are on;
			// recommended content defaults to true, so a fresh install takes it.
			pushService.checkDeviceTokenAndRegistPush();
		} else {
			// Both notification settings are off, so the server is told to send no pushes of any
			// kind.
			pushService.modifyPushStateToServer(false, false, false);
		}
		TiaraManager tiaraManager = TiaraManager.getInstance();
		// Cookies are set only when the Tiara manager was already initialised; otherwise this step
		// is skipped silently.
		if (tiaraManager.isInitialized()) {
			tiaraManager.setTiaraCookies();
		}

		// The broadcast goes out after the user refresh and push calls have been made.
		Intent it = new Intent(INTENT_ACTION_LOGIN_SUCCESS);
		context.sendBroadcast(it);
	}

	/**
	 * Status callbacks are ignored.
	 */
	@Override
	public void onLoginStatus(LoginStatus loginStatus) {

	}

	@Override
	public void onLogoutFail(int resultCode, String errorMsg) {
		logger.debug("onLogoutFail이 호출되었습니다. errorCode : {}, errorMessage : {}", resultCode, errorMsg);
	}

	@Override
	public void onLogoutStart(LoginStatus loginStatus) {
		logger.debug("onLogoutStart가 호출되었습니다. status : {}", loginStatus);
	}

	@Override
	public void onLogoutSuccess(LoginStatus loginStatus) {
		logger.debug("onLogoutSuccess가 호출되었습니다. status : {}", loginStatus);
		// 다음 계정 로그아웃 성공시 푸시 서비스 처리
		pushService.modifyPushStateToServer(false, false, false);
		// 저장중인 정보 캐시 삭제
		userService.clear();
		// The broadcast follows the push change and the cache clear.
		Intent it = new Intent(INTENT_ACTION_LOGOUT_SUCCESS);
		context.sendBroadcast(it);
	}
}
