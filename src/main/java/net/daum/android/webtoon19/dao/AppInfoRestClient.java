/*
 * Declares two GET lookups of fixed JSON documents, each decoded by Gson into the same
 * AppInfo.TemporaryJsonParsingContainer type.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.model.AppInfo;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters = GsonHttpMessageConverter.class, rootUrl="http://m.webtoon.example")
public interface AppInfoRestClient extends RestClientSupport {
    /**
     * Both paths are absolute, so neither call depends on rootUrl. No interceptor is declared, so
     * these requests go out without added authentication.
     */
    @Get("http://m.webtoon.example/xml/cartoon/android_adult_version.json")
    AppInfo.TemporaryJsonParsingContainer findAppVersion();
    @Get("http://m.webtoon.example/xml/cartoon/android_loading_image.json")
    AppInfo.TemporaryJsonParsingContainer findProgressImageInfo();
}
