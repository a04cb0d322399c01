/*
 * Implements the user-data API on a RestTemplate set up in the constructor with Gson and two
 * interceptors. Each method joins the root URL with a fixed path and returns the decoded body cast
 * to Model.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_My;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.My;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class MyRestClient_
        implements MyRestClient {

    public MyRestClient_(Context context)
    {
        restTemplate = new RestTemplate();
        rootUrl = "https://m.webtoon.daum.net/data/android";
        // Removing the default converters leaves Gson to decode both replies.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // Interceptors run in insertion order: authentication, then transaction token.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
        restTemplate.getInterceptors().add(new TransactionTokenHttpRequestInterceptor());
    }

    public RestTemplate getRestTemplate()
    {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate)
    {
        this.restTemplate = restTemplate;
    }

    public Model<My> findMyData()
    {
        // The path has no placeholders, and the request entity is null, so only interceptor-added
        // headers go out.
        return (Model)restTemplate.exchange(rootUrl.concat("/my/v116/adult/index"), HttpMethod.GET, null, Model_My.class).getBody();
    }

    public Model<My> findMyCouponData()
    {
        // The POST carries no body. The reply uses the same Model_My class as findMyData.
        return (Model)restTemplate.exchange(rootUrl.concat("/my/v114/coupon"), HttpMethod.POST, null, Model_My.class).getBody();
    }

    private RestTemplate restTemplate;
    private String rootUrl;
}
