/*
 * Declares the league-ranking HTTP API as an annotated interface. Each method maps to one path
 * under the league root URL, and Gson decodes the JSON replies. Every request passes first through
 * the authentication interceptor and then through the transaction-token interceptor. Placeholders
 * in braces are filled from the method parameters of the same name.
 */
package net.daum.android.webtoon19.dao;

import java.util.List;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.model.LeagueRanking;
import net.daum.android.webtoon19.model.LeagueRankingToon;
import net.daum.android.webtoon19.model.Model;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters = GsonHttpMessageConverter.class
        , rootUrl = "https://m.webtoon.daum.net/data/android/league"
        , interceptors = {DaumAuthenticationHttpRequestInterceptor.class, TransactionTokenHttpRequestInterceptor.class})
public interface LeagueRankingRestClient extends RestClientSupport {

    @Get(value = "/ranking_info")
    public Model<LeagueRanking> findLeagueRankingInfo();

    // Only the ranking id varies here. With id 7 the request goes to /ranking/voted/7, and the
    // reply wraps a list of ranking toons.
    @Get(value = "/ranking/voted/{leagueRankingId}")
    public Model<List<LeagueRankingToon>> votedLeagueRankingToon(int leagueRankingId);

    // The vote is a POST with no body, so both ids travel only in the path. The reply wraps a
    // single Integer.
    @Post(value = "/ranking/vote/{leagueRankingId}/{leagueRankingToonId}")
    public Model<Integer> voteLeagueRankingToon(int leagueRankingId, int leagueRankingToonId);

}
