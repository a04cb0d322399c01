/*
 * Links a leaguetoon to a ranking round and sends votes for it. Both vote and voted need
 * leagueRanking to be set, because they send its id. A null leagueRanking throws
 * NullPointerException, which is wrapped into WebtoonException.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.List;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.LeagueRankingRestClient;
import net.daum.android.webtoon19.dao.RestClient;

public class LeagueRankingToon implements Serializable {

	public static enum PrizeType {
		none, prize, superpass
	}

	private static final long serialVersionUID = 87135069588295834L;

	@RestClient
	private static LeagueRankingRestClient leagueRankingRestClient;

	public int id;
	/**
	 * Transient, so this flag is not serialized with the toon.
	 */
	public transient boolean isAd;

	public LeagueRanking leagueRanking;
	public Leaguetoon leaguetoon;
	public PrizeType prizeType;
	public VoteTarget voteTarget;

	/*
	 * Network Requests
	 */
	public int vote() throws WebtoonException {
		try {
			// Sends the round id and this toon's id, and returns the int held in the response
			// data.
			return leagueRankingRestClient.voteLeagueRankingToon(leagueRanking.id, id).data;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public List<LeagueRankingToon> voted() throws WebtoonException {
		try {
			return leagueRankingRestClient.votedLeagueRankingToon(leagueRanking.id).data;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public int getDailyVotedCount() throws WebtoonException {
		// Each call fetches the voted list over the network again and counts it.
		return voted().size();
	}

}
