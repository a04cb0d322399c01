/*
 * Declares the user-data API, with both calls running through the authentication and
 * transaction-token interceptors and decoding a Model of My.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.My;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters = GsonHttpMessageConverter.class
        , rootUrl = "https://m.webtoon.daum.net/data/android"
        , interceptors = {DaumAuthenticationHttpRequestInterceptor.class, TransactionTokenHttpRequestInterceptor.class})
public interface MyRestClient extends RestClientSupport {

    @Get(value = "/my/v116/adult/index")
    public Model<My> findMyData();

    // Unlike findMyData, this uses POST, with no body and no parameters, yet it returns the same
    // Model of My type.
    @Post(value = "/my/v114/coupon")
    public Model<My> findMyCouponData();

}
