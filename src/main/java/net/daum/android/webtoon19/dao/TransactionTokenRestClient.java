/*
 * Declares two authenticated GET calls under the vote root URL: one returns a TransactionToken
 * model, the other a Model of String. Besides the authentication interceptor, the annotation lists
 * a transaction-token response interceptor, and the implementing class adds both in that order.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpResponseInterceptor;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.TransactionToken;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters={GsonHttpMessageConverter.class}, interceptors={DaumAuthenticationHttpRequestInterceptor.class, TransactionTokenHttpResponseInterceptor.class}, rootUrl="https://api.example/data/android/vote")
public abstract interface TransactionTokenRestClient
  extends RestClientSupport
{
  // The 4 and 0 are fixed path segments that no argument changes.
  @Get("/v114/adult/get_by_user/4/0")
  public abstract Model<TransactionToken> get();
  
  @Get("/v114/issue")
  public abstract Model<String> getShareCountCookie();
}
