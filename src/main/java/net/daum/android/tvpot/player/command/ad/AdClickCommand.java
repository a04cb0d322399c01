/*
 * Sends only the click entry of the ad log, with no tracking URL call. The log's answer reaches
 * this command's callback.
 */
package net.daum.android.tvpot.player.command.ad;

import android.content.Context;

import net.daum.android.tvpot.player.access.AdAccess;
import net.daum.android.tvpot.player.model.AdStatisticsBean;

/**
 * Reports a click on the ad banner.
 */
public class AdClickCommand extends AdBaseCommand {

	public AdClickCommand(Context context, AdStatisticsBean bean) {
		super(context, bean);
	}

	@Override
	protected void process() throws Exception {
		// When the bean is null nothing is sent, so the callback then hears nothing.
		sendAdLog(AdAccess.AdType.click);
	}
}
