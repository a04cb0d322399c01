/*
 * A plain record of one vote target's vote count and ranking.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class VoteTarget implements Serializable {

	private static final long serialVersionUID = 2307577734395090516L;
	public int id;
	public int voteCount;
	public int ranking;
}
