/*
 * Declares one tracking call that POSTs two URI strings to a fixed absolute address, reading the
 * reply as plain text through the DaumAuthenticationHttpRequestInterceptor.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.StringHttpMessageConverter;

@Rest(converters = StringHttpMessageConverter.class, interceptors = DaumAuthenticationHttpRequestInterceptor.class)
public interface ActivityTrackerRestClient extends RestClientSupport {
    /**
     * The two parameters fill the ref and loc query placeholders by name, and the reply comes back
     * as raw text.
     */
    @Post("http://media.tracker.example/pv/click-tiara.php?service=cartoon&ref={previousUriString}&loc={currentUriString}")
    String send(String previousUriString, String currentUriString);
}
