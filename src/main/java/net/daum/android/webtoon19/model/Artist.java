/*
 * Serializable artist profile with contact links and a type, plus helpers that join pen names and
 * order artists by type. typeRank supplies the rank compareTo checks first, before falling back to
 * string order.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.commons.lang.StringUtils;

public class Artist implements Serializable, Comparable<Artist> {

    private static final long serialVersionUID = 4130978506438228749L;

    private static final transient String DELIMITER = ", ";
    private static final transient String BLANK = "";

    public static final transient String ARTIST_TYPE_PICTURE = "picture";
    public static final transient String ARTIST_TYPE_STORY = "story";
    public static final transient String ARTIST_TYPE_STORY_AND_PICTURE = "storyAndPicture";

    public int id;
    public String blog;
    public String cafe;
    public String fancafe;
    public String facebook;
    public String twitter;
    public String penName;
    public String email;
    public String artistType;
    public String homepage;
    public Image appImage;
    public Agency agency;

    /**
     * Returns an empty string for null or empty input. Duplicates collapse through the HashSet, so
     * the joined order follows hash order, not list order: pen names A, B, A give A and B once
     * each, separated by a comma and space. A null pen name joins as an empty string.
     */
    public static String joinArtistsPenName(ArrayList<Artist> artists) {
        String s = BLANK;
        if (artists != null && !artists.isEmpty()) {
            HashSet<String> artistsPenNameSet = new HashSet<String>();
            for (Artist artist : artists) {
                artistsPenNameSet.add(artist.penName);
            }
            try {
                s = StringUtils.join(artistsPenNameSet, DELIMITER);
            } finally {
                artistsPenNameSet.clear();
            }
        }
        return s;
    }

    /**
     * Orders by artistType only. A null argument or equal types give 0. Story comes before picture,
     * picture before any other type, other types follow in string order, and a null type on that
     * comes last. A null artistType on this throws NullPointerException.
     */
    @Override
    public int compareTo(Artist that) {
        if (that == null) {
            return 0;
        }
        if (!this.artistType.equals(that.artistType)) {
            // Example: this story (rank 0) against that picture (rank 1) gives -1, so story sorts
            // first; a null type on that has rank 3 and sorts after everything.
            int diff = typeRank(this.artistType) - typeRank(that.artistType);
            if (diff != 0) {
                return diff;
            }
            // Reached only when both ranks are 2, meaning two different types that are neither
            // story nor picture.
            return this.artistType.compareTo(that.artistType);
        }
        return 0;
    }

    /**
     * Smaller ranks sort first in compareTo.
     */
    private static int typeRank(String type) {
        if (type == null) {
            return 3;
        }
        if (ARTIST_TYPE_STORY.equals(type)) {
            return 0;
        }
        if (ARTIST_TYPE_PICTURE.equals(type)) {
            return 1;
        }
        return 2;
    }
}
