/*
 * Persists, through ORMLite, where the reader last stopped. It stores a reference to either a
 * webtoon episode or a league episode, the content type and the page. Content type checks treat a
 * missing type as a webtoon episode.
 */
package net.daum.android.webtoon19.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ViewerHistory implements Serializable {

	private static final long serialVersionUID = 7083709312143489518L;
	/**
	 * ORMLite assigns this id on insert.
	 */
	@DatabaseField(generatedId = true) public long id;
	/**
	 * Stored as a foreign key and reloaded automatically when a history row is read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true) public Episode episode;
	@DatabaseField(foreign = true, foreignAutoRefresh = true) public LeaguetoonEpisode leaguetoonEpisode;
	@DatabaseField public String contentType;
	@DatabaseField public int page;

	/**
	 * These three fields carry no DatabaseField annotation, so ORMLite does not store them; they
	 * live only in memory or in Java serialization.
	 */
	public long contentId;
	public float relativeX;
	public float relativeY;

	/**
	 * A null, empty or "webtoonEpisode" type maps to webtoonEpisode. Any other value, for example
	 * "leaguetoonEpisode" or an unexpected string, maps to leaguetoonEpisode.
	 */
	public ContentType getCartoonContentType() {
		return "".equals(contentType) || contentType == null || "webtoonEpisode".equals(contentType) ? ContentType.webtoonEpisode
				: ContentType.leaguetoonEpisode;
	}

	/**
	 * Uses the same test as getCartoonContentType, so the two always agree.
	 */
	public boolean isWebtoonEpisode() {
		return "".equals(contentType) || contentType == null || "webtoonEpisode".equals(contentType);
	}
}
