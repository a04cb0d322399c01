/*
 * Row of small toggle buttons, one per real banner, that marks which page of a looping ViewPager
 * is showing. setViewPager builds the buttons from the adapter's real count and wires each one to
 * jump to its page. As the pager's page-change listener, onPageSelected reduces the pager position
 * modulo that count and marks the matching button selected. Each button's content description
 * names its 1-based page number and whether it is active.
 */
package net.daum.android.webtoon19.gui.viewer.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;

import net.daum.android.webtoon19.R;

public class ViewerBannerPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    protected ArrayList<ToggleButton> pageIndicatorToggleButtons = new ArrayList<>();
    /**
     * Number of distinct banners, taken from getRealCount; zero until setViewPager runs.
     */
    private int count;

    public ViewerBannerPageIndicator(Context context) {
        super(context);
    }

    public ViewerBannerPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewerBannerPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int i = 0;
        for (ToggleButton toggleButton : pageIndicatorToggleButtons) {
            // For example, count 3 and pager position 302 select the button at index 2.
            if (i == (position % count)) {
                toggleButton.setSelected(true);
                toggleButton.setContentDescription("활성화된 " + (i + 1) + "페이지");
            } else {
                toggleButton.setSelected(false);
                toggleButton.setContentDescription("해제된 " + (i + 1) + "페이지");
            }
            i++;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setViewPager(final ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        // 픽셀단위로 변환
        int dimensionPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());

        // The cast requires a ViewerBannerViewPageAdapter; the looped getCount is not used here,
        // since it can be Integer.MAX_VALUE.
        count = ((ViewerBannerViewPageAdapter) viewPager.getAdapter())
                .getRealCount();
        for (int i = 0; i < count; i++) {
            final int finalI = i;
            ToggleButton toggleButton = new ToggleButton(getContext());
            toggleButton.setPadding(0, 0, 0, 0);
            toggleButton
                    .setBackgroundResource(R.drawable.search_operation_keyword_page_indicator_btn_backgroud);
            toggleButton.setTextOff("");
            toggleButton.setTextOn("");
            toggleButton.setText("");

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    dimensionPixel, dimensionPixel);
            // Only buttons after the first get a left gap, and the first starts checked and
            // described as active.
            if (i > 0) {
                param.setMargins(8, 0, 0, 0);
                toggleButton.setContentDescription("해제된 " + (i + 1) + "페이지");
            } else {
                param.setMargins(0, 0, 0, 0);
                toggleButton.setChecked(true);
                toggleButton.setContentDescription("활성화된 " + (i + 1) + "페이지");
            }
            toggleButton.setLayoutParams(param);

            toggleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only content descriptions change here; the selected state is left to
                    // onPageSelected.
                    viewPager.setCurrentItem(finalI, true);

                    for (int j = 0; j < pageIndicatorToggleButtons.size(); j++) {
                        pageIndicatorToggleButtons.get(j).setContentDescription("해제된 " + (j + 1) + "페이지");
                    }

                    pageIndicatorToggleButtons.get(finalI).setContentDescription("활성화된 " + (finalI + 1) + "페이지");
                }
            });

            pageIndicatorToggleButtons.add(toggleButton);
            addView(toggleButton);
        }

        // Throws IndexOutOfBoundsException if count was zero, since the list is then empty.
        pageIndicatorToggleButtons.get(0).setSelected(true);
    }
}
