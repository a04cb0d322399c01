/*
 * Builds a row of small toggle-button dots, one per page of a ViewPager's adapter, and keeps their
 * selected state and accessibility descriptions in step with the current page. setViewPager
 * creates the buttons, appends them to the list in page order and adds them as children.
 * onPageSelected and the click handlers both rely on a button's list index being its page
 * position. A dot click asks the pager to scroll to that page and rewrites the descriptions.
 */
package net.daum.android.webtoon19.gui.search;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;

import net.daum.android.webtoon19.R;

import org.androidannotations.annotations.EViewGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EViewGroup
public class SearchOperationKeywordPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(SearchOperationKeywordPageIndicator.class);

    /**
     * Buttons in page order; the list index is the page position used by onPageSelected and the
     * click handlers.
     */
    private ArrayList<ToggleButton> pageIndicatorToggleButtons;

    public SearchOperationKeywordPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        pageIndicatorToggleButtons = new ArrayList<ToggleButton>();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        logger.debug("onPageSelected가 호출되었습니다. position : {}, chidl : {}", position, getChildAt(position));
        // childPosition counts alongside the for-each loop so each button knows its page index.
        // For example, position 2 selects the third button, labels it page 3 and deselects all the
        // others.
        int childPosition = 0;
        for (ToggleButton toggleButton : pageIndicatorToggleButtons) {
            if (childPosition == position) {
                toggleButton.setSelected(true);
                // Page labels are 1-based, so page index 0 reads as page 1.
                toggleButton.setContentDescription("활성화된 " + (childPosition + 1) + "페이지");
            } else {
                toggleButton.setSelected(false);
                toggleButton.setContentDescription("해제된 " + (childPosition + 1) + "페이지");
            }
            childPosition = childPosition + 1;
        }
    }

    public void setViewPager(final ViewPager viewPager) {
        // Without an adapter there is no page count, so no buttons are created.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        // 8dp converted to pixels for the screen density, so on a density of 2.0 this is 16 px; it
        // is used for both width and height, so each dot is square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int width = size;
        int height = size;

        int itemsCount = viewPager.getAdapter().getCount();

        for (int childPosition = 0; childPosition < itemsCount; childPosition = childPosition + 1) {
            ToggleButton toggleButton = new ToggleButton(getContext());

            toggleButton.setPadding(0, 0, 0, 0);
            toggleButton.setBackgroundResource(R.drawable.search_operation_keyword_page_indicator_btn_backgroud);
            // All texts are emptied so the ToggleButton shows only its background drawable instead
            // of the default on/off text.
            toggleButton.setTextOff("");
            toggleButton.setTextOn("");
            toggleButton.setText("");

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            // Every dot after the first gets a 10-pixel left margin (raw pixels, not dp) as
            // spacing. The first dot starts flush, checked and with the active label, as the
            // current page.
            if (childPosition > 0) {
                int leftMarget = 10;
                layoutParams.setMargins(leftMarget, 0, 0, 0);
                toggleButton.setContentDescription("해제된 " + (childPosition + 1) + "페이지");
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                toggleButton.setChecked(true);
                toggleButton.setContentDescription("활성화된 " + (childPosition + 1) + "페이지");
            }
            toggleButton.setLayoutParams(layoutParams);

            // Final copy for the listener, because the loop variable keeps changing.
            final int itemPosition = childPosition;
            toggleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(itemPosition, true);
                    // Resets every label to inactive, then marks only the clicked page active; the
                    // selected state is not changed here.
                    for (int i = 0; i < pageIndicatorToggleButtons.size(); i++) {
                        pageIndicatorToggleButtons.get(i).setContentDescription("해제된 " + (i + 1) + "페이지");
                    }
                    pageIndicatorToggleButtons.get(itemPosition).setContentDescription("활성화된 " + (itemPosition + 1) + "페이지");
                }
            });

            pageIndicatorToggleButtons.add(toggleButton);
            addView(toggleButton);
        }

        // Guards get(0) when the adapter has no pages, then selects the first dot the same way
        // onPageSelected does, with setSelected.
        if (!pageIndicatorToggleButtons.isEmpty()) {
            pageIndicatorToggleButtons.get(0).setSelected(true);
        }
    }

}
