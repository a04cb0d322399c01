/*
 * Holds the comments of an article, split into best comments and the rest, plus a total count, and
 * loads them through a static REST client in either sort order.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.daum.android.webtoon19.dao.CommentListRestClient;
import net.daum.android.webtoon19.dao.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentList implements Serializable {

    private static final long serialVersionUID = -8953208163952561378L;

    /**
     * Constant names are sent as the sort parameter through name(), so renaming one changes the
     * request.
     */
    public enum CommentListSortType {
        rc, depth
    }

    public long totalCommentCount;
    public ArrayList<Comment> bestComments;
    public ArrayList<Comment> comments;

    @RestClient
    private static CommentListRestClient commentListRestClient;

    private static final transient Logger logger = LoggerFactory
            .getLogger(CommentList.class);

    /**
     * Unlike most models here, client exceptions are not wrapped and reach the caller unchanged; a
     * null sortType throws NullPointerException.
     */
    public static CommentList findByArticleId(
            long articleId, CommentListSortType sortType) {
        return commentListRestClient.findByArticleIdOrderBySortType(articleId,
                sortType.name());
    }

    /**
     * Same shape as findByArticleId, but calls the league toon variant of the client method.
     */
    public static CommentList findByArticleIdOfLeaguetoon(
            long articleId, CommentListSortType sortType) {
        return commentListRestClient.findByArticleIdOrderBySortTypeOfLeaguetoon(
                articleId, sortType.name());
    }
}
