/*
 * Declares one POST to the content_use path, with a content type string and a related id as query
 * values, and returns the response body as text. The annotation fixes the root URL, a string-only
 * converter and the authentication interceptor.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "http://m.webtoon.daum.net/data/android", converters = { StringHttpMessageConverter.class }, interceptors = { DaumAuthenticationHttpRequestInterceptor.class })
public interface ContentUseRestClient {
    RestTemplate getRestTemplate();

    // Both values travel in the query string; the request itself has no body.
    @Post("/content_use?content_type={contentType}&related_content_id={relatedContentId}")
    String create(String contentType, long relatedContentId);
}
