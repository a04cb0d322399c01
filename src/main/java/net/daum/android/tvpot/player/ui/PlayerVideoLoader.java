/*
 * Resolves a video id into a playable VideoBean and hands it to the PlayerView; also switches an
 * open video to another quality profile. loadVideo runs a VideoCommand. On success or error, a
 * local copy from the configured LocalVideoLoader takes precedence. Otherwise a pre-roll ad, when
 * present, is opened first with the content chained behind it. changeProfile runs a
 * MovieLocationCommand for the currently open video and swaps its source in place. Every command
 * carries the shared requestGroup given at construction.
 */
package net.daum.android.tvpot.player.ui;

import android.content.Context;

import java.util.ArrayList;

import net.daum.android.tvpot.player.PlayerConfiguration;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.access.PlayerStatisticsAccess;
import net.daum.android.tvpot.player.command.callback.CommandCallback;
import net.daum.android.tvpot.player.command.video.MovieLocationCommand;
import net.daum.android.tvpot.player.command.video.VideoCommand;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.VideoProfileBean;
import net.daum.android.tvpot.player.model.api.AdInfo;
import net.daum.android.tvpot.player.model.api.MovieLocation;
import net.daum.android.tvpot.player.utils.NetworkUtil;
import net.daum.android.tvpot.player.utils.StringUtils;

public class PlayerVideoLoader {
	private Context context;
	private Object requestGroup;
	private PlayerView playerView;

	public PlayerVideoLoader(Context context, PlayerView playerView, Object requestGroup) {
		this.context = context;
		this.playerView = playerView;
		this.requestGroup = requestGroup;
	}

	/**
	 * An empty profile name falls back to BASE before loading.
	 */
	public void load (String vid, String profileName, boolean isSkipAd) {
		if(StringUtils.isEmpty(profileName))
			profileName = "BASE";
		loadVideo(vid, profileName, isSkipAd);
	}

	public void loadVideo (final String vid, final String profileName, boolean isSkipAd) {
		VideoCommand command = new VideoCommand(context, vid, profileName, playerView.getPlayLoc(), playerView.getRef(), isSkipAd);
		command.setRequestGroup(requestGroup);
		command.setCallback(new CommandCallback<VideoBean>() {
			@Override
			public void onSuccess(VideoBean video) {
				// A local copy wins over the fetched result. loadLocalVideo opens that copy
				// itself, so nothing else runs here when it returns true.
				if (playerView == null)
					return;
				if(loadLocalVideo(vid, profileName, video))
					return;

				//광고가 있는경우 광고를 처리
				final AdInfo adInfo = video.getPreAd();
				// An ad is played only when both its id and its URL are non-blank. The ad item is
				// a new VideoBean flagged as an ad, with the fetched content as its nextVideo.
				if (adInfo != null && StringUtils.isNotBlank(adInfo.getVid()) && StringUtils.isNotBlank(adInfo.getVidUrl())) {
					String adVid = adInfo.getVid();
					String adVideoUrl = adInfo.getVidUrl();
					VideoBean adVideo = new VideoBean(adVideoUrl);
					adVideo.setVid(adVid);
					adVideo.setAd(true);
					adVideo.setNextVideo(video);
					adVideo.setPreAd(adInfo);

					// The ad controls are attached before the ad item is opened.
					playerView.attachAdControllerView(adInfo);
					onVideoLoadComplete(adVideo);
				} else {
					onVideoLoadComplete(video);
				}
			}

			@Override
			public void onError(Exception e) {
				// On a failed request, a local copy is still tried and built from scratch because
				// no fetched video exists. Otherwise the network status decides between a network
				// error and a play error.
				if(loadLocalVideo(vid, profileName, null)) return;
				NetworkUtil.NETWORK_STATUS status = NetworkUtil.getNetworkStatus(context);
				if (status == NetworkUtil.NETWORK_STATUS.ERROR)
					playerView.onNetworkError();
				else
					playerView.onPlayError();
			}
		}).run();
	}

	/**
	 * Returns true only when a local copy was found and opened. With no fetched video, it builds
	 * one whose only profile is the local profile, labelled from the requested profile name. With
	 * a fetched video, it keeps the server profile list and only replaces the source with the
	 * local path. In both cases the profile whose name matches the local profile is marked local
	 * and selected.
	 */
	private boolean loadLocalVideo(final String vid, final String profileName, VideoBean video) {
		PlayerConfiguration.LocalVideoLoader localVideoLoader = PlayerManager.getInstance().getConfiguration().getLocalVideoLoader();
		if (localVideoLoader != null) {
			PlayerConfiguration.LocalVideoBean localVideo = localVideoLoader.loadVideo(vid, profileName);
			if(localVideo != null) {
				String videoPath = localVideo.getVideoPath();
				String videoProfile = localVideo.getProfile();
				if(video == null) {
					video = new VideoBean(vid, videoPath);
					ArrayList<VideoProfileBean> profileList = new ArrayList<VideoProfileBean>();
					VideoProfileBean profile = new VideoProfileBean(videoProfile, videoProfile, 1, 1);
					profile.setLocalFile(true);
					profile.setLabel(VideoProfileBean.getLabel(profileName));
					profileList.add(profile);
					video.setProfileList(profileList);
					video.setProfile(profile);
				} else {
					video.setSource(videoPath);
				}
				if(StringUtils.isNotBlank(videoProfile) && video.getProfileList() != null){
					for(VideoProfileBean p : video.getProfileList()) {
						// Each match overwrites the selection, so when names repeat, the last
						// matching profile ends up selected.
						if (videoProfile.equals(p.getName())) {
							p.setLocalFile(true);
							p.setLabel(p.getLabel());
							p.setLocalFile(true);
							video.setProfile(p);
						}
					}
				}
				onVideoLoadComplete(video);
				return true;
			}
		}
		return false;
	}

	private void onVideoLoadComplete(final VideoBean video) {
		if (playerView != null)
			playerView.openVideo(video);
	}

	private void onVideoLoadCompleteByChangeProfile(final VideoBean video) {
		if (playerView != null)
			playerView.changeProfile(video);
	}

	/**
	 * Does nothing without a view. Otherwise it expects the view to already hold an open video,
	 * whose id is read to build the command.
	 */
	public void changeProfile(final VideoProfileBean profile) {
		if (playerView == null)
			return;
		MovieLocationCommand command = new MovieLocationCommand(context, playerView.getVideo().getVid(), profile.getName(), playerView.getPlayLoc());
		command.setRequestGroup(requestGroup);
		command.setCallback(new CommandCallback<MovieLocation>() {
			@Override
			public void onSuccess(MovieLocation movieLocation) {
				if (playerView.getVideo() == null)
					return;

				String videoUrl = movieLocation.getUrl();
				VideoBean video = playerView.getVideo();
				// Kept for statistics: the previous profile name, or BASE when the video had none.
				String prevProfile = "BASE";
				if (video.getProfile() != null)
					prevProfile = video.getProfile().getName();
				video.setProfile(profile);
				// The source is first set to the fetched URL. For a profile marked local, it is
				// then replaced by the local path when the loader returns a non-blank one;
				// otherwise the URL is kept.
				video.setSource(videoUrl);
				video.setSourceType(VideoBean.SourceType.URL);
				// The chosen profile name is saved through PlayerManager before the view is
				// updated.
				PlayerManager.getInstance().saveCurrentProfile(context, profile.getName());
				if(video.getProfile().isLocalFile()) {
					PlayerConfiguration.LocalVideoLoader localVideoLoader = PlayerManager.getInstance().getConfiguration().getLocalVideoLoader();
					if (localVideoLoader != null) {
						PlayerConfiguration.LocalVideoBean localVideo = localVideoLoader.loadVideo(video.getVid(), video.getProfile().getName());
						String videoPath = localVideo != null ? localVideo.getVideoPath() : null;
						if(StringUtils.isNotBlank(videoPath)) {
							video.setSource(videoPath);
						}
					}
				}
				onVideoLoadCompleteByChangeProfile(video);
				// Reported after the view has switched, using the application context and the
				// previous profile name.
				PlayerStatisticsAccess.changeResolutionControl(context.getApplicationContext(), video, prevProfile);
			}

			@Override
			public void onError(Exception e) {

			}
		}).run();
	}


}
