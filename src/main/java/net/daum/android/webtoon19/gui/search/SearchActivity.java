/*
 * Search screen that switches among four stacked areas by toggling visibility and bringing one
 * area to the front. The areas are the operation keyword pager, the suggestion list, the result
 * list and the no-result message. Typing drives SuggestKeywordListFragment through
 * afterTextChanged. The search action, a chosen suggestion and an operation keyword all go through
 * search, which hands the keyword to SearchListFragment. showSearchListLayout and
 * showNoResultLayout record currentContentStatus so the back key can restore the right area after
 * the pager has covered it. textChangable is cleared around each setText done from code, so that
 * text skips the suggestion logic.
 */
package net.daum.android.webtoon19.gui.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.model.SearchOperationKeyword;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.search_activity)
public class SearchActivity extends WebtoonBaseActivity implements UriGetter {
    private static final Logger logger = LoggerFactory.getLogger(SearchActivity.class);

    public static final String URI_HOST = "search";
    private static final String URI_PATTERN = new StringBuilder("daumwebtoon19://").append(URI_HOST).append("/").toString();

    @ViewById
    protected CustomEditText searchEditText;

    @Bean
    protected ActivityTracker activityTracker;

    @ViewById
    protected ImageButton cancelImageButton;

    @ViewById
    protected RelativeLayout searchSuggestKeywordListLayout;

    @ViewById
    protected ViewPager searchOperationKeywordPager;
    
    @ViewById
    protected SearchOperationKeywordPageIndicator searchOperationKeywordPageIndicator;

    @ViewById
    protected RelativeLayout searchListLayout;

    @ViewById
    protected RelativeLayout searchOperationKeywordPagerLayout;

    @ViewById
    protected RelativeLayout searchLayout;
    
    @ViewById
    protected TextView noResultTextView;

    @ViewById
    protected LinearLayout searchNoResultLayout;
    
    @Pref
    protected GlobalSettings_ settings;

    private SuggestKeywordListFragment suggestKeywordListFragment;

    private SearchListFragment searchListFragment;

    /**
     * False only while text is being set from code, so afterTextChanged skips the suggestion
     * handling that the following search would have to undo. It is set back to true right after
     * the setText.
     */
    private AtomicBoolean textChangable = new AtomicBoolean(true);

    public InputMethodManager inputMethodManager;

    private enum ContentStatus {
        SearchList, NoResult, Empty
    }

    /**
     * Last content area shown to the user. It starts as Empty and is set by the blank-text branch,
     * showSearchListLayout and showNoResultLayout. Only the back-key handler reads it.
     */
    private ContentStatus currentContentStatus = ContentStatus.Empty;

    @Extra
    protected String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiaraManager.getInstance().initializeTiara(getApplicationContext(), true);
        // The fields are null on a fresh instance, so each fragment is built here and placed in
        // its container. commitAllowingStateLoss lets the commit go through even if the state has
        // already been saved.
        if (searchListFragment == null) {
            searchListFragment = SearchListFragment_.builder().build();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.searchListFragmentLayout, searchListFragment).commitAllowingStateLoss();

        if (suggestKeywordListFragment == null) {
            suggestKeywordListFragment = SuggestKeywordListFragment_.builder().build();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.suggestKeywordListFragmentLayout, suggestKeywordListFragment).commitAllowingStateLoss();

        activityTracker.addFootprint(this);
        
        // Sends a page-view event whose URI comes from getUriString.
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("TIARA_SERVICE_ID", "MAIN", getUriString(), getPageUniqueId(), null); 
        TiaraManager.getInstance().trackEvent(builder);
    }
    
    private void setNightMode() {
    	searchLayout.setBackgroundColor(Color.parseColor("#222222"));
    	searchEditText.setTextColor(Color.parseColor("#8F8F8F"));
    	noResultTextView.setTextColor(Color.parseColor("#A7A7A7"));
    }

    @AfterViews
    protected void afterViewsCalled() {
    	// Only the night colors are applied in code; in day mode the colors are whatever the
    	// layout defines.
    	if (settings.usingNightMode().get()) {
    		setNightMode();
    	}
    	
        searchOperationKeywordPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        searchOperationKeywordPager.setAdapter(new SearchOperationKeywordFragmentPagerAdapter(this, getSupportFragmentManager(), 8));
        searchOperationKeywordPageIndicator.setViewPager(searchOperationKeywordPager);
        searchOperationKeywordPager.setOnPageChangeListener(searchOperationKeywordPageIndicator);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                logger.debug("afterTextChanged가 호출되었습니다. textChangable : {}", textChangable.get());
                // Skipped while textChangable is false, that is during the setText in
                // searchBySuggestKeyword or changeSearchOperationKeyword.
                if (textChangable.get()) {
                    String currentKeyword = editable.toString();
                    logger.debug("#onTextChanged가 호출되었습니다. {}, {}", currentKeyword, currentKeyword.length());

                    // Blank or whitespace-only text, for example "   ", resets to the empty state:
                    // the pager is shown, every other area is hidden, both fragments are cleared
                    // and the status becomes Empty.
                    if (StringUtils.isBlank(currentKeyword)) {
                        searchSuggestKeywordListLayout.setVisibility(View.GONE);
                        searchOperationKeywordPagerLayout.setVisibility(View.VISIBLE);
                        cancelImageButton.setVisibility(View.GONE);
                        searchListLayout.setVisibility(View.GONE);
                        searchNoResultLayout.setVisibility(View.GONE);
                        suggestKeywordListFragment.clearResults();
                        searchListFragment.clearResults();
                        currentContentStatus = ContentStatus.Empty;
                    } else {
                        logger.debug("#onTextChanged가 호출되었습니다. currentKeyword.trim() : {}", currentKeyword.trim());
                        searchOperationKeywordPagerLayout.setVisibility(View.GONE);
                        cancelImageButton.setVisibility(View.VISIBLE);
                        // Trimmed, so "  abc " asks for suggestions for "abc". The suggestion area
                        // itself is not made visible here.
                        suggestKeywordListFragment.changeKeyword(currentKeyword.trim());
                    }
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action with non-blank text starts a search; the untrimmed
                // text is what gets searched. True is returned for every action, so the editor
                // never handles any action further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtils.isBlank(searchEditText.getText().toString())) {
                        search(searchEditText.getText().toString());
                        searchSuggestKeywordListLayout.setVisibility(View.GONE);
                        searchOperationKeywordPagerLayout.setVisibility(View.GONE);
                        searchListLayout.setVisibility(View.VISIBLE);
                        closeKeyboard();
                    }
                }
                return true;
            }
        });
        searchOperationKeywordPagerLayout.setVisibility(View.VISIBLE);
        searchOperationKeywordPagerLayout.bringToFront();

        // A keyword given at the start (daumwebtoon19://search/{keyword}) is searched once the fragments are up,
        // as onNewIntent does for a screen already open.
        if (StringUtils.isNotBlank(keyword)) {
            searchEditText.post(new Runnable() {
                @Override
                public void run() {
                    searchBySuggestKeyword(keyword);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent; the search then runs on the keyword field if that field is not
        // blank.
        setIntent(intent);
        if (StringUtils.isNotBlank(keyword)) {
            searchBySuggestKeyword(keyword);
        }
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	 // Hides the soft keyboard whenever the input method is active, both here and in onStop.
    	 if (inputMethodManager.isActive()) {
    		 closeKeyboard();
         }
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	 if (inputMethodManager.isActive()) {
    		 closeKeyboard();
         }
    }
 
    /**
     * Stores the keyword in the field, shows only the result list and hands the keyword to
     * SearchListFragment. currentContentStatus is left for showSearchListLayout or
     * showNoResultLayout to set.
     */
    private void search(String keyword) {
        logger.debug("search 시작합니다. keyword : {}", keyword);
        this.keyword = keyword;
        closeKeyboard();
        cancelImageButton.setVisibility(View.VISIBLE);
        searchOperationKeywordPagerLayout.setVisibility(View.GONE);
        searchSuggestKeywordListLayout.setVisibility(View.GONE);
        searchNoResultLayout.setVisibility(View.GONE);
        searchListLayout.setVisibility(View.VISIBLE);
        searchListLayout.bringToFront();
        searchListFragment.changeKeyword(keyword);
    }

    @Click
    protected void searchEditTextClicked() {
        logger.debug("#searchEditText");
        // A tap only changes anything while the field is empty: the operation keyword pager comes
        // back to the front and the keyboard opens.
        if (StringUtils.isBlank(searchEditText.getText().toString())) {
            searchOperationKeywordPagerLayout.setVisibility(View.VISIBLE);
            searchOperationKeywordPagerLayout.bringToFront();
            searchListLayout.setVisibility(View.GONE);
            searchNoResultLayout.setVisibility(View.GONE);
            openKeyboard();
        }
    }

    @Click
    protected void cancelImageButtonClicked() {
        logger.debug("#cancelButtonClicked");
        cancelImageButton.setVisibility(View.GONE);
        searchSuggestKeywordListLayout.setVisibility(View.GONE);
        searchOperationKeywordPagerLayout.setVisibility(View.VISIBLE);
        searchListLayout.setVisibility(View.GONE);
        searchNoResultLayout.setVisibility(View.GONE);
        // setText("") runs afterTextChanged with textChangable true, so the blank branch also
        // clears both fragments and sets the status to Empty.
        searchEditText.setText("");
        searchOperationKeywordPagerLayout.bringToFront();
        openKeyboard();
    }

    public void showSuggestKeywordListLayout() {
        searchSuggestKeywordListLayout.setVisibility(View.VISIBLE);
        searchSuggestKeywordListLayout.bringToFront();
    }

    public void hideSuggestKeywordListLayout() {
        searchSuggestKeywordListLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the flag around setText so the new text starts no suggestion request, then search
     * shows the results for it.
     */
    public void searchBySuggestKeyword(String suggestKeyword) {
        textChangable.set(false);
        searchEditText.setText(suggestKeyword);
        textChangable.set(true);
        search(suggestKeyword);
    }

    public void showSearchListLayout() {
        logger.debug("showSearchListLayout가 호출되었습니다.", keyword);
        searchOperationKeywordPagerLayout.setVisibility(View.GONE);
        searchSuggestKeywordListLayout.setVisibility(View.GONE);
        searchListLayout.setVisibility(View.VISIBLE);
        searchNoResultLayout.setVisibility(View.GONE);
        currentContentStatus = ContentStatus.SearchList;
        closeKeyboard();
    }

    public void showNoResultLayout(String keyword) {
        logger.debug("showNoResultLayout가 호출되었습니다.", keyword);
        searchOperationKeywordPagerLayout.setVisibility(View.GONE);
        searchSuggestKeywordListLayout.setVisibility(View.GONE);
        searchListLayout.setVisibility(View.GONE);
        searchNoResultLayout.setVisibility(View.VISIBLE);
        currentContentStatus = ContentStatus.NoResult;
        closeKeyboard();
    }
    
    private void openKeyboard() {
    	if(!isHardwareKeyboardAvailable()) {
    		// Forces the soft keyboard open, but only when the configuration reports no hardware
    		// keyboard.
    		inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    	}
    }

    /**
     * AndroidAnnotations runs this on the UI thread, so it may be called from any thread.
     */
    @UiThread
    public void closeKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
    
    private boolean isHardwareKeyboardAvailable() {
    	// KEYBOARD_NOKEYS means no hardware keys are reported; any other keyboard type counts as
    	// available.
    	return (getResources().getConfiguration().keyboard  != Configuration.KEYBOARD_NOKEYS);
    }

    public void changeSearchOperationKeyword(
            SearchOperationKeyword searchOperationKeyword) {
        logger.debug("changeSearchOperationKeyword 호출되었습니다. searchOperationKeyword.keyword.keyword : {}", searchOperationKeyword.keyword.keyword);
        // Same flag handling as searchBySuggestKeyword, using the keyword nested inside the
        // operation keyword.
        textChangable.set(false);
        searchEditText.setText(searchOperationKeyword.keyword.keyword);
        textChangable.set(true);
        this.search(searchOperationKeyword.keyword.keyword);
    }

    /**
     * Acts on back key-down only, and only while the pager is visible. It hides the pager and
     * restores the area that currentContentStatus names; with Empty, both stay hidden. It returns
     * true to consume the key, and false in every other case so back proceeds as usual.
     */
    public boolean onKeyPreImeForSearchEditText(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (searchOperationKeywordPagerLayout.getVisibility() == View.VISIBLE) {
                    searchOperationKeywordPagerLayout.setVisibility(View.GONE);
                    switch (currentContentStatus) {
                    case SearchList:
                        searchListLayout.setVisibility(View.VISIBLE);
                        searchNoResultLayout.setVisibility(View.GONE);
                       break;
                    case NoResult:
                        searchListLayout.setVisibility(View.GONE);
                        searchNoResultLayout.setVisibility(View.VISIBLE);
                    	break;
                    default:
                        break;
                    }
                    closeKeyboard();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getUriString() {
        return URI_PATTERN;
    }
}
