/*
 * Implements WebtoonRestClient on a Spring RestTemplate with Gson as the only converter and the
 * authentication interceptor only. Each method puts its arguments into a map keyed by the
 * placeholder name, builds the URL from rootUrl plus the path, performs a GET with no request body
 * and decodes into a concrete ModelList or ModelWithMetaData subclass. It then casts to the raw
 * type to return the generic interface type. A map key that does not match its brace name breaks
 * URL expansion for that call.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelList_SearchData;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelList_Webtoon;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelWithMetaData_WebtoonWebtoonMetaData;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.ModelWithMetaData;
import net.daum.android.webtoon19.model.SearchData;
import net.daum.android.webtoon19.model.Webtoon;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class WebtoonRestClient_ implements WebtoonRestClient {
    private RestTemplate restTemplate;
    private String rootUrl;

    public WebtoonRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "http://m.comics.example/data/android/webtoon";
        // Only Gson remains, so any JSON body is decoded by Gson alone.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(new DaumAuthenticationHttpRequestInterceptor());
        // Unlike the vote client, no transaction-token interceptor is added, so only
        // authentication is applied.
        restTemplate.setInterceptors((List) interceptors);
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * The new template replaces the converter and interceptor setup from the constructor.
     */
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * page 2 expands to list_finished/update?page_no=2 under rootUrl.
     */
    public ModelList<Webtoon> findAllOrderByRecent(int page) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("page", page);
        ResponseEntity<ModelList_Webtoon> response;
        response = restTemplate.exchange(rootUrl.concat("/v114/adult/list_finished/update?page_no={page}"), HttpMethod.GET, null, ModelList_Webtoon.class, urlVariables);
        // ModelList_Webtoon gives Gson a concrete element type, and the raw cast lets it be
        // returned as ModelList<Webtoon>.
        return (((ModelList) response.getBody()));
    }

    public ModelList<SearchData> findAllBySearchKeyword(String searchKeyword, int page) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("page", page);
        urlVariables.put("searchKeyword", searchKeyword);
        ResponseEntity<ModelList_SearchData> response;
        // Both placeholders are filled from the map. Keyword "abc" with page 1 yields
        // q=abc&page_no=1.
        response = restTemplate.exchange(rootUrl.concat("/v116/adult/search?q={searchKeyword}&page_no={page}"), HttpMethod.GET, null, ModelList_SearchData.class, urlVariables);
        return (((ModelList) response.getBody()));
    }

    public ModelList<Webtoon> findAllOrderByLeagueRanking(int page) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("page", page);
        ResponseEntity<ModelList_Webtoon> response;
        // Uses the full URL without rootUrl.concat, so changing rootUrl does not move this call.
        response = restTemplate.exchange("http://m.comics.example/data/android/leaguetoon/list_ranking?page_no={page}", HttpMethod.GET, null, ModelList_Webtoon.class, urlVariables);
        return (((ModelList) response.getBody()));
    }

    public ModelList<Webtoon> findAllOrderByFinishedRanking(int page) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("page", page);
        ResponseEntity<ModelList_Webtoon> response;
        // Finished ranking. page 3 gives list_ranking/finished?page_no=3.
        response = restTemplate.exchange(rootUrl.concat("/v114/adult/list_ranking/finished?page_no={page}"), HttpMethod.GET, null, ModelList_Webtoon.class, urlVariables);
        return (((ModelList) response.getBody()));
    }

    public ModelList<Webtoon> findAllOrderBySerializedRanking(int page) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("page", page);
        ResponseEntity<ModelList_Webtoon> response;
        // Serialized ranking, using the same page_no expansion as the other paged calls.
        response = restTemplate.exchange(rootUrl.concat("/v114/adult/list_ranking/serialized?page_no={page}"), HttpMethod.GET, null, ModelList_Webtoon.class, urlVariables);
        return (((ModelList) response.getBody()));
    }

    public ModelList<Webtoon> findAllRelatedWebtoonByWebtoonId(long webtoonId) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("webtoonId", webtoonId);
        ResponseEntity<ModelList_Webtoon> response;
        // The id is a path segment. webtoonId 55 gives list_related_webtoon/55.
        response = restTemplate.exchange(rootUrl.concat("/v114/adult/list_related_webtoon/{webtoonId}"), HttpMethod.GET, null, ModelList_Webtoon.class, urlVariables);
        return (((ModelList) response.getBody()));
    }

    public ModelList<Webtoon> findAllOrderByMarketRanking(int page) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("page", page);
        ResponseEntity<ModelList_Webtoon> response;
        // Market ranking. This path differs from the finished and serialized rankings only in its
        // last segment.
        response = restTemplate.exchange(rootUrl.concat("/v114/adult/list_ranking/market?page_no={page}"), HttpMethod.GET, null, ModelList_Webtoon.class, urlVariables);
        return (((ModelList) response.getBody()));
    }

    public ModelList<Webtoon> findAllOrderByScore(int page) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("page", page);
        ResponseEntity<ModelList_Webtoon> response;
        // Finished titles sorted by score, paged by page_no.
        response = restTemplate.exchange(rootUrl.concat("/v114/adult/list_finished/score?page_no={page}"), HttpMethod.GET, null, ModelList_Webtoon.class, urlVariables);
        return (((ModelList) response.getBody()));
    }

    public ModelList<Webtoon> findAllByArtistId(int artistId) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("artistId", artistId);
        ResponseEntity<ModelList_Webtoon> response;
        // artistId is an int, unlike the long webtoon ids. artistId 9 gives list_by_artist/9.
        response = restTemplate.exchange(rootUrl.concat("/v114/adult/list_by_artist/{artistId}"), HttpMethod.GET, null, ModelList_Webtoon.class, urlVariables);
        return (((ModelList) response.getBody()));
    }

    public ModelList<Webtoon> findAllByWeekday(String weekday) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("weekday", weekday);
        ResponseEntity<ModelList_Webtoon> response;
        // The weekday string goes straight into the path, and the result is a single unpaged list.
        response = restTemplate.exchange(rootUrl.concat("/v114/adult/list_serialized/{weekday}"), HttpMethod.GET, null, ModelList_Webtoon.class, urlVariables);
        return (((ModelList) response.getBody()));
    }

    public ModelList<Webtoon> findAllByOrderByPopular(int page) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("page", page);
        ResponseEntity<ModelList_Webtoon> response;
        // Finished titles sorted by popularity, paged by page_no.
        response = restTemplate.exchange(rootUrl.concat("/v114/adult/list_finished/popular?page_no={page}"), HttpMethod.GET, null, ModelList_Webtoon.class, urlVariables);
        return (((ModelList) response.getBody()));
    }

    public ModelWithMetaData<Webtoon, Webtoon.WebtoonMetaData> findById(long id) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        ResponseEntity<ModelWithMetaData_WebtoonWebtoonMetaData> response;
        // ModelWithMetaData_WebtoonWebtoonMetaData fixes both type arguments for Gson, and the raw
        // cast returns it as the two-parameter generic type.
        response = restTemplate.exchange(rootUrl.concat("/v114/adult/view/{id}"), HttpMethod.GET, null, ModelWithMetaData_WebtoonWebtoonMetaData.class, urlVariables);
        return (((ModelWithMetaData) response.getBody()));
    }

}
