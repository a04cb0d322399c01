/*
 * Fetches user info with a single GET and parses the JSON body into Model_User. The constructor
 * makes Gson the only converter and the authentication interceptor the only interceptor. rootUrl
 * stays a plain field for RestClientManager to rewrite.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_User;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.User;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class UserRestClient_
  implements UserRestClient
{
  private RestTemplate restTemplate;
  private String rootUrl;
  
  public UserRestClient_(Context context)
  {
    this.restTemplate = new RestTemplate();
    this.rootUrl = "https://api.example/data/android";
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    this.restTemplate.setInterceptors(new ArrayList());
    this.restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
  }
  
  public RestTemplate getRestTemplate()
  {
    return this.restTemplate;
  }
  
  public void setRestTemplate(RestTemplate restTemplate)
  {
    this.restTemplate = restTemplate;
  }
  
  public Model<User> find()
  {
    // The path has no placeholders, so no URI variable map is passed, and the call depends only on
    // rootUrl and the interceptor.
    return (Model)this.restTemplate.exchange(this.rootUrl.concat("/my/v114/adult/user_info"), HttpMethod.GET, null, Model_User.class).getBody();
  }
}
