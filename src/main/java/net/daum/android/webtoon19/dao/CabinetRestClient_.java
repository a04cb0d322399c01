/*
 * Implements CabinetRestClient on one RestTemplate that has Gson as its only converter plus the
 * authentication and transaction token request interceptors. Each method appends a path to
 * rootUrl, puts any id into a map under the placeholder's name and sends a bodiless GET or POST
 * through exchange. It returns the converted body cast to the raw Model type. The id methods
 * differ only in path, query flags and whether the id is boxed as Long or Integer. The template is
 * the only shared state, so replacing it affects every later call.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_Cabinet;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_My;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_String;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.My;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class CabinetRestClient_
    implements CabinetRestClient
{
    /**
     * The base address is prepended to every relative path in this class, so changing it moves all
     * cabinet calls at once.
     */
    private String rootUrl;
    private RestTemplate restTemplate;

    public CabinetRestClient_(Context context) {
        rootUrl = "http://m.webtoon.example/data/android";
        restTemplate = new RestTemplate();
        // Clearing the defaults leaves Gson as the only converter, so a reply Gson cannot read
        // fails instead of falling back to another converter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // A new list replaces any default interceptors. Authentication is added first, so it is
        // entered before the transaction token interceptor on every call.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
        restTemplate.getInterceptors().add(new TransactionTokenHttpRequestInterceptor());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Swapping the template discards the converter and interceptors configured above unless the
     * replacement carries its own.
     */
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * GETs the cabinet for a leaguetoon id. The id fills the path segment and type=leaguetoon
     * stays fixed, so id 7 becomes the segment just before ?type=leaguetoon.
     */
    public Model<Cabinet> findByLeaguetoonId(long leaguetoonId) {
        String url;
        Map<String, Object> urlVariables;
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/get_cabinet/{leaguetoonId}?type=leaguetoon").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("leaguetoonId", Long.valueOf(leaguetoonId));
        HttpMethod httpMethod = HttpMethod.GET;
        // The converter decodes into Model_Cabinet. The cast to raw Model then yields
        // Model<Cabinet> without any run-time check of the type argument.
        ResponseEntity<Model_Cabinet> responseEntity = restTemplate.exchange(url, httpMethod, null, net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_Cabinet.class, urlVariables);
        Model<Cabinet> result;
        result = (Model)responseEntity.getBody();
        return result;

    }

    /**
     * Performs the same lookup as findByLeaguetoonId but without the type query, so the id is sent
     * as a webtoon id.
     */
    public Model<Cabinet> findByWebtoonId(long webtoonId) {
        String url;
        Map<String, Object> urlVariables;
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/get_cabinet/{webtoonId}").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("webtoonId", Long.valueOf(webtoonId));
        HttpMethod httpMethod = HttpMethod.GET;
        ResponseEntity<Model_Cabinet> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_Cabinet.class, urlVariables);
        Model<Cabinet> result = (Model)responseEntity.getBody();
        return result;

    }

    /**
     * POSTs to the push toggle path with push_on_off=off, which is the same request pushRemove
     * sends for the same id.
     */
    public Model<String> create(long webtoonId) {
        Map<String, Object> urlVariables;
        String url;
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/cabinet_push_on_off?id={webtoonId}&push_on_off=off").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("webtoonId", Long.valueOf(webtoonId));
        HttpMethod httpMethod = HttpMethod.POST;
        // With the default error handler, an error status throws out of exchange, so a returned
        // Model means the server answered with a non-error status.
        ResponseEntity<Model_String> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_String.class, urlVariables);
        Model<String> result = (Model)responseEntity.getBody();
        return result;

    }

    /**
     * POSTs the remove-all request. There are no placeholders, so the map-free exchange overload
     * is used.
     */
    public Model<String> removeAll() {
        String url;
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/remove_cabinet?isAll=true").toString();
        HttpMethod httpMethod = HttpMethod.POST;
        ResponseEntity<Model_String> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_String.class);
        Model<String> result = (Model)responseEntity.getBody();
        return result;

    }

    /**
     * Removes one webtoon's cabinet entry. Unlike removeByLeaguetoonId, it adds no type query.
     */
    public Model<String> remove(long webtoonId) {
        Map<String, Object> urlVariables;
        String url;
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/remove_cabinet?id={webtoonId}").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("webtoonId", Long.valueOf(webtoonId));
        HttpMethod httpMethod = HttpMethod.POST;
        ResponseEntity<Model_String> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_String.class, urlVariables);
        Model<String> result = (Model)responseEntity.getBody();
        return result;

    }

    /**
     * Turns push on for a leaguetoon. The id fills the query, while push_on_off=on and
     * type=leaguetoon stay fixed.
     */
    public Model<String> leaguetoonPushCreate(long leaguetoonId) {
        String url;
        Map<String, Object> urlVariables;
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/cabinet_push_on_off?id={leaguetoonId}&push_on_off=on&type=leaguetoon").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("leaguetoonId", Long.valueOf(leaguetoonId));
        HttpMethod httpMethod = HttpMethod.POST;
        ResponseEntity<Model_String> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_String.class, urlVariables);
        Model<String> result;
        result = (Model)responseEntity.getBody();
        return result;

    }

    /**
     * Mirrors leaguetoonPushCreate, differing only in sending push_on_off=off.
     */
    public Model<String> leaguetoonPushRemove(long leaguetoonId) {
        Map<String, Object> urlVariables;
        String url;
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/cabinet_push_on_off?id={leaguetoonId}&push_on_off=off&type=leaguetoon").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("leaguetoonId", Long.valueOf(leaguetoonId));
        HttpMethod httpMethod = HttpMethod.POST;
        ResponseEntity<Model_String> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_String.class, urlVariables);
        Model<String> result;
        result = (Model)responseEntity.getBody();
        return result;

    }

    /**
     * Turns push off for a webtoon id. The request matches what create sends for the same id.
     */
    public Model<String> pushRemove(long webtoonId) {
        Map<String, Object> urlVariables;
        String url;
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/cabinet_push_on_off?id={webtoonId}&push_on_off=off").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("webtoonId", Long.valueOf(webtoonId));
        HttpMethod httpMethod = HttpMethod.POST;
        ResponseEntity<Model_String> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_String.class, urlVariables);
        Model<String> result;
        result = (Model)responseEntity.getBody();
        return result;

    }

    /**
     * Fetches the cabinet list with a bodiless POST to the v116 path. page_no and page_size are
     * fixed at 1 and 500, and no later page is ever requested.
     */
    public Model<My> findMyCabinets() {
        String url;
        url = (new StringBuilder()).append(rootUrl).append("/my/v116/adult/cabinet/webtoon?page_no=1&page_size=500").toString();
        HttpMethod httpMethod = HttpMethod.POST;
        // The body is decoded into Model_My and returned as Model<My> through the raw Model cast.
        ResponseEntity<Model_My> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_My.class);
        Model<My> result;
        result = (Model)responseEntity.getBody();
        return result;

    }

    /**
     * Turns push on for a webtoon id. Only the push_on_off value differs from pushRemove.
     */
    public Model<String> pushCreate(long webtoonId) {
        String url;
        Map<String, Object> urlVariables;
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/cabinet_push_on_off?id={webtoonId}&push_on_off=on").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("webtoonId", Long.valueOf(webtoonId));
        HttpMethod httpMethod = HttpMethod.POST;
        ResponseEntity<Model_String> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_String.class, urlVariables);
        Model<String> result;
        result = (Model)responseEntity.getBody();
        return result;

    }

    /**
     * Takes an int id, boxed as Integer, and sends the same path and query as
     * leaguetoonPushRemove. An id beyond the int range cannot be passed here.
     */
    public Model<String> createByLeaguetoonId(int leaguetoonId) {
        Map<String, Object> urlVariables;
        String url;
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/cabinet_push_on_off?id={leaguetoonId}&push_on_off=off&type=leaguetoon").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("leaguetoonId", Integer.valueOf(leaguetoonId));
        HttpMethod httpMethod = HttpMethod.POST;
        ResponseEntity<Model_String> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_String.class, urlVariables);
        Model<String> result;
        result = (Model)responseEntity.getBody();
        return result;

    }

    /**
     * Removes a leaguetoon entry by int id, adding type=leaguetoon to the same remove path that
     * remove uses.
     */
    public Model<String> removeByLeaguetoonId(int leaguetoonId) {
        String url;
        Map<String, Object> urlVariables;
        url = (new StringBuilder()).append(rootUrl).append("/my/v114/adult/remove_cabinet?id={leaguetoonId}&type=leaguetoon").toString();
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("leaguetoonId", Integer.valueOf(leaguetoonId));
        HttpMethod httpMethod = HttpMethod.POST;
        ResponseEntity<Model_String> responseEntity = restTemplate.exchange(url, httpMethod, null, Model_String.class, urlVariables);
        Model<String> result = (Model)responseEntity.getBody();
        return result;

    }

}
