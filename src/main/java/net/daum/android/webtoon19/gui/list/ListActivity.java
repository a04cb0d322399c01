/*
 * Runs the main list screen: a header of tab toggles above a five-page pager (weekday, ranking,
 * finished, league, advertising), a left sliding menu, a shop button and an interstitial ad hook.
 * Tab clicks and goMarket only move the pager. Once scrolling settles, the page listener syncs the
 * toggles through setMenuButton and tells the newly shown page to load, wrapping from the last
 * page back to the first. currentPosition and isMarketDirect are the state shared between those
 * paths. Each resume fetches shop info on a background thread, then updates the header button on
 * the UI thread. Leaving goes through doFinish, from a double back press or from the end-placement
 * ad callbacks.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.valuepotion.sdk.VPInterstitialActivity;
import com.valuepotion.sdk.VPPurchase;
import com.valuepotion.sdk.VPReward;
import com.valuepotion.sdk.ValuePotion;

import java.util.ArrayList;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.FinishingActivity_;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.gui.search.SearchActivity_;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.model.WebtoonShop;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.list_activity)
public class ListActivity extends WebtoonBaseActivity {
    public static final String URI_HOST = "list";
    private static final Logger logger = LoggerFactory.getLogger(ListActivity.class);

    /**
     * Page indices of the pager. They also index menuButtons, so the array order built in init
     * must match them. LIST_ADVERTISING must stay the last page, because the wrap-around in the
     * page listener tests fragmentCount - 1.
     */
    private static final int LIST_WEEKDAY = 0;
    private static final int LIST_RANKING = 1;
    private static final int LIST_FINISHED = 2;
    private static final int LIST_LEAGUE = 3;
    private static final int LIST_ADVERTISING = 4;

    /**
     * Placement names passed to the ad SDK. Only callbacks for the end placement lead to doFinish;
     * the begin placement is requested in init when the ad setting allows it.
     */
    private static final String PLACEMENT_BEGIN_INTERSTITIAL = "begin_interstitial";
    private static final String PLACEMENT_END_INTERSTITIAL = "end_interstitial";

    /**
     * Generated shared-preferences wrapper that supplies night mode, the ad switch and the last
     * seen shop version.
     */
    @Pref
    protected GlobalSettings_ settings;

    /**
     * Created in initializeSlidingMyMenu during init. myButtonClicked and onBackPressed
     * dereference it, so they rely on init having run.
     */
    public SlidingMenu mySlidingMenu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 프래그먼트 개수를 설정한다.
        fragmentCount = 5;
        isMainActivity = true;

        // These global SDK settings are applied before super.onCreate, ahead of anything the base
        // class does during creation.
        TiaraManager.getInstance().initializeTiara(getApplicationContext(), true);
        VPInterstitialActivity.useTimers = true;

        // The listener goes into a singleton slot, and through the anonymous class it holds this
        // activity; onDestroy clears it. Only the two end-placement callbacks act: whether the
        // exit interstitial is ready or fails to open, the activity leaves through doFinish, so a
        // failed ad does not block exit.
        ValuePotion.getInstance().setListener(new ValuePotion.ValuePotionListener() {
            @Override
            public void onCachedInterstitial(ValuePotion valuePotion, String placement) {
            }

            @Override
            public void onFailedToCacheInterstitial(ValuePotion valuePotion, String placement, String error) {
            }

            @Override
            public void onReadyToOpenInterstitial(ValuePotion valuePotion, String placement) {
                if (PLACEMENT_END_INTERSTITIAL.equals(placement)) {
                    doFinish();
                }
            }

            @Override
            public void onFailedToOpenInterstitial(ValuePotion valuePotion, String placement, String error) {
                if (PLACEMENT_END_INTERSTITIAL.equals(placement)) {
                    doFinish();
                }
            }

            @Override
            public void onClosedInterstitial(ValuePotion valuePotion, String placement) {
            }

            @Override
            public void onRequestedOpen(ValuePotion valuePotion, String placement, String error) {
            }

            @Override
            public void onRequestedPurchase(ValuePotion valuePotion, String placement, VPPurchase vpPurchase) {
            }

            @Override
            public void onRequestedReward(ValuePotion valuePotion, String placement, ArrayList<VPReward> vpRewards) {
            }

            @Override
            public void onCompleteConversion(ValuePotion valuePotion, String placement) {
            }
        });

        logger.debug("onCreate가 호출되었습니다. savedInstanceState : {}, intent : {}, intent.getAction() : {}",
                savedInstanceState,
                getIntent(),
                getIntent().getAction());
        super.onCreate(savedInstanceState);
    }

    @DrawableRes
    protected Drawable night_list_header_search_btn_background;
    @DrawableRes
    protected Drawable night_list_header_webtoonshop_btn_background;
    @DrawableRes
    protected Drawable list_header_webtoonshop_btn_background;
    @DrawableRes
    protected Drawable night_list_header_webtoonshop_new_btn_background;
    @DrawableRes
    protected Drawable list_header_webtoonshop_new_btn_background;
    @ColorRes
    protected int night_list_main_header_background_color;
    @StringRes(R.string.notification_setting_text)
    protected String notificationSettingText;
    @DrawableRes
    protected Drawable night_list_header_setting_btn_background;
    /**
     * Called from init only when the night-mode setting is on. Below API 16 the older
     * setBackgroundDrawable is used, because View.setBackground does not exist there.
     */
    private void setNightMode() {
        mainHeaderLayout.setBackgroundColor(night_list_main_header_background_color);
        if (Build.VERSION.SDK_INT < 16) {
            searchButton.setBackgroundDrawable(night_list_header_search_btn_background);
            webtoonShopButton.setBackgroundDrawable(night_list_header_webtoonshop_btn_background);

        } else {
            searchButton.setBackground(night_list_header_search_btn_background);
            webtoonShopButton.setBackground(night_list_header_webtoonshop_btn_background);
        }
    }

    /**
     * Common exit path for the back button and the ad callbacks. CLEAR_TOP with SINGLE_TOP reuses
     * an existing FinishingActivity_ in the task instead of stacking a new one, and finish()
     * removes this screen.
     */
    private void doFinish() {
        Intent intent = new Intent(getApplicationContext(), FinishingActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Tab toggles in page-index order, built in init. The advertising button is included, so
     * resetMenuButtons and setMenuButton handle all five the same way.
     */
    private ToggleButton[] menuButtons;
    private SlideMenuFragment slideMenuFragment;

    /**
     * Number of pager pages. It drives the adapter count, the offscreen limit and the last-page
     * index used for wrap-around.
     */
    private int fragmentCount = 5;

    /**
     * Builds the pager once, from init. The offscreen limit equals the page count, so all five
     * pages stay created and the listener's instantiateItem calls get the existing fragment.
     */
    private void setViewPager() {
        viewPager.setOffscreenPageLimit(fragmentCount);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each position gets a new fragment with its starting sort order; a position
                // outside 0 to 4 matches no case and returns null.
                Fragment fragment = null;
                switch (position) {
                    case LIST_WEEKDAY: {
                        fragment = WeekdayFragment_.builder().weekday(Webtoon.Weekday.All).build();
                        break;
                    }
                    case LIST_RANKING: {
                        fragment = RankingFragment_.builder().orderByForRanking(Webtoon.OrderByForRanking.Serialized).build();
                        break;
                    }
                    case LIST_FINISHED: {
                        fragment = FinishedFragment_.builder().orderByForFinished(Webtoon.OrderByForFinished.Popular).build();
                        break;
                    }
                    case LIST_LEAGUE: {
                        fragment = LeagueFragment_.builder().orderByForLeague(Leaguetoon.OrderByForLeague.Recent).build();
                        break;
                    }
                    case LIST_ADVERTISING: {
                        fragment = AdvertisingFragment_.builder().build();
                        break;
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return fragmentCount;
            }
        });
        viewPager.setCurrentItem(0);
        // Page changes are handled in onPageScrollStateChanged while onPageSelected stays empty,
        // so work happens only once the pager has settled.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // scrollStarted marks an ongoing drag; checkDirection lets onPageScrolled act once per
            // drag.
            private static final float thresholdOffset = 0.5f;
            private boolean scrollStarted, checkDirection;

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than a first DRAGGING clears scrollStarted, so the next drag
                // arms checkDirection again.
                if (!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrollStarted = true;
                    checkDirection = true;
                } else {
                    scrollStarted = false;
                }

                // If the previous and the settled page are both the last page, the user swiped
                // past the end and the pager jumps to page 0. With five pages, before 4 and now 4
                // becomes 0, which then counts as a change and loads the weekday page.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int beforePosition = currentPosition;
                    currentPosition = viewPager.getCurrentItem();
                    if (beforePosition == fragmentCount - 1 && currentPosition == fragmentCount - 1) {
                        viewPager.setCurrentItem(0, true);
                        currentPosition = 0;
                    }
                    // 기존 페이지가 아닌 페이지로 넘어갔을 경우에만 로드
                    setMenuButton(currentPosition);
                    if (beforePosition != currentPosition) {
                        if (currentPosition == LIST_WEEKDAY) {
                            WeekdayFragment fragment = (WeekdayFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                            fragment.load();
                        } else if (currentPosition == LIST_RANKING) {
                            RankingFragment fragment = (RankingFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                            // isMarketDirect is set by goMarket when the ranking page was not
                            // showing. It is consumed here once, so the page opens sorted by
                            // market, and cleared before load so later visits keep the current
                            // order.
                            if (isMarketDirect) {
                                fragment.orderByForRanking = Webtoon.OrderByForRanking.Market;
                                fragment.applyOrderByForRanking(fragment.orderByForRanking);
                                isMarketDirect = false;
                            }
                            fragment.load();
                        } else if (currentPosition == LIST_FINISHED) {
                            FinishedFragment fragment = (FinishedFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                            // The finished page is the only one whose load is called with an
                            // argument, 1.
                            fragment.load(1);
                        } else if (currentPosition == LIST_LEAGUE) {
                            LeagueFragment fragment = (LeagueFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                            fragment.load();
                        } else {
                            final AdvertisingFragment fragment = (AdvertisingFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                            fragment.showValuePotionAD();
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs once per drag, because checkDirection is cleared at the end. With five
                // pages, starting on page 2, an offset below 0.5 checks button 3 and an offset of
                // 0.5 or more checks button 1. From page 0 nothing is highlighted early, and from
                // page 4 only the lower branch acts, checking button 3.
                int maxRightPosition = fragmentCount - 1;
                if (checkDirection) {
                    if (thresholdOffset > positionOffset) {
                        if (currentPosition < maxRightPosition && currentPosition != 0) {
                            setMenuButton(currentPosition + 1);
                        }
                    } else {
                        if (currentPosition != 0) {
                            setMenuButton(currentPosition - 1);
                        }
                    }
                    checkDirection = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

        });
    }

    @AfterViews
    protected void init() {
        initializeSlidingMyMenu();
        if (settings.usingNightMode().get()) {
            setNightMode();
        }
        menuButtons = new ToggleButton[] { weekdayButton, rankingButton, finishedButton, leagueButton, advertisingButton };
        weekdayButton.setChecked(true);
        setViewPager();

        if (settings.isEnableValuePotion().get()) {
            ValuePotion.getInstance().setInterstitialPlacement(this, PLACEMENT_BEGIN_INTERSTITIAL);
        }
    }

    @Override
    protected void onResume() {
        // Shop info is fetched again on every resume, so a changed shop, or a version stored by a
        // click, shows up on return.
        super.onResume();
        findWebtoonShop();
    }

    /**
     * The menu slides in from the left and opens only by dragging from the screen edge. The behind
     * offset is screen width minus the dimension, so the menu panel is as wide as the dimension:
     * on a 1080-pixel screen with a 300-pixel dimension the offset is 780.
     */
    private void initializeSlidingMyMenu() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mySlidingMenu = new SlidingMenu(getApplicationContext());
        mySlidingMenu.setMode(SlidingMenu.LEFT);
        mySlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        final int mySlidingMenuOffset = getResources().getDimensionPixelSize(R.dimen.mySlidingMenuOffset);
        mySlidingMenu.setBehindOffset(displayMetrics.widthPixels - mySlidingMenuOffset);
        mySlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        mySlidingMenu.setMenu(R.layout.sliding_left_menu);

        // Open and close each send a broadcast with a fixed action and keep the menu fragment's
        // isOpen flag in step; only opening calls slideOpenLoad. The listeners read
        // slideMenuFragment when they fire, after it is assigned below.
        mySlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                Intent intent = new Intent();
                intent.setAction("net.daum.adnroid.webtoon19.slideMenu.open");
                sendBroadcast(intent);
                slideMenuFragment.isOpen = true;
                slideMenuFragment.slideOpenLoad();
            }
        });

        mySlidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                Intent intent = new Intent();
                intent.setAction("net.daum.adnroid.webtoon19.slideMenu.close");
                sendBroadcast(intent);
                slideMenuFragment.isOpen = false;
            }
        });

        slideMenuFragment = SlideMenuFragment_.builder().build();
        // commitAllowingStateLoss lets the transaction commit without throwing even if the
        // activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.sliding_left_menu, slideMenuFragment, "MySlidingMenuFragment").commitAllowingStateLoss();

    }

    /**
     * Sets the tab state for a settled page. On the advertising page every tab is hidden and only
     * the advertising button shows; otherwise all regular tabs show and only this page's tab is
     * checked. Position must be 0 to 4, since it indexes menuButtons.
     */
    private void setMenuButton(int position) {
        if (position == LIST_ADVERTISING) {
            for (ToggleButton tgButton : menuButtons) {
                tgButton.setVisibility(View.GONE);
            }
            advertisingButton.setVisibility(View.VISIBLE);
        } else {
            resetMenuButtons();
            menuButtons[position].setChecked(true);
        }
    }

    /**
     * Unchecks and shows every tab, then hides the advertising button again, because the loop also
     * makes it visible.
     */
    private void resetMenuButtons() {
        for (ToggleButton tgButton : menuButtons) {
            tgButton.setVisibility(View.VISIBLE);
            tgButton.setChecked(false);
        }
        advertisingButton.setVisibility(View.GONE);
    }

    @ViewById
    protected LinearLayout mainHeaderLayout;
    @ViewById
    protected ToggleButton webtoonShopButton;
    /**
     * Written on the background thread and read on the UI thread; null hides the button.
     */
    private WebtoonShop webtoonShop;

    /**
     * Runs off the UI thread. Any exception from findShop clears the shop, so the button is hidden
     * rather than left showing old data.
     */
    @Background
    protected void findWebtoonShop() {
        try {
            webtoonShop = WebtoonShop.findShop();
            setWebtoonShopInfo();
        } catch (Exception e) {
            e.printStackTrace();
            webtoonShop = null;
            setWebtoonShopInfo();
        }
    }

    /**
     * Posted to the UI thread. The highlighted background is used only when the stored version is
     * below the shop's and isNew is exactly "on": stored 3, shop 4 and "on" shows it; stored 4 and
     * shop 4 does not.
     */
    @UiThread
    protected void setWebtoonShopInfo() {
        if (webtoonShop != null) {
            webtoonShopButton.setVisibility(View.VISIBLE);
            boolean isUpdated = settings.webtoonShopVersion().get() < webtoonShop.version;
            if (isUpdated && "on".equals(webtoonShop.isNew)) {
                if (settings.usingNightMode().get()) {
                    if (Build.VERSION.SDK_INT < 16) {
                        webtoonShopButton.setBackgroundDrawable(night_list_header_webtoonshop_new_btn_background);
                    } else {
                        webtoonShopButton.setBackground(night_list_header_webtoonshop_new_btn_background);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < 16) {
                        webtoonShopButton.setBackgroundDrawable(list_header_webtoonshop_new_btn_background);
                    } else {
                        webtoonShopButton.setBackground(list_header_webtoonshop_new_btn_background);
                    }
                }
            }
        } else {
            webtoonShopButton.setVisibility(View.GONE);
        }
    }

    @Click
    protected void webtoonShopButtonClicked() {
        // The URL is first parsed as an intent URI and resolved. Only if some activity can handle
        // it is the version saved (clearing the highlight on the next resume), the URL opened as a
        // view intent and the plain background restored. If nothing resolves, the click does
        // nothing; any exception, such as an unparsable URI, shows an error toast.
        if (webtoonShopButton != null && webtoonShop != null) {
            try {
                Intent intent = Intent.parseUri(webtoonShop.url, Intent.URI_INTENT_SCHEME);
                boolean installed = (getApplicationContext().getPackageManager().resolveActivity(intent, 0) == null) ? false : true;
                if (installed) {
                    settings.webtoonShopVersion().put(webtoonShop.version);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webtoonShop.url)));
                    if (settings.usingNightMode().get()) {
                        if (Build.VERSION.SDK_INT < 16) {
                            webtoonShopButton.setBackgroundDrawable(night_list_header_webtoonshop_btn_background);
                        } else {
                            webtoonShopButton.setBackground(night_list_header_webtoonshop_btn_background);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            webtoonShopButton.setBackgroundDrawable(list_header_webtoonshop_btn_background);
                        } else {
                            webtoonShopButton.setBackground(list_header_webtoonshop_btn_background);
                        }
                    }
                }
            } catch (Exception e) {
                CustomToastUtils.showAtBottom(this, "오류가 발생하여 링크를 연결할 수 없습니다.");
            }
        }
    }

    @ViewById
    protected ToggleButton searchButton;
    @Click
    protected void searchButtonClicked() {
        // CLEAR_TOP with SINGLE_TOP brings back an existing search screen rather than stacking
        // another.
        SearchActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
    }

    @Click
    protected void myButtonClicked() {
        mySlidingMenu.showMenu();
    }
    
    @Click
    protected void daumButtonClicked() {
        // Opens a fixed web page; a failure such as no activity to handle it is only logged.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.portal.example")));
        } catch (Exception e) {
            logger.debug(e.getMessage());
        }
    }

    /**
     * Tab clicks only check their button and scroll the pager; loading happens in the page
     * listener once the scroll settles.
     */
    @Click
    protected void weekdayButtonClicked() {
        resetMenuButtons();
        weekdayButton.setChecked(true);
        movePage(LIST_WEEKDAY);
    }

    @Click
    protected void rankingButtonClicked() {
        // A manual ranking visit cancels any pending market request from goMarket.
        isMarketDirect = false;
        resetMenuButtons();
        rankingButton.setChecked(true);
        movePage(LIST_RANKING);
    }

    @Click
    protected void finishedButtonClicked() {
        resetMenuButtons();
        finishedButton.setChecked(true);
        movePage(LIST_FINISHED);
    }

    @Click
    protected void leagueButtonClicked() {
        resetMenuButtons();
        leagueButton.setChecked(true);
        movePage(LIST_LEAGUE);
    }

    @ViewById
    protected ToggleButton weekdayButton;
    @ViewById
    protected ToggleButton rankingButton;
    @ViewById
    protected ToggleButton finishedButton;
    @ViewById
    protected ToggleButton leagueButton;
    @ViewById
    protected ToggleButton advertisingButton;
    @ViewById
    protected MyViewPager viewPager;

    /**
     * Posted to the UI thread, so callers on any thread can switch pages; the move is
     * smooth-scrolled.
     */
    @UiThread
    public void movePage(int pos) {
        viewPager.setCurrentItem(pos, true);
    }

    public boolean isFirstLoad = true;
    /**
     * Pending request for the ranking page to open in market order. goMarket sets it; the page
     * listener or a ranking tab click clears it.
     */
    boolean isMarketDirect = false;

    /**
     * If the ranking page is already showing, no page change will fire, so the market order is
     * applied, the flag cleared and the page loaded at once. Otherwise the flag stays set and the
     * listener applies it when the pager arrives.
     */
    public void goMarket() {
        isMarketDirect = true;
        if (viewPager.getCurrentItem() == 1) {
            RankingFragment fragment = (RankingFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            fragment.orderByForRanking = Webtoon.OrderByForRanking.Market;
            fragment.applyOrderByForRanking(fragment.orderByForRanking);
            isMarketDirect = false;
            fragment.load();
        } else {
            resetMenuButtons();
            rankingButton.setChecked(true);
            movePage(LIST_RANKING);
        }
    }

    /**
     * Last page the pager settled on. The listener compares it with the new item to detect real
     * changes and the swipe past the last page.
     */
    private int currentPosition = 0;
    /**
     * elapsedRealtime of the first press in a pending exit; zero until the first press.
     */
    private long lastBackPressedTime;
    private Toast exitToast;

    @Override
    protected void onDestroy() {
        logger.debug("onDestroy가 호출되었습니다.");
        // Clears the singleton's listener so it no longer holds or calls into this destroyed
        // activity.
        ValuePotion.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open sliding menu takes the back press by closing.
        if (mySlidingMenu.isMenuShowing()) {
            mySlidingMenu.showContent();
        } else {
            // 3초에 2번이 눌러지면 종료함
            long pressedTime = SystemClock.elapsedRealtime();
            // A press at 10000 ms stores 10000 and shows the hint. A second press at 12000 is 2000
            // ms later and exits; one at 14000 is more than 3000 ms later and restarts the window.
            // The earlier hint toast is cancelled each time, so toasts do not pile up.
            if (lastBackPressedTime <= 0 || pressedTime - lastBackPressedTime > 3000) {
                lastBackPressedTime = pressedTime;
                if (exitToast != null) {
                    exitToast.cancel();
                    exitToast = null;
                }
                exitToast = CustomToastUtils.showAtBottom(this, "뒤로 버튼을 한번 더 누르시면 종료됩니다.");
            } else {
                if (exitToast != null) {
                    exitToast.cancel();
                    exitToast = null;
                }
                doFinish();
            }

        }
    }

}
