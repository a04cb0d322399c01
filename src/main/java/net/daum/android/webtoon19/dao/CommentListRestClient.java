/*
 * Declares two GETs of comment lists by article id and sort key that differ only in the bbsId
 * query value. Replies are decoded by GsonHttpTextMessageConverter, and requests pass through the
 * authentication interceptor.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.model.CommentList;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;

@Rest(converters = GsonHttpTextMessageConverter.class, interceptors = DaumAuthenticationHttpRequestInterceptor.class, rootUrl = "http://news.comments.example/rhea/do/social/json")
public interface CommentListRestClient extends RestClientSupport {
    /**
     * Only articleId and sortType vary. Page index 1 and page size 4 are fixed, so each call asks
     * for one page of four comments, and the search keys are sent empty.
     */
    @Get("/commentList?bbsId=cartoons&articleId={articleId}&useFullData=&allComment=T&cSortKey={sortType}&cSearchKey=&cSearchValue=&cPageIndex=1&cPageSize=4")
    CommentList findByArticleIdOrderBySortType(long articleId, String sortType);

    /**
     * Sends the same query as the method above, with bbsId=league in place of cartoons.
     */
    @Get("/commentList?bbsId=league&articleId={articleId}&useFullData=&allComment=T&cSortKey={sortType}&cSearchKey=&cSearchValue=&cPageIndex=1&cPageSize=4")
    CommentList findByArticleIdOrderBySortTypeOfLeaguetoon(long articleId, String sortType);
}
