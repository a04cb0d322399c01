/*
 * Models one episode: fields marked @DatabaseField are stored locally through ORMLite, while the
 * rest come from the server and live only on the object or its serialized form. Helpers tell
 * whether it was posted today, build a share link from a static pattern, filter its media and
 * check neighbours and price. The background bitmap is transient and has to be loaded explicitly.
 */
package net.daum.android.webtoon19.model;

import android.graphics.Bitmap;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.daum.android.webtoon19.WebtoonApplication;

import org.apache.commons.lang.StringUtils;

@DatabaseTable
public class Episode implements Serializable {

    private static final long serialVersionUID = 1411822582426436296L;

    public static final transient String MEDIA_TYPE_MOVIE = "movie";
    public static final transient String MEDIA_TYPE_IMAGE = "image";

    /**
     * Primary key of the table, so there is one row per episode id.
     */
    @DatabaseField(id = true)
    public long id;

    @DatabaseField
    public int episode;

    /**
     * Stored as a foreign key; foreignAutoRefresh loads the referenced webtoon whenever the
     * episode is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Webtoon webtoon;

    @DatabaseField
    public String title;

    public String shortTitle;
    
    public String specialSearchString;
    public String specialSearchUrl;

    public CommentList commentList;
    public int price;
    public String dateCreated;
    public boolean isRecentlySeen;
    public boolean isTopRecommend;
    public MultiType multiType;
    public Image multiBackgroundImage;
    /**
     * Not serialized; after deserialization it stays null until setMultiBackgroundImageBitmap runs
     * again.
     */
    public transient Bitmap multiBackgroundImageBitmap;
    public Image multiBgm;
    public String simpleUrl;
    public String serviceStatus;
    public VoteTarget shareVoteTarget;
    public VoteTarget voteTarget;
    /**
     * The paid counterpart whose price hasPrice checks, rather than this episode's own price.
     */
    public Episode payWebtoonEpisode;
    /**
     * A value of 0 or less means no such episode, as hasPrev and hasNext read it.
     */
    public long nextEpisodeId;
    public long prevEpisodeId;
    public String encryptUseYn;
    public long articleId;
    
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Image thumbnailImage;

    private ArrayList<Image> images;
    private ArrayList<ViewerPage> viewerPages;
    private ArrayList<Chatting> chattings;

    /**
     * Shared by all instances; holds a single %d slot that getShareUrl fills with the episode id.
     */
    public static transient String SHARE_URL_PATTERN;

    private static final transient String dateFormatYYYYMMDD = "yyyyMMdd";

    /**
     * Every construction rewrites the static pattern from WebtoonApplication.isDev, so the last
     * constructed episode decides it for all. getShareUrl sets the pattern itself when it is
     * still unset.
     */
    public Episode() {
        SHARE_URL_PATTERN = sharePattern();
    }

    private static String sharePattern() {
        // Picks one of two patterns by WebtoonApplication.isDev, each with one %d for the id.
        return WebtoonApplication.isDev? "http://stage.webtoon.example/link/app_full_viewer/%d": "http://m.webtoon.example/link/app_full_viewer/%d";
    }

    public boolean isUp() {
        // SimpleDateFormat is not thread-safe, so a per-call instance keeps concurrent calls
        // apart; it formats in the device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatYYYYMMDD,
                Locale.KOREAN);
        String nowYYYYMMDD = sdf.format(new Date());
        // True when dateCreated starts with today's yyyyMMdd digits, so a trailing time part is
        // allowed; blank or null gives false.
        return StringUtils.isNotBlank(dateCreated)
                && dateCreated.startsWith(nowYYYYMMDD);
    }

    public String getShareUrl() {
        if (SHARE_URL_PATTERN == null) {
            SHARE_URL_PATTERN = sharePattern();
        }
        // A non-blank simpleUrl wins; otherwise the pattern is formatted with the id, so id 42
        // puts 42 in place of %d.
        return StringUtils.isNotBlank(simpleUrl) ? simpleUrl : String.format(
                Locale.KOREAN, SHARE_URL_PATTERN, id);
    }

    public ArrayList<Image> getImages() {
        // Builds a new list on each call, keeping only non-null images whose mediaType is image or
        // movie; a null stored list gives an empty result, and changes to the result never touch
        // the stored list.
        ArrayList<Image> filteredImages = new ArrayList<Image>();
        if (images != null) {
            for (Image image : images) {
                if (image != null
                        && (MEDIA_TYPE_IMAGE.equals(image.mediaType) || MEDIA_TYPE_MOVIE
                                .equals(image.mediaType))) {
                    filteredImages.add(image);
                }
            }
        }
        return filteredImages;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public void setViewerPages(ArrayList<ViewerPage> viewerPages) {
        this.viewerPages = viewerPages;
    }

    public void setChattings(ArrayList<Chatting> chattings) {
        this.chattings = chattings;
    }

    /**
     * Returns the stored list itself, which may be null, unlike getImages.
     */
    public ArrayList<ViewerPage> getViewerPages() {
        return viewerPages;
    }

    public ArrayList<Chatting> getChattings() {
        return chattings;
    }

    public String getFullTitle() {
        // webtoon must be set; a null title on either side shows up as the text null.
        return webtoon.title + " " + title;
    }

    public boolean hasPrev() {
        return prevEpisodeId > 0;
    }

    public boolean hasNext() {
        return nextEpisodeId > 0;
    }

    public boolean hasPrice() {
        return payWebtoonEpisode != null && payWebtoonEpisode.price > 0;
    }

    public void setMultiBackgroundImageBitmap() {
        if(multiBackgroundImage != null) {
            // Blocks the calling thread until the image loader returns the bitmap; without a
            // background image nothing changes.
            multiBackgroundImageBitmap = ImageLoader.getInstance().loadImageSync(multiBackgroundImage.url);
        }
    }

    public enum MultiType {
        multi, chatting
    }
}
