/*
 * Previews a scrap from its content URI. Share first requests a cut-share count by content type,
 * then offers the image to other apps through a chooser. Save only shows a toast and closes.
 */
package net.daum.android.webtoon19.gui.viewer.scrap;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.ShareUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a scrap just saved to the gallery. Share sends the image to another app and counts a cut
 * share for the episode; save keeps it in the gallery and closes.
 */
@EActivity(R.layout.viewerpart_scrap_create_activity)
public class ScrapCreateActivity extends WebtoonBaseActivity {

	private static final Logger logger = LoggerFactory.getLogger(ScrapCreateActivity.class);

	/**
	 * episodeId identifies the episode whose cut share is counted; contentType selects which count
	 * call is used.
	 */
	@Extra protected Uri scrapImageUri;
	@Extra protected ContentType contentType;
	@Extra protected long episodeId;

	@ViewById protected ImageView scrapImageView;

	@Bean protected ShareUtils shareUtils;

	@AfterViews
	protected void init() {
		if (scrapImageUri != null) {
			scrapImageView.setImageURI(scrapImageUri);
		}
	}

	@Click
	protected void scrapShareButtonClicked() {
		// League episodes use their own count call; every other type, null included, uses the
		// webtoon one.
		if (contentType == ContentType.leaguetoonEpisode) {
			shareUtils.callLeaguetoonCutShareWriteCountUrl(episodeId);
		} else {
			shareUtils.callCutShareWriteCountUrl(episodeId);
		}

		// The count is requested before the chooser opens, so it happens even if the user backs
		// out.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, scrapImageUri);
		// Lets the receiving app read the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(Intent.createChooser(intent, getString(R.string.viewerpart_scrap_share_title)));
		} catch (ActivityNotFoundException e) {
			logger.debug("no app can take the scrap image", e);
		}
	}

	@Click
	protected void scrapSaveButtonClicked() {
		// Nothing is written here; the toast is shown and the screen closes.
		CustomToastUtils.showAtBottom(this, R.string.viewerpart_scrap_saved_message);
		finish();
	}
}
