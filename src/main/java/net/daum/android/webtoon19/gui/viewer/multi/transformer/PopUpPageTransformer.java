/*
 * Page transition where the page on the right grows from 30% to full size while fading in, and the
 * page on the left fades out; both are pinned in place by the -width·position translation.
 */
package net.daum.android.webtoon19.gui.viewer.multi.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

@SuppressWarnings("UnusedDeclaration")
public class PopUpPageTransformer implements ViewPager.PageTransformer {

    /*
    팝업 연출 페이지 전환 효과
     */

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position >= 0) {
            // Scale falls linearly with position: 1 at position 0, 0.65 at 0.5, 0.3 at 1.
            float scaleFactor = (1 - (0.7f * position));

            view.setAlpha(1 - position);

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            view.setTranslationX(pageWidth * (1 - position) - pageWidth);
        } else if (position < 0) {
            view.setAlpha(1 + position);

            view.setTranslationX(pageWidth * (1 - position) - pageWidth);
        }
    }

}
