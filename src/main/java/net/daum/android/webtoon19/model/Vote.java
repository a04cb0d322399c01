/*
 * Static front end to the vote REST client for reading a user's vote, casting or changing a score,
 * recommending an episode and recording a share. Every method turns runtime failures into
 * WebtoonException. The boolean methods report success only when the server's result code equals
 * SUCCESS. The instance fields hold one vote record as the server returns it.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.RestClient;
import net.daum.android.webtoon19.dao.VoteRestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Vote implements Serializable {

	private static final long serialVersionUID = 1325179874292693041L;
	private static final transient Logger logger = LoggerFactory.getLogger(Vote.class);
	/**
	 * Comparing with SUCCESS.equals means a null result code gives false rather than a
	 * NullPointerException.
	 */
	private static final Integer SUCCESS = 0;


	@RestClient private static VoteRestClient voteRestClient;

	public long id;
	public String dateCreated;
	public String lastUpdated;
	public int voteTargetId;
	public int birthYear;
	public String daumid;
	public String daumname;
	public String gender;
	public int score;

	public static Vote findByWebtoon(long voteServiceId, long serviceTargetId) throws WebtoonException {
		try {
			return voteRestClient.findByWebtoonId(voteServiceId, serviceTargetId).data;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	/**
	 * True only when the returned code is 0; any other code, or null, is treated as failure
	 * without an exception.
	 */
	public static boolean vote(long voteServiceId, long servieceTargetId, int score) throws WebtoonException {
		try {
			return SUCCESS.equals(voteRestClient.vote(voteServiceId, servieceTargetId, score).data);
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public static boolean modifyScore(long voteServiceId, long serviceTargetId, int score) throws WebtoonException {
		try {
			return SUCCESS.equals(voteRestClient.modifyScore(voteServiceId, serviceTargetId, score).data);
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	/**
	 * Picks the vote service id from the argument's type: a webtoon Episode uses WEBTOON_EPISODE
	 * (15). A null episode throws NullPointerException, which is wrapped.
	 */
	public static boolean suggest(Episode episode, int score) throws WebtoonException {
		try {
			return SUCCESS.equals(voteRestClient.suggest(VoteService.WEBTOON_EPISODE, episode.id, score).data);
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	/**
	 * A league episode uses LEAGUETOON_EPISODE_RECOMMEND (8) instead.
	 */
	public static boolean suggest(LeaguetoonEpisode episode, int score) throws WebtoonException {
		try {
			return SUCCESS.equals(voteRestClient.suggest(VoteService.LEAGUETOON_EPISODE_RECOMMEND, episode.id, score).data);
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	/**
	 * The server's reply is not inspected, so success here means only that no runtime exception
	 * was thrown.
	 */
	public static void writeShareCount(long voteServiceId, long episodeId) throws WebtoonException {
		try {
			voteRestClient.writeShareCount(voteServiceId, episodeId);
		} catch (RuntimeException re) {
			re.printStackTrace();
			throw new WebtoonException(re);
		}
	}
}
