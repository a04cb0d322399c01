/*
 * Implements the league-ranking API on top of a Spring RestTemplate. The constructor configures a
 * template with Gson as its only converter and adds the two interceptors. Each method then joins
 * the fixed root URL with its path template and calls exchange with a concrete response class. It
 * casts the decoded body back to the generic Model type. All calls share the one template, and
 * setRestTemplate can swap it.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_Integer;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_LeagueRanking;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_List_LeagueRankingToon;
import net.daum.android.webtoon19.model.LeagueRanking;
import net.daum.android.webtoon19.model.LeagueRankingToon;
import net.daum.android.webtoon19.model.Model;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class LeagueRankingRestClient_
        implements LeagueRankingRestClient
{

    public LeagueRankingRestClient_(Context context)
    {
        restTemplate = new RestTemplate();
        rootUrl = "https://m.webtoon.daum.net/data/android/league";
        // Clearing the list removes the template's default converters, so Gson alone reads every
        // response. A reply in a format Gson cannot handle then has no converter to fall back on.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // A fresh mutable list is installed before the interceptors are added. Spring runs
        // interceptors in list order, so authentication is applied before the transaction token.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
        restTemplate.getInterceptors().add(new TransactionTokenHttpRequestInterceptor());
    }

    public RestTemplate getRestTemplate()
    {
        return restTemplate;
    }

    /**
     * A replacement template does not get the constructor's converter and interceptors unless the
     * caller configures it the same way.
     */
    public void setRestTemplate(RestTemplate restTemplate)
    {
        this.restTemplate = restTemplate;
    }

    public Model<LeagueRanking> findLeagueRankingInfo()
    {
        // The request entity is null, so no body or extra headers are sent beyond what the
        // interceptors add. The path has no placeholders, so no URL-variable map is passed.
        return (Model)restTemplate.exchange(rootUrl.concat("/ranking_info"), HttpMethod.GET, null, Model_LeagueRanking.class).getBody();
    }

    public Model<List<LeagueRankingToon>> votedLeagueRankingToon(int leagueRankingId)
    {
        HashMap urlVariables = new HashMap();
        // The map key must match the {leagueRankingId} placeholder exactly, or Spring cannot
        // expand the template.
        urlVariables.put("leagueRankingId", new Integer(leagueRankingId));
        return (Model)restTemplate.exchange(rootUrl.concat("/ranking/voted/{leagueRankingId}"), HttpMethod.GET, null, Model_List_LeagueRankingToon.class, urlVariables).getBody();
    }

    public Model<Integer> voteLeagueRankingToon(int leagueRankingId, int leagueRankingToonId)
    {
        // Both keys feed the two placeholders. For ids 3 and 12 the POST goes to
        // /ranking/vote/3/12.
        HashMap urlVariables = new HashMap();
        urlVariables.put("leagueRankingId", new Integer(leagueRankingId));
        urlVariables.put("leagueRankingToonId", new Integer(leagueRankingToonId));
        return (Model)restTemplate.exchange(rootUrl.concat("/ranking/vote/{leagueRankingId}/{leagueRankingToonId}"), HttpMethod.POST, null, Model_Integer.class, urlVariables).getBody();
    }

    /**
     * Every request on this instance goes through this template. It is set in the constructor and
     * changed only through setRestTemplate.
     */
    private RestTemplate restTemplate;
    private String rootUrl;
}
