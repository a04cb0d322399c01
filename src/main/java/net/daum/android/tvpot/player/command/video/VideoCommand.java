/*
 * Loads a video's playback data through VideoAccess and builds a VideoBean from its location URL,
 * profiles, owner and youth flag. Unless ads are turned off or the data has no ad, it then fetches
 * ad info and attaches it as the video's pre-ad before completing. When no ad is needed, or ad
 * setup throws, the video goes straight to onSuccess. Otherwise the ad callback delivers it, and
 * it reports success even when the ad request fails. Only a failure of the movie-data request, or
 * of starting it, reaches onError.
 */
package net.daum.android.tvpot.player.command.video;

import android.content.Context;

import net.daum.android.tvpot.player.access.AdAccess;
import net.daum.android.tvpot.player.access.VideoAccess;
import net.daum.android.tvpot.player.access.callbacks.AccessCallback;
import net.daum.android.tvpot.player.command.base.BaseCommand;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.api.AdInfo;
import net.daum.android.tvpot.player.model.api.IntegratedMovieData;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.StringUtils;

public class VideoCommand extends BaseCommand<VideoBean> {
	private String vid;
	private String profile;
	private String playLoc;
	private String domain;
	/**
	 * When true, the ad lookup is skipped even if the movie data reports an ad.
	 */
	private boolean isNoneAd;

	public VideoCommand(Context context, String vid, String profile, String playLoc, String domain, boolean isNoneAd) {
		super(context);
		this.vid = vid;
		this.profile = profile;
		this.playLoc = playLoc;
		this.domain = domain;
		this.isNoneAd = isNoneAd;
	}

	@Override
	public void process() throws Exception {
		try {
			// Captured so the anonymous callback calls this command's onSuccess and onError, not
			// the callback's own methods of the same names.
			final VideoCommand command = this;
			VideoAccess.getIntegratedMovieData(context, vid, profile, playLoc, domain, new AccessCallback<IntegratedMovieData>() {
				@Override
				public void onSuccess(IntegratedMovieData integratedMovieData) {
					PlayerLog.d("TvpotPlayer", "location data "
							+ integratedMovieData.getLocation());
					final VideoBean video = new VideoBean(vid, integratedMovieData.getLocation().getUrl());
					// An exception while filling in the profile or starting the ad request is only
					// logged. The video, as built so far, is then delivered without a pre-ad.
					try {
						video.setProfile(VideoBean.selectProfile(profile, integratedMovieData.getProfileList()));
						video.setProfileList(integratedMovieData.getProfileList());
						video.setOwnerid(integratedMovieData.getOwnerid());
						video.setYouthPest(integratedMovieData.isIs_youth_pest_video());
						if (!isNoneAd && integratedMovieData.hasAd()) {
							loadAdInfo(context, video, integratedMovieData);
							// The ad callback delivers the video later, so returning here keeps
							// the video from being delivered before the ad info is attached.
							return;
						}
					} catch (Exception e) {
						PlayerLog.e("TvpotPlayer", "player ad load error", e);
					}
					command.onSuccess(video);
				}
				@Override
				public void onError(Exception e) {
					command.onError(e);
				}
			});
		} catch (Exception e) {
			onError(e);
		}
	}

	private void loadAdInfo(Context context, final VideoBean video,
			IntegratedMovieData integratedMovieData) throws Exception {
		// A non-blank SMR token takes precedence, and the secid is used only without one.
		if (StringUtils.isNotBlank(integratedMovieData.getSmrToken())) {
			loadSmrAdInfo(context, video, integratedMovieData.getSmrToken());
		} else {
			loadAdInfo(context, video, integratedMovieData.getSecid());
		}
	}

	private void loadAdInfo(Context context, final VideoBean video, final String secid) throws Exception {
		final VideoCommand command = this;
		AdAccess.getAdInfo(context, secid, new AccessCallback<AdInfo>() {
			@Override
			public void onSuccess(AdInfo adInfo) {
				// A null AdInfo leaves the pre-ad unset, but the command still completes with the
				// video.
				if (adInfo != null) {
					adInfo.setSecid(secid);
					video.setPreAd(adInfo);
				}
				command.onSuccess(video);
			}
			@Override
			public void onError(Exception e) {
				// An ad failure does not fail the command; the video is delivered without a
				// pre-ad.
				command.onSuccess(video);
			}
		});
	}

	private void loadSmrAdInfo(Context context, final VideoBean video, final String token) throws Exception {
		final VideoCommand command = this;
		AdAccess.getSmrAdInfo(context, token, new AccessCallback<AdInfo>() {
			@Override
			public void onSuccess(AdInfo adInfo) {
				if (adInfo != null) {
					// SMR ads get the literal secid "SMR" instead of a section id from the movie
					// data.
					adInfo.setSecid("SMR");
					video.setPreAd(adInfo);
				}
				command.onSuccess(video);
			}
			@Override
			public void onError(Exception e) {
				command.onSuccess(video);
			}
		});
	}

	@Override
	public void onSuccess(final VideoBean videoBean) {
		PlayerLog.d("TvpotPlayer", "video command on success");
		super.onSuccess(videoBean);
	}
}
