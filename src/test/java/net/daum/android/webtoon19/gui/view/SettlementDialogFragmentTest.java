/*
 * Drives the purchase dialog end to end under Robolectric: each test logs a user in, opens title
 * 105 or its paid episode 1053, waits for the dialog to list one product priced 300원, then clicks
 * through the payment choices. Polling (until), fragment lookup, toast matching and started-intent
 * draining all come from ViewActivityTest. The activity field is shared between openDialog,
 * dialogShowingCash and the tests, so openDialog, or an assignment to activity, must come before
 * dialogShowingCash. Orders are read back through ProductOrders, which must report none after each
 * attempt.
 */
package net.daum.android.webtoon19.gui.view;

import static net.daum.android.webtoon19.gui.view.ViewActivityTest.fragment;
import static net.daum.android.webtoon19.gui.view.ViewActivityTest.nextStarted;
import static net.daum.android.webtoon19.gui.view.ViewActivityTest.toastIs;
import static net.daum.android.webtoon19.gui.view.ViewActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.SettlementFragmentActivity;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.ProductOrders;
import net.daum.android.webtoon19.service.UserService_;
import net.daum.mf.browser.BrowserViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import standin.ContentServer;
import standin.HostRunner;

/** Buying an episode (J26) from the title screen and the viewer: the stand-in bills nothing, so every order ends unpaid. */
@RunWith(HostRunner.class)
public class SettlementDialogFragmentTest {

	/** Grade 15; its newest episode 1053 costs 300. */
	private static final long TITLE = 105, PAID_EPISODE = 1053;

	private FragmentActivity activity;

	@Before
	public void setUp() {
		AppTest.prepare();
		// Clears the app-wide UserService instance after prepare, so no user state from an earlier
		// test carries into the next login.
		UserService_.getInstance_(RuntimeEnvironment.getApplication()).clear();
	}

	/** Opens the title as the given user and its purchase dialog through the settlement button. */
	private View openDialog(String id, String password) {
		login(id, password);
		activity = Robolectric.buildActivity(ViewActivity_.class,
				ViewActivity_.intent(RuntimeEnvironment.getApplication()).webtoonId(TITLE).get()).setup().get();
		// Waits until the ViewFragment has a view before clicking; the dialog is then looked for
		// on this same activity.
		fragment(activity, "ViewFragment").getView().findViewById(R.id.settlementButton).performClick();
		return dialogShowingCash();
	}

	private static void login(String id, String password) {
		AppTest.loginAs(Robolectric.buildActivity(Activity.class).setup().get(), id, password);
	}

	private View dialogShowingCash() {
		// A one-slot array lets the polling lambda hand the found view out, since a lambda cannot
		// assign a local variable.
		final View[] root = new View[1];
		assertTrue(until(() -> {
			SettlementDialogFragment f = (SettlementDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SettlementDialogFragment");
			root[0] = f == null ? null : f.getView();
			// Ready only when the list holds exactly one product and the total reads 300원, the
			// price of episode 1053; if that does not happen within until's 10000 ms, assertTrue
			// fails.
			return root[0] != null && ((ListView) root[0].findViewById(R.id.productListView)).getCount() == 1
					&& text(root[0], R.id.sumPriceAmount).equals("300원");
		}));
		return root[0];
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void assertNothingBought() throws Exception {
		// An empty order list means no attempt reached a completed purchase.
		assertEquals(0, ProductOrders.findProductOrder().data.productOrders.size());
	}

	@Test
	public void cashOrderFromTitleScreenEndsUnpaid() throws Exception {
		View dialog = openDialog("adult19", "pass1919");
		assertEquals("1,000원", text(dialog, R.id.daumCashAmount));
		assertEquals("0원", text(dialog, R.id.couponCashAmount));

		// Selecting the cash row, which showed 1,000원, and then confirming must end in the
		// cash-order error toast rather than a recorded order.
		dialog.findViewById(R.id.daumCashSelectLayer).performClick();
		dialog.findViewById(R.id.confirmButton).performClick();
		assertTrue(toastIs(activity, R.string.settlementDialog_daum_cash_order_fail_text));
		assertNothingBought();
	}

	@Test
	public void notEnoughCouponCashOpensRegistrationAndCashNeedsRealName() {
		View dialog = openDialog("adult19", "pass1919");
		// adult19 has 0원 of coupon cash, so the charge button is visible and selecting that row
		// opens the coupon registration dialog instead.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.couponCashChargeButton).getVisibility());
		dialog.findViewById(R.id.couponCashSelectLayer).performClick();
		assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("MyCouponRegistDialogFragment") != null));

		// The second openDialog logs in as young19 and replaces activity, so the toast and toggle
		// checks that follow look at the new screen.
		dialog = openDialog("young19", "pass1515");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.daumCashChargeButton).getVisibility());
		dialog.findViewById(R.id.daumCashSelectLayer).performClick();
		assertTrue(toastIs(activity, R.string.common_checkingRealName_message));
		assertFalse(((ToggleButton) dialog.findViewById(R.id.daumCashSelectButton)).isChecked());
	}

	@Test
	public void alreadyBoughtProductIsNotOrderedAgain() {
		// Marking the episode as paid on ContentServer before opening makes the confirm meet the
		// already-bought answer.
		ContentServer.setPaid(PAID_EPISODE, true);
		View dialog = openDialog("adult19", "pass1919");
		dialog.findViewById(R.id.daumCashSelectLayer).performClick();
		dialog.findViewById(R.id.confirmButton).performClick();
		assertTrue(until(() -> "이미 구매하신 상품입니다.".equals(ViewActivityTest.toast())));
	}

	@Test
	public void viewerOrderWithoutCashChoiceOpensCheckoutPage() throws Exception {
		// With isDirectSettlement set, the viewer itself is expected to bring up the purchase
		// dialog, which dialogShowingCash then finds on the viewer activity.
		Intent intent = ViewerActivity_.intent(RuntimeEnvironment.getApplication()).contentId(PAID_EPISODE)
				.contentType(ContentType.webtoonEpisode).isDirectSettlement(true).get();
		login("adult19", "pass1919");
		activity = Robolectric.buildActivity(ViewerActivity_.class, intent).setup().get();
		View dialog = dialogShowingCash();

		dialog.findViewById(R.id.confirmButton).performClick();
		Intent[] checkout = new Intent[1];
		// nextStarted drains started intents until one targets the checkout activity; the
		// assignment inside the lambda keeps that match.
		assertTrue(until(() -> (checkout[0] = nextStarted(activity, SettlementFragmentActivity.class)) != null));
		String url = checkout[0].getStringExtra("settlementUrl");
		assertTrue(url, url.startsWith("https://mobile.portal.example/link/v114/adult/app_redirect?"));
		// The episode id sits URL-encoded inside a query parameter: %3D is '=', so episode 1053
		// appears as episode_id%3D1053.
		assertTrue(url, url.contains("episode_id%3D" + PAID_EPISODE));
		// Builds the checkout screen from the captured intent and checks that its browser
		// fragment's web view loaded exactly that URL.
		SettlementFragmentActivity page = Robolectric.buildActivity(SettlementFragmentActivity.class, checkout[0]).setup().get();
		BrowserViewFragment browser = (BrowserViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_browser);
		ShadowWebView web = Shadow.extract(browser.getBrowserView().getWebView());
		assertEquals(url, web.getLastLoadedUrl());
		assertNothingBought();
	}
}
