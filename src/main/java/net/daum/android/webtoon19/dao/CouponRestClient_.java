/*
 * Implements the coupon calls over one RestTemplate that keeps only a Gson converter and runs the
 * authentication interceptor before the transaction token interceptor on every request, including
 * the help fetch on the other host. registCoupon expands the coupon number into the query of a
 * POST with no body; findCouponHelpUrl sends a plain GET. Replacing the template through
 * setRestTemplate discards this setup.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_String;
import net.daum.android.webtoon19.model.Coupon;
import net.daum.android.webtoon19.model.Model;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class CouponRestClient_ implements CouponRestClient {
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "http://m.webtoon.daum.net/data/android";

    public CouponRestClient_(Context context) {
        // Gson is the only converter, so both replies must arrive with a JSON content type. A
        // text/html reply fails here, unlike in the comment client, which uses
        // GsonHttpTextMessageConverter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList<>());
        this.restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
        // Interceptors run in list order, so the token interceptor sees a request the
        // authentication interceptor has already handled.
        this.restTemplate.getInterceptors().add(new TransactionTokenHttpRequestInterceptor());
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
    public Coupon.TemporaryJsonParsingContainer findCouponHelpUrl() {
        // No variable map is passed because this address has no placeholders.
        return (Coupon.TemporaryJsonParsingContainer) this.restTemplate.exchange("http://webtoon.daum.net/xml/cartoon/coupon_notice.json", HttpMethod.GET, null, Coupon.TemporaryJsonParsingContainer.class).getBody();
    }

    @Override
    public Model<String> registCoupon(String couponNumber) {
        HashMap<String, Object> vars = new HashMap<>();
        vars.put("couponNumber", couponNumber);
        // Model_String gives Gson a concrete class to read into, since Model.class alone cannot
        // carry the String type argument; the cast back to Model is unchecked.
        return (Model) this.restTemplate.exchange(this.rootUrl.concat("/my/v114/use_coupon?no={couponNumber}"), HttpMethod.POST, null, Model_String.class, vars).getBody();
    }
}
