/*
 * Asks for keyword suggestions with one authenticated GET and parses the reply into
 * ModelList_SuggestKeyword. The constructor builds a template with only a Gson converter and an
 * interceptor list holding just the authentication interceptor. findAllBySearchKeyword puts the
 * search text into the URI variables and expands the query template.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelList_SuggestKeyword;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.SuggestKeyword;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class SuggestKeywordRestClient_
  implements SuggestKeywordRestClient
{
  private RestTemplate restTemplate;
  private String rootUrl;
  
  public SuggestKeywordRestClient_(Context context)
  {
    this.restTemplate = new RestTemplate();
    this.rootUrl = "https://api.example/data/android/webtoon";
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    // The list starts empty before the add, so the authentication interceptor is the only one on
    // this template.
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
  
  public ModelList<SuggestKeyword> findAllBySearchKeyword(String searchKeyword)
  {
    HashMap urlVariables = new HashMap();
    // The text fills {searchKeyword}, so a search for abc requests suggest?q=abc.
    urlVariables.put("searchKeyword", searchKeyword);
    return (ModelList)this.restTemplate.exchange(this.rootUrl.concat("/v114/adult/suggest?q={searchKeyword}"), HttpMethod.GET, null, ModelList_SuggestKeyword.class, urlVariables).getBody();
  }
}
