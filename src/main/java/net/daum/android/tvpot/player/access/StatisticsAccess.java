/*
 * Sends player UI events as GET requests to a statistics endpoint and ignores their results. Each
 * public method pairs one act, type and target with the current VideoBean and hands them to the
 * six-argument send. That method checks the video, builds the query URL and passes it to the
 * URL-level send. Failures are logged and never reach the caller.
 */
package net.daum.android.tvpot.player.access;

import android.content.Context;
import android.os.Build;

import java.net.URLEncoder;

import net.daum.android.tvpot.player.access.base.BaseAccess;
import net.daum.android.tvpot.player.access.callbacks.AccessCallback;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.StringUtils;

public class StatisticsAccess extends BaseAccess {

	/**
	 * The declared names of these constants, and of Type and Target, become the act, type and
	 * target query values through toString, so a rename changes the reported data.
	 */
	public enum Act {
		click, change, reload, auto, buffered, reconnect, buffering, longpress, drag, cancel, doubleclick
	}

	public enum Type {
		play, stop, playing, played, resolution, postrolling, postrolled, seeking, recommend, snsshare, urlcopy, iframesourcecopy, objectsourcecopy, detailoption, relateclips, fullscreen, normalscreen, lock, up, down, dibson, touchlock, rotationlock
	}

	public enum Target {
		control, playview, viewbtn, title, source, related, player, repeat, capture, share, rotation, touch, volumekey, popupplayer, menukey
	}

	/**
	 * Every wrapper below only chooses the act, type and target. Each one sends nothing when the
	 * video lacks a vid, a profile list or a selected profile.
	 */
	public static void clickUpVolumekey(Context context, VideoBean video) {
		send(context, Act.click, Type.up, Target.volumekey, video);
		return;
	}
	
	public static void clickDownVolumekey(Context context, VideoBean video) {
		send(context, Act.click, Type.down, Target.volumekey, video);
		return;
	}
	
	public static void clickPlayControl(Context context, VideoBean video) {
		// The target sent is playview, the same as for clickStopControl.
		send(context, Act.click, Type.play, Target.playview, video);
		return;
	}
	
	public static void clickStopControl(Context context, VideoBean video) {
		send(context, Act.click, Type.stop, Target.playview, video);
		return;
	}
	
	public static void clickRecommendControl(Context context, VideoBean video) {
		send(context, Act.click, Type.recommend, Target.control, video);
		return;
	}
	
	public static void clickDibsonControl(Context context, VideoBean video) {
		send(context, Act.click, Type.dibson, Target.control, video);
		return;
	}
	
	public static void cancelDibsonControl(Context context, VideoBean video) {
		send(context, Act.cancel, Type.dibson, Target.control, video);
		return;
	}
	
	public static void clickShareControl(Context context, VideoBean video) {
		send(context, Act.click, Type.snsshare, Target.control, video);
		return;
	}
	
	public static void clickDownControl(Context context, VideoBean video) {
		send(context, Act.click, Type.down, Target.control, video);
		return;
	}
	
	public static void clickResolutionControl(Context context, VideoBean video) {
		send(context, Act.click, Type.resolution, Target.control, video);
		return;
	}
	
	public static void clickRelateclipsControl(Context context, VideoBean video) {
		send(context, Act.click, Type.relateclips, Target.control, video);
		return;
	}
	
	public static void clickRelateclipsRelated(Context context, VideoBean video) {
		send(context, Act.click, Type.relateclips, Target.related, video);
		return;
	}
	
	public static void buffering(Context context, VideoBean video) {
		send(context, Act.buffering, Type.playing, Target.player, video);
		return;
	}
	
	public static void dragSeekingControl(Context context, VideoBean video) {
		send(context, Act.drag, Type.seeking, Target.control, video);
		return;
	}
	
	public static void dragSeekingPlayview(Context context, VideoBean video) {
		send(context, Act.drag, Type.seeking, Target.playview, video);
		return;
	}
	
	public static void clickLockRotation(Context context, VideoBean video) {
		send(context, Act.click, Type.rotationlock, Target.control, video);
		return;
	}
	
	public static void cancelLockRotation(Context context, VideoBean video) {
		send(context, Act.cancel, Type.rotationlock, Target.control, video);
		return;
	}
	
	public static void longpressLockRotation(Context context, VideoBean video) {
		send(context, Act.longpress, Type.rotationlock, Target.control, video);
		return;
	}
	
	public static void dragRelateclipsPlayer(Context context, VideoBean video) {
		send(context, Act.drag, Type.relateclips, Target.playview, video);
		return;
	}
	
	public static void clickRotationlockMenukey(Context context, VideoBean video) {
		send(context, Act.click, Type.rotationlock, Target.menukey, video);
		return;
	}
	
	public static void cancelRotationlockMenukey(Context context, VideoBean video) {
		send(context, Act.cancel, Type.rotationlock, Target.menukey, video);
		return;
	}
	
	public static void clickTouchlockMenukey(Context context, VideoBean video) {
		send(context, Act.click, Type.touchlock, Target.menukey, video);
		return;
	}
	
	public static void cancelTouchlock(Context context, VideoBean video) {
		send(context, Act.cancel, Type.touchlock, Target.control, video);
		return;
	}
	
	public static void doubleclickPopupplayer(Context context, VideoBean video) {
		send(context, Act.doubleclick, Type.play, Target.popupplayer, video);
		return;
	}
	
	/**
	 * The previous profile given here is appended as xprog when it is non-empty.
	 */
	public static void changeResolutionControl(Context context, VideoBean video, String prevProfile) {
		send(context, Act.change, Type.resolution, Target.control, video, prevProfile);
		return;
	}
	
	public static void clickPlayPopupplayer(Context context, VideoBean video) {
		send(context, Act.click, Type.play, Target.popupplayer, video);
		return;
	}
	
	public static void cancelPlayPopupplayer(Context context, VideoBean video) {
		send(context, Act.cancel, Type.play, Target.popupplayer, video);
		return;
	}
	
	/**
	 * Sends a prepared URL with a callback that ignores both response and error. A blank URL is
	 * skipped without a request.
	 */
	private final static void send(
			Context context,
			String url){
		try{
			
			if (StringUtils.isBlank(url)){
				return;
			}
			
			requestGet(context, url, new AccessCallback<String>(){
				
				@Override
				public void onSuccess(String data) {
				}
				
				@Override
				public void onError(Exception e) {
				}
				
			});
		}catch(Exception e){
			// Failures in issuing the request are logged along with the URL and not rethrown.
			PlayerLog.t("statistics error " + url);
			PlayerLog.e("TvpotPlayer", "statistics error", e);
		}
	}
	
	private final static void send(
			Context context,
			Act act,
			Type type,
			Target target,
			VideoBean video) {
		
		// A null previous profile means no xprog parameter is added.
		send(context, act, type, target, video, null);
		
	}
	
	private final static void send(
			Context context,
			Act act,
			Type type,
			Target target,
			VideoBean video,
			String prevProfile){
		
		// Evaluated left to right, so size() and get(0) are reached only when the profile list
		// exists. A video with no vid, an empty profile list or no selected profile produces no
		// request.
		if (video == null ||
				StringUtils.isBlank(video.getVid()) ||
				video.getProfileList() == null ||
				video.getProfileList().size() == 0 ||
				video.getProfile() == null){
			return;
		}
		
		try{
    		final String vid = video.getVid();
    		// mprog is the first listed profile and cprog the selected one: profiles [LOW, HIGH]
    		// with HIGH selected send mprog=LOW&cprog=HIGH.
    		final String mprog = video.getProfileList().get(0).getName();
    		final String cprog =  video.getProfile().getName();

    		// The device model is UTF-8 URL-encoded to keep spaces valid in the query. osversion
    		// is the SDK level number, and version is a constant literal.
    		String url = String.format("http://stats.player.example/Player?act=%s&type=%s&target=%s&vid=%s&mprog=%s&cprog=%s&playloc=tvpot&devicetype=mobile&os=android&osversion=%s&devicename=%s&version=%s",
    				act.toString(), type.toString(), target.toString(),
    				vid,
    				mprog,
    				cprog,
    				Build.VERSION.SDK_INT,
    				URLEncoder.encode(Build.MODEL, "UTF-8"),
					"1.3.0");
    		
    		// Example: prevProfile "LOW" appends &xprog=LOW, while null or empty leaves the URL
    		// unchanged.
    		if (StringUtils.isNotEmpty(prevProfile)){
    			url += "&xprog=" + prevProfile;
    		}
    		
    		send(context, url);
    	}catch(Exception e){
    		// Errors reading the video or formatting the URL are logged, and the event is silently
    		// dropped for the caller.
    		PlayerLog.print(e);
    	}
	}

}
