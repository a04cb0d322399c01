/*
 * Declares the read-only webtoon endpoints: rankings, lists, search, related titles, artist titles
 * and the detail view. All are GET calls decoded by Gson. Only the authentication interceptor is
 * applied, with no transaction token. Most paths are relative to the webtoon root, while the
 * league ranking uses an absolute URL outside it. Paged methods send page as page_no, and search
 * uses the v116 path while the others use v114.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.ModelWithMetaData;
import net.daum.android.webtoon19.model.SearchData;
import net.daum.android.webtoon19.model.Webtoon;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(rootUrl = "http://m.comics.example/data/android/webtoon", converters = { GsonHttpMessageConverter.class }, interceptors = { DaumAuthenticationHttpRequestInterceptor.class })
public interface WebtoonRestClient extends RestClientSupport {
	@Get("/v114/adult/list_ranking/finished?page_no={page}")
	public ModelList<Webtoon> findAllOrderByFinishedRanking(int page);

	// A full URL, so the webtoon root is not prepended and this call reaches a sibling of the
	// webtoon path.
	@Get("http://m.comics.example/data/android/leaguetoon/list_ranking?page_no={page}")
	public ModelList<Webtoon> findAllOrderByLeagueRanking(int page);

	@Get("/v114/adult/list_ranking/market?page_no={page}")
	public ModelList<Webtoon> findAllOrderByMarketRanking(int page);

	@Get("/v114/adult/list_ranking/serialized?page_no={page}")
	public ModelList<Webtoon> findAllOrderBySerializedRanking(int page);

	// weekday is sent unchanged as a path segment, so it must be a value the server accepts.
	@Get("/v114/adult/list_serialized/{weekday}")
	public ModelList<Webtoon> findAllByWeekday(String weekday);

	// Returns SearchData items rather than Webtoon, and takes both the keyword and the page.
	@Get("/v116/adult/search?q={searchKeyword}&page_no={page}")
	public ModelList<SearchData> findAllBySearchKeyword(String searchKeyword, int page);

	@Get("/v114/adult/list_finished/update?page_no={page}")
	public ModelList<Webtoon> findAllOrderByRecent(int page);

	@Get("/v114/adult/list_finished/score?page_no={page}")
	public ModelList<Webtoon> findAllOrderByScore(int page);

	@Get("/v114/adult/list_finished/popular?page_no={page}")
	public ModelList<Webtoon> findAllByOrderByPopular(int page);

	@Get("/v114/adult/list_related_webtoon/{webtoonId}")
	public ModelList<Webtoon> findAllRelatedWebtoonByWebtoonId(long webtoonId);

	@Get("/v114/adult/list_by_artist/{artistId}")
	public ModelList<Webtoon> findAllByArtistId(int artistId);

	// The response pairs a Webtoon with its WebtoonMetaData in one model.
	@Get("/v114/adult/view/{id}")
	public ModelWithMetaData<Webtoon, Webtoon.WebtoonMetaData> findById(long id);
}
