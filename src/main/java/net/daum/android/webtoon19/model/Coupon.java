/*
 * Registers coupons and fetches the coupon help link through a static REST client, and carries
 * coupon data with its cash and product parts as a serializable record.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.CouponRestClient;
import net.daum.android.webtoon19.dao.RestClient;

public class Coupon implements Serializable {

    private static final long serialVersionUID = -5946678482667885526L;

    /**
     * Intent action string matched exactly, so its spelling must agree wherever it is sent or
     * received.
     */
    public static final transient String INTENT_ACTION_MARKET_MOVE = "net.daum.adnroid.webtoon19.market.move";

    public String no;
    public int period;
    public String startDate;
    public String endDate;
    public CouponCash couponCash;
    public CouponProduct couponProduct;
    public String couponProductEndDate;
    public String url;
    public String couponStatus;

    @RestClient
    private static CouponRestClient couponRestClient;

    public static String registCoupon(String couponNo)
            throws WebtoonException {
        try {
            // Returns the server's data string unchanged; there is no comparison with a success
            // code, so callers read the result themselves.
            return couponRestClient.registCoupon(couponNo).data;
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    public static Coupon findCouponHelpUrl() throws WebtoonException {
        try {
            // A null channel throws and is wrapped; a null item comes back as null.
            return couponRestClient.findCouponHelpUrl().channel.item;
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    /**
     * These two nested classes give the channel-then-item shape that findCouponHelpUrl unwraps.
     */
    public static class TemporaryJsonParsingContainer implements Serializable {
        private static final long serialVersionUID = 1445318765773808466L;

        public TemporaryJsonParsingContainerChannel channel;
    }

    public static class TemporaryJsonParsingContainerChannel implements
            Serializable {
        
        private static final long serialVersionUID = -2908472799274768167L;

        public Coupon item;
    }
}
