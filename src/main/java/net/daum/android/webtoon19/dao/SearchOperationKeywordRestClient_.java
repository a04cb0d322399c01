/*
 * Fetches the keyword list with one GET request and parses the JSON body into
 * ModelList_SearchOperationKeyword. The constructor replaces the converter list with Gson only and
 * leaves the template's interceptors untouched, so the authentication interceptor used by the
 * other clients is not added.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelList_SearchOperationKeyword;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.SearchOperationKeyword;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class SearchOperationKeywordRestClient_
  implements SearchOperationKeywordRestClient
{
  private RestTemplate restTemplate;
  private String rootUrl;
  
  public SearchOperationKeywordRestClient_(Context context)
  {
    this.restTemplate = new RestTemplate();
    this.rootUrl = "https://api.example/data/android/webtoon";
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
  }
  
  public RestTemplate getRestTemplate()
  {
    return this.restTemplate;
  }
  
  public void setRestTemplate(RestTemplate restTemplate)
  {
    this.restTemplate = restTemplate;
  }
  
  public ModelList<SearchOperationKeyword> findAll()
  {
    // No URI variables are passed, because the path has no placeholders; the body is returned as
    // the ModelList interface type.
    return (ModelList)this.restTemplate.exchange(this.rootUrl.concat("/v114/adult/list_keyword"), HttpMethod.GET, null, ModelList_SearchOperationKeyword.class).getBody();
  }
}
