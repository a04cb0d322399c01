/*
 * Describes one image or movie attachment: its size, media type and URL, with id and url stored
 * through ORMLite. The scaling helpers convert between the stored size and a view width. The URL
 * helpers build a movie thumbnail or playback link from the video id that follows "vid=" in url.
 * The Drawable fields are transient, so they are not serialized.
 */
package net.daum.android.webtoon19.model;

import android.graphics.drawable.Drawable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.apache.commons.lang.StringUtils;

@DatabaseTable
public class Image implements Serializable {

	private static final long serialVersionUID = -8907414502920356993L;

	public static final String MEDIA_TYPE_IMAGE = "image";
	public static final String MEDIA_TYPE_MOVIE = "movie";

	public static final String URL_FORMAT_BY_MEDIA_TYPE = "http://flvs.example/viewer/MovieThumb.do?vid=%s";
	public static final String MEDIA_URL_FORMAT = "http://rt.flvs.example:8080/RTES/Redirect?playLoc=webtoon&vid=%s";

	public static final String VIDEO_ID_DELIMITER = "vid=";

	private static final String URL_PATTERN_ATTACH = "/attach/";
	private static final String URL_PATTERN_IMAGE = "/image/";

	@DatabaseField(id=true)
	public long id;

	public String name;

	@DatabaseField
	public String url;

	public int width;
	public int height;
	public int imageOrder;
	public String encryptKey;
	public String keyEncryptKey;
	public long size;
	public String mediaType;

	public int getScaleHeight(int viewWidth) {
		// A zero height is replaced by 100 on this object itself, so the default sticks for later
		// calls.
		if (height == 0) {
			height = 100;
		}
		// Example: width 300, height 600 and viewWidth 720 give a factor of 2.4 and a scaled
		// height of 1440.
		return (int) (height * getScaleFactor(viewWidth));
	}

	private float getScaleFactor(int viewWidth) {
		return ((float) viewWidth / (float) width);
	}

	public int getOriginalHeight(int viewWidth, int viewHeight) {
		// Inverse of getScaleHeight: with width 300 and viewWidth 720, a viewHeight of 1440 gives
		// back 600.
		return (int) ((float) viewHeight / getScaleFactor(viewWidth));
	}

	/**
	 * Images return url directly and movies return a thumbnail address built from the video id.
	 * Any other media type, including null, returns null.
	 */
	public String getUrlByMediaType() {
		if (MEDIA_TYPE_IMAGE.equals(mediaType)) {
			return url;
		} else if (MEDIA_TYPE_MOVIE.equals(mediaType)) {
			return String.format(URL_FORMAT_BY_MEDIA_TYPE, getVideoId());
		} else {
			return null;
		}
	}

	public String getMovieUrl() {
		return MEDIA_TYPE_MOVIE.equals(mediaType) ? String.format(MEDIA_URL_FORMAT, getVideoId()) : null;
	}

	public String getVideoId() {
		String[] arr_vid = null;
		try {
			// Limit 2 keeps everything after the first "vid=", so a later "vid=" stays in the id.
			// A url without "vid=" yields one element, index 1 then throws, and the method returns
			// null.
			arr_vid = url.split(VIDEO_ID_DELIMITER, 2);
			return arr_vid[1];
		} catch (ArrayIndexOutOfBoundsException ae) {
			return null;
		}
	}

	public String getThumbnailUrl(ThumnailUrlUtils.Size size) {
		String url = getThumbnailUrl(getUrl(), size);
		return url;
	}

	private static String getThumbnailUrl(String url, ThumnailUrlUtils.Size size) {
		// StringUtils.replace returns null for a null url, and the null check then skips the
		// thumbnail step.
		url = StringUtils.replace(url, URL_PATTERN_ATTACH, URL_PATTERN_IMAGE);
		url = url != null ? ThumnailUrlUtils.getThumbnailUrl(url, size) : url;

		return url;
	}

	public String getUrl() {
		return url;
	}

	public transient Drawable onDrawableImage;
	public transient Drawable offDrawableImage;
}
