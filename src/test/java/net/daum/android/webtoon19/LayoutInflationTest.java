package net.daum.android.webtoon19;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.ContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class LayoutInflationTest {

	/** Layouts whose fragments take the viewer as their activity: the viewer inflates them as it starts (by day, or at night). */
	private static final List<String> IN_VIEWER = Arrays.asList("viewer_activity", "viewer_bottom_menu_bar", "night_viewer_bottom_menu_bar");

	@Test
	public void everyLayoutInflates() throws Exception {
		List<String> failures = new ArrayList<String>();
		GlobalSettings_ settings = new GlobalSettings_(RuntimeEnvironment.getApplication());
		for (Field field : R.layout.class.getFields()) {
			try {
				if (IN_VIEWER.contains(field.getName())) {
					settings.usingNightMode().put(field.getName().startsWith("night_"));
					Robolectric.buildActivity(ViewerActivity_.class, ViewerActivity_.intent(RuntimeEnvironment.getApplication()).contentId(1001)
							.contentType(ContentType.webtoonEpisode).get()).create();
					settings.usingNightMode().put(false);
					continue;
				}
				// a fresh activity each: layouts with <fragment> tags add their fragments to it
				FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
				LayoutInflater.from(activity).inflate(field.getInt(null), new FrameLayout(activity), true);
			} catch (Throwable t) {
				Throwable cause = t;
				while (cause.getCause() != null && cause.getCause() != cause) {
					cause = cause.getCause();
				}
				failures.add(field.getName() + ": " + t + " <- " + cause);
			}
		}
		assertEquals("", String.join("\n", failures));
	}
}
