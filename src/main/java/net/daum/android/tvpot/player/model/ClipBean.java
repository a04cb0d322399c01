/*
 * Holds one clip's metadata as a mutable bean that is filled through setters and read back through
 * getters. Some getters derive values instead of returning the stored field. Title and contents
 * are turned into plain text by parsing their HTML. The thumbnail path is placed inside a fixed
 * thumbnail-server URL template. Duration is converted from seconds to milliseconds. A PotBean
 * reference can be attached alongside the clip fields.
 */
package net.daum.android.tvpot.player.model;

import android.text.Html;

import net.daum.android.tvpot.player.utils.StringUtils;

public class ClipBean {
	protected int id;
	protected String title;
	protected String plain_title;
	protected String contents;
	protected String thumb_url;
	protected String vid;
	protected int play_count;
	protected int recommend_count;
	protected int duration;
	protected boolean has_hd;
	protected boolean is_registed_dibs_on;
	protected PotBean pot_bean;
	protected int cmt_cnt;

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Parses decimal text. Non-numeric or null input makes Integer.parseInt throw
	 * NumberFormatException and leaves id unchanged.
	 */
	public void setId(String id) {
		this.id = Integer.parseInt(id);
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlain_title() {
		// Derived from title on every call, with HTML markup stripped; the stored plain_title is used when title is unset.
		if (title == null) {
			return plain_title;
		}
		return Html.fromHtml(title).toString();
	}

	public void setPlain_title(String plain_title) {
		this.plain_title = plain_title;
	}

	public String getContents() {
		return contents;
	}

	/**
	 * Blank contents give an empty string instead of going to the HTML parser; otherwise markup is
	 * stripped, so "<b>Hi</b>" becomes "Hi".
	 */
	public String getPlainContents() {
		return StringUtils.isBlank(contents) ? "" : Html.fromHtml(contents).toString();
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	/**
	 * Uses the C480x270.q50 image type by default. An unset thumb_url is formatted as the text
	 * "null" inside the URL.
	 */
	public String getThumb_url() {
		return String.format("http://m1.thumbcdn.example/thumb/%s/?fname=%s", "C480x270.q50", thumb_url);
	}

	/**
	 * Uses the same template, with the image-type path segment chosen by the caller.
	 */
	public String getThumb_url(String imageType) {
		return String.format("http://m1.thumbcdn.example/thumb/%s/?fname=%s", imageType, thumb_url);
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	/**
	 * This alternate setter name writes the same field as setThumb_url, so either one can populate
	 * it.
	 */
	public void setThumurl(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public int getPlay_count() {
		return play_count;
	}

	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}

	public int getRecommend_count() {
		return recommend_count;
	}

	public void setRecommend_count(int recommend_count) {
		this.recommend_count = recommend_count;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isHas_hd() {
		return has_hd;
	}

	public void setHas_hd(boolean has_hd) {
		this.has_hd = has_hd;
	}

	public boolean isIs_registed_dibs_on() {
		return is_registed_dibs_on;
	}

	public void setIs_registed_dibs_on(boolean is_registed_dibs_on) {
		this.is_registed_dibs_on = is_registed_dibs_on;
	}

	public PotBean getPot_bean() {
		return pot_bean;
	}

	public void setPot_bean(PotBean pot_bean) {
		this.pot_bean = pot_bean;
	}

	/**
	 * Converts stored seconds to milliseconds, so 95 becomes 95000. Values above 2147483 seconds
	 * overflow int arithmetic.
	 */
	public int getMsDuration() {
		return duration * 1000;
	}

	public int getCmt_cnt() {
		return cmt_cnt;
	}

	public void setCmt_cnt(int cmt_cnt) {
		this.cmt_cnt = cmt_cnt;
	}


}
