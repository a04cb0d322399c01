package net.daum.android.tvpot.player.command.ad;

import android.content.Context;

import net.daum.android.tvpot.player.access.AdAccess;
import net.daum.android.tvpot.player.model.AdStatisticsBean;

/**
 * Reports a skipped ad: the ad's skip URL and the skip log.
 */
public class AdSkipCommand extends AdBaseCommand {
	private String skipUrl;

	public AdSkipCommand(Context context, String skipUrl, AdStatisticsBean bean) {
		super(context, bean);
		this.skipUrl = skipUrl;
	}

	@Override
	protected void process() throws Exception {
		sendTrackingUrl(skipUrl);
		sendAdLog(AdAccess.AdType.skip);
	}
}
