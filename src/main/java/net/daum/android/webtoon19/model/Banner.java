package net.daum.android.webtoon19.model;

import java.io.Serializable;

/**
 * 작품 화면과 뷰어의 배너. backgroundColor is a color string such as "#ffffff".
 */
public class Banner implements Serializable {

	private static final long serialVersionUID = 6160735307446287341L;

	public String backgroundColor;
	public Image image;
	public String url;

	public Image getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
