/*
 * Holds one league ranking round: its dates, title, status and vote settings, with the dates kept
 * as raw strings. findLeagueRankingInfo fetches the round from the shared client, still inside its
 * Model wrapper. Any RuntimeException from that call becomes a WebtoonException.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.LeagueRankingRestClient;
import net.daum.android.webtoon19.dao.RestClient;

public class LeagueRanking implements Serializable {

	private static final long serialVersionUID = 2724236254229604971L;

	@RestClient
	private static LeagueRankingRestClient leagueRankingRestClient;

	public static enum LeagueRankingStatus {
		standby, register, vote, waitResult, showResult, end
	}

	public int id;
	public String startDate;
	public String endDate;
	public String resultDate;
	public String title;

	public LeagueRankingStatus status;
	public String voteStartDate;
	public String voteEndDate;
	public VoteService voteService;

	/*
	 * Network Requests
	 */
	public static Model<LeagueRanking> findLeagueRankingInfo() throws WebtoonException {
		try {
			return leagueRankingRestClient.findLeagueRankingInfo();
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

}
