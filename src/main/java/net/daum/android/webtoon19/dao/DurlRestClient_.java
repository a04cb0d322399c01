/*
 * Fetches the text stored under a key on a fixed host, using a RestTemplate that has only a string
 * converter and no interceptors, so requests get no authentication handling. The request uses the
 * absolute address from the interface, not the empty root URL.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class DurlRestClient_ implements DurlRestClient {
    private RestTemplate restTemplate;
    private String rootUrl;

    public DurlRestClient_(Context context) {
        this.restTemplate = new RestTemplate();
        this.rootUrl = "";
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
    public String get(String durlKey) {
        HashMap<String, Object> vars = new HashMap<>();
        // The key fills the only path segment; for key "abc" the GET goes to that host's /abc
        // path.
        vars.put("key", durlKey);
        return (String) this.restTemplate.exchange("http://durl.me/{key}", HttpMethod.GET, null, String.class, vars).getBody();
    }
}
