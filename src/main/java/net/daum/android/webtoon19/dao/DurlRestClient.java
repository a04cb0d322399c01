/*
 * Declares a single GET that reads the body found at a key on a fixed host as plain text, with no
 * interceptors.
 */
package net.daum.android.webtoon19.dao;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.StringHttpMessageConverter;

@Rest(converters = { StringHttpMessageConverter.class })
public interface DurlRestClient extends RestClientSupport {
    @Get("http://durl.me/{key}")
    String get(String key);
}
