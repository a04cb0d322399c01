/*
 * Holds the current user's account data: orders, bookmarks, cabinets, coupons and cash balances.
 * It also defines intent action names. Its static finders call one of two REST clients and wrap
 * any runtime failure in WebtoonException.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.CabinetRestClient;
import net.daum.android.webtoon19.dao.MyRestClient;
import net.daum.android.webtoon19.dao.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class My implements Serializable {
	private static final long serialVersionUID = 7412527865479276155L;
	private static final transient Logger logger = LoggerFactory.getLogger(My.class);
	
	/**
	 * Static fields are never written by Java serialization, so transient on these constants
	 * changes nothing.
	 */
	public static final transient String INTENT_ACTION_EDIT_RECENT_SEEN_REFRESH = "net.daum.adnroid.webtoon19.recent_seen.edit.refresh";
	public static final transient String INTENT_ACTION_COUPN_REGIST = "net.daum.adnroid.webtoon19.coupon.regist";
	public static final transient String INTENT_ACTION_SLIDEMENU_OPEN = "net.daum.adnroid.webtoon19.slideMenu.open";
	public static final transient String INTENT_ACTION_SLIDEMENU_CLOSE = "net.daum.adnroid.webtoon19.slideMenu.close";
	public static final transient String INTENT_ACTION_EDIT_CABINET_REFRESH = "net.daum.adnroid.webtoon19.cabinet.edit.refresh";
	
	/**
	 * Neither client is assigned in this class; both must be set before any finder runs, or the
	 * call fails and the NullPointerException is wrapped like any other runtime error.
	 */
	@RestClient
	private static MyRestClient myRestClient;
	@RestClient
	private static CabinetRestClient myCabinetClient;
	
	public ArrayList<ProductOrder> productOrders;
	public ArrayList<Bookmark> bookmarks;
	public ArrayList<Cabinet> cabinets;
	public ArrayList<Coupon> coupons;
	public int cashAmount;
	public int couponCashAmount;
	public boolean couponExpire;
	
	
	/**
	 * Returns the client's wrapper as it is; data inside it may be null, and the caller must
	 * check.
	 */
	public static Model<My> findMyData() throws WebtoonException {
		try {
			return myRestClient.findMyData();
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public static Model<My> findMyCouponData() throws WebtoonException {
		try {
			return myRestClient.findMyCouponData();
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
	
	/**
	 * Uses the cabinet client, not the general user client used by the other two finders.
	 */
	public static Model<My> findMyCabinets() throws WebtoonException {
		try {
			return myCabinetClient.findMyCabinets();
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
}
