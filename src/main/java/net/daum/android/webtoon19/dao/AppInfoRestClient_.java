/*
 * Implements AppInfoRestClient with one RestTemplate whose only converter is Gson and which has no
 * interceptors. Each method sends a GET to its own fixed absolute URL and returns the decoded body
 * directly. The caller gets whatever the JSON mapped to, and getBody() can be null when the reply
 * has no body.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import net.daum.android.webtoon19.model.AppInfo;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class AppInfoRestClient_
        implements AppInfoRestClient {
    private String rootUrl;
    private RestTemplate restTemplate;

    public AppInfoRestClient_(Context context) {
        rootUrl = "http://m.webtoon.example";
        restTemplate = new RestTemplate();
        // Only the Gson converter remains after clear(), so a reply whose content type Gson does
        // not accept fails conversion rather than falling back to another converter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Swapping in another template discards the Gson-only converter setup above unless the
     * replacement has an equivalent one.
     */
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public AppInfo.TemporaryJsonParsingContainer findAppVersion() {
        String url;
        url = (new StringBuilder()).append("http://m.webtoon.example/xml/cartoon/android_adult_version.json").toString();
        HttpMethod httpMethod = HttpMethod.GET;
        // No URI variables are passed because this URL has no placeholders. With the default error
        // handler, an error status throws out of exchange instead of returning.
        ResponseEntity<AppInfo.TemporaryJsonParsingContainer> responseEntity = restTemplate.exchange(url, httpMethod, null, net.daum.android.webtoon19.model.AppInfo.TemporaryJsonParsingContainer.class);
        AppInfo.TemporaryJsonParsingContainer result = (AppInfo.TemporaryJsonParsingContainer)responseEntity.getBody();
        return result;
    }

    @Override
    public AppInfo.TemporaryJsonParsingContainer findProgressImageInfo() {
        String url;
        url = (new StringBuilder()).append("http://m.webtoon.example/xml/cartoon/android_loading_image.json").toString();
        HttpMethod httpMethod = HttpMethod.GET;
        // The request has the same shape as findAppVersion and differs only in the document path.
        ResponseEntity<AppInfo.TemporaryJsonParsingContainer> responseEntity = restTemplate.exchange(url, httpMethod, null, AppInfo.TemporaryJsonParsingContainer.class);
        AppInfo.TemporaryJsonParsingContainer result = (AppInfo.TemporaryJsonParsingContainer)responseEntity.getBody();
        return result;
    }

}
