package net.daum.android.tvpot.player.access;

import android.content.Context;

import java.net.URLEncoder;

import net.daum.android.tvpot.player.access.base.BaseAccess;
import net.daum.android.tvpot.player.access.callbacks.AccessCallback;
import net.daum.android.tvpot.player.model.api.tvpot.CommonResult;
import net.daum.android.tvpot.player.utils.StringUtils;

/**
 * Clip API calls of the tvpot server: the play report and the recommendation ("rise up"). They go
 * to the tvpot host, so BaseAccess signs them.
 */
public class ClipAccess extends BaseAccess {

	/**
	 * Reports that a clip started playing. ref must come URL-encoded; cprog is the profile played
	 * and mprog the best one offered. The answer is the raw response text.
	 */
	public static void clipStart(Context context, String vid, String playLoc, String ref, String cprog, String mprog,
			AccessCallback<String> callback) throws Exception {
		String url = String.format("http://tvpot.daum.net/api/clip/ClipStart.json?vid=%s&play_loc=%s&ref=%s&cprog=%s&mprog=%s",
				vid,
				StringUtils.isNotBlank(playLoc) ? URLEncoder.encode(playLoc, "UTF-8") : "",
				ref,
				cprog,
				mprog);
		requestGet(context, url, callback);
	}

	/**
	 * Recommends a clip for the signed-in user.
	 */
	public static void riseUp(Context context, int clipId, AccessCallback<CommonResult> callback) throws Exception {
		String url = String.format("http://tvpot.daum.net/api/clip/ClipRiseUp.json?clipid=%d", clipId);
		requestGetForJson(context, url, CommonResult.class, callback);
	}
}
