/*
 * Implements WebtoonViewerRestClient with one RestTemplate shared by all five finders. The
 * constructor fixes the root URL, makes a single Gson converter the only one, and installs the two
 * interceptors, so every request gets its cookies added and every reply is read as JSON. Each
 * finder puts its id into a one-entry variable map, issues a GET with no request entity, and
 * returns the parsed body cast to the declared generic type.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.daum.android.webtoon19.dao.httpInterceptor.DaumAuthenticationHttpRequestInterceptor;
import net.daum.android.webtoon19.dao.httpInterceptor.TransactionTokenHttpResponseInterceptor;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelWithMetaData_EpisodeViewerMetaData;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelWithResult_ArrayList_ImageResult;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_ArrayList_Chatting;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_ArrayList_ViewerPage;
import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.Model_RecommendData;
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

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class WebtoonViewerRestClient_
    implements WebtoonViewerRestClient
{
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl;

	public WebtoonViewerRestClient_(Context context) {
		rootUrl = "https://comics.example/data/android/webtoon";
		// Clearing first leaves Gson as the only converter, so replies can only be read as JSON.
		restTemplate.getMessageConverters().clear();
		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		// The authentication interceptor is added first, so it runs before the transaction-token
		// interceptor on each request.
		restTemplate.setInterceptors(new ArrayList());
		restTemplate.getInterceptors().add(new DaumAuthenticationHttpRequestInterceptor());
		restTemplate.getInterceptors().add(new TransactionTokenHttpResponseInterceptor());
	}

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * A replacement template is used as given; the Gson converter and interceptors set in the
     * constructor are not applied to it.
     */
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public Model<RecommendData> findViewerRecommendWebtoon(long webtoonId) {
        Map urlVariables = new HashMap();
        urlVariables.put("webtoonId", webtoonId);
        
		// The map expands {webtoonId}, so webtoonId 7 yields rootUrl followed by
		// /v116/list_recommend_webtoon/7. A concrete response class is passed because a Class
		// literal cannot carry type arguments such as RecommendData inside Model. With the default
		// error handler, a 4xx or 5xx status throws instead of returning.
		ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("/v116/list_recommend_webtoon/{webtoonId}"), HttpMethod.GET, null, Model_RecommendData.class, urlVariables);
		return (Model) responseEntity.getBody();
    }

    @SuppressWarnings("unchecked")
	public ModelWithResult<ArrayList<Image>, Result> findViewerImagesByEpisodeId(long episodeId) {
        Map urlVariables = new HashMap();
        urlVariables.put("episodeId", episodeId);
        
		// Same pattern with {episodeId}. The unchecked cast restores the generic types that the
		// concrete response class cannot express. getBody returns null when the reply has no body.
		ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("/v114/adult/viewer_images/{episodeId}"), HttpMethod.GET, null, ModelWithResult_ArrayList_ImageResult.class, urlVariables);
		return (ModelWithResult<ArrayList<Image>, Result>) responseEntity.getBody();
    }

    @SuppressWarnings("unchecked")
	public Model<ArrayList<ViewerPage>> findViewerPagesByEpisodeId(long episodeId) {
        Map urlVariables = new HashMap();
        urlVariables.put("episodeId", episodeId);
        
		ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("/v114/adult/viewer_pages/{episodeId}"), HttpMethod.GET, null, Model_ArrayList_ViewerPage.class, urlVariables);
		return (Model<ArrayList<ViewerPage>>) responseEntity.getBody();
    }

    @SuppressWarnings("unchecked")
	public ModelWithMetaData<Episode, ViewerData.ViewerMetaData> findByEpisodeId(long episodeId) {
        Map urlVariables = new HashMap();
        urlVariables.put("episodeId", episodeId);
        
		ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("/v114/adult/viewer/{episodeId}"), HttpMethod.GET, null, ModelWithMetaData_EpisodeViewerMetaData.class, urlVariables);
		return (ModelWithMetaData<Episode, ViewerData.ViewerMetaData>) responseEntity.getBody();
    }

    @SuppressWarnings("unchecked")
	public Model<ArrayList<Chatting>> findViewerChattingsByEpisodeId(long episodeId) {
        Map urlVariables = new HashMap();
        urlVariables.put("episodeId", episodeId);
        
		ResponseEntity responseEntity = restTemplate.exchange(rootUrl.concat("/v114/adult/viewer_chattings/{episodeId}"), HttpMethod.GET, null, Model_ArrayList_Chatting.class, urlVariables);
		return (Model<ArrayList<Chatting>>) responseEntity.getBody();
    }
}
