/*
 * Describes one playable item for the player: where its media comes from, which quality profile is
 * chosen among the available ones, and optional pre-roll ad data. An ad item and the content item
 * are chained through nextVideo, so the content stays reachable from the ad item. selectProfile
 * picks a profile from a list for a requested profile name.
 */
package net.daum.android.tvpot.player.model;

import java.util.List;

import net.daum.android.tvpot.player.model.api.AdInfo;

public class VideoBean {
	public enum SourceType {URL, FD, EXTERNAL_FD}

	/**
	 * Defaults to URL. The loader sets it to URL again when a profile change assigns a new source
	 * URL.
	 */
	private SourceType sourceType = SourceType.URL;
	private VideoProfileBean profile;
	/**
	 * Typed as Object; the constructors and the loader shown here store strings in it, either a
	 * URL or a local file path.
	 */
	private Object source;
	private String vid;
	private VideoBean nextVideo;
	private List<VideoProfileBean> profileList;
	private AdInfo preAd;
	private boolean isAd;
	private String ownerid;
	private boolean isYouthPest;

	public VideoBean(String source) {
		this.source = source;
	}

	public VideoBean(String vid, Object source) {
		this.vid = vid;
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	public SourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}

	public VideoProfileBean getProfile() {
		return profile;
	}

	public void setProfile(VideoProfileBean profile) {
		this.profile = profile;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public List<VideoProfileBean> getProfileList() {
		return profileList;
	}

	public void setProfileList(List<VideoProfileBean> profileList) {
		this.profileList = profileList;
	}

	public AdInfo getPreAd() {
		return preAd;
	}

	public void setPreAd(AdInfo preAd) {
		this.preAd = preAd;
	}

	public boolean isAd() {
		return isAd;
	}

	public void setAd(boolean ad) {
		isAd = ad;
	}

	public VideoBean getNextVideo() {
		return nextVideo;
	}

	public void setNextVideo(VideoBean nextVideo) {
		this.nextVideo = nextVideo;
	}

	public String getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	public boolean isYouthPest() {
		return isYouthPest;
	}

	public void setYouthPest(boolean youthPest) {
		isYouthPest = youthPest;
	}

	/**
	 * Walks the list in order and stops at the first entry that equals the requested name or whose
	 * ordering value is lower than the requested name's. If no entry qualifies, the last entry is
	 * returned. An empty list yields null, while a null list yields a fresh default profile.
	 * Example: with list orderings 3, 2, 1 and 2 for the requested name, the third entry is
	 * returned (1 < 2) unless an earlier entry matches by equals.
	 */
	public static VideoProfileBean selectProfile(String currentProfileName, List<VideoProfileBean> profileList) {
		VideoProfileBean profile = null;
		if (profileList != null) {
			for (VideoProfileBean p : profileList) {
				profile = p;
				if (p.equals(currentProfileName) || (profile != null && VideoProfileBean.getOrdering(p.getName()) < VideoProfileBean.getOrdering(currentProfileName))) {
					break;
				}
			}
		} else {
			profile = new VideoProfileBean();
		}
		return profile;
	}

}
