/*
 * Reports that playback of a clip has started by calling ClipAccess.clipStart with the clip's vid,
 * play location, encoded referrer and profile names. The command passes itself as the callback, so
 * the request's outcome comes back into onSuccess or onError. Both methods log after the base
 * handling runs.
 */
package net.daum.android.tvpot.player.command.clip;

import android.content.Context;

import java.net.URLEncoder;

import net.daum.android.tvpot.player.access.ClipAccess;
import net.daum.android.tvpot.player.command.base.BaseCommand;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.VideoProfileBean;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.StringUtils;

public class ClipStartCommand extends BaseCommand<String> {

	private VideoBean video;
	private String playLoc;
	private String ref;

	public ClipStartCommand(Context context, VideoBean video,
			String playLoc, String ref) {
		super(context);
		this.video = video;
		this.playLoc = playLoc;
		this.ref = ref;
	}

	@Override
	protected void process() throws Exception {
		try {
			String vid = video.getVid();
			// With a blank vid, process returns without sending a request and without calling
			// either callback.
			if (StringUtils.isNotBlank(vid)) {
				String cprog = "";
				String mprog = "";
				// Both profile names stay empty unless a current profile is set and the list is
				// non-empty. cprog is the selected profile's name and mprog is the first listed
				// one. A null list throws here, and the catch below turns that into onError.
				if (video.getProfile() != null && video.getProfileList().size() > 0) {
					cprog = video.getProfile().getName();
					mprog = ((VideoProfileBean) video.getProfileList().get(0)).getName();
				}
				String refParam = "";
				if (StringUtils.isNotBlank(ref)) {
					// The referrer is percent-encoded as UTF-8 before it enters the request; for
					// example, a space becomes "+".
					refParam = URLEncoder.encode(ref, "UTF-8");
				}
				ClipAccess.clipStart(context, vid, playLoc, refParam, cprog, mprog, this);
			}
		} catch (Exception e) {
			// Failures while building the request are reported the same way as request failures,
			// through this command's onError.
			onError(e);
		}
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		PlayerLog.t("[ClipStart] Success - " + playLoc + " / " + ref);
		PlayerLog.i("TvpotPlayer", "ClipStart Success - " + result);
	}

	@Override
	public void onError(Exception e) {
		super.onError(e);
		PlayerLog.t("[ClipStart] error");
		PlayerLog.e("TvpotPlayer", "clipStart Error", e);

	}

}
