/*
 * Sends push on/off settings with HTTP POST and reads each reply as a Model of Push. Each overload
 * maps its arguments to the placeholder names of its query template and lets RestTemplate expand
 * them, with no request body. The constructor sets a Gson-only converter list and one
 * authentication interceptor. rootUrl stays a separate field that RestClientManager may rewrite.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_Push;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.Push;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class PushRestClient_
  implements PushRestClient
{
  private RestTemplate restTemplate;
  private String rootUrl;
  
  public PushRestClient_(Context context)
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
    // Replacing the template after RestClientManager has set timeouts drops them, since they were
    // applied to the old template.
    this.restTemplate = restTemplate;
  }
  
  public Model<Push> modifyOnOffStatus(String deviceToken, String cabinetPushOnOff, String recommendPushOnOff, String nightPushOnOff)
  {
    // Entries are matched to placeholders by name, so the order of these puts does not matter.
    HashMap urlVariables = new HashMap();
    urlVariables.put("recommendPushOnOff", recommendPushOnOff);
    urlVariables.put("nightPushOnOff", nightPushOnOff);
    urlVariables.put("deviceToken", deviceToken);
    urlVariables.put("cabinetPushOnOff", cabinetPushOnOff);
    // The null entity means no body is sent; for token abc and flags a, b and c the query reads
    // token=abc&cabinet_push_on_off=a&recommend_push_on_off=b&night_push_on_off=c.
    return (Model)this.restTemplate.exchange(this.rootUrl.concat("/v114/adult/push_on_off?token={deviceToken}&cabinet_push_on_off={cabinetPushOnOff}&recommend_push_on_off={recommendPushOnOff}&night_push_on_off={nightPushOnOff}&serviceCode=webtoon19_gcm"), HttpMethod.POST, null, Model_Push.class, urlVariables).getBody();
  }
  
  public Model<Push> modifyOnOffStatus(String deviceToken, String onOff)
  {
    HashMap urlVariables = new HashMap();
    urlVariables.put("deviceToken", deviceToken);
    urlVariables.put("onOff", onOff);
    return (Model)this.restTemplate.exchange(this.rootUrl.concat("/v114/adult/push_on_off?token={deviceToken}&on_off={onOff}&serviceCode=webtoon19_gcm"), HttpMethod.POST, null, Model_Push.class, urlVariables).getBody();
  }
}
