package net.daum.android.webtoon19.model;

import java.io.Serializable;

/**
 * Serializable product part of a coupon with type, title, image, price and link, and no behavior.
 */
public class CouponProduct implements Serializable {

    private static final long serialVersionUID = -7030159510829219672L;

    public int id;
    public String productType;
    public String title;
    public Image image;
    public int price;
    public String url;
}
