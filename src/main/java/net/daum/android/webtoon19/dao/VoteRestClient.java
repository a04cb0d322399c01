/*
 * Declares the vote endpoints. Every call is decoded with Gson and passes through an
 * authentication interceptor and a transaction-token interceptor. Each brace placeholder in a path
 * is filled from the parameter with the same name. suggest and vote call the same index path and
 * differ only in the name of the target-id parameter.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpRequestInterceptor;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.Vote;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(rootUrl = "http://m.comics.example/data/android", converters = { GsonHttpMessageConverter.class }, interceptors = { DaumAuthenticationHttpRequestInterceptor.class, TransactionTokenHttpRequestInterceptor.class })
public interface VoteRestClient extends RestClientSupport {
	
	// Declared void, so the response body is never read.
	@Post("/vote/v114/adult/multi_vote?vote_service_id={voteServiceId}&service_target_id={episodeId}")
	public void writeShareCount(long voteServiceId, long episodeId);
	
	// The ids form path segments here, unlike the other calls, which send them as query
	// parameters.
	@Get("/vote/v114/adult/get_by_user/{voteServiceId}/{serviceTargetId}")
	public Model<Vote> findByWebtoonId(long voteServiceId, long serviceTargetId);
	
	/**
	 * 별점 주기
	 */
	@Post("/vote/v114/adult/index?vote_service_id={voteServiceId}&service_target_id={episodeId}&score={score}")
	public Model<Integer> suggest(long voteServiceId, long episodeId, int score);
	
	
	/**
	 * 투표하기
	 */
	@Post("/vote/v114/adult/index?vote_service_id={voteServiceId}&service_target_id={serviceTargetId}&score={score}")
	public Model<Integer> vote(long voteServiceId, long serviceTargetId, int score);
	
	/**
	 * 평점 변경
	 */
	@Post("/vote/v114/adult/modify_score?vote_service_id={voteServiceId}&service_target_id={serviceTargetId}&score={score}")
	public Model<Integer> modifyScore(long voteServiceId, long serviceTargetId, int score);
}
