/*
 * Declares the read-only HTTP API used by the episode viewer: five GET calls, each keyed by one
 * numeric id, whose JSON replies are read through Gson into the model wrapper types.
 * WebtoonViewerRestClient_ implements these calls with a Spring RestTemplate set up with the same
 * converter, interceptors and root URL.
 */
package net.daum.android.webtoon19.dao;

import java.util.ArrayList;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpResponseInterceptor;
import net.daum.android.webtoon19.model.Chatting;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.ModelWithMetaData;
import net.daum.android.webtoon19.model.ModelWithResult;
import net.daum.android.webtoon19.model.RecommendData;
import net.daum.android.webtoon19.model.Result;
import net.daum.android.webtoon19.model.ViewerData;
import net.daum.android.webtoon19.model.ViewerPage;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * Each request passes through the interceptors in the listed order, so the authentication
 * interceptor runs before the transaction-token one.
 */
@Rest(converters = {GsonHttpMessageConverter.class},
	interceptors = { DaumAuthenticationHttpRequestInterceptor.class, TransactionTokenHttpResponseInterceptor.class },
	rootUrl = "https://comics.example/data/android/webtoon")
public interface WebtoonViewerRestClient extends RestClientSupport {
	
	// Each {name} in a path is filled from the parameter of the same name; this call takes a
	// webtoon id and sits under v116, while the four episode calls below use v114 and the adult
	// segment.
	@Get("/v116/list_recommend_webtoon/{webtoonId}")
	Model<RecommendData> findViewerRecommendWebtoon(long webtoonId);
	
	@Get("/v114/adult/viewer_images/{episodeId}")
	ModelWithResult<ArrayList<Image>, Result> findViewerImagesByEpisodeId(long episodeId);
	
	@Get("/v114/adult/viewer_pages/{episodeId}")
	Model<ArrayList<ViewerPage>> findViewerPagesByEpisodeId(long episodeId);
	
	@Get("/v114/adult/viewer/{episodeId}")
	ModelWithMetaData<Episode, ViewerData.ViewerMetaData> findByEpisodeId(long episodeId);
	
	@Get("/v114/adult/viewer_chattings/{episodeId}")
	Model<ArrayList<Chatting>> findViewerChattingsByEpisodeId(long episodeId);
}
