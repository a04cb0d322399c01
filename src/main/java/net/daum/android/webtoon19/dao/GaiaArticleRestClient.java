/*
 * Declares two GETs that list a board's articles as a ModelList read by Gson. findAllByBbsId takes
 * the page index from the caller, while findLatestByBbsId fixes page 1 with one item per page.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.model.GaiaArticle;
import net.daum.android.webtoon19.model.ModelList;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters = GsonHttpMessageConverter.class, rootUrl = "http://bbs.cartoon.media.daum.net/gaia/do/json/cartoon")
public abstract interface GaiaArticleRestClient extends RestClientSupport {

	@Get("/v114/adult/list?bbsId={bbsId}&pageIndex={page}")
	public abstract ModelList<GaiaArticle> findAllByBbsId(String bbsId, int page);

	@Get("/v114/adult/list?bbsId={bbsId}&pageIndex=1&countPerPage=1")
	public abstract ModelList<GaiaArticle> findLatestByBbsId(String bbsId);
}
