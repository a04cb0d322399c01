package net.daum.android.tvpot.player.model;

/**
 * What an ad report tells: the content video and owner, the second the ad was at, the ad and its
 * slot, and where the player runs.
 */
public class AdStatisticsBean {
	private String vid;
	private String ownerid;
	private int time;
	private String adVid;
	private String adSecid;
	private String playLoc;

	public AdStatisticsBean(String vid, String ownerid, int time, String adVid, String adSecid, String playLoc) {
		this.vid = vid;
		this.ownerid = ownerid;
		this.time = time;
		this.adVid = adVid;
		this.adSecid = adSecid;
		this.playLoc = playLoc;
	}

	public String getVid() {
		return vid;
	}

	public String getOwnerid() {
		return ownerid;
	}

	public int getTime() {
		return time;
	}

	public String getAdVid() {
		return adVid;
	}

	public String getAdSecid() {
		return adSecid;
	}

	public String getPlayLoc() {
		return playLoc;
	}
}
