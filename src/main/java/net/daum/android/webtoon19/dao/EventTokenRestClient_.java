/*
 * Fetches a token string with a GET to a path under the event root, using a RestTemplate reduced
 * to a string converter. No interceptors are registered, so unlike the coupon and ranking clients
 * this request gets no authentication handling.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class EventTokenRestClient_ implements EventTokenRestClient {
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "http://m.webtoon.daum.net/data/android/event";

    public EventTokenRestClient_(Context context) {
        this.restTemplate.getMessageConverters().clear();
        this.restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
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
    public String get() {
        // The path keeps its leading slash because rootUrl has no trailing one, and concat joins
        // them as they are.
        return (String) this.restTemplate.exchange(this.rootUrl.concat("/v114/adult/get_token"), HttpMethod.GET, null, String.class).getBody();
    }
}
