/*
 * Represents one webtoon title as returned by the REST API. Only id and title are stored through
 * ORMLite. Static finders query WebtoonRestClient and pass list responses through
 * ModelList.findAllForAll, while findById also attaches metadata. The two order enums are routed
 * through switch methods to one finder per sort order. Y/N status strings are exposed as boolean
 * helpers. The share link falls back to a static URL pattern that the constructor sets each time
 * it runs.
 */
package net.daum.android.webtoon19.model;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import net.daum.android.webtoon19.DataNotFoundException;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.RestClient;
import net.daum.android.webtoon19.dao.WebtoonRestClient;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DatabaseTable
public class Webtoon implements Serializable {

	private static final long serialVersionUID = 7740057807495102273L;
	private static final transient Logger logger = LoggerFactory.getLogger(Webtoon.class);

	private static final transient String Y = "Y";
	/**
	 * Static and written by every constructor call, so it stays null until some Webtoon has been
	 * constructed.
	 */
	public static transient String SHARE_URL_PATTERN;

	@RestClient private static WebtoonRestClient webtoonRestClient;
	/**
	 * A Gson TypeToken that captures the generic type ModelList<Webtoon>, which a plain class
	 * literal cannot express.
	 */
	private static transient Type modelType = new TypeToken<ModelList<Webtoon>>() {
	}.getType();

	/**
	 * The id comes from the server and is used as the primary key; it is not generated locally.
	 */
	@DatabaseField(id = true) public long id;
	@DatabaseField public String title;
	public String nickname;
	public int ageGrade;
	public WebtoonType webtoonType;
	public ViewerType viewerType;
	public Image image;
	public String introduction;
	public Cartoon cartoon;
	public ArrayList<Episode> webtoonEpisodes;
	public Episode latestWebtoonEpisode;
	public double averageScore = 0;
	/**
	 * These hold server strings, read only through isFinish, isSeasonFinish, isRest and isPay.
	 */
	private String finishYn;
	private String restYn;
	private String payYn;
	public Image appThumbnailImage;
	public Image thumbnailImage2;
	public int price;
	public RecommendData recommendData;
	public ArrayList<Product> relatedProducts;
	private ArrayList<WebtoonServices> webtoonServices;
	public WebtoonMetaData metaData;
	public ArrayList<Banner> promotionContents;
	public ArrayList<Banner> eventBanners;
	/**
	 * Transient, so Java serialization leaves it out.
	 */
	public transient boolean isAd;
	public String simpleUrl;

	/**
	 * Each entry names one service target; isMultiToon looks for "multi".
	 */
	private class WebtoonServices implements Serializable {

		private static final long serialVersionUID = -1996571372728020898L;
		private String serviceTarget;
	}

	public static class WebtoonMetaData implements Serializable {
		public long dateCreated;
		public String content;
		public String title;
	}

	public enum WebtoonType {
		multi, padtoon, series, special;
	}

	public enum ViewerType {
		scroll, left, right;

		/**
		 * Scroll and left read in order; only right returns false.
		 */
		public boolean inOrder() {
			return this != right;
		}
	}

	/**
	 * Scans every entry, and any "multi" target makes the result true. A null list throws inside
	 * the try, and the catch turns that into false.
	 */
	public boolean isMultiToon() {
		boolean isMulti = false;
		try {
			for (WebtoonServices services : webtoonServices) {
				if ("multi".equals(services.serviceTarget)) {
					isMulti = true;
				}
			}
		} catch (Exception e) {
			isMulti = false;
		}
		return isMulti;
	}

	public boolean isPay() {
		return Y.equals(payYn);
	}

	public boolean isFinish() {
		return Y.equals(finishYn);
	}

	/**
	 * finishYn "A" marks a season finish. Because isFinish tests for "Y", the two are never both
	 * true.
	 */
	public boolean isSeasonFinish() {
		return "A".equals(finishYn);
	}

	public boolean isRest() {
		return Y.equals(restYn);
	}

	public String getAppThumbnailImageUrl() {
		return appThumbnailImage != null ? appThumbnailImage.url : "";
	}

	/**
	 * A non-blank simpleUrl wins. Otherwise the nickname fills the %s of the pattern, so nickname
	 * "abc" ends the link with "/abc".
	 */
	public String getShareUrl() {
		return StringUtils.isNotBlank(simpleUrl) ? simpleUrl : String.format(Locale.KOREAN, SHARE_URL_PATTERN, nickname);
	}

	public String getLatestEpisodeImageUrl() {
		return latestWebtoonEpisode != null && latestWebtoonEpisode.thumbnailImage != null ? latestWebtoonEpisode.thumbnailImage.url : "";
	}

	/**
	 * index runs from Sunday 0 to Saturday 6, with All as 7. apiParameter is the string
	 * findAllByWeekday sends to the client.
	 */
	public static enum Weekday {
		Sunday(0, "sun"), Monday(1, "mon"), Tuesday(2, "tue"), Wednesday(3, "wed"), Thursday(4, "thu"), Friday(5, "fri"), Saturday(6, "sat"), All(7, "all");

		private int index;
		private String apiParameter;

		public int getIndex() {
			return index;
		}

		public String getApiParameter() {
			return apiParameter;
		}

		Weekday(int index, String apiParameter) {
			this.index = index;
			this.apiParameter = apiParameter;
		}
	}

	/**
	 * Chooses the stage or mobile host from WebtoonApplication.isDev. The field is static, so the
	 * last constructor call sets it for all instances.
	 */
	public Webtoon() {
		SHARE_URL_PATTERN = WebtoonApplication.isDev ? "http://stage.webtoon.daum.net/link/app_full_view/%s"
				: "http://m.webtoon.daum.net/link/app_full_view/%s";
	}

	/**
	 * valueOf matches names exactly, for example "scroll". An unknown name throws
	 * IllegalArgumentException and null throws NullPointerException.
	 */
	public void setViewerType(String viewerType) {
		this.viewerType = ViewerType.valueOf(viewerType);
	}

	public void setWebtoonType(String webtoonType) {
		this.webtoonType = WebtoonType.valueOf(webtoonType);
	}

	/**
	 * A null response or null data raises DataNotFoundException inside the try. Client runtime
	 * failures are wrapped in WebtoonException.
	 */
	public static Webtoon findById(long id) throws WebtoonException {
		try {
			ModelWithMetaData<Webtoon, WebtoonMetaData> modelWithMetaData = webtoonRestClient.findById(id);
			if (modelWithMetaData == null || modelWithMetaData.data == null) {
				throw new DataNotFoundException("자료를 찾을 수 없습니다.");
			}
			// Running the constructor here also refreshes SHARE_URL_PATTERN before the server's
			// object is used.
			Webtoon webtoon = new Webtoon();
			webtoon = modelWithMetaData.data;
			// The metadata travels separately in the response, so it is attached to the returned
			// object here.
			webtoon.metaData = modelWithMetaData.metaData;
			return webtoon;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public static ModelList<Webtoon> findAllByWeekday(Weekday weekday) throws WebtoonException {
		return ModelList.findAllForAll(webtoonRestClient.findAllByWeekday(weekday.getApiParameter()));
	}

	public static ModelList<Webtoon> findAllByArtist(Artist artist) throws WebtoonException {
		return ModelList.findAllForAll(webtoonRestClient.findAllByArtistId(artist.id));
	}

	public static enum OrderByForRanking {
		Serialized(0), Finished(1), Market(2);

		private int index;

		public int getIndex() {
			return index;
		}

		OrderByForRanking(int index) {
			this.index = index;
		}
	}

	/**
	 * Each of the three constants has its own case, and a null orderBy throws NullPointerException
	 * at the switch.
	 */
	public static ModelList<Webtoon> findAllOrderByForRanking(OrderByForRanking orderBy, int page) throws WebtoonException {
		switch (orderBy) {
		case Serialized:
			return findAllOrderBySerializedRanking(page);
		case Finished:
			return findAllOrderByFinishedRanking(page);
		case Market:
			return findAllOrderByMarketRanking(page);
		default:
			return findAllOrderByFinishedRanking(page);
		}
	}

	public static ModelList<Webtoon> findAllOrderByLeagueRanking(int page) throws WebtoonException {
		return ModelList.findAllForAll(webtoonRestClient.findAllOrderByLeagueRanking(page));
	}

	public static ModelList<Webtoon> findAllOrderBySerializedRanking(int page) throws WebtoonException {
		return ModelList.findAllForAll(webtoonRestClient.findAllOrderBySerializedRanking(page));
	}

	public static ModelList<Webtoon> findAllOrderByFinishedRanking(int page) throws WebtoonException {
		return ModelList.findAllForAll(webtoonRestClient.findAllOrderByFinishedRanking(page));
	}

	public static ModelList<Webtoon> findAllOrderByMarketRanking(int page) throws WebtoonException {
		return ModelList.findAllForAll(webtoonRestClient.findAllOrderByMarketRanking(page));
	}

	public static enum OrderByForFinished {
		Popular(0), Score(1), Recent(2);

		private int index;

		public int getIndex() {
			return index;
		}

		OrderByForFinished(int index) {
			this.index = index;
		}
	}

	/**
	 * Popular and Score have their own cases; Recent, like any other value, falls to the default,
	 * findAllOrderByRecent.
	 */
	public static ModelList<Webtoon> findAllOrderByForFinished(OrderByForFinished orderBy, int page) throws WebtoonException {
		switch (orderBy) {
		case Popular:
			return findAllOrderByPopular(page);
		case Score:
			return findAllOrderByScore(page);
		default:
			return findAllOrderByRecent(page);
		}
	}

	public static ModelList<Webtoon> findAllOrderByRecent(int page) throws WebtoonException {
		return ModelList.findAllForAll(webtoonRestClient.findAllOrderByRecent(page));
	}

	public static ModelList<Webtoon> findAllOrderByPopular(int page) throws WebtoonException {
		return ModelList.findAllForAll(webtoonRestClient.findAllByOrderByPopular(page));
	}

	public static ModelList<Webtoon> findAllOrderByScore(int page) throws WebtoonException {
		return ModelList.findAllForAll(webtoonRestClient.findAllOrderByScore(page));
	}

	public static ModelList<Webtoon> findAllRelatedWebtoonByWebtoonId(long webtoonId) throws WebtoonException {
		return ModelList.findAllForAll(webtoonRestClient.findAllRelatedWebtoonByWebtoonId(webtoonId));
	}

	/**
	 * Unlike the other finders, this one returns SearchData rather than Webtoon items.
	 */
	public static ModelList<SearchData> findAllBySearchKeyword(String searchKeyword, int page) throws WebtoonException {
		return ModelList.findAllForAll(webtoonRestClient.findAllBySearchKeyword(searchKeyword, page));
	}

}
