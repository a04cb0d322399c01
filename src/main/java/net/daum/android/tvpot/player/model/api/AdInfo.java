/*
 * Plain holder for one pre-roll ad, with no logic of its own. Every value is exactly what the
 * setters stored, and each getter returns that same reference.
 */
package net.daum.android.tvpot.player.model.api;

/**
 * A pre-roll ad: its video, click, skip and progress-report URLs.
 */
public class AdInfo {
	/**
	 * The source that supplied the ad. The field stays null until setProvider is called.
	 */
	public enum Provider {
		SMR, MIDAS
	}

	private String vid;
	private String vidUrl;
	private String clickUrl;
	private String skipUrl;
	/**
	 * Starts as an empty array, so a loop over getPlayUrl needs no null check unless setPlayUrl is
	 * given null.
	 */
	private String[] playUrl = new String[0];
	private String secid;
	private int skipTime;
	private boolean nonSkip;
	private Provider provider;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVidUrl() {
		return vidUrl;
	}

	public void setVidUrl(String vidUrl) {
		this.vidUrl = vidUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getSkipUrl() {
		return skipUrl;
	}

	public void setSkipUrl(String skipUrl) {
		this.skipUrl = skipUrl;
	}

	public String[] getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String[] playUrl) {
		this.playUrl = playUrl;
	}

	public String getSecid() {
		return secid;
	}

	public void setSecid(String secid) {
		this.secid = secid;
	}

	public int getSkipTime() {
		return skipTime;
	}

	public void setSkipTime(int skipTime) {
		this.skipTime = skipTime;
	}

	public boolean isNonSkip() {
		return nonSkip;
	}

	public void setNonSkip(boolean nonSkip) {
		this.nonSkip = nonSkip;
	}

	public Provider getProvider() {
		return provider;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
	}
}
