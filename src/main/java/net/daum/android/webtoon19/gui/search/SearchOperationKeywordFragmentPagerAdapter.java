/*
 * Pages the keyword grid across a view pager, building one keyword fragment per page with a
 * one-based page number and a shared page size.
 */
package net.daum.android.webtoon19.gui.search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SearchOperationKeywordFragmentPagerAdapter extends FragmentPagerAdapter {
	private int maxNumberOfResults;
	
    public SearchOperationKeywordFragmentPagerAdapter(Context context, FragmentManager fm, int maxNumberOfResults) {
        super(fm);
        
        this.maxNumberOfResults = maxNumberOfResults;
    }

    @Override
    public Fragment getItem(int position) {
        // Pager positions start at 0 and fragment pages at 1, hence position + 1.
        return SearchOperationKeywordFragment_.builder()
        		.page(position + 1)
        		.maxNumberOfResults(maxNumberOfResults)
        		.build();
    }

    @Override
    public int getCount() {
    	
        int totalCount = 16;
        
        if (maxNumberOfResults == 0) {
        	maxNumberOfResults = 8;
        }
        
        // With 16 keywords and a page size of 8 this gives 2 pages, and a page size of 6 gives
        // ceil(2.67) = 3; a zero size is replaced by 8 first, which also changes what getItem
        // passes on afterwards.
        return (int)Math.ceil((double)totalCount / maxNumberOfResults);
    }
}
