/*
 * Makes two GET calls with no URI variables and parses the JSON bodies into Model_TransactionToken
 * and Model_String. The constructor installs a Gson-only converter list and two interceptors,
 * which RestTemplate runs on every request in the order they were added. rootUrl is a separate
 * field that RestClientManager may rewrite by reflection.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpResponseInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_String;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_TransactionToken;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.TransactionToken;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class TransactionTokenRestClient_
  implements TransactionTokenRestClient
{
  private RestTemplate restTemplate;
  private String rootUrl;
  
  public TransactionTokenRestClient_(Context context)
  {
    this.restTemplate = new RestTemplate();
    this.rootUrl = "https://api.example/data/android/vote";
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    this.restTemplate.setInterceptors(new ArrayList());
    // Added first, the authentication interceptor handles each request before
    // TransactionTokenHttpResponseInterceptor, which in turn gets the response before it.
    this.restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
    this.restTemplate.getInterceptors().add(new TransactionTokenHttpResponseInterceptor());
  }
  
  public RestTemplate getRestTemplate()
  {
    return this.restTemplate;
  }
  
  public void setRestTemplate(RestTemplate restTemplate)
  {
    this.restTemplate = restTemplate;
  }
  
  public Model<TransactionToken> get()
  {
    return (Model)this.restTemplate.exchange(this.rootUrl.concat("/v114/adult/get_by_user/4/0"), HttpMethod.GET, null, Model_TransactionToken.class).getBody();
  }
  
  public Model<String> getShareCountCookie()
  {
    // The fixed issue path takes no arguments, and the reply body is read as a Model of String.
    return (Model)this.restTemplate.exchange(this.rootUrl.concat("/v114/issue"), HttpMethod.GET, null, Model_String.class).getBody();
  }
}
