/*
 * Fetches banner and event JSON documents from fixed addresses through a RestTemplate that holds
 * only a Gson converter and no interceptors. Each finder is an independent GET with no body and no
 * placeholders, so calls can come in any order and share only the template. Each returns the
 * deserialized container from the response body.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import net.daum.android.webtoon19.model.Event;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class EventRestClient_ implements EventRestClient {
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "http://m.webtoon.daum.net";

    public EventRestClient_(Context context) {
        this.restTemplate.getMessageConverters().clear();
        // With Gson as the only reader, a document served with a non-JSON content type makes
        // exchange throw instead of returning a container.
        this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public Event.ViewerBannerJsonParsingContainer findViewerBanners() {
      // The empty Object array is the varargs list of URI variables, which is enough because the
      // address has no placeholders.
      return (Event.ViewerBannerJsonParsingContainer)this.restTemplate.exchange("http://m.webtoon.daum.net/xml/cartoon/android_viewer_banner.json", HttpMethod.GET, null, Event.ViewerBannerJsonParsingContainer.class, new Object[0]).getBody();
    }

    @Override
    public Event.EventBannerJsonParsingContainer findLeftBanners() {
        return (Event.EventBannerJsonParsingContainer) this.restTemplate.exchange("http://m.webtoon.daum.net/xml/cartoon/android_banner.json", HttpMethod.GET, null, Event.EventBannerJsonParsingContainer.class, new Object[0]).getBody();
    }

    @Override
    public Event.TemporaryJsonParsingContainer findEvent() {
        // Leaving out the varargs argument compiles to the same empty variable list as new
        // Object[0] in the other finders.
        return (Event.TemporaryJsonParsingContainer) this.restTemplate.exchange("http://m.webtoon.daum.net/xml/cartoon/android_adult_event.json", HttpMethod.GET, null, Event.TemporaryJsonParsingContainer.class).getBody();
    }

  @Override
  public Event.SettlementBannerJsonParsingContainer findSettlementBanners() {
    return (Event.SettlementBannerJsonParsingContainer)this.restTemplate.exchange("http://m.webtoon.daum.net/xml/cartoon/settlement_mobile_banner.json", HttpMethod.GET, null, Event.SettlementBannerJsonParsingContainer.class, new Object[0]).getBody();
  }
}
