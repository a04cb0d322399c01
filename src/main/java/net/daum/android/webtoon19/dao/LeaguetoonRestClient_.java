/*
 * Implements the league-toon API on top of a Spring RestTemplate. The constructor sets Gson as the
 * only converter and the authentication interceptor as the only interceptor. Each lookup fills its
 * path placeholders from a map and calls exchange with a concrete response class. It then casts
 * the decoded body to the generic return type. contentView sends a POST and reads no body back.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelListWithMetaData_LeagueRankingToonLeagueRanking;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelList_Leaguetoon;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelWithMetaData_LeaguetoonEpisodeViewerMetaData;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelWithMetaData_LeaguetoonLeaguetoonMetaData;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelWithResultAndMetaData_ArrayList_ImageResultViewerMetaData;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.LeagueRanking;
import net.daum.android.webtoon19.model.LeagueRankingToon;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.ModelListWithMetaData;
import net.daum.android.webtoon19.model.ModelWithMetaData;
import net.daum.android.webtoon19.model.ModelWithResultAndMetaData;
import net.daum.android.webtoon19.model.Result;
import net.daum.android.webtoon19.model.ViewerData;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class LeaguetoonRestClient_
        implements LeaguetoonRestClient
{

    public LeaguetoonRestClient_(Context context)
    {
        restTemplate = new RestTemplate();
        rootUrl = "https://m.webtoon.daum.net/data/android";
        // Clearing the defaults leaves Gson as the single converter for every response.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // Only one interceptor is registered here, so these requests carry authentication but no
        // transaction token.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
    }

    public RestTemplate getRestTemplate()
    {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate)
    {
        this.restTemplate = restTemplate;
    }

    /**
     * The id is an int here, while findById takes a long. Either way it is expanded as decimal
     * text, for example /v114/adult/list_related_leaguetoon/42.
     */
    public ModelList<Leaguetoon> findAllRelatedLeaguetoonByLeaguetoonId(int leaguetoonId)
    {
        HashMap urlVariables = new HashMap();
        urlVariables.put("leaguetoonId", new Integer(leaguetoonId));
        return (ModelList)restTemplate.exchange(rootUrl.concat("/v114/adult/list_related_leaguetoon/{leaguetoonId}"), HttpMethod.GET, null, ModelList_Leaguetoon.class, urlVariables).getBody();
    }

    public ModelWithMetaData<Leaguetoon, Leaguetoon.LeaguetoonMetaData> findById(long leaguetoonId)
    {
        HashMap urlVariables = new HashMap();
        // The placeholder sits before a literal query string. With id 12345 the request goes to
        // /league/view/12345?sort=recent&page_no=1&page_size=200.
        urlVariables.put("leaguetoonId", Long.valueOf(leaguetoonId));
        return (ModelWithMetaData)restTemplate.exchange(rootUrl.concat("/league/view/{leaguetoonId}?sort=recent&page_no=1&page_size=200"), HttpMethod.GET, null, ModelWithMetaData_LeaguetoonLeaguetoonMetaData.class, urlVariables).getBody();
    }

    public ModelListWithMetaData<LeagueRankingToon, LeagueRanking> findAllByOrderByRanking()
    {
        // There are no placeholders, so no variable map is passed. The query string is sent
        // exactly as written.
        return (ModelListWithMetaData)restTemplate.exchange(rootUrl.concat("/league/list_by_ranking?page_no=1&page_size=200"), HttpMethod.GET, null, ModelListWithMetaData_LeagueRankingToonLeagueRanking.class).getBody();
    }

    public ModelWithMetaData<LeaguetoonEpisode, ViewerData.ViewerMetaData> findByEpisodeId(long episodeId)
    {
        HashMap urlVariables = new HashMap();
        urlVariables.put("episodeId", Long.valueOf(episodeId));
        // The episode id is boxed as a Long to fill {episodeId}. The reply is decoded into the
        // episode-plus-viewer-metadata wrapper.
        return (ModelWithMetaData)restTemplate.exchange(rootUrl.concat("/league/viewer/{episodeId}"), HttpMethod.GET, null, ModelWithMetaData_LeaguetoonEpisodeViewerMetaData.class, urlVariables).getBody();
    }

    public ModelWithResultAndMetaData<ArrayList<Image>, Result, ViewerData.ViewerMetaData> findViewerImagesByEpisodeId(long episodeId)
    {
        HashMap urlVariables = new HashMap();
        urlVariables.put("episodeId", Long.valueOf(episodeId));
        // This uses the same id handling as findByEpisodeId but a different path and a three-part
        // wrapper: images, result and metadata.
        return (ModelWithResultAndMetaData)restTemplate.exchange(rootUrl.concat("/league/viewer_images/{episodeId}"), HttpMethod.GET, null, ModelWithResultAndMetaData_ArrayList_ImageResultViewerMetaData.class, urlVariables).getBody();
    }

    public ModelList<Leaguetoon> findAllByOrderByRecent()
    {
        // The request fixes the same first page of 200 as the other list calls. Only the path
        // segment that selects the ordering differs.
        return (ModelList)restTemplate.exchange(rootUrl.concat("/league/list_by_recent?page_no=1&page_size=200"), HttpMethod.GET, null, ModelList_Leaguetoon.class).getBody();
    }

    public ModelList<Leaguetoon> findAllByOrderByViewCnt()
    {
        return (ModelList)restTemplate.exchange(rootUrl.concat("/league/list_by_view_count?page_no=1&page_size=200"), HttpMethod.GET, null, ModelList_Leaguetoon.class).getBody();
    }

    /**
     * Builds the view-tracking request. The values are substituted through Spring's URI template
     * expansion rather than by string concatenation.
     */
    public void contentView(String contentType, long leaguetoonEpisodeId, String uuid)
    {
        HashMap urlVariables = new HashMap();
        urlVariables.put("leaguetoonEpisodeId", Long.valueOf(leaguetoonEpisodeId));
        urlVariables.put("uuid", uuid);
        urlVariables.put("contentType", contentType);
        // A null response type means exchange reads no body, and the returned entity is discarded.
        // Error statuses still surface as exceptions from the template's default error handler.
        restTemplate.exchange(rootUrl.concat("/league/content_view?content_type={contentType}&leaguetoon_episode_id={leaguetoonEpisodeId}&uuid={uuid}"), HttpMethod.POST, null, (Class)null, urlVariables);
    }

    /**
     * Shared by every call on this instance. Swapping it through setRestTemplate bypasses the
     * constructor's setup.
     */
    private RestTemplate restTemplate;
    private String rootUrl;
}
