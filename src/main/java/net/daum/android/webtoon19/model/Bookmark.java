/*
 * Saves and clears reading bookmarks through a static REST client and converts page positions to
 * and from a fraction of MAX_BOOKMARK_PAGE. Server calls report true only when the response data
 * equals "success", and runtime failures become WebtoonException.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.BookmarkRestClient;
import net.daum.android.webtoon19.dao.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Bookmark implements Serializable {

    private static final long serialVersionUID = 7738522565671685065L;

    private static final transient String SUCCESS_RESULT_CODE = "success";

    /**
     * Scale for relative positions: getRelativePage divides by it and getPage multiplies back.
     */
    public static final float MAX_BOOKMARK_PAGE = 1000000f;

    public int id;
    public Episode webtoonEpisode;

    @RestClient
    private static BookmarkRestClient bookmarkRestClient;

    private static final transient Logger logger = LoggerFactory
            .getLogger(Bookmark.class);

    public static boolean create(long webtoonEpisodeId, int lastViewPagePosition)
            throws WebtoonException {
        try {
            return SUCCESS_RESULT_CODE.equals(bookmarkRestClient.create(
                    webtoonEpisodeId, lastViewPagePosition).data);
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    public static boolean removeAll() throws WebtoonException {
        try {
            return SUCCESS_RESULT_CODE.equals(bookmarkRestClient.removeAll().data);
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    public static float getRelativePage(long absolutePage) {
        // Float division, so 250000 gives 0.25; large values lose precision because a float holds
        // about seven significant digits.
        return absolutePage / MAX_BOOKMARK_PAGE;
    }

    public static int getPage(double relativePage) {
        // The cast truncates toward zero: 0.25 gives 250000 and 0.0000015 gives 1. Inputs are not
        // clamped, so 2.0 gives 2000000.
        return (int) (relativePage * MAX_BOOKMARK_PAGE);
    }
}
