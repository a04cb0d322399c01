/*
 * Implements the shop client on a RestTemplate that has Gson as its only converter and no
 * interceptors. findShop performs a plain GET and returns the decoded container.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import net.daum.android.webtoon19.model.WebtoonShop;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class WebtoonShopRestClient_ implements WebtoonShopRestClient {
    private RestTemplate restTemplate;
    private String rootUrl;

    public WebtoonShopRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "http://m.comics.example";
        // Clearing the default converters leaves Gson as the only one that can decode the
        // response.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public WebtoonShop.WebtoonShopJsonParsingContainer findShop() {
        ResponseEntity<WebtoonShop.WebtoonShopJsonParsingContainer> response;
        // The full URL bypasses rootUrl, and the overload without a variables map is used because
        // the URL has no placeholders. The container type is not generic, so the body needs no
        // cast.
        response = restTemplate.exchange("http://comics.example/xml/cartoon/webtoon_shop.json", HttpMethod.GET, null, WebtoonShop.WebtoonShopJsonParsingContainer.class);
        return (response.getBody());
    }

}
