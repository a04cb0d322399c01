/*
 * Declares one POST with no return value that reports a content view. Content type, id, age,
 * gender and uuid travel as query values, passing through the authentication request interceptor
 * and the transaction token response interceptor.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpResponseInterceptor;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters = GsonHttpMessageConverter.class, interceptors = {DaumAuthenticationHttpRequestInterceptor.class, TransactionTokenHttpResponseInterceptor.class}, rootUrl = "http://click.webtoon.example")
public interface ClickRestClient extends RestClientSupport {
    // source=android is fixed. The five parameters fill the remaining placeholders by name, and
    // nothing is returned to the caller.
    @Post("/content_view?content_type={contentType}&content_id={contentId}&source=android&age={age}&gender={gender}&uuid={uuid}")
    void contentView(String contentType, long contentId, int age, String gender, String uuid);
}
