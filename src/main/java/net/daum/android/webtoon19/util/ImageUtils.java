package net.daum.android.webtoon19.util;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUtils {

	private static final Logger logger = LoggerFactory.getLogger(ImageUtils.class);

	/**
	 * Downloads the image at url. Call it off the UI thread. Null when the download or the
	 * decoding fails.
	 */
	public static Drawable loadImageFromWeb(String url) {
		InputStream inputStream = null;
		try {
			inputStream = new URL(url).openStream();
			return Drawable.createFromStream(inputStream, "src");
		} catch (Exception e) {
			logger.debug("이미지를 내려받던 중 예외가 발생했습니다. url : {}", url, e);
			return null;
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}
}
