/*
 * Declares the coupon calls. registCoupon POSTs a coupon number and returns a Model wrapping a
 * string, and findCouponHelpUrl GETs a fixed JSON document. Each request passes the authentication
 * interceptor and then the transaction token interceptor, and Gson parses the replies.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.model.Coupon;
import net.daum.android.webtoon19.model.Model;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(rootUrl = "http://m.webtoon.daum.net/data/android", interceptors = { DaumAuthenticationHttpRequestInterceptor.class, TransactionTokenHttpRequestInterceptor.class }, converters = { GsonHttpMessageConverter.class })
public abstract interface CouponRestClient extends RestClientSupport {

	@Post("/my/v114/use_coupon?no={couponNumber}")
	public abstract Model<String> registCoupon(String couponNumber);

	// The absolute address here bypasses rootUrl, so this call goes to a different host than the
	// data root.
	@Get("http://webtoon.daum.net/xml/cartoon/coupon_notice.json")
	public abstract Coupon.TemporaryJsonParsingContainer findCouponHelpUrl();
}
