/*
 * Holds the numeric vote service ids passed as voteServiceId to the vote and transaction calls,
 * plus fields describing one service as the server returns it.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class VoteService implements Serializable {

	private static final long serialVersionUID = 3825237727878555480L;

	public static final int PETITION = 12;

	/**
	 * Webtoon and league ids are separate, so a share must use the id that matches the episode's
	 * kind, for example 23 versus 33.
	 */
	public static final int WEBTOON = 4;
	public static final int WEBTOON_EPISODE = 15;
	public static final int WEBTOON_EPISODE_SHARE = 23;
	public static final int WEBTOON_EPISODE_CUT_SHARE = 27;

	public static final int LEAGUETOON = 6;
	public static final int LEAGUETOON_RECOMMEND = 7;
	public static final int LEAGUETOON_EPISODE_RECOMMEND = 8;
	public static final int LEAGUETOON_EPISODE_SHARE = 33;
	public static final int LEAGUETOON_EPISODE_CUT_SHARE = 34;

	public static final int COMICS = 3;

	/**
	 * The Yn field holds a "Y"/"N" string like the other flags in this model.
	 */
	public int id;
	public String name;
	public String voteCountViewYn;
	public int voteLimitCount;
	public int voteDailyCount;
	public int voteBestCount;
}
