/*
 * Declares the read API for league toons, plus one view-tracking call, under the shared data root.
 * Only the authentication interceptor is attached here, with no transaction-token interceptor. The
 * three list lookups fix page 1 and a page size of 200 in their paths, so they never fetch entries
 * past the first 200.
 */
package net.daum.android.webtoon19.dao;

import java.util.ArrayList;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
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

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters = GsonHttpMessageConverter.class
        , rootUrl = "https://m.webtoon.daum.net/data/android"
        , interceptors = DaumAuthenticationHttpRequestInterceptor.class)
public interface LeaguetoonRestClient extends RestClientSupport {

    // 인기리그툰
    @Get(value = "/league/list_by_view_count?page_no=1&page_size=200")
    public ModelList<Leaguetoon> findAllByOrderByViewCnt();

    // 신규리그툰
    @Get(value = "/league/list_by_recent?page_no=1&page_size=200")
    public ModelList<Leaguetoon> findAllByOrderByRecent();

    // 베스트리그리그
    @Get(value = "/league/list_by_ranking?page_no=1&page_size=200")
    public ModelListWithMetaData<LeagueRankingToon, LeagueRanking> findAllByOrderByRanking();

    /**
     * Sort order, page number and page size are literal in the path, and only leaguetoonId varies.
     * The reply pairs the toon with its metadata.
     */
    @Get(value = "/league/view/{leaguetoonId}?sort=recent&page_no=1&page_size=200")
    public ModelWithMetaData<Leaguetoon, Leaguetoon.LeaguetoonMetaData> findById(long leaguetoonId);

    /**
     * This call and the next use the same episode id on different paths. This one returns the
     * episode with viewer metadata.
     */
    @Get(value = "/league/viewer/{episodeId}")
    public ModelWithMetaData<LeaguetoonEpisode, ViewerData.ViewerMetaData> findByEpisodeId(long episodeId);

    /**
     * Returns the episode's image list together with a result object and the same viewer metadata
     * type as findByEpisodeId.
     */
    @Get(value = "/league/viewer_images/{episodeId}")
    public ModelWithResultAndMetaData<ArrayList<Image>, Result, ViewerData.ViewerMetaData> findViewerImagesByEpisodeId(long episodeId);

    // 관련 리그툰
    @Get(value = "/v114/adult/list_related_leaguetoon/{leaguetoonId}")
    public ModelList<Leaguetoon> findAllRelatedLeaguetoonByLeaguetoonId(int leaguetoonId);

    /**
     * Returns nothing. All three values, including the uuid, go as query parameters of a POST with
     * no body.
     */
    @Post(value = "/league/content_view?content_type={contentType}&leaguetoon_episode_id={leaguetoonEpisodeId}&uuid={uuid}")
    public void contentView(String contentType, long leaguetoonEpisodeId, String uuid);
}
