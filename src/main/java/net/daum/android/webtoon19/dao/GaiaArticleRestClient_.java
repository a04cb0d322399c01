/*
 * Lists articles for a board id over a RestTemplate that keeps only a Gson converter and no
 * interceptors. Both finders fill {bbsId} from a map and GET a JSON list into
 * ModelList_GaiaArticle. The second asks for a page size of one, so its result holds at most one
 * entry from page 1.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.util.HashMap;

import net.daum.android.webtoon19.dao.net.daum.android.webtoon19.model.ModelList_GaiaArticle;
import net.daum.android.webtoon19.model.GaiaArticle;
import net.daum.android.webtoon19.model.ModelList;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GaiaArticleRestClient_ implements GaiaArticleRestClient {
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "http://bbs.cartoon.media.daum.net/gaia/do/json/cartoon";

    public GaiaArticleRestClient_(Context context) {
        this.restTemplate.getMessageConverters().clear();
        this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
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
    public ModelList<GaiaArticle> findAllByBbsId(String gaiaBbsId, int gaiaPageNum) {
        // For bbsId "b" and page 3 the query becomes bbsId=b&pageIndex=3. The page value is not
        // checked, so zero or negative numbers reach the server unchanged.
        HashMap<String, Object> vars = new HashMap<>();
        vars.put("bbsId", gaiaBbsId);
        vars.put("page", Integer.valueOf(gaiaPageNum));
        // ModelList_GaiaArticle is passed because a Class object cannot carry the GaiaArticle type
        // argument Gson needs to build list elements; the cast back to ModelList<GaiaArticle> is
        // unchecked.
        return (ModelList<GaiaArticle>) this.restTemplate.exchange(this.rootUrl.concat("/v114/adult/list?bbsId={bbsId}&pageIndex={page}"), HttpMethod.GET, null, ModelList_GaiaArticle.class, vars).getBody();
    }

    @Override
    public ModelList<GaiaArticle> findLatestByBbsId(String gaiaBbsId) {
        HashMap<String, Object> vars = new HashMap<>();
        vars.put("bbsId", gaiaBbsId);
        // findAllByBbsId sends no countPerPage, so its page size is whatever the server uses by
        // default, while this call fixes it at one.
        return (ModelList<GaiaArticle>) this.restTemplate.exchange(this.rootUrl.concat("/v114/adult/list?bbsId={bbsId}&pageIndex=1&countPerPage=1"), HttpMethod.GET, null, ModelList_GaiaArticle.class, vars).getBody();
    }
}
