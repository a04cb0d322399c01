/*
 * Declares bookmark writes against the rootUrl base: one creates a bookmark for a webtoon at a
 * page, and one clears all bookmarks. Each call answers with a Model<String> decoded by Gson.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.model.Model;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters = GsonHttpMessageConverter.class,interceptors = {DaumAuthenticationHttpRequestInterceptor.class, TransactionTokenHttpRequestInterceptor.class}, rootUrl = "http://m.webtoon.example/data/android")
public interface BookmarkRestClient extends RestClientSupport {
    // Relative paths are appended to rootUrl. webtoonId and page fill the id and page_no query
    // values by name.
    @Post("/my/v114/adult/create_bookmark?id={webtoonId}&page_no={page}")
    Model<String> create(long webtoonId, int page);

    // isAll=true is fixed in the path, so this call takes no arguments.
    @Post("/my/v114/adult/remove_bookmark?isAll=true")
    Model<String> removeAll();
}
