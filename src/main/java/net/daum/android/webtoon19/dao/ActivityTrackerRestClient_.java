/*
 * Implements ActivityTrackerRestClient on a single RestTemplate that the constructor configures
 * once and every call reuses. send expands the two strings into a fixed absolute URL, POSTs with
 * no body and returns the response body as text.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ActivityTrackerRestClient_
    implements ActivityTrackerRestClient
{
    private String rootUrl;
    private RestTemplate restTemplate;

    public ActivityTrackerRestClient_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // Clearing the default converters leaves only StringHttpMessageConverter, so replies can
        // only be read as String.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        // A fresh list is installed before the authentication interceptor is added, so that
        // interceptor is the only one on this template.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Replacing the template drops the converter and interceptor configured in the constructor
     * unless the new template carries its own.
     */
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public String send(String previousUriString, String currentUriString) {
        Map<String, Object> urlVariables;
        String url;
        url = (new StringBuilder()).append("http://media.tracker.example/pv/click-tiara.php?service=cartoon&ref={previousUriString}&loc={currentUriString}").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("previousUriString", previousUriString);
        urlVariables.put("currentUriString", currentUriString);
        HttpMethod httpMethod = HttpMethod.POST;
        // exchange substitutes the map values into the matching {names} in the URL and encodes
        // them. A null request entity sends no body and no extra headers.
        ResponseEntity<String> responseEntity = restTemplate.exchange(url, httpMethod, null, java.lang.String.class, urlVariables);
        String result;
        result = (String)responseEntity.getBody();
        return result;

    }

}
