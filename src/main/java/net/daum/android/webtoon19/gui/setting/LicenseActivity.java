/*
 * Reads the whole licence text from the app's assets into one TextView once the views are
 * injected. When the night-mode preference is on, it also applies the dark colours. Tapping the
 * header title closes the screen.
 */
package net.daum.android.webtoon19.gui.setting;

import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 오픈소스 라이선스. Shows the licences of the libraries the app uses, read from assets/licenses.txt.
 */
@EActivity(R.layout.license_activity)
public class LicenseActivity extends WebtoonBaseActivity {

	private static final Logger logger = LoggerFactory.getLogger(LicenseActivity.class);

	private static final String LICENSE_ASSET_PATH = "licenses.txt";

	@ViewById
	protected TextView licenseTextView;

	@Pref
	protected GlobalSettings_ settings;

	@AfterViews
	void afterViewsCalled() {
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open(LICENSE_ASSET_PATH);
			// The stream is read to its end and decoded as UTF-8. If open or read fails, the error
			// is only logged, and the view keeps the text from its layout.
			licenseTextView.setText(IOUtils.toString(inputStream, "UTF-8"));
		} catch (IOException e) {
			logger.error("라이선스 파일을 읽지 못했습니다.", e);
		} finally {
			// Also covers a failed open, when inputStream is still null.
			IOUtils.closeQuietly(inputStream);
		}
		// Night colours are applied whether or not the text loaded.
		if (settings.usingNightMode().get()) {
			licenseTextView.setBackgroundColor(getResources().getColor(R.color.night_header_background_color));
			licenseTextView.setTextColor(getResources().getColor(R.color.night_list_item_view_text_color));
		}
	}

	@Click
	void headerTitleTextViewClicked() {
		finish();
	}
}
