/*
 * Drives the login screens reached from the list screen's slide menu: a good login, form errors,
 * and a logout followed by logging in again from the saved account list reached through a deep
 * link. Each test starts from a freshly set up ListActivity_ with its menu open. openLogin and
 * openFromDeepLink catch the started intent and build SimpleLoginActivity from it, since
 * Robolectric records started activities rather than launching them. After a login screen
 * finishes, the list controller is resumed and text reads the menu's rows; typeAndPress,
 * clickDialog and dialogMessage act on the form and on the latest dialog.
 */
package net.daum.mf.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.GatewayActivity_;
import net.daum.android.webtoon19.gui.list.ListActivity_;
import net.daum.android.webtoon19.model.User;
import net.daum.android.webtoon19.service.UserService_;
import net.daum.mf.login.MobileLoginLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.ContentServer;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class LoginTest {

	/**
	 * Kept as a controller rather than just the activity, so the tests can pause and resume it
	 * around the login screens.
	 */
	private ActivityController<ListActivity_> list;

	@Before
	public void setUp() {
		AppTest.prepare();
		list = Robolectric.buildActivity(ListActivity_.class).setup();
		// Gives the list screen time to settle before its menu is opened.
		AppTest.settle(1000);
		list.get().mySlidingMenu.showMenu();
	}

	@Test
	public void adultLogsInFromSlideMenuAndMenuShowsAccount() {
		SimpleLoginActivity login = openLogin();
		typeAndPress(login, "adult19", "pass1919");
		clickDialog(DialogInterface.BUTTON_POSITIVE); // keep me logged in
		assertTrue(finishes(login));
		// Resumed by hand because the login screen was built outside the list's lifecycle; the
		// menu is then polled for the cash amount.
		list.resume();
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1,000".equals(text(R.id.cashAmountTextView).toString());
			}
		}, 10000));
		assertEquals("adult19", text(R.id.loginIdTextView).toString());
		// Checks the stored user as well as the menu text.
		User user = UserService_.getInstance_(list.get()).find();
		assertTrue(user.isLogin && user.isAdult);
	}

	@Test
	public void formShowsWhatIsWrongAndStaysLoggedOut() {
		SimpleLoginActivity login = openLogin();
		// The empty-field errors are read from the latest showing dialog's message view.
		typeAndPress(login, "", "pass1919");
		assertEquals(login.getString(R.string.mf_mlex_account_edit_text_empty_field_for_login_id), dialogMessage());
		typeAndPress(login, "adult19", "");
		assertEquals(login.getString(R.string.mf_mlex_account_edit_text_empty_field_for_password), dialogMessage());
		typeAndPress(login, "adult19", "wrong");
		// The latest dialog's positive button is pressed, as in a good login, before the error
		// message is awaited.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "아이디 또는 비밀번호가 올바르지 않습니다.".equals(dialogMessage());
			}
		}, 10000));
		// A failed login leaves the screen open and the library logged out.
		assertFalse(login.isFinishing());
		assertFalse(MobileLoginLibrary.getInstance().getLoginStatus().isLoggedIn());
	}

	@Test
	public void logoutThenSavedAccountLogsInAgain() {
		SimpleLoginActivity login = openLogin();
		typeAndPress(login, "adult19", "pass1919");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(finishes(login));
		list.resume();

		// Read while still logged in, so the server's push settings for this token can be checked
		// after logout.
		final String pushToken = new GlobalSettings_(list.get()).deviceToken().get();
		login = openLogin();
		final SimpleLoginActivity loggedIn = login;
		// Opened again while logged in, the screen shows a logout button whose label must match
		// the logout string resource.
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView button = (TextView) loggedIn.findViewById(R.id.logout);
				return button != null && loggedIn.getString(R.string.mf_mlex_logout).equals(button.getText().toString());
			}
		}, 10000));
		login.findViewById(R.id.logout).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(finishes(login));
		assertFalse(MobileLoginLibrary.getInstance().getLoginStatus().isLoggedIn());
		list.resume();
		AppTest.settle(500);
		// With no session, the login row shows the need-login text instead of an id.
		assertEquals(list.get().getString(R.string.setting_needLogin_text), text(R.id.loginIdTextView).toString());
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// After logout the server's recommend push setting for the token saved earlier
				// must become off.
				return "off".equals(ContentServer.pushSettings(pushToken).get("recommend_push_on_off"));
			}
		}, 10000));

		login = openFromDeepLink();
		final SimpleLoginActivity accounts = login;
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View row = accounts.findViewById(R.id.loginId);
				return row != null && "adult19".equals(((TextView) row).getText().toString());
			}
		}, 10000));
		ListView rows = (ListView) accounts.findViewById(android.R.id.list);
		// performItemClick takes the row view, its position and its id; the first row is the saved
		// account.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "adult19".equals(text(R.id.loginIdTextView).toString());
			}
		}, 10000));
		assertTrue(MobileLoginLibrary.getInstance().getLoginStatus().isLoggedIn());
		// the screen moves on from the account list to the logged-in account
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return accounts.findViewById(R.id.logout) != null;
			}
		}, 10000));
	}

	// -------------------------------------------------

	/** Taps the slide menu's login row and starts the screen it asks for. */
	private SimpleLoginActivity openLogin() {
		// Clicking the login row only records the start intent; its target is checked and the
		// screen is built here after pausing the list, as when a new screen comes to the front.
		list.get().findViewById(R.id.loginLayout).performClick();
		ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
		Intent next = app.getNextStartedActivity();
		assertEquals(SimpleLoginActivity.class.getName(), next.getComponent().getClassName());
		list.pause();
		SimpleLoginActivity login = Robolectric.buildActivity(SimpleLoginActivity.class, next).setup().get();
		AppTest.settle(500);
		return login;
	}

	/** Opens daumwebtoon19://login as a link would, and starts the screen it asks for. */
	private SimpleLoginActivity openFromDeepLink() {
		list.pause();
		// The gateway handles the link and starts the login screen, so the next started intent is
		// polled rather than read once.
		Robolectric.buildActivity(GatewayActivity_.class, new Intent(Intent.ACTION_VIEW, Uri.parse("daumwebtoon19://login"))).setup();
		final ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
		final Intent[] next = new Intent[1];
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = app.getNextStartedActivity();
				return next[0] != null;
			}
		}, 10000));
		assertEquals(SimpleLoginActivity.class.getName(), next[0].getComponent().getClassName());
		SimpleLoginActivity login = Robolectric.buildActivity(SimpleLoginActivity.class, next[0]).setup().get();
		AppTest.settle(500);
		return login;
	}

	private static void typeAndPress(final Activity login, String id, String password) {
		// The button's presence is polled first, because the form may not be in place right after
		// setup; both fields are then overwritten, so repeated calls on one screen work.
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.findViewById(R.id.mf_mlex_login_btn) != null;
			}
		}, 5000));
		((EditText) login.findViewById(R.id.mf_mlex_login_id)).setText(id);
		((EditText) login.findViewById(R.id.mf_mlex_login_password)).setText(password);
		login.findViewById(R.id.mf_mlex_login_btn).performClick();
	}

	private static boolean finishes(final Activity activity) {
		return AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		}, 10000);
	}

	private static void clickDialog(int which) {
		// Acts on the most recently created dialog; the cast fails if that dialog is not an
		// AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(which).performClick();
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null while no dialog is showing, so pollers keep waiting instead of matching an
		// old message.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	private CharSequence text(int id) {
		// Reads from the list activity, so the slide menu's rows must be in its view tree.
		return ((TextView) list.get().findViewById(id)).getText();
	}
}
