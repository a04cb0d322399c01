/*
 * Names the three ad banner slots; toString yields the lowercase key, so LIST_BANNER prints
 * "list_banner" while name() still gives "LIST_BANNER".
 */
package net.daum.android.webtoon19.model;

public enum AdPlacement {

    LIST_BANNER("list_banner"), SWIPE_BANNER("swipe_banner"), SLIDE_BANNER("slide_banner");
    
    private String placement;
    
    private AdPlacement(String placement) {
        this.placement = placement;
    }
    
    @Override
    public String toString() {
        return placement;
    }
}
