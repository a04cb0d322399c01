/*
 * Implements ClickRestClient on a RestTemplate with Gson as its only converter and two
 * interceptors. contentView fills five query placeholders from its arguments, POSTs with no body
 * and discards the reply. Callers learn of a failure only through an exception.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpResponseInterceptor;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ClickRestClient_
    implements ClickRestClient
{

    private String rootUrl;
    private RestTemplate restTemplate;

    public ClickRestClient_(Context context) {
        rootUrl = "http://click.webtoon.example";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // The authentication request interceptor is added before the transaction token response
        // interceptor, so it is entered first on each call.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
        restTemplate.getInterceptors().add(new TransactionTokenHttpResponseInterceptor());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public void contentView(String contentType, long contentId, int age, String gender, String uuid) {
        Map<String, Object> urlVariables;
        String url;
        url = (new StringBuilder()).append(rootUrl).append("/content_view?content_type={contentType}&content_id={contentId}&source=android&age={age}&gender={gender}&uuid={uuid}").toString();
        // Map keys must match the placeholder names exactly. For example, contentType "webtoon",
        // contentId 5 and age 20 expand to content_type=webtoon&content_id=5 and age=20, with
        // gender and uuid filled in the same way.
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("age", Integer.valueOf(age));
        urlVariables.put("gender", gender);
        urlVariables.put("uuid", uuid);
        urlVariables.put("contentType", contentType);
        urlVariables.put("contentId", Long.valueOf(contentId));
        HttpMethod httpMethod = HttpMethod.POST;
        // A null response type means the reply body is never converted, so Gson is not consulted
        // for the response. An error status still throws from the default error handler.
        restTemplate.exchange(url, httpMethod, null, (Class) null, urlVariables);
    }

}
