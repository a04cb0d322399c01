/*
 * Calls two product endpoints over HTTP GET and turns the JSON replies into model objects. The
 * constructor builds one RestTemplate that holds only a Gson converter and one authentication
 * interceptor. Both methods fill a map of URI variables, append a path template to rootUrl and
 * return the body of the exchange. rootUrl is a plain private field, so RestClientManager can
 * rewrite its host by reflection after construction.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelList_Product;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_Boolean;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.Product;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ProductRestClient_
  implements ProductRestClient
{
  private RestTemplate restTemplate;
  private String rootUrl;
  
  public ProductRestClient_(Context context)
  {
    this.restTemplate = new RestTemplate();
    this.rootUrl = "https://api.example/data/android";
    // Clearing first makes Gson the only converter, so every reply is parsed as JSON into the
    // requested model class.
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
  
  public ModelList<Product> findByEpisodeId(long episodeId)
  {
    HashMap urlVariables = new HashMap();
    // The key must match the {episodeId} placeholder; an id of 42 makes the path end in
    // /webtoon/42.
    urlVariables.put("episodeId", episodeId);
    return (ModelList)this.restTemplate.exchange(this.rootUrl.concat("/product/v114/adult/list_by_related_content/webtoon/{episodeId}"), HttpMethod.GET, null, ModelList_Product.class, urlVariables).getBody();
  }
  
  public Model<Boolean> isValidOrderByProductId(long productId)
  {
    HashMap urlVariables = new HashMap();
    urlVariables.put("productId", productId);
    return (Model)this.restTemplate.exchange(this.rootUrl.concat("/product/v114/adult/is_valid_order_by_product/{productId}"), HttpMethod.GET, null, Model_Boolean.class, urlVariables).getBody();
  }
}
