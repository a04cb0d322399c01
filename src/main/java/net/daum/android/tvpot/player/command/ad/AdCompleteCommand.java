package net.daum.android.tvpot.player.command.ad;

import android.content.Context;

import net.daum.android.tvpot.player.access.AdAccess;
import net.daum.android.tvpot.player.model.AdStatisticsBean;

/**
 * Reports an ad played to its end: the ad's completion URL and the complete log.
 */
public class AdCompleteCommand extends AdBaseCommand {
	private String completeUrl;

	public AdCompleteCommand(Context context, String completeUrl, AdStatisticsBean bean) {
		super(context, bean);
		this.completeUrl = completeUrl;
	}

	@Override
	protected void process() throws Exception {
		sendTrackingUrl(completeUrl);
		sendAdLog(AdAccess.AdType.complete);
	}
}
