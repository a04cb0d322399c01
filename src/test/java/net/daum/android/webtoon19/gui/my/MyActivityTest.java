/*
 * Exercises the four tabs of the "my" screen (recently seen, cabinet, settlement and coupons)
 * against ContentServer and local stores. setUp resets the app, clears the user and removes all
 * viewer history, so each test starts logged out with no history. open builds MyActivity_ for a
 * MyType and stores it in the activity field that listShowing, loginAndClick and the tests read.
 * listShowing polls until a list has its expected count, because adapters fill asynchronously.
 * Tests call open before logging in, since AppTest.loginAs and loginAndClick act on the stored
 * activity.
 */
package net.daum.android.webtoon19.gui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.concurrent.Callable;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.service.UserService_;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class MyActivityTest {

	private MyActivity activity;

	@Before
	public void setUp() {
		AppTest.prepare();
		// Without this reset, the user and viewer history from one test would show up in the next
		// test's lists.
		UserService_.getInstance_(RuntimeEnvironment.getApplication()).clear();
		ViewerHistorySqliteService_.getInstance_(RuntimeEnvironment.getApplication()).removeAll();
	}

	/**
	 * The activity is kept in the field as well as returned; listShowing and loginAndClick read
	 * the field, so open must run before them.
	 */
	private MyActivity open(MyActivity.MyType type) {
		Intent intent = MyActivity_.intent(RuntimeEnvironment.getApplication()).myType(type).get();
		activity = Robolectric.buildActivity(MyActivity_.class, intent).setup().get();
		AppTest.settle(300);
		return activity;
	}

	/**
	 * Polls for up to eight seconds until the list with this id exists, has an adapter with
	 * exactly count rows and, when count is above zero, is visible. An empty list passes while
	 * hidden, because the screen can show noDataLayout instead. The view is looked up again on
	 * each poll, since a tab switch or edit mode can replace it. Example:
	 * listShowing(R.id.myListView, 1) after a delete passes only once the adapter has dropped from
	 * 2 rows to 1.
	 */
	private ListView listShowing(final int id, final int count) {
		assertTrue("list " + count, AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView l = (ListView) activity.findViewById(id);
				return l != null && l.getAdapter() != null && l.getAdapter().getCount() == count
						&& (count == 0 || l.getVisibility() == View.VISIBLE);
			}
		}, 8000));
		return (ListView) activity.findViewById(id);
	}

	/**
	 * Reads the text of the toast's custom layout, so a toast must already have been shown;
	 * callers check getLatestToast for null first.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.titleTextView)).getText().toString();
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading a child of the ListView, so it
	 * works even when the rows were never laid out.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Opening ViewerActivity_ for an episode is what records it in viewer history; the
	 * three-second settle gives that write time to finish.
	 */
	private void view(long episodeId) {
		Intent v = ViewerActivity_.intent(RuntimeEnvironment.getApplication()).contentId(episodeId).contentType(ContentType.webtoonEpisode).get();
		Robolectric.buildActivity(ViewerActivity_.class, v).setup();
		AppTest.settle(3000);
	}

	/**
	 * Logs in on the current activity, then clicks the tab toggle and checks that it stays
	 * checked, which shows the tab accepted the click after login.
	 */
	private void loginAndClick(int tab) {
		AppTest.loginAs(activity, "adult19", "pass1919");
		activity.findViewById(tab).performClick();
		AppTest.settle(300);
		assertTrue(((ToggleButton) activity.findViewById(tab)).isChecked());
	}

	@Test
	public void recentlySeenListsViewedEpisodesAndDeletes() {
		// Two viewed episodes give two recent rows; the title expected in row 0 comes from
		// ContentServer's data.
		view(1051);
		view(1052);
		open(MyActivity.MyType.recentlySeen);
		ListView list = listShowing(R.id.myRecentSeenWebtoonListView, 2);
		assertEquals("Paper Moon", rowText(list, 0, R.id.titleTextView));

		assertTrue(activity.findViewById(R.id.deleteButton).isShown());
		// The delete button switches the tab to an edit list under myListView, where each row
		// carries its own delete button.
		activity.findViewById(R.id.deleteButton).performClick();
		AppTest.settle(300);
		ListView edit = listShowing(R.id.myListView, 2);
		edit.getAdapter().getView(0, null, edit).findViewById(R.id.deleteButton).performClick();
		listShowing(R.id.myListView, 1);

		// Delete all empties the recent list, and noDataLayout takes its place.
		activity.findViewById(R.id.deleteAllButton).performClick();
		AppTest.settle(300);
		listShowing(R.id.myRecentSeenWebtoonListView, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());
	}

	@Test
	public void cabinetNeedsLoginThenListsEditsAndDeletesAll() throws Exception {
		open(MyActivity.MyType.recentlySeen);
		// While logged out, the cabinet toggle starts another activity and does not add the
		// cabinet fragment.
		activity.findViewById(R.id.cabinetToggleButton).performClick();
		ShadowActivity shadow = Shadow.extract(activity);
		assertNotNull(shadow.getNextStartedActivity());
		assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("MyCabinetFragment"));

		AppTest.loginAs(activity, "adult19", "pass1919");
		// Entries for 100 and 103 are created after login, so the cabinet list loaded on the next
		// click holds both.
		Cabinet.create(100);
		Cabinet.create(103);
		loginAndClick(R.id.cabinetToggleButton);
		ListView list = listShowing(R.id.myListView, 2);
		assertEquals("Night Bloom", rowText(list, 0, R.id.titleTextView));

		assertTrue(activity.findViewById(R.id.deleteButton).isShown());
		activity.findViewById(R.id.deleteButton).performClick();
		AppTest.settle(300);
		ListView edit = listShowing(R.id.myListView, 2);
		// Deleting row 0 leaves one row, with "Tide Runner" now first.
		edit.getAdapter().getView(0, null, edit).findViewById(R.id.deleteButton).performClick();
		edit = listShowing(R.id.myListView, 1);
		assertEquals("Tide Runner", rowText(edit, 0, R.id.titleTextView));

		activity.findViewById(R.id.deleteAllButton).performClick();
		listShowing(R.id.myListView, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());
		// Delete all must also remove the stored cabinet entry, not just clear the list, so the
		// lookup for 103 returns null.
		assertEquals(null, Cabinet.findByWebtoonId(103));
	}

	@Test
	public void settlementListsPurchasesAndOpensThem() {
		open(MyActivity.MyType.recentlySeen);
		loginAndClick(R.id.settlementToggleButton);
		// Before anything is paid, the settlement list is empty and only noDataLayout shows.
		listShowing(R.id.myListView, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());

		// After episode 1004 is marked paid on ContentServer, clicking the tab again reloads the
		// list with one purchase row.
		ContentServer.setPaid(1004, true);
		activity.findViewById(R.id.settlementToggleButton).performClick();
		ListView list = listShowing(R.id.myListView, 1);
		assertEquals("Night Bloom 4화 대여", rowText(list, 0, R.id.nameTextView));
		// The item click starts an activity that carries the purchased episode's id as contentId.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowActivity shadow = Shadow.extract(activity);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(1004L, next.getLongExtra("contentId", 0));
	}

	@Test
	public void couponListsRegistersHelpsAndGoesToMarket() {
		open(MyActivity.MyType.recentlySeen);
		loginAndClick(R.id.couponToggleButton);
		ListView list = listShowing(R.id.myCouponListView, 1);
		assertEquals("0원", ((TextView) activity.findViewById(R.id.couponCashAmountTextView)).getText().toString());

		assertTrue(activity.findViewById(R.id.couponRegistButtonLayout).isShown());
		activity.findViewById(R.id.couponRegistButtonLayout).performClick();
		AppTest.settle(300);
		// The dialog is found by its fragment tag after the settle, because showing it does not
		// happen at once.
		MyCouponRegistDialogFragment dialog = (MyCouponRegistDialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("MyCouponRegistDialogFragment");
		((EditText) dialog.getView().findViewById(R.id.couponNumberEditText)).setText("ABCD-1234");
		// ContentServer does not know this coupon number, so confirming ends in an error toast,
		// which the test waits up to five seconds for.
		dialog.getView().findViewById(R.id.confirmButton).performClick();
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && "존재하지 않는 쿠폰입니다.".equals(toast());
			}
		}, 5000));

		ShadowActivity shadow = Shadow.extract(activity);
		// The help button starts an intent whose data string is the coupon notice page.
		activity.findViewById(R.id.couponHelpButton).performClick();
		Intent help = shadow.getNextStartedActivity();
		assertEquals("http://m.webtoon.example/notice/coupon", help.getDataString());

		// The market button finishes the activity and sends a broadcast; only the last recorded
		// broadcast's action is checked.
		activity.findViewById(R.id.goMarketButton).performClick();
		assertTrue(activity.isFinishing());
		ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
		assertEquals("net.daum.adnroid.webtoon19.market.move", app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1).getAction());
	}

	@Test
	public void withoutCouponsTheEmptyStateOffersRegistration() {
		open(MyActivity.MyType.recentlySeen);
		// With this account the coupon tab shows the empty state, with the register and market
		// buttons, instead of a coupon list.
		AppTest.loginAs(activity, "young19", "pass1515");
		activity.findViewById(R.id.couponToggleButton).performClick();
		assertTrue(AppTest.settleUntil(() -> activity.findViewById(R.id.myCouponRegistButton).isShown(), 5000));
		assertTrue(activity.findViewById(R.id.goMarketButton).isShown());
		activity.findViewById(R.id.myCouponRegistButton).performClick();
		AppTest.settle(300);
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MyCouponRegistDialogFragment"));
	}
}
