package net.daum.android.tvpot.player.command.ad;

import android.content.Context;

import net.daum.android.tvpot.player.model.AdStatisticsBean;
import net.daum.android.tvpot.player.utils.PlayerLog;

/**
 * Calls the ad's progress URL number seq (the ad reached that fraction of its length).
 */
public class AdPlayCommand extends AdBaseCommand {
	private int seq;
	private String playUrl;

	public AdPlayCommand(Context context, int seq, String playUrl, AdStatisticsBean bean) {
		super(context, bean);
		this.seq = seq;
		this.playUrl = playUrl;
	}

	@Override
	protected void process() throws Exception {
		PlayerLog.d("TvpotPlayer", "ad play " + seq);
		sendTrackingUrl(playUrl);
	}
}
