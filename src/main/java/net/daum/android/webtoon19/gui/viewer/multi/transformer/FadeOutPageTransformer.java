/*
 * Page transition that keeps both pages in place and cross-fades them; the translation
 * -width·position cancels the pager's own offset, so at position 0.5 and width 1000 the page
 * shifts by -500 and has alpha 0.5.
 */
package net.daum.android.webtoon19.gui.viewer.multi.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

@SuppressWarnings("UnusedDeclaration")
public class FadeOutPageTransformer implements ViewPager.PageTransformer {

    /*
    중간 연출 있는 페이지 전환 효과
     */

    @Override
    public void transformPage(View view, float position) {
        if( position >= 0 ) {
            int width = view.getWidth();

            // Alpha reaches 0 at position 1, so the incoming page fades in as it settles.
            view.setAlpha(1-position);

            view.setScaleX(1f);
            view.setScaleY(1f);

            view.setTranslationX(width * (1-position) - width);
        } else if (position < 0) {
            int width = view.getWidth();

            view.setAlpha(1+position);

            view.setTranslationX(width * (1-position) - width);
        }
    }

}
