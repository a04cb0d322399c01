/*
 * Declares four GETs, each reading a fixed JSON document into its own container type with Gson and
 * no interceptors. All four give absolute addresses, so the declared rootUrl plays no part in
 * where they go.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.model.Event;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters = { GsonHttpMessageConverter.class }, rootUrl = "http://m.webtoon.daum.net")
public abstract interface EventRestClient extends RestClientSupport {
  @Get("http://m.webtoon.daum.net/xml/cartoon/android_banner.json")
  public abstract Event.EventBannerJsonParsingContainer findLeftBanners();

  @Get("http://m.webtoon.daum.net/xml/cartoon/settlement_mobile_banner.json")
  public abstract Event.SettlementBannerJsonParsingContainer findSettlementBanners();

  @Get("http://m.webtoon.daum.net/xml/cartoon/android_adult_event.json")
  public abstract Event.TemporaryJsonParsingContainer findEvent();
  
  @Get("http://m.webtoon.daum.net/xml/cartoon/android_viewer_banner.json")
  public abstract Event.ViewerBannerJsonParsingContainer findViewerBanners();
}
