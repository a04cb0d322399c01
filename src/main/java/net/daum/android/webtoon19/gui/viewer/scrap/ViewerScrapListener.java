/*
 * Saves a scrapped viewer image as a JPEG in a public pictures folder, tells the media scanner
 * about it, then opens the scrap-creation screen with the file's URI and the current episode.
 * scrap drives the flow: saveScrapImage makes the folder and the file, addToPhotoGallery
 * broadcasts the scan, and getUriString builds the URI sent with the analytics event. The viewer
 * activity supplies the content type, ids and page id, and is told to remove the scrap view at the
 * end.
 */
package net.daum.android.webtoon19.gui.viewer.scrap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

public class ViewerScrapListener implements ImageScrapView.ScrapViewListener, UriGetter {

    private static final String GALLERY_DAUM_WEBTOON = "daumWebtoon19";
    private static final String URI_HOST = "scrap";
    private static final String URI_PATTERN = "daumwebtoon19://scrap/%d";

    public static final String SCRAP_IMAGE_EXT = ".jpg";

    private final ViewerActivity viewerActivity;
    private final ActivityTracker activityTracker;

    public ViewerScrapListener(ViewerActivity viewerActivity, ActivityTracker activityTracker) {
        this.viewerActivity = viewerActivity;
        this.activityTracker = activityTracker;
    }

    @Override
    public void scrap(Bitmap scrapImage) {
        // A null file means the folder could not be made or writing failed; in that case nothing
        // is launched, recorded or tracked.
        File imageFile = saveScrapImage(scrapImage);
        if (imageFile != null) {
            Uri contentUri = addToPhotoGallery(imageFile);
            ScrapCreateActivity_.intent(viewerActivity)
                    .scrapImageUri(contentUri)
                    .contentType(viewerActivity.getContentType())
                    .episodeId(viewerActivity.getContentId())
                    .start();
            activityTracker.addFootprint(this);

            // tiara custom event
            TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder(
                    "daumcomics19",
                    "MAIN",
                    getUriString(),
                    viewerActivity.getPageUniqueId(),
                    null);
            TiaraManager.getInstance().trackEvent(builder);
        }
        // Runs whether or not saving succeeded, so the scrap overlay always closes.
        viewerActivity.removeScrapView();
    }

    /**
     * Returns the written file, or null after showing a toast when the folder is absent and cannot
     * be made, or null after an IOException. The stream is closed in finally on every path where
     * it was opened.
     */
    private File saveScrapImage(Bitmap scrapImage) {
        FileOutputStream fo = null;
        try {
            File scrapDir = makeScrapDirectoryIfNotExists();
            if (scrapDir == null) {
                CustomToastUtils.showAtBottom(viewerActivity, R.string.viewer_scrap_dir_create_error_message);
                return null;
            }
            File imageFile = createTempImageFile(scrapDir);
            fo = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting.
            scrapImage.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            return imageFile;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fo != null) fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Uri addToPhotoGallery(File imageFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(imageFile);
        mediaScanIntent.setData(contentUri);
        viewerActivity.sendBroadcast(mediaScanIntent);
        return contentUri;
    }

    /**
     * createTempFile puts a generated string between the prefix and ".jpg", so names look like
     * daumWebtoon19yyyyMMdd_HHmmss_<generated>.jpg and two scraps in the same second still get
     * distinct files.
     */
    private File createTempImageFile(File scrapDir) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREAN).format(new Date());
        String imageFileName = GALLERY_DAUM_WEBTOON + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,
                SCRAP_IMAGE_EXT,
                scrapDir
        );
        return image;
    }

    /**
     * Resolves Pictures/daumWebtoon19 on shared external storage; an existing folder is returned
     * as is, and null comes back only when the folder is absent and mkdirs fails.
     */
    private File makeScrapDirectoryIfNotExists() {
        File scrapDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                GALLERY_DAUM_WEBTOON);
        if (!scrapDir.exists()) {
            boolean dirCreated = scrapDir.mkdirs();
            if (!dirCreated) {
                scrapDir = null;
            }
        }
        return scrapDir;
    }

    @Override
    public String getUriString() {
        return String.format(Locale.KOREAN, URI_PATTERN, viewerActivity.getContentId());
    }
}
