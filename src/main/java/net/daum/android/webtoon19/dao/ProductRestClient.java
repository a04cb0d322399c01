/*
 * Declares the product API, with both lookups using only the authentication interceptor and Gson
 * decoding. It also redeclares getRestTemplate so that callers holding this interface can reach
 * and reconfigure the underlying template.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.Product;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(converters = GsonHttpMessageConverter.class
        , rootUrl = "https://m.webtoon.daum.net/data/android"
        , interceptors = DaumAuthenticationHttpRequestInterceptor.class)
public interface ProductRestClient extends RestClientSupport {

    /**
     * The episode id fills the last path segment. The reply is a list of products tied to that
     * content.
     */
    @Get("/product/v114/adult/list_by_related_content/webtoon/{episodeId}")
    public ModelList<Product> findByEpisodeId(long episodeId);

    /**
     * Returns a boxed Boolean inside Model for the given product id, so the value itself may be
     * absent in the decoded reply.
     */
    @Get("/product/v114/adult/is_valid_order_by_product/{productId}")
    public Model<Boolean> isValidOrderByProductId(long productId);

    /**
     * This only redeclares the accessor already inherited from RestClientSupport. It adds no new
     * behaviour.
     */
    @Override
    public RestTemplate getRestTemplate();
	
}
