// Host part: starts the app under Robolectric as Android would (launcher, or a VIEW intent for -Dlaunch.uri),
// follows each activity it starts, and prints the resumed screen (activity, visible texts, a PNG of it).
package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.daum.android.webtoon19.AppTest;
import standin.HostRunner;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HostDevice.useWifi();
		HostDevice.useMedia();
		String login = System.getProperty("launch.login", ""); // id:password, logged in first through the sign-in stand-in
		if (!login.isEmpty()) {
			AppTest.loginAs(Robolectric.buildActivity(Activity.class).setup().get(), login.split(":")[0], login.split(":")[1]);
		}
		String uri = System.getProperty("launch.uri", "");
		Intent intent;
		if (uri.isEmpty()) {
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
			intent.setComponent(intent.resolveActivity(app.getPackageManager()));
		}
		Activity current = start(intent);
		Intent next;
		while ((next = settle(app, Long.getLong("launch.wait", 8000))) != null) {
			current = start(next);
		}
		print(current);
	}

	private Activity start(Intent intent) throws ClassNotFoundException {
		System.out.println("START " + intent);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper while background work goes on; returns the next started activity, or null when none starts in time. */
	private Intent settle(Application app, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		ShadowLooper looper = Shadow.extract(Looper.getMainLooper());
		ShadowApplication shadowApp = Shadow.extract(app);
		while (System.currentTimeMillis() < end) {
			// runs what is due, and lets the main thread's clock go on as background work answers
			looper.idleFor(Duration.ofMillis(100));
			Intent next = shadowApp.getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private void print(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("SCREEN " + activity.getClass().getName());
		printTexts(root);
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File out = new File(System.getProperty("launch.png", "target/screen.png")).getAbsoluteFile();
			try (FileOutputStream stream = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			System.out.println("PNG " + out);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("DIALOG");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	private void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  TEXT " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
