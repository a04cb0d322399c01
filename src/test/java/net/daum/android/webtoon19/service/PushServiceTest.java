/*
 * Checks the push path from login to the viewer. After logging in, the test waits until a device
 * token is stored in GlobalSettings_, then hands an episode message to MobilePushLibrary and
 * expects exactly one notification whose tap intent carries a viewer deep link. That intent is
 * resolved through the package manager to GatewayActivity_, which is started and must in turn
 * start ViewerActivity_ with the episode id as contentId. A second, notice message then adds a
 * notification, and the data strings across all notifications must be exactly the two links.
 */
package net.daum.android.webtoon19.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.gui.GatewayActivity_;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.mf.push.MobilePushLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class PushServiceTest {

	@Before
	public void setUp() {
		AppTest.prepare();
	}

	@Test
	public void loginRegistersAndMessageOpensItsEpisode() {
		final Application app = RuntimeEnvironment.getApplication();
		AppTest.loginAs(Robolectric.buildActivity(Activity.class).setup().get(), "adult19", "pass1919");
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-empty stored token is taken as the sign that registration after login has
				// finished.
				return !new GlobalSettings_(app).deviceToken().get().isEmpty();
			}
		}, 10000));

		// The payload is JSON whose data field is itself a JSON string, hence the doubled escapes;
		// it names webtoon 103 and episode 1031.
		String message = "{\"data\":\"{\\\"webtoon\\\":{\\\"id\\\":103,\\\"title\\\":\\\"Velvet Room\\\"},"
				+ "\\\"webtoonEpisode\\\":{\\\"id\\\":1031,\\\"title\\\":\\\"1화\\\"}}\"}";
		assertTrue(MobilePushLibrary.getInstance().deliverMessage(app, MobilePushLibrary.SERVICE_TYPE, message));
		ShadowNotificationManager notifications = Shadow.extract(app.getSystemService(Context.NOTIFICATION_SERVICE));
		List<Notification> all = notifications.getAllNotifications();
		assertEquals(1, all.size());
		ShadowPendingIntent tap = Shadow.extract(all.get(0).contentIntent);
		Intent open = tap.getSavedIntent();
		// The episode id, not the webtoon id, ends up in the link.
		assertEquals("daumwebtoon19://viewer/1031", open.getDataString());

		// The saved intent has only data, so it is resolved the way the system would, by matching
		// that data against manifest filters.
		open.setComponent(open.resolveActivity(app.getPackageManager()));
		assertEquals(GatewayActivity_.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(GatewayActivity_.class, open).setup();
		final ShadowApplication shadowApp = Shadow.extract(app);
		// A one-element array lets the polling callback hand back the intent it found.
		final Intent[] next = new Intent[1];
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowApp.getNextStartedActivity();
				return next[0] != null;
			}
		}, 10000));
		assertEquals(ViewerActivity_.class.getName(), next[0].getComponent().getClassName());
		// contentId is read as a long extra, with 0 as the fallback when it is missing.
		assertEquals(1031L, next[0].getLongExtra("contentId", 0));

		String notice = "{\"data\":\"{\\\"message\\\":{\\\"content\\\":\\\"New notice\\\",\\\"url\\\":\\\"daumwebtoon19://noticelist\\\"}}\"}";
		assertTrue(MobilePushLibrary.getInstance().deliverMessage(app, MobilePushLibrary.SERVICE_TYPE, notice));
		// The links are compared as a set, so the order in which the shadow returns the
		// notifications does not matter.
		Set<String> opens = new HashSet<String>();
		for (Notification n : notifications.getAllNotifications()) {
			opens.add(((ShadowPendingIntent) Shadow.extract(n.contentIntent)).getSavedIntent().getDataString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("daumwebtoon19://viewer/1031", "daumwebtoon19://noticelist")), opens);
	}
}
