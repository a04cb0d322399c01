/*
 * Manages cabinet records and the push setting for league rankings through the shared client. The
 * three boolean calls report success only when the response data equals "success"; any other
 * value, including null, gives false. Client errors surface as WebtoonException.
 * findByLeagueRankingId returns the cabinet record taken from the response data.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.LeagueRankingCabinetRestClient;
import net.daum.android.webtoon19.dao.RestClient;

public class LeagueRankingCabinet implements Serializable {

	private static final long serialVersionUID = 8737207835716435530L;

	private static final transient String SUCCESS_RESULT_CODE = "success";

	@RestClient
	private static LeagueRankingCabinetRestClient leagueRankingCabinetRestClient;

	public int id;
	public String lastUpdated;
	/**
	 * The push flags are kept as raw server strings, one per platform.
	 */
	public String iosPushOnOff;
	public String androidPushOnOff;

	public LeagueRanking leagueRanking;

	/*
	 * Network Requests
	 */
	public static boolean leagueRankingPushCreate(int leagueRankingId) throws WebtoonException {
		try {
			// Keyed by the ranking id, unlike create and remove, which take a leaguetoon id.
			return LeagueRankingCabinet.SUCCESS_RESULT_CODE.equals(leagueRankingCabinetRestClient.leagueRankingPushCreate(leagueRankingId).data);
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public static LeagueRankingCabinet findByLeagueRankingId(int leagueRankingId) throws WebtoonException {
		try {
			return leagueRankingCabinetRestClient.findByLeagueRankingId(leagueRankingId).data;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public static boolean create(long leaguetoonId) throws WebtoonException {
		try {
			return SUCCESS_RESULT_CODE.equals(leagueRankingCabinetRestClient.create(leaguetoonId).data);
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public static boolean remove(long leaguetoonId) throws WebtoonException {
		try {
			return SUCCESS_RESULT_CODE.equals(leagueRankingCabinetRestClient.remove(leaguetoonId).data);
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
}
