/*
 * Checks the event popup that ListActivity_ shows, and how the GlobalSettings_ flags
 * eventAlreadyShown and showingEventAgain decide whether it shows again. openListAndPopup builds a
 * new list screen into a one-element array so the caller keeps the activity. It returns the popup
 * fragment, or null once the wait runs out. Each test calls it several times against the same
 * settings to see the later openings.
 */
package net.daum.android.webtoon19.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.concurrent.Callable;

import net.daum.android.webtoon19.AppTest;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.list.ListActivity_;
import net.daum.mf.tiara.DeviceUniqueIdGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class EventDialogFragmentTest {

	private WebtoonApplication app;
	/**
	 * Reads and writes the same preferences the app uses; built after bootstrap in setUp.
	 */
	private GlobalSettings_ settings;

	@Before
	public void setUp() {
		AppTest.prepare();
		app = (WebtoonApplication) RuntimeEnvironment.getApplication();
		// The result is ignored, so a slow bootstrap fails only later, in the tests' own asserts.
		AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.isInitialized.get();
			}
		}, 10000);
		settings = new GlobalSettings_(app);
	}

	/** Opens the list screen and returns the event popup once the weekday list has loaded, or null when none shows. */
	private Fragment openListAndPopup(final ListActivity_[] activity) {
		activity[0] = Robolectric.buildActivity(ListActivity_.class, ListActivity_.intent(app).get()).setup().get();
		// With the threefold stretch this waits up to 18 seconds, so every call that expects no
		// popup costs that whole wait.
		AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity[0].getSupportFragmentManager().findFragmentByTag("EventDialogFragment") != null;
			}
		}, 6000);
		return activity[0].getSupportFragmentManager().findFragmentByTag("EventDialogFragment");
	}

	@Test
	public void eventShowsOnceAndOpensTheEventPageWithTheToken() {
		ListActivity_[] activity = new ListActivity_[1];
		Fragment popup = openListAndPopup(activity);
		popup.getView().findViewById(R.id.eventImageView).performClick();
		// The click starts the event page later, so the started intent is polled from the
		// application's shadow.
		final ShadowApplication shadow = Shadow.extract((Application) app);
		final Intent[] started = new Intent[1];
		assertTrue(AppTest.settleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (started[0] = shadow.getNextStartedActivity()) != null;
			}
		}, 10000));
		assertEquals("http://m.webtoon.example/event/1?t=ev-guest&d=" + DeviceUniqueIdGenerator.getDeviceUniqueId(app),
				started[0].getDataString());
		// Opening the event marks it shown, which keeps it from showing again, as the next line
		// checks.
		assertTrue(settings.eventAlreadyShown().get());

		assertNull(openListAndPopup(activity));
	}

	@Test
	public void dontShowAgainHoldsUntilADifferentEventComes() {
		ListActivity_[] activity = new ListActivity_[1];
		// The close button turns showingEventAgain off.
		openListAndPopup(activity).getView().findViewById(R.id.eventCloseButton).performClick();
		assertFalse(settings.showingEventAgain().get());
		// With eventAlreadyShown reset, only the don't-show-again flag can hold the popup back.
		settings.eventAlreadyShown().put(false); // as the app's exit does
		assertNull(openListAndPopup(activity));

		// A new URL on the static event counts as a different event, and the popup returns
		// although showingEventAgain is still false.
		WebtoonApplication.event.eventUrl = "http://m.webtoon.example/event/2";
		assertTrue(openListAndPopup(activity) != null);
	}
}
