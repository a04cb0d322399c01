/*
 * Sends the recommendation request for one clip id. The server's CommonResult answer is forwarded
 * through the command to its callback.
 */
package net.daum.android.tvpot.player.command.clip;

import android.content.Context;

import net.daum.android.tvpot.player.access.ClipAccess;
import net.daum.android.tvpot.player.command.base.TvpotBaseCommand;
import net.daum.android.tvpot.player.model.api.tvpot.CommonResult;

/**
 * Recommends ("rises up") a clip.
 */
public class ClipRiseUpCommand extends TvpotBaseCommand<CommonResult> {
	private int clipId;

	public ClipRiseUpCommand(Context context, int clipId) {
		super(context);
		this.clipId = clipId;
	}

	@Override
	protected void process() throws Exception {
		// Passes this command as the request callback, so the parsed result returns to its
		// onSuccess.
		ClipAccess.riseUp(context, clipId, this);
	}
}
