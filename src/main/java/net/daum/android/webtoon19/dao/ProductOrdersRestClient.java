/*
 * Declares the purchase API: one GET for the user's usage orders and two POST order requests that
 * differ only in path. Every call passes through the authentication and transaction-token
 * interceptors.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.ProductOrders;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters = GsonHttpMessageConverter.class
        , rootUrl = "https://m.webtoon.daum.net/data/android"
        , interceptors = {DaumAuthenticationHttpRequestInterceptor.class, TransactionTokenHttpRequestInterceptor.class})
public interface ProductOrdersRestClient extends RestClientSupport {

    @Get(value = "/my/v114/use")
    public Model<ProductOrders> findProductOrder();

    // The product id is sent as a query parameter of a POST with no body. The reply wraps a
    // String.
    @Post(value = "/order/v114/request_daum_cash_order?product_id={productId}")
    public Model<String> requestDaumCashOrder(int productId);

    // Same shape as requestDaumCashOrder. Only the path segment naming the order kind differs.
    @Post(value = "/order/v114/request_coupon_cash_order?product_id={productId}")
    public Model<String> requestCouponCashOrder(int productId);

}
