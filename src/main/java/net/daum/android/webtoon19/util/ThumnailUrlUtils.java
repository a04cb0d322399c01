/*
 * Builds resized-image URLs by URL-encoding a source address and prefixing it with a fixed host
 * path plus a segment for each size.
 */
package net.daum.android.webtoon19.util;

import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;

public class ThumnailUrlUtils {
	
	
	
	private static final String THUMNAIL_URL_PREFIX = "http://i1.daumcdn.net/thumb/";
	
	public enum Size {
		
		_192x111("R192x111/?fname="),
		_237x137("R237x137/?fname="),
		_100x58("R100x58/?fname=" ),
		_336x194("R336x194/?fname="),
		_187x108("R187x108/?fname="),
		_304x210("R304x210/?fname="),
		_1024x0q70("R1024x0.q70/?fname=");
		
		private String urlPrefix;
		
		public String getUrlPrefix() {
			return urlPrefix;
		}

		private Size(String urlPrefix) {
			// Each constant stores the full prefix, joined once at construction.
			this.urlPrefix = THUMNAIL_URL_PREFIX + urlPrefix;
		}
		
	}
	
	public static String getThumbnailUrl(String url, Size size) {
		String thumbnailUrl = "";
		try {
			// Blank input or any encoding exception gives an empty string. For example, "a b/c"
			// with _100x58 ends in "R100x58/?fname=a+b%2Fc".
			thumbnailUrl = StringUtils.isBlank(url) ? "" : size.getUrlPrefix() + URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
			// no operations
		}
		return thumbnailUrl;
	}

}
