/*
 * Declares the ranking cabinet calls, all POSTs under the data root with the authentication and
 * transaction token interceptors and a Gson converter. One reads a cabinet by an id placed in the
 * path; the others set push on or off for an id through the push_on_off query value.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.model.LeagueRankingCabinet;
import net.daum.android.webtoon19.model.Model;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(rootUrl = "http://m.webtoon.daum.net/data/android", interceptors = { DaumAuthenticationHttpRequestInterceptor.class, TransactionTokenHttpRequestInterceptor.class }, converters = { GsonHttpMessageConverter.class })
public abstract interface LeagueRankingCabinetRestClient extends RestClientSupport {

	@Post("/my/get_league_ranking_cabinet/{leagueRankingId}")
	public abstract Model<LeagueRankingCabinet> findByLeagueRankingId(int leagueRankingId);
	
	// remove and create differ only in the push_on_off value: off here, on below.
	@Post("/my/league_ranking_cabinet_push_on_off?id={leagueRankingId}&push_on_off=off")
	public abstract Model<String> remove(long leagueRankingId);
	
	@Post("/my/league_ranking_cabinet_push_on_off?id={leagueRankingId}&push_on_off=on")
	public abstract Model<String> create(long leagueRankingId);
	
	// Sends the same request as create, so either name turns push on.
	@Post("/my/league_ranking_cabinet_push_on_off?id={leagueRankingId}&push_on_off=on")
	public abstract Model<String> leagueRankingPushCreate(long leagueRankingId);
}
