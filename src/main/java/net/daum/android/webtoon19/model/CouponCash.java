package net.daum.android.webtoon19.model;

import java.io.Serializable;

/**
 * Serializable cash part of a coupon with amounts, validity dates kept as strings and a status
 * string.
 */
public class CouponCash implements Serializable {

    private static final long serialVersionUID = -3287983364689997432L;

    public int id;
    public int cashAmount;
    public int validAmount;
    public String startDate;
    public String endDate;
    public String couponCashStatus;
}
