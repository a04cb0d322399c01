/*
 * Describes one media item as an image, a kind, a link and a viewer page, behind plain getters and
 * setters.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class Multimedia implements Serializable {
	private static final long serialVersionUID = 6109366510011000865L;

	/**
	 * Names the kinds a media item can have; the constant names are lowercase, and code that
	 * compares names must match that case.
	 */
	public static enum MultimediaType {
		image, gif, movie, sound 
	}

	private Image image;
	private MultimediaType multimediaType;
	private String link;
	private ViewerPage webtoonEpisodePage;
	
	/**
	 * Leaves every field null; callers fill them through the setters.
	 */
	public Multimedia() {
		
	}
	
	public ViewerPage getWebtoonEpisodePage() {
		return webtoonEpisodePage;
	}
	public void setWebtoonEpisodePage(ViewerPage webtoonEpisodePage) {
		this.webtoonEpisodePage = webtoonEpisodePage;
	}
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public MultimediaType getMultimediaType() {
		return multimediaType;
	}
	public void setMultimediaType(MultimediaType multimediaType) {
		this.multimediaType = multimediaType;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	
	
}
