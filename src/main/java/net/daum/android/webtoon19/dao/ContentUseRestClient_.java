/*
 * Sends the content_use POST over a RestTemplate that reads every response as a String and passes
 * each request through the authentication interceptor. The constructor replaces the default
 * converters and the interceptor list before any call can be made, and create is the only request
 * method.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ContentUseRestClient_ implements ContentUseRestClient {
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "http://m.webtoon.daum.net/data/android";

    /**
     * The Context argument is not read by this constructor.
     */
    public ContentUseRestClient_(Context context) {
        this.restTemplate.getMessageConverters().clear();
        // StringHttpMessageConverter accepts any content type, so create returns the body text
        // whatever type the server declares.
        this.restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        this.restTemplate.setInterceptors(new ArrayList<>());
        this.restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    @Override
    public String create(String contentType, long relatedContentId) {
        // Keys must match the placeholder names exactly; a missing key makes template expansion
        // throw before any request is sent.
        HashMap<String, Object> vars = new HashMap<>();
        vars.put("relatedContentId", Long.valueOf(relatedContentId));
        vars.put("contentType", contentType);
        return (String) this.restTemplate.exchange(this.rootUrl.concat("/content_use?content_type={contentType}&related_content_id={relatedContentId}"), HttpMethod.POST, null, String.class, vars).getBody();
    }
}
