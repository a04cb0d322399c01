/*
 * Models a league webtoon, stored locally by id and title through ORMLite and fetched from the
 * server through the shared leaguetoonRestClient. findAllOrderByForLeague picks one of three list
 * requests. The ranking request already returns LeagueRankingToon items. The recent and view-count
 * requests return plain Leaguetoons, which are wrapped so that every order yields the same list
 * type. findById merges the response's metadata into the returned toon, and share URLs rely on a
 * static pattern that the constructor sets.
 */
package net.daum.android.webtoon19.model;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.daum.android.webtoon19.DataNotFoundException;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.LeaguetoonRestClient;
import net.daum.android.webtoon19.dao.RestClient;

import org.apache.commons.lang.StringUtils;

@DatabaseTable
public class Leaguetoon implements Serializable {

	private static final long serialVersionUID = -4385693358091325140L;
	
	private static final transient String Y = "Y";
	private static final transient String dateFormatYYYYMMDD = "yyyyMMdd";
	
	private static final transient Type modeType = new TypeToken<ModelList<Leaguetoon>>() {
    }.getType();


    /**
     * Each constant carries a fixed index from 0 to 2, readable through getIndex. The switch below
     * selects by constant, not by index.
     */
    public static enum OrderByForLeague {
    	Recent(0),
    	ViewCnt(1),
    	Ranking(2);
    	
        private int index;
        public int getIndex() {
            return index;
        }
    	
    	OrderByForLeague(int index) {
    		this.index = index;
    	}
    }

    
	@RestClient
	private static LeaguetoonRestClient leaguetoonRestClient;

	@DatabaseField(id=true)
	public int id;
	@DatabaseField
	public String title;
	public String changeLevelDate;
	public int leaguetoonEpisodeCnt;
	public Image image;
	public List<LeaguetoonEpisode> leaguetoonEpisodes;
	public String level;
	public double averageScoreWeight;
	public double averageScore;
	public double averageRecommendCountWeight;
	public String finishYn;
	public Cartoon cartoon;
	public LeaguetoonEpisode latestLeaguetoonEpisode;
	public double latestUpScore;
	public String introduction;
	public int recommendUserCount;
	public double recommendUserCountWeight;
	public long viewCount;
	public long recommendCount;
	public int averageRecommendCount;
	public String dateCreated;
	public String lastUpdated;
	public long realTimeViewCount;
	public String episodeUpdated;
	public LeaguetoonMetaData metaData;

    public transient boolean isAd;


	/**
	 * Finished only when finishYn is exactly "Y". isSeasonFinish checks "A" instead, so the two
	 * never hold at the same time.
	 */
	public boolean isFinished() {
		return Y.equals(finishYn);
	}
	public static class LeaguetoonMetaData implements Serializable {
		private static final long serialVersionUID = 1755174918864483494L;

		public String title;
		public String content;
		public long dateCreated;
	}

	public boolean isSeasonFinish() {
		return "A".equals(finishYn);
	}

	public boolean isUp() {
		// Formats today's date from the device clock as yyyyMMdd. The toon counts as up when its
		// latest episode's dateCreated starts with those eight digits, and a blank dateCreated
		// gives false. latestLeaguetoonEpisode must not be null.
		SimpleDateFormat sdf = new SimpleDateFormat(Leaguetoon.dateFormatYYYYMMDD, Locale.KOREAN);
        String nowYyyyymmdd = sdf.format(new Date());
		
		return StringUtils.isNotBlank(this.latestLeaguetoonEpisode.dateCreated) 
				&& this.latestLeaguetoonEpisode.dateCreated.startsWith(nowYyyyymmdd);
	}

	/*
	 * Network Requests
	 */
	public static ModelListWithMetaData<LeagueRankingToon, LeagueRanking> findAllOrderByForLeague(OrderByForLeague orderBy) throws WebtoonException {
		ModelListWithMetaData<LeagueRankingToon, LeagueRanking> ml = null;
		// A null orderBy throws NullPointerException at the switch. The default branch falls back
		// to the recent order for any constant not listed.
		switch (orderBy) {
			case Recent: ml = findAllOrderByRecent(); break;
			case ViewCnt: ml = findAllOrderByViewCnt(); break;
			case Ranking: ml = findAllOrderByRanking(); break;
		default:
			ml = findAllOrderByRecent();
		}
		return ml;
	}

	private static ModelListWithMetaData<LeagueRankingToon, LeagueRanking> findAllOrderByRanking() throws WebtoonException {
		// The ranking request already returns ranking toons with a LeagueRanking as metadata, so
		// no wrapping is needed.
		return ModelListWithMetaData.findAllForAll(leaguetoonRestClient.findAllByOrderByRanking());
	}

	private static ModelListWithMetaData<LeagueRankingToon, LeagueRanking> findAllOrderByViewCnt() throws WebtoonException {
		ModelList<Leaguetoon> ml = ModelList.findAllForAll(leaguetoonRestClient.findAllByOrderByViewCnt());
		// Each plain Leaguetoon is wrapped in a LeagueRankingToon whose only set field is
		// leaguetoon. Its id, ranking and prize type stay at their defaults.
		ArrayList<LeagueRankingToon> leagueRankingToons = new ArrayList<LeagueRankingToon>();
		for (Leaguetoon leaguetoon : ml.data) {
			LeagueRankingToon leagueRankingToon = new LeagueRankingToon();
			leagueRankingToon.leaguetoon = leaguetoon;
			leagueRankingToons.add(leagueRankingToon);
		}
		ModelListWithMetaData<LeagueRankingToon, LeagueRanking> leagueRankingToonMl = new ModelListWithMetaData<LeagueRankingToon, LeagueRanking>();
		// Only page and data are copied into the new list.
		leagueRankingToonMl.page = ml.page;
		leagueRankingToonMl.data = leagueRankingToons;
		return leagueRankingToonMl;
	}

	private static ModelListWithMetaData<LeagueRankingToon, LeagueRanking> findAllOrderByRecent() throws WebtoonException {
		ModelList<Leaguetoon> ml = ModelList.findAllForAll(leaguetoonRestClient.findAllByOrderByRecent());
		// Same wrapping as the view-count order, applied to the recent list.
		ArrayList<LeagueRankingToon> leagueRankingToons = new ArrayList<LeagueRankingToon>();
		for (Leaguetoon leaguetoon : ml.data) {
			LeagueRankingToon leagueRankingToon = new LeagueRankingToon();
			leagueRankingToon.leaguetoon = leaguetoon;
			leagueRankingToons.add(leagueRankingToon);
		}
		ModelListWithMetaData<LeagueRankingToon, LeagueRanking> leagueRankingToonMl = new ModelListWithMetaData<LeagueRankingToon, LeagueRanking>();
		leagueRankingToonMl.page = ml.page;
		leagueRankingToonMl.data = leagueRankingToons;
		return leagueRankingToonMl;
	}

	public static Leaguetoon findById(long leaguetoonId) throws WebtoonException {
		try {
			ModelWithMetaData<Leaguetoon, LeaguetoonMetaData> mwmd = leaguetoonRestClient.findById(leaguetoonId);
			// A missing envelope or missing data is reported as DataNotFoundException instead of
			// returning null.
			if (mwmd == null || mwmd.data == null) {
				throw new DataNotFoundException("자료를 찾을 수 없습니다.");
			}

			// This constructor call also sets the static share pattern, before the instance is
			// replaced by mwmd.data.
			Leaguetoon leaguetoon = new Leaguetoon();
			leaguetoon = mwmd.data;
			// Copies the envelope's metadata onto the toon, so callers get both in one object.
			leaguetoon.metaData = mwmd.metaData;

			return leaguetoon;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public static void contentView(long id, String uuid) {
		try {
			// Sends the type string "leaguetoon" with the id and uuid. Every exception is printed
			// and swallowed, so a failed view report never reaches the caller.
			leaguetoonRestClient.contentView("leaguetoon", id, uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, and set on each constructor call from WebtoonApplication.isDev to either the stage
	 * or the production link pattern. It stays null until a Leaguetoon has been constructed.
	 */
	public static transient String SHARE_URL_PATTERN;
	
	public Leaguetoon() {
		SHARE_URL_PATTERN = WebtoonApplication.isDev ? "http://stage.webtoon.example/link/app_full_league_view/%s" : "http://m.webtoon.example/link/app_full_league_view/%s";
	}
	
	public String getShareUrl() {
		// Fills this toon's id into the static pattern, so it depends on the constructor having
		// run at least once.
		return String.format(Locale.KOREAN, SHARE_URL_PATTERN, this.id);
	}

	public static ModelList<Leaguetoon> findAllRelatedLeaguetoonByLeaguetoonId(int leaguetoonId) throws WebtoonException {
		// This call is not wrapped, so a RuntimeException from the client reaches the caller
		// unchanged.
		return ModelList.findAllForAll(leaguetoonRestClient.findAllRelatedLeaguetoonByLeaguetoonId(leaguetoonId));
	}
	
}
