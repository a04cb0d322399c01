/*
 * Declares a single shop lookup decoded by Gson into a container, called by full URL on another
 * host and sent without any interceptors, so no authentication step applies.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.model.WebtoonShop;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(rootUrl = "http://m.comics.example", converters = { GsonHttpMessageConverter.class })
public interface WebtoonShopRestClient extends RestClientSupport {

	@Get("http://comics.example/xml/cartoon/webtoon_shop.json")
	public WebtoonShop.WebtoonShopJsonParsingContainer findShop();
}
