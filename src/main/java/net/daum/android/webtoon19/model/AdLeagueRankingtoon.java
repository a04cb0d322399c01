/*
 * Wraps an ad and its placement key as a league ranking entry, setting the inherited isAd flag so
 * holders of the base type can tell ad rows from real ones.
 */
package net.daum.android.webtoon19.model;

import com.valuepotion.sdk.ad.Ad;

public class AdLeagueRankingtoon extends LeagueRankingToon {

    private final String placement;
    private final Ad ad;

    public AdLeagueRankingtoon(final String placement, final Ad ad) {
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
