/*
 * Represents a board article fetched from the server and offers lookups by board. The board is
 * chosen through the Bbs enum, whose constants map to server board ids. findAllByBbs returns one
 * page of articles, and findLatestByBbs returns only the first entry of the latest list. regDate
 * is kept as text and parsed on demand with DATE_FORMAT.
 */
package net.daum.android.webtoon19.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.GaiaArticleRestClient;
import net.daum.android.webtoon19.dao.RestClient;

public class GaiaArticle implements Serializable {

	public static final String DATE_FORMAT = "yyyyMMdd HHmmss";

	private static final transient Type modelType = new TypeToken<ModelList<GaiaArticle>>() {
    }.getType();

    private static final long serialVersionUID = 5109652295930952968L;

	/**
	 * 신규 글의 기준이 되는 날짜 기간(일).
	 */
	public static final transient int NEW_RANGE_DAYS = 7;

	@RestClient
	private static GaiaArticleRestClient gaiaArticleRestClient;

	public long id;
	public String subject;
	public String content;
	public String regDate;
	
	/**
	 * 등록날짜 구하기. 파싱에 실패하면 null.
	 */
	public Date getRegisterDate() {
		// A new formatter is made on each call, so no formatter state is shared between calls.
		// Text that does not fit the pattern leaves d null.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.KOREAN);
		Date d = null;
		try {
			d = sdf.parse(regDate);
		} catch (ParseException e) {

		}

		return d;
	}
	
	/*
	 * Network Requests
	 */
	public static ModelList<GaiaArticle> findAllByBbs(Bbs bbsId, int page) throws WebtoonException {
		// This call has no try block, so a RuntimeException from the client reaches the caller
		// unchanged.
		return ModelList.findAllForAll(gaiaArticleRestClient.findAllByBbsId(bbsId.getId(), page));
	}

	public static GaiaArticle findLatestByBbs(Bbs bbsId) throws WebtoonException {
		try {
			ModelList<GaiaArticle> gaiaArticles = ModelList.findAllForAll(gaiaArticleRestClient.findLatestByBbsId(bbsId.getId()));
			// An empty list makes get(0) throw IndexOutOfBoundsException, which the catch below
			// turns into WebtoonException.
			return gaiaArticles.data.get(0);
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public static enum Bbs {
		Faq("AppFaq"),
		Notice("AppNotice");
		
		private String id;
		public String getId() {
			return id;
		}
		Bbs(String id) {
			this.id = id;
		}
	}
	
}
