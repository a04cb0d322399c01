/*
 * Asks the video API for a vid's stream address in the named profile, with playLoc. The parsed
 * MovieLocation is handed to the command's callback.
 */
package net.daum.android.tvpot.player.command.video;

import android.content.Context;

import net.daum.android.tvpot.player.access.VideoAccess;
import net.daum.android.tvpot.player.command.base.BaseCommand;
import net.daum.android.tvpot.player.model.api.MovieLocation;

/**
 * Fetches the stream address of one profile of a video.
 */
public class MovieLocationCommand extends BaseCommand<MovieLocation> {
	private String vid;
	private String profileName;
	private String playLoc;

	public MovieLocationCommand(Context context, String vid, String profileName, String playLoc) {
		super(context);
		this.vid = vid;
		this.profileName = profileName;
		this.playLoc = playLoc;
	}

	@Override
	protected void process() throws Exception {
		// The command itself is the request callback, and run sends any exception thrown while
		// starting the request to onError.
		VideoAccess.getMovieLocation(context, vid, profileName, playLoc, this);
	}
}
