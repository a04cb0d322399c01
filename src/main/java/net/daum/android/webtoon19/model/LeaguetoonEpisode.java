/*
 * Models one league episode for both local storage and the viewer. ORMLite persists only the
 * annotated key, title, number, owning leaguetoon and cover image; the other fields hold viewer
 * data such as neighbour ids, comments, votes and ranking, and are never stored. getImages filters
 * the raw image list, getShareUrl fills a static link pattern with the id, and hasPrev/hasNext
 * read the neighbour ids.
 */
package net.daum.android.webtoon19.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.daum.android.webtoon19.WebtoonApplication;

@DatabaseTable
public class LeaguetoonEpisode implements Serializable {

	private static final long serialVersionUID = 3048531542857425556L;
	public static transient String SHARE_URL_PATTERN;
	
	@DatabaseField(id=true)
	public long id;
	@DatabaseField
	public String title;
	@DatabaseField
	public int episode;
	/**
	 * foreignAutoRefresh makes ORMLite load the referenced leaguetoon along with this row, which
	 * getFullTitle needs because it reads leaguetoon.title without a null check.
	 */
	@DatabaseField(foreign=true,foreignAutoRefresh=true)
	public Leaguetoon leaguetoon;
	@DatabaseField(foreign=true,foreignAutoRefresh=true)
	public Image image;
	
	public LeaguetoonComment leaguetoonComment;
	private ArrayList<Image> images;
	public boolean isMobileImage;
	public String dateCreated;
	public List<LeaguetoonEpisodeImage> leaguetoonEpisodeImages;
	public VoteTarget voteTarget;
	
	/**
	 * Zero, the default when no value is set, means there is no neighbour; hasPrev and hasNext
	 * test for values above zero.
	 */
	public long nextEpisodeId;
	public long prevEpisodeId;
	public CommentList commentList;
	public LeagueRankingToon leagueRankingToon;
	
	public class LeaguetoonComment implements Serializable {
		private static final long serialVersionUID = 1L;
		public int articleId;
	}

	/**
	 * The share pattern is static but assigned here. getShareUrl sets it itself when it is still
	 * unset.
	 */
	public LeaguetoonEpisode() {
		LeaguetoonEpisode.SHARE_URL_PATTERN = sharePattern();
	}

	private static String sharePattern() {
		return ((WebtoonApplication.isDev)? "http://dev.portal.example/link/app_full_league_viewer/%d" : "http://mobile.portal.example/link/app_full_league_viewer/%d");
	}
	
	/**
	 * Builds a new list on every call, so changing it does not touch the stored list. Null entries
	 * and media types other than "image" and "movie" are dropped, and a null list yields an empty
	 * one.
	 */
	public ArrayList<Image> getImages() {
		ArrayList<Image> temp = new ArrayList<Image>(); 
		if(images != null) {
			for(Image image: images) {
				if(image != null && ("image".equals(image.mediaType) || "movie".equals(image.mediaType))){
					temp.add(image);
				}
			}
		}
		return temp;
	}
	
	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
	
	public String getShareUrl() {
		if (SHARE_URL_PATTERN == null) {
			SHARE_URL_PATTERN = sharePattern();
		}
		// The id fills the pattern's %d; for example, id 42 makes the link end in 42.
		return String.format(Locale.KOREAN, SHARE_URL_PATTERN, id);
	}

	public boolean hasPrev() {
		return prevEpisodeId > 0;
	}
	public boolean hasNext() {
		return nextEpisodeId > 0;
	}

	public String getFullTitle() {
		return leaguetoon.title + " " + title;
	}
}
