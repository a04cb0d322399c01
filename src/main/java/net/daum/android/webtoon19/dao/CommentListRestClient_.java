/*
 * Fetches the first page of comments for an article as a CommentList, over one RestTemplate that
 * the constructor configures with a Gson text converter and the authentication interceptor. Both
 * finders build the same query and differ only in the bbsId value. Each fills the {articleId} and
 * {sortType} placeholders from a map and sends a GET with no body. setRestTemplate swaps in a
 * caller's template as it stands, so a replacement carries none of this setup.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.model.CommentList;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class CommentListRestClient_ implements CommentListRestClient {
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "http://news.rhea.media.daum.net/rhea/do/social/json";

    public CommentListRestClient_(Context context) {
        // Clearing the defaults leaves the Gson text converter as the only reader, so a reply
        // whose content type it does not accept raises an exception instead of falling back to
        // another converter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpTextMessageConverter());
        // A fresh mutable list is installed first, so the add below has a list this client owns to
        // change.
        restTemplate.setInterceptors(new ArrayList<>());
        this.restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public CommentList findByArticleIdOrderBySortType(long articleId, String sortType) {
        // Spring expands each {name} in the template from this map. For articleId 42 and sortType
        // "X" the query carries articleId=42 and cSortKey=X, with page index 1 and page size 4
        // always fixed.
        HashMap<String, Object> vars = new HashMap<>();
        vars.put("sortType", sortType);
        vars.put("articleId", Long.valueOf(articleId));
        return (CommentList) this.restTemplate.exchange(this.rootUrl.concat("/commentList?bbsId=cartoons&articleId={articleId}&useFullData=&allComment=T&cSortKey={sortType}&cSearchKey=&cSearchValue=&cPageIndex=1&cPageSize=4"), HttpMethod.GET, null, CommentList.class, vars).getBody();
    }

    @Override
    public CommentList findByArticleIdOrderBySortTypeOfLeaguetoon(long articleId, String sortType) {
        HashMap<String, Object> vars = new HashMap<>();
        vars.put("sortType", sortType);
        vars.put("articleId", Long.valueOf(articleId));
        return (CommentList) this.restTemplate.exchange(this.rootUrl.concat("/commentList?bbsId=league&articleId={articleId}&useFullData=&allComment=T&cSortKey={sortType}&cSearchKey=&cSearchValue=&cPageIndex=1&cPageSize=4"), HttpMethod.GET, null, CommentList.class, vars).getBody();
    }
}
