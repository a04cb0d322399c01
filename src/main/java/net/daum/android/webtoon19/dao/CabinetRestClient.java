/*
 * Declares the cabinet operations against the rootUrl base. Two GET lookups return Model<Cabinet>.
 * A set of POST calls add, remove, or switch push on and off by webtoon or leaguetoon id, each
 * answering with Model<String>. One POST lists cabinets as Model<My>. Every call passes through
 * the authentication and transaction token request interceptors.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.My;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters = GsonHttpMessageConverter.class, interceptors = {DaumAuthenticationHttpRequestInterceptor.class, TransactionTokenHttpRequestInterceptor.class}, rootUrl = "http://m.webtoon.example/data/android")
public interface CabinetRestClient extends RestClientSupport {
    @Get("/my/v114/adult/get_cabinet/{leaguetoonId}?type=leaguetoon")
    Model<Cabinet> findByLeaguetoonId(long leaguetoonId);
    @Get("/my/v114/adult/get_cabinet/{webtoonId}")
    Model<Cabinet> findByWebtoonId(long webtoonId);
    // create and pushRemove map to the same path and query, both with push_on_off=off, so for the
    // same id they send identical requests.
    @Post("/my/v114/adult/cabinet_push_on_off?id={webtoonId}&push_on_off=off")
    Model<String> create(long webtoonId);
    @Post("/my/v114/adult/remove_cabinet?isAll=true")
    Model<String> removeAll();
    @Post("/my/v114/adult/remove_cabinet?id={webtoonId}")
    Model<String> remove(long webtoonId);
    @Post("/my/v114/adult/cabinet_push_on_off?id={leaguetoonId}&push_on_off=on&type=leaguetoon")
    Model<String> leaguetoonPushCreate(long leaguetoonId);
    @Post("/my/v114/adult/cabinet_push_on_off?id={leaguetoonId}&push_on_off=off&type=leaguetoon")
    Model<String> leaguetoonPushRemove(long leaguetoonId);
    @Post("/my/v114/adult/cabinet_push_on_off?id={webtoonId}&push_on_off=off")
    Model<String> pushRemove(long webtoonId);
    @Post("/my/v114/adult/cabinet_push_on_off?id={webtoonId}&push_on_off=on")
    Model<String> pushCreate(long webtoonId);
    // Unlike leaguetoonPushCreate and leaguetoonPushRemove, these two take an int id. The path and
    // query of createByLeaguetoonId match those of leaguetoonPushRemove.
    @Post("/my/v114/adult/cabinet_push_on_off?id={leaguetoonId}&push_on_off=off&type=leaguetoon")
    Model<String> createByLeaguetoonId(int leaguetoonId);
    @Post("/my/v114/adult/remove_cabinet?id={leaguetoonId}&type=leaguetoon")
    Model<String> removeByLeaguetoonId(int leaguetoonId);
    // The listing is a POST under the v116 path with page_no=1 and page_size=500 fixed, so each
    // call requests only that one page.
    @Post("/my/v116/adult/cabinet/webtoon?page_no=1&page_size=500")
    Model<My> findMyCabinets();
}
