/*
 * Implements BookmarkRestClient on a RestTemplate with Gson as its only converter and two
 * interceptors that run on each request. Both methods join rootUrl with a path, POST with no body,
 * decode the reply into Model_String and return it as Model<String>. All calls share the one
 * template, so replacing it through setRestTemplate changes every later request.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_String;
import net.daum.android.webtoon19.model.Model;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class BookmarkRestClient_
    implements BookmarkRestClient
{

    private String rootUrl;
    private RestTemplate restTemplate;

    public BookmarkRestClient_(Context context) {
        rootUrl = "http://m.webtoon.example/data/android";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // Interceptors run in list order, so DaumAuthenticationHttpRequestInterceptor is entered
        // before TransactionTokenHttpRequestInterceptor on every request.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
        restTemplate.getInterceptors().add(new TransactionTokenHttpRequestInterceptor());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public Model<String> create(long webtoonId, int page) {
        Map<String, Object> urlVariables;
        String url;
        // For example, webtoonId 42 and page 3 expand the query after rootUrl to id=42&page_no=3.
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/create_bookmark?id={webtoonId}&page_no={page}").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("page", Integer.valueOf(page));
        urlVariables.put("webtoonId", Long.valueOf(webtoonId));
        HttpMethod httpMethod = HttpMethod.POST;
        // Model_String is the target class handed to Gson. The result is then cast to raw Model,
        // and because of erasure its String type argument is never checked at run time.
        ResponseEntity<Model_String> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_String.class, urlVariables);
        Model<String> result;
        result = (Model)responseEntity.getBody();
        return result;

    }

    public Model<String> removeAll() {
        String url;
        // The fixed isAll=true query has no variables, so the exchange overload without a map is
        // used.
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/remove_bookmark?isAll=true").toString();
        HttpMethod httpMethod = HttpMethod.POST;
        ResponseEntity<Model_String> responseEntity = restTemplate.exchange(url, httpMethod, null, net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_String.class);
        Model<String> result;
        result = (Model)responseEntity.getBody();
        return result;

    }

}
