/*
 * Declares a GET that returns keyword suggestions for search text, which is passed as the q query
 * parameter. Requests go through Gson and the authentication interceptor, under the root URL
 * shared with the keyword list client.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.SuggestKeyword;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters={GsonHttpMessageConverter.class}, interceptors={DaumAuthenticationHttpRequestInterceptor.class}, rootUrl="https://api.example/data/android/webtoon")
public abstract interface SuggestKeywordRestClient
  extends RestClientSupport
{
  @Get("/v114/adult/suggest?q={searchKeyword}")
  public abstract ModelList<SuggestKeyword> findAllBySearchKeyword(String searchKeyword);
}
