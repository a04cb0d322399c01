/*
 * A keyword subtype with one static lookup that asks the REST client for suggestions matching the
 * typed text.
 */
package net.daum.android.webtoon19.model;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.RestClient;
import net.daum.android.webtoon19.dao.SuggestKeywordRestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuggestKeyword extends Keyword {

	private static final long serialVersionUID = 4231540597060090982L;
	private static final transient Logger logger = LoggerFactory.getLogger(SuggestKeyword.class);
	
	@RestClient
	private static SuggestKeywordRestClient suggestKeywordRestClient;
	
	public static ModelList<SuggestKeyword> findAllBySearchKeyword(String searchKeyword) throws WebtoonException {
		try {
			// Returns the client's list without the status and null-data checks that
			// ModelList.findAllForAll applies; only runtime failures become WebtoonException.
			return suggestKeywordRestClient.findAllBySearchKeyword(searchKeyword);
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
}
