package net.daum.android.tvpot.player.command.ad;

import android.content.Context;

import net.daum.android.tvpot.player.access.AdAccess;
import net.daum.android.tvpot.player.access.callbacks.AccessCallback;
import net.daum.android.tvpot.player.command.base.BaseCommand;
import net.daum.android.tvpot.player.model.AdStatisticsBean;
import net.daum.android.tvpot.player.utils.StringUtils;

/**
 * An ad report: the ad log of the statistics server (answered to this command) and, where the ad
 * gave one, its own tracking URL (fire and forget).
 */
abstract class AdBaseCommand extends BaseCommand<String> {
	protected AdStatisticsBean bean;

	AdBaseCommand(Context context, AdStatisticsBean bean) {
		super(context);
		this.bean = bean;
	}

	/** Without a bean (no player attached) there is nothing to log. */
	protected void sendAdLog(AdAccess.AdType type) throws Exception {
		if (bean != null) {
			AdAccess.sendAdLog(context, type, bean.getVid(), bean.getOwnerid(), bean.getTime(), bean.getAdVid(),
					bean.getAdSecid(), bean.getPlayLoc(), this);
		}
	}

	protected void sendTrackingUrl(String url) throws Exception {
		if (StringUtils.isNotBlank(url)) {
			AdAccess.sendUrl(context, url, new AccessCallback<String>() {
				@Override
				public void onSuccess(String result) {
				}

				@Override
				public void onError(Exception e) {
				}
			});
		}
	}
}
