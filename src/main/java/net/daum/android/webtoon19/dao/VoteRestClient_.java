/*
 * Implements VoteRestClient on a Spring RestTemplate. The constructor leaves Gson as the only
 * converter and installs both interceptors. Each method puts its arguments into a map keyed by
 * placeholder name, appends its path to rootUrl, calls exchange and returns the body cast to
 * Model. Map keys must match the braces in the template exactly, or URL expansion fails for that
 * call.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_Integer;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_Vote;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.Vote;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class VoteRestClient_ implements VoteRestClient {
    private RestTemplate restTemplate;
    private String rootUrl;

    public VoteRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "http://m.comics.example/data/android";
        // Clearing first leaves Gson as the only converter that can read or write bodies.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(new DaumAuthenticationHttpRequestInterceptor());
        interceptors.add(new TransactionTokenHttpRequestInterceptor());
        // Interceptors run in list order, so authentication is applied before the transaction
        // token.
        restTemplate.setInterceptors((List) interceptors);
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * A replacement template has none of the converter or interceptor setup done in the
     * constructor unless the caller adds it.
     */
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public Model<Vote> findByWebtoonId(long voteServiceId, long serviceTargetId) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("voteServiceId", voteServiceId);
        urlVariables.put("serviceTargetId", serviceTargetId);
        ResponseEntity<Model_Vote> response;
        // Model_Vote is a concrete class, so Gson can decode into it, which Model<Vote> alone
        // cannot express. The raw Model cast then lets the body be returned as Model<Vote>.
        response = restTemplate.exchange(rootUrl.concat("/vote/v114/adult/get_by_user/{voteServiceId}/{serviceTargetId}"), HttpMethod.GET, null, Model_Vote.class, urlVariables);
        return (((Model) response.getBody()));
    }

    public void writeShareCount(long voteServiceId, long episodeId) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("voteServiceId", voteServiceId);
        urlVariables.put("episodeId", episodeId);
        // A null response type means the body is not decoded. With voteServiceId 3 and episodeId
        // 42, the query becomes vote_service_id=3&service_target_id=42.
        restTemplate.exchange(rootUrl.concat("/vote/v114/adult/multi_vote?vote_service_id={voteServiceId}&service_target_id={episodeId}"), HttpMethod.POST, null, (Class) null, urlVariables);

    }

    public Model<Integer> suggest(long voteServiceId, long episodeId, int score) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("voteServiceId", voteServiceId);
        // Keys are looked up by name, so insertion order does not matter. voteServiceId 7,
        // episodeId 100 and score 5 give vote_service_id=7&service_target_id=100&score=5.
        urlVariables.put("score", score);
        urlVariables.put("episodeId", episodeId);
        ResponseEntity<Model_Integer> response;
        response = restTemplate.exchange(rootUrl.concat("/vote/v114/adult/index?vote_service_id={voteServiceId}&service_target_id={episodeId}&score={score}"), HttpMethod.POST, null, Model_Integer.class, urlVariables);
        return (((Model) response.getBody()));
    }

    public Model<Integer> vote(long voteServiceId, long serviceTargetId, int score) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("voteServiceId", voteServiceId);
        urlVariables.put("score", score);
        urlVariables.put("serviceTargetId", serviceTargetId);
        ResponseEntity<Model_Integer> response;
        // This is the same index URL as suggest. Only the key for the target id is serviceTargetId
        // instead of episodeId.
        response = restTemplate.exchange(rootUrl.concat("/vote/v114/adult/index?vote_service_id={voteServiceId}&service_target_id={serviceTargetId}&score={score}"), HttpMethod.POST, null, Model_Integer.class, urlVariables);
        return (((Model) response.getBody()));
    }

    public Model<Integer> modifyScore(long voteServiceId, long serviceTargetId, int score) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("voteServiceId", voteServiceId);
        urlVariables.put("score", score);
        urlVariables.put("serviceTargetId", serviceTargetId);
        ResponseEntity<Model_Integer> response;
        // Same variables as vote, posted to modify_score, and the updated value comes back as
        // Model<Integer>.
        response = restTemplate.exchange(rootUrl.concat("/vote/v114/adult/modify_score?vote_service_id={voteServiceId}&service_target_id={serviceTargetId}&score={score}"), HttpMethod.POST, null, Model_Integer.class, urlVariables);
        return (((Model) response.getBody()));
    }

}
