/*
 * Builds video API URLs and fetches playback data as JSON through BaseAccess.
 * getIntegratedMovieData and getMovieLocation both take their play location from getPlayLocParam,
 * which falls back to the app name from PlayerManager. Results and errors reach the caller only
 * through the AccessCallback passed in.
 */
package net.daum.android.tvpot.player.access;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.access.base.BaseAccess;
import net.daum.android.tvpot.player.access.callbacks.AccessCallback;
import net.daum.android.tvpot.player.model.api.IntegratedMovieData;
import net.daum.android.tvpot.player.model.api.MovieLocation;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.StringUtils;

public class VideoAccess extends BaseAccess{

	public static void getIntegratedMovieData(
			Context context,
			String vid,
			String profile,
			String playLoc,
			String domain,
			AccessCallback<IntegratedMovieData> callback) throws Exception{
		
		String playLocParam = getPlayLocParam(playLoc);
		
		String domainParam = "";
		// A blank domain is sent as an empty domain parameter; otherwise it is UTF-8 URL-encoded.
		if (StringUtils.isNotBlank(domain))
			domainParam = URLEncoder.encode(domain, "UTF-8");
		
		final String url = String.format("http://video.player.example/controller/api/closed/v1_1/IntegratedMovieData.json?vid=%s&profile=%s&play_loc=%s&consumer_type=%s&domain=%s&dte_type=ANDROID&contents_type=MP4",
				vid,
				profile,
				playLocParam,
				PlayerManager.getInstance().getAppName(),
				domainParam);
		
		PlayerLog.d("TvpotPlayer", "request url : " + url);
		
		// Extra request made only to log the raw response.
		requestGet(context, url, new AccessCallback<String>(){

			@Override
			public void onSuccess(String data) {
				PlayerLog.d("TvpotPlayer", "request response " + data);
			}

			@Override
			public void onError(Exception e) {
				
			}
		});
		
		// Only this request's result, parsed into IntegratedMovieData, reaches the caller's
		// callback.
		requestGetForJson(context, url, IntegratedMovieData.class, callback);
		
	}
	
	public static void getMovieLocation(
			Context context,
			String vid,
			String profile,
			String playLoc,
			AccessCallback<MovieLocation> callback) throws Exception{
		
		// This calls the open v1_4 endpoint and, unlike getIntegratedMovieData, sends no
		// consumer_type or domain.
		String url = String.format("http://video.player.example/controller/api/open/v1_4/MovieLocation.json?vid=%s&profile=%s&play_loc=%s&contents_type=MP4&dte_type=ANDROID", vid, profile, getPlayLocParam(playLoc));
		
		requestGetForJson(context, url, MovieLocation.class, callback);
		
	}
	
	/**
	 * Returns the UTF-8 URL-encoded play location, or the app name when playLoc is null or blank.
	 * Java always supports UTF-8, so the catch branch only prints a trace and falls through to the
	 * same app-name fallback.
	 */
	private static String getPlayLocParam(String playLoc){
		if (StringUtils.isNotBlank(playLoc)){
			try {
				return URLEncoder.encode(playLoc, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return PlayerManager.getInstance().getAppName();
	}
}
