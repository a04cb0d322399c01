/*
 * Wraps an ad and its placement key as a webtoon entry, setting the inherited isAd flag so code
 * holding a Webtoon can tell ads apart.
 */
package net.daum.android.webtoon19.model;

import com.valuepotion.sdk.ad.Ad;

public class AdWebtoon extends Webtoon {

    private final String placement;
    private final Ad ad;

    public AdWebtoon(final String placement, final Ad ad) {
        super();
        this.placement = placement;
        this.ad = ad;
        this.isAd = true;
    }

    public String getPlacement() {
        return placement;
    }

    public Ad getAd() {
        return ad;
    }
}
