/*
 * Covers the launcher start, the gateway activity's routing of app links, and the two-press back
 * exit from the list. Each test first runs AppTest.prepare. The link test also waits for the
 * application's isInitialized flag before routing. route builds GatewayActivity_ for one URI and
 * turns the single intent it starts into a short text: the screen's class name followed by the
 * chosen extras. All cases are then compared in one assertEquals, so every mismatch shows at once.
 */
package net.daum.android.webtoon19.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.list.ListActivity_;
import net.daum.mf.login.MobileLoginLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import standin.HostRunner;

/** J01 start, J02 deep links, J03 exit. */
@RunWith(HostRunner.class)
public class StartTest {

	private WebtoonApplication app;

	@Before
	public void setUp() {
		AppTest.prepare();
		app = (WebtoonApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Waits up to 30 seconds, settleUntil's threefold stretch of 10000 ms, for the bootstrap flag.
	 */
	private void awaitBootstrap() {
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.isInitialized.get();
			}
		}, 10000));
	}

	@Test
	public void launcherBootstrapsOpensTheDatabaseAndMovesToTheList() {
		// Uses the package's own launch intent, so the splash screen is built as the launcher
		// would start it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(LaunchingActivity_.class, launch).setup().get();
		final ShadowApplication shadowApp = Shadow.extract(app);
		final Intent[] next = new Intent[1];
		// Each round takes the next started intent from the application's shadow, keeping it once
		// one appears.
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowApp.getNextStartedActivity();
				return next[0] != null;
			}
		}, 10000));
		// The flag being set once the list was started shows the splash waited for bootstrap.
		assertTrue(app.isInitialized.get());
		assertEquals(ListActivity_.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Where the gateway sends a link: the started screen and the extras it reads. */
	private String route(String uri) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, GatewayActivity_.class);
		Activity gateway = Robolectric.buildActivity(GatewayActivity_.class, view).setup().get();
		ShadowActivity shadow = Shadow.extract(gateway);
		Intent next = shadow.getNextStartedActivity();
		// The gateway must finish itself and start exactly one screen; a second queued intent
		// fails the check.
		assertTrue(uri, gateway.isFinishing());
		Intent again = shadow.getNextStartedActivity();
		assertNull(uri + " started twice: " + again, again);
		// The greedy .* runs up to the last dot, so ".gui.view.ViewActivity_" becomes
		// "ViewActivity_".
		StringBuilder text = new StringBuilder(next.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
		Bundle extras = next.getExtras();
		// Keys are appended in this fixed order when present, which is the order the expected
		// strings list them in.
		for (String key : Arrays.asList("webtoonId", "leaguetoonId", "contentId", "contentType", "isNoticeList", "isHelpList", "keyword")) {
			if (extras != null && extras.containsKey(key)) {
				text.append(' ').append(key).append('=').append(extras.get(key));
			}
		}
		return text.toString();
	}

	@Test
	public void deepLinksOpenTheScreenOfTheirHost() {
		awaitBootstrap();
		// A non-numeric id, a missing id or an unknown host falls back to ListActivity_, as does
		// resume.
		String[][] cases = { { "view/100", "ViewActivity_ webtoonId=100" }, { "leagueview/300", "LeaguetoonViewActivity_ leaguetoonId=300" },
				{ "viewer/1002", "ViewerActivity_ contentId=1002 contentType=webtoonEpisode" },
				{ "leagueviewer/3001", "ViewerActivity_ contentId=3001 contentType=leaguetoonEpisode" }, { "home", "ListActivity_" },
				{ "login", "SimpleLoginActivity" }, { "noticelist", "SettingActivity_ isNoticeList=true isHelpList=false" },
				{ "helplist", "SettingActivity_ isNoticeList=false isHelpList=true" },
				{ "search/night", "SearchActivity_ keyword=night" }, { "setting", "SettingActivity_ isNoticeList=false isHelpList=false" },
				{ "resume", "ListActivity_" }, { "view/abc", "ListActivity_" }, { "view", "ListActivity_" }, { "unknown/1", "ListActivity_" } };
		List<String> expected = new ArrayList<String>();
		List<String> actual = new ArrayList<String>();
		for (String[] c : cases) {
			expected.add(c[0] + " -> " + c[1]);
			actual.add(c[0] + " -> " + route("daumwebtoon19://" + c[0]));
		}
		assertEquals(expected, actual);
	}

	@Test
	public void secondBackWithinThreeSecondsExitsAndDropsTheLoginWithoutAutoLogin() {
		Activity list = Robolectric.buildActivity(ListActivity_.class, ListActivity_.intent(app).get()).setup().get();
		// Auto-login is off here, which the exit is expected to act on by dropping the login.
		AppTest.loginAs(list, "adult19", "pass1919", false);
		GlobalSettings_ settings = new GlobalSettings_(app);
		// Marked as shown so the test can see the exit clear it.
		settings.eventAlreadyShown().put(true);
		ShadowActivity shadow = Shadow.extract(list);
		// Drains whatever the screen started during setup and login, so the checks below see only
		// what the back presses start.
		shadow.getNextStartedActivity();

		// The test never advances the clock between presses, so the second one lands inside the
		// three-second window.
		list.onBackPressed();
		assertNull(shadow.getNextStartedActivity());
		assertFalse(list.isFinishing());
		list.onBackPressed();
		Intent next = shadow.getNextStartedActivity();
		assertEquals(FinishingActivity_.class.getName(), next.getComponent().getClassName());
		assertTrue(list.isFinishing());

		// Only create is run: FinishingActivity_ finishes itself there, and by then the login is
		// gone and the event flag is reset.
		Activity finishing = Robolectric.buildActivity(FinishingActivity_.class, next).create().get();
		assertTrue(finishing.isFinishing());
		assertFalse(MobileLoginLibrary.getInstance().getLoginStatus().isLoggedIn());
		assertFalse(settings.eventAlreadyShown().get());
	}
}
