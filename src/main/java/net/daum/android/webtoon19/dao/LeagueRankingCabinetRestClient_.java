/*
 * Performs the ranking cabinet POSTs through one RestTemplate that the constructor builds with
 * only a Gson converter and two interceptors, authentication first and transaction token second.
 * Every method puts its id into a one-entry map under leagueRankingId, expands it into the URL and
 * reads the JSON reply into a concrete class, then casts the result to Model. The lookup puts the
 * id in the path, and the three push methods put it in the id query parameter. setRestTemplate
 * replaces the template with whatever setup the caller provides.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_LeagueRankingCabinet;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_String;
import net.daum.android.webtoon19.model.LeagueRankingCabinet;
import net.daum.android.webtoon19.model.Model;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class LeagueRankingCabinetRestClient_ implements LeagueRankingCabinetRestClient {
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "http://m.webtoon.daum.net/data/android";

    public LeagueRankingCabinetRestClient_(Context context) {
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // A new ArrayList replaces the interceptor list so the two adds work on a list this client
        // owns; the interceptors run in the order they are added.
        restTemplate.setInterceptors(new ArrayList<>());
        this.restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
        this.restTemplate.getInterceptors().add(new TransactionTokenHttpRequestInterceptor());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public Model<LeagueRankingCabinet> findByLeagueRankingId(int leagueRankingId) {
        HashMap<String, Object> vars = new HashMap<>();
        // The id is an int here but a long in the push methods; both are boxed and expand the same
        // way, so id 7 gives /my/get_league_ranking_cabinet/7.
        vars.put("leagueRankingId", Integer.valueOf(leagueRankingId));
        // A null request entity sends no body and no extra headers, so the id travels only in the
        // path.
        return (Model) this.restTemplate.exchange(this.rootUrl.concat("/my/get_league_ranking_cabinet/{leagueRankingId}"), HttpMethod.POST, null, Model_LeagueRankingCabinet.class, vars).getBody();
    }

    @Override
    public Model<String> remove(long leagueRankingId) {
        HashMap<String, Object> vars = new HashMap<>();
        vars.put("leagueRankingId", Long.valueOf(leagueRankingId));
        // For id 7 the query reads id=7&push_on_off=off; create and leagueRankingPushCreate send
        // the same address with on.
        return (Model) this.restTemplate.exchange(this.rootUrl.concat("/my/league_ranking_cabinet_push_on_off?id={leagueRankingId}&push_on_off=off"), HttpMethod.POST, null, Model_String.class, vars).getBody();
    }

    @Override
    public Model<String> create(long leagueRankingId) {
        HashMap<String, Object> vars = new HashMap<>();
        vars.put("leagueRankingId", Long.valueOf(leagueRankingId));
        return (Model) this.restTemplate.exchange(this.rootUrl.concat("/my/league_ranking_cabinet_push_on_off?id={leagueRankingId}&push_on_off=on"), HttpMethod.POST, null, Model_String.class, vars).getBody();
    }

    @Override
    public Model<String> leagueRankingPushCreate(long leagueRankingId) {
        HashMap<String, Object> vars = new HashMap<>();
        vars.put("leagueRankingId", Long.valueOf(leagueRankingId));
        // Matches create in both address and Model_String reply type, so any change to one push-on
        // call needs to be made in the other as well.
        return (Model) this.restTemplate.exchange(this.rootUrl.concat("/my/league_ranking_cabinet_push_on_off?id={leagueRankingId}&push_on_off=on"), HttpMethod.POST, null, Model_String.class, vars).getBody();
    }
}
