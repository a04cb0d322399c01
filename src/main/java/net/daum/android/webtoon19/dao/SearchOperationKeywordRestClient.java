/*
 * Declares one GET call that lists keywords as a ModelList of SearchOperationKeyword, with Gson as
 * the converter. Unlike the sibling clients it names no interceptor, so no authentication
 * interceptor is attached.
 */
package net.daum.android.webtoon19.dao;

import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.SearchOperationKeyword;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Rest(converters={GsonHttpMessageConverter.class}, rootUrl="https://api.example/data/android/webtoon")
public abstract interface SearchOperationKeywordRestClient
  extends RestClientSupport
{
  @Get("/v114/adult/list_keyword")
  public abstract ModelList<SearchOperationKeyword> findAll();
}
