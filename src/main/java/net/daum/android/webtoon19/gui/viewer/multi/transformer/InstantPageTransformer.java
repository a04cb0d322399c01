/*
 * Page transition that keeps pages in place without fading; pages at or right of the current one
 * are fully opaque and pages to its left are hidden at once.
 */
package net.daum.android.webtoon19.gui.viewer.multi.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

@SuppressWarnings("UnusedDeclaration")
public class InstantPageTransformer implements ViewPager.PageTransformer {

    /*
    일반적인 페이지 전환 효과
     */

    @Override
    public void transformPage(View view, float position) {
        if( position >= 0 ) {
            int width = view.getWidth();

            view.setAlpha(1);

            view.setScaleX(1f);
            view.setScaleY(1f);

            // -width·position offsets the pager's shift, so the page stays at the screen origin.
            view.setTranslationX(width * (1-position) - width);
        } else if (position < 0) {
            int width = view.getWidth();

            // Alpha 0 makes the page that is leaving vanish as soon as it is left of centre.
            view.setAlpha(0);

            view.setTranslationX(width * (1-position) - width);
        }
    }

}
