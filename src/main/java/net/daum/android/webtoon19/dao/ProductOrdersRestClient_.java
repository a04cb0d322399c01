/*
 * Implements the purchase API on a RestTemplate configured in the constructor with Gson and two
 * interceptors in order. The order methods put the product id into a variable map that Spring
 * expands into the query string. Each method casts the decoded body to Model.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_ProductOrders;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_String;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.ProductOrders;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ProductOrdersRestClient_
        implements ProductOrdersRestClient {

    public ProductOrdersRestClient_(Context context)
    {
        restTemplate = new RestTemplate();
        rootUrl = "https://m.webtoon.daum.net/data/android";
        // Gson becomes the only converter, so both the ProductOrders and the String replies are
        // decoded from JSON.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // Insertion order sets the run order: authentication first, then the transaction token.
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

    public Model<ProductOrders> findProductOrder()
    {
        // This is a GET with no placeholders and no body, decoded into the ProductOrders wrapper.
        return (Model)restTemplate.exchange(rootUrl.concat("/my/v114/use"), HttpMethod.GET, null, Model_ProductOrders.class).getBody();
    }

    public Model<String> requestCouponCashOrder(int productId)
    {
        HashMap urlVariables = new HashMap();
        // The key must match {productId}. With id 55 the POST goes to
        // /order/v114/request_coupon_cash_order?product_id=55.
        urlVariables.put("productId", new Integer(productId));
        return (Model)restTemplate.exchange(rootUrl.concat("/order/v114/request_coupon_cash_order?product_id={productId}"), HttpMethod.POST, null, Model_String.class, urlVariables).getBody();
    }

    public Model<String> requestDaumCashOrder(int productId)
    {
        HashMap urlVariables = new HashMap();
        // The id is expanded the same way as in requestCouponCashOrder, but the request targets
        // the daum cash order path.
        urlVariables.put("productId", new Integer(productId));
        return (Model)restTemplate.exchange(rootUrl.concat("/order/v114/request_daum_cash_order?product_id={productId}"), HttpMethod.POST, null, Model_String.class, urlVariables).getBody();
    }

    private RestTemplate restTemplate;
    private String rootUrl;
}
