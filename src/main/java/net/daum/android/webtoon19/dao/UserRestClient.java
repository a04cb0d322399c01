/*
 * Declares one authenticated GET that returns user info as a Model of User. It uses Gson for
 * parsing, the authentication interceptor, and the same root URL as the product and push clients.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.User;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters={GsonHttpMessageConverter.class}, interceptors={DaumAuthenticationHttpRequestInterceptor.class}, rootUrl="https://api.example/data/android")
public abstract interface UserRestClient
  extends RestClientSupport
{
  @Get("/my/v114/adult/user_info")
  public abstract Model<User> find();
}
