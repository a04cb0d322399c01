/*
 * Declares the two calls that switch push settings for a device token, each a POST whose values
 * travel only in the query string. The @Rest annotation fixes Gson as the converter, the
 * authentication interceptor and the root URL, which the implementing class copies.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.Push;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters={GsonHttpMessageConverter.class}, interceptors={DaumAuthenticationHttpRequestInterceptor.class}, rootUrl="https://api.example/data/android")
public abstract interface PushRestClient
  extends RestClientSupport
{
  @Post("/v114/adult/push_on_off?token={deviceToken}&on_off={onOff}&serviceCode=webtoon19_gcm")
  public abstract Model<Push> modifyOnOffStatus(String deviceToken, String onOff);
  
  // Sets three flags in one request, each passed through as given; the placeholder names must
  // equal the parameter names.
  @Post("/v114/adult/push_on_off?token={deviceToken}&cabinet_push_on_off={cabinetPushOnOff}&recommend_push_on_off={recommendPushOnOff}&night_push_on_off={nightPushOnOff}&serviceCode=webtoon19_gcm")
  public abstract Model<Push> modifyOnOffStatus(String deviceToken, String cabinetPushOnOff, String recommendPushOnOff, String nightPushOnOff);
}
