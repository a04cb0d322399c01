/*
 * Fetches the shop entry, with its URL, version and new flag, from the shop REST client. The
 * reply's JSON is nested as channel, then item, so two container classes mirror that shape and
 * findShop unwraps them.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.RestClient;
import net.daum.android.webtoon19.dao.WebtoonShopRestClient;

public class WebtoonShop implements Serializable {

	private static final long serialVersionUID = 4478363989478242450L;
	@RestClient private static WebtoonShopRestClient webtoonShopRestClient;

	public String url;
	public int version;
	public String isNew;

	/**
	 * A missing channel throws NullPointerException while unwrapping, which is a RuntimeException
	 * and so comes back as WebtoonException. A missing item simply returns null.
	 */
	public static WebtoonShop findShop() throws WebtoonException {
		try {
			return webtoonShopRestClient.findShop().channel.item;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	/**
	 * Exists only so the JSON parser can match the outer "channel" object.
	 */
	public static class WebtoonShopJsonParsingContainer implements Serializable {

		private static final long serialVersionUID = 9079250887449107938L;
		public WebtoonShopJsonParsingContainerChannel channel;
	}

	public static class WebtoonShopJsonParsingContainerChannel implements Serializable {

		private static final long serialVersionUID = 782730999290453545L;
		public WebtoonShop item;
	}

}
