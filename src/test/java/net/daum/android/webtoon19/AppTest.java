package net.daum.android.webtoon19;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import launcher.HostDevice;
import net.daum.android.webtoon19.service.UserService_;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService_;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.ContentServer;

/** What the tests share: a fresh stand-in and device, waiting for background work, and logging in. */
public final class AppTest {

	private AppTest() {
	}

	/** The stand-in's data as at its start, a device on Wi-Fi, and none of an earlier test's state. */
	public static void prepare() {
		ContentServer.reset();
		HostDevice.useWifi();
		forget();
	}

	/** The user, the login screen and the viewing history, which outlive a test in singletons. */
	public static void forget() {
		UserService_.getInstance_(RuntimeEnvironment.getApplication()).clear();
		ViewerHistorySqliteService_.getInstance_(RuntimeEnvironment.getApplication()).removeAll();
		LoginListenerManager.getInstance().setScreenListener(null);
	}

	/**
	 * Runs the main looper (with its clock) until the condition holds or the time is up; returns the condition.
	 * The time is stretched threefold, for a machine slower or busier than the one a test was written on.
	 */
	public static boolean settleUntil(Callable<Boolean> condition, long millis) {
		return run(condition, millis * 3);
	}

	private static boolean run(Callable<Boolean> condition, long millis) {
		ShadowLooper looper = Shadow.extract(Looper.getMainLooper());
		long end = System.currentTimeMillis() + millis;
		try {
			while (true) {
				looper.idleFor(Duration.ofMillis(100));
				if (condition.call()) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(30);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper for the given time while background work goes on. */
	public static void settle(long millis) {
		run(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		}, millis);
	}

	/** Logs in through the sign-in stand-in as the login form does, and tells the app's login listener. */
	public static void loginAs(final Activity activity, String id, String password) {
		loginAs(activity, id, password, true);
	}

	/** As loginAs, with the form's auto-login box ticked or not. */
	public static void loginAs(final Activity activity, String id, String password, boolean autoLogin) {
		final LoginClientResult[] success = new LoginClientResult[1];
		MobileLoginLibrary.getInstance().newLoginUiHelper(new LoginUiHelper.LoginUiHelperListener() {
			@Override
			public Activity getLoginActivity() {
				return activity;
			}

			@Override
			public void onSuccessLoginUi(LoginClientResult result) {
				success[0] = result;
			}

			@Override
			public void onFailureLoginUi(LoginErrorResult errorResult) {
				throw new AssertionError("login failed: " + errorResult.errorMessage);
			}
		}).startLogin(id, password, autoLogin, false);
		if (!settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return success[0] != null;
			}
		}, 10000)) {
			throw new AssertionError("no login answer");
		}
		// the login screen's listener hears it; with no screen open, the app hears it as from the slide menu's login
		if (ReflectionHelpers.getField(LoginListenerManager.getInstance(), "screenListener") == null) {
			LoginListenerManager.getInstance().setScreenListener(DaumLoginListener_.getInstance_(activity));
		}
		LoginListenerManager.getInstance().deliverLoginSuccess(MobileLoginLibrary.getInstance().getLoginStatus());
	}

}
