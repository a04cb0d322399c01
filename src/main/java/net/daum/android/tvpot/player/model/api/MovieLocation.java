package net.daum.android.tvpot.player.model.api;

/**
 * Stream address of one profile of a video.
 */
public class MovieLocation {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
