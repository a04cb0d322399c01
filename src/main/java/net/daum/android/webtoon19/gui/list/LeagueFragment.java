/*
 * Shows a list of league webtoons in one of three orders (recent, view count, ranking), along with
 * a ranking-alert panel, a random left banner and, when a preference enables it, one appended ad
 * row. Setup is split across lifecycle callbacks: onCreate builds the adapter and the detached
 * ranking header and registers the slide-menu receiver, afterViewsCalled fills leagueButtons, and
 * onActivityCreated attaches headerView and the adapter. Choosing an order goes through
 * applyOrderByForLeague, which calls load only when the order actually changes. load fetches rows
 * through asyncProcessor; in ranking order its callbacks also run findRankingInfo, whose result
 * feeds refreshRankingPushButton and rankingPushButtonClicked through the shared leagueRankingInfo
 * and the two cabinet fields.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valuepotion.sdk.AdContainer;
import com.valuepotion.sdk.AdDimension;
import com.valuepotion.sdk.AdListener;
import com.valuepotion.sdk.ValuePotion;
import com.valuepotion.sdk.ad.Ad;
import com.valuepotion.sdk.ad.AdRequestOptions;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.view.LeaguetoonViewActivity_;
import net.daum.android.webtoon19.model.AdLeagueRankingtoon;
import net.daum.android.webtoon19.model.AdPlacement;
import net.daum.android.webtoon19.model.Event;
import net.daum.android.webtoon19.model.LeagueRanking;
import net.daum.android.webtoon19.model.LeagueRankingCabinet;
import net.daum.android.webtoon19.model.LeagueRankingToon;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.ModelListWithMetaData;
import net.daum.android.webtoon19.model.TransactionToken;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.DateUtils;
import net.daum.android.webtoon19.util.LoginFormUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment whose views, beans, preferences and click bindings are injected from the annotations;
 * the host activity must be a ListActivity, because onCreate casts getActivity() to it.
 */
@EFragment(R.layout.list_league_fragment)
public class LeagueFragment extends Fragment implements UriGetter {

    private static final Logger logger = LoggerFactory.getLogger(LeagueFragment.class);

    private static final String URI_PATTERN = "daumwebtoon19://list/league/%s";

    /**
     * The three *DateText views are labels and the three *DateTextView views hold the formatted
     * period dates that findRankingInfo writes; setNightMode only recolours both groups.
     */
    @ViewById
    protected TextView registDateText;
    @ViewById
    protected TextView voteDateText;
    @ViewById
    protected TextView announceDateText;
    @ViewById
    protected TextView registDateTextView;
    @ViewById
    protected TextView voteDateTextView;
    @ViewById
    protected TextView announceDateTextView;
    /**
     * Text and background views of the ranking-alert panel; setNightMode recolours them and the
     * load callbacks switch the panel's visibility against leagueListView.
     */
    @ViewById
    protected TextView rankingPushTitleText1;
    @ViewById
    protected TextView rankingPushTitleText2;
    @ViewById
    protected TextView rankingPushTitleText3;
    @ViewById
    protected TextView rankingPushDescriptionText1;
    @ViewById
    protected TextView rankingPushDescriptionText2;
    @ViewById
    protected TextView rankingPushDescriptionText3;
    @ViewById
    protected TextView rankingPushDescriptionText4;
    @ViewById
    protected ImageView rankingPushBackgroundImageView;
    /**
     * Shown instead of the list when a fetch returns no rows or ranking order is chosen, and
     * hidden again once rows or ranking info arrive.
     */
    @ViewById
    public LinearLayout rankingPushLayout;
    @ViewById
    protected ImageView leagueMenuDividerImageView;
    /**
     * Night-mode backgrounds for the three order buttons, applied only in setNightMode.
     */
    @DrawableRes
    protected Drawable night_list_league_ranking_btn_background;
    @DrawableRes
    protected Drawable night_list_league_recent_btn_background;
    @DrawableRes
    protected Drawable night_list_league_viewcnt_btn_background;
    @ViewById
    protected Button rankingPushButton;
    /**
     * Its selected state follows the slide menu through broadcastReceiver and myButtonSelect.
     */
    @ViewById
    public ToggleButton myButton;
    @ViewById
    protected ToggleButton rankingButton;
    @ViewById
    protected ToggleButton viewCntButton;
    @ViewById
    protected ToggleButton recentButton;
    @ViewById
    protected ListView leagueListView;
    @ViewById
    protected ImageView leftBanner;
    @Bean
    protected DaumLoginListener daumLoginListener;
    @Bean
    protected ActivityTracker activityTracker;
    @Bean
    protected AsyncProcessor asyncProcessor;
    @Pref
    protected GlobalSettings_ settings;
    /**
     * Current order, defaulting to Recent unless the fragment argument overrides it; its
     * getIndex() selects the matching entry of leagueButtons, and getView, the ad callback and the
     * URI all read it.
     */
    @FragmentArg
    protected Leaguetoon.OrderByForLeague orderByForLeague = Leaguetoon.OrderByForLeague.Recent;
    /**
     * Built in afterViewsCalled as recent, view count, ranking, so position k must be the button
     * whose order has getIndex() k.
     */
    private ToggleButton[] leagueButtons;

    /**
     * Set to null in onDestroy, which is why the load callbacks check it before clearing.
     */
    private ArrayAdapter<LeagueRankingToon> leagueListItemAdapter;
    private ListActivity listActivity;

    /**
     * Ranking header inflated once in onCreate; it is never part of the list directly but is added
     * to or removed from headerView depending on order and ranking dates.
     */
    private RelativeLayout header;
    /**
     * Permanent list header holding the optional ranking header, so the ListView header count
     * stays fixed at one and item positions are always offset by one.
     */
    private FrameLayout headerView;
    /**
     * Set by findRankingInfo; its id is required by refreshRankingPushButton and
     * rankingPushButtonClicked, so both rely on ranking info having loaded first.
     */
    private LeagueRanking leagueRankingInfo = null;
    /**
     * Banner currently shown; findBanners replaces it only when a new pick has a different image.
     */
    private Event.LeftBanner currentBanner;

    @Click
    protected void myButtonClicked() {
        // Delegates to the host activity, which owns the action behind this button.
        listActivity.myButtonClicked();
    }

    @UiThread
    public void myButtonSelect(boolean state) {
        // Runs on the UI thread, so the broadcast receiver can call it without posting to the main
        // looper itself.
        myButton.setSelected(state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Cached for the fragment's lifetime; onDestroy needs it again to unregister the receiver
        // registered just below.
        listActivity = (ListActivity) getActivity();

        IntentFilter filter = new IntentFilter();
        filter.addAction("net.daum.adnroid.webtoon19.slideMenu.open");
        filter.addAction("net.daum.adnroid.webtoon19.slideMenu.close");
        // Registered on the activity rather than the fragment, so the same activity must
        // unregister it, which onDestroy does.
        listActivity.registerReceiver(broadcastReceiver, filter);

        // Resource id 0 is never inflated because getView is overridden and builds
        // LeagueListItemView rows itself.
        leagueListItemAdapter = new ArrayAdapter<LeagueRankingToon>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LeagueListItemView v;
                // Recycles convertView when the ListView offers one, so only a few row views are
                // ever built.
                if (convertView == null) {
                    v = LeagueListItemView_.build(getContext());
                } else {
                    v = (LeagueListItemView) convertView;
                }
                // Binds with the order current at bind time, so rows redraw in the new style after
                // an order switch and notify.
                v.bind(getItem(position), orderByForLeague);

                return v;
            }
        };

        // Inflated with no parent, so it stays detached until the success callback in load adds it
        // to headerView.
        header = (RelativeLayout) getLayoutInflater(savedInstanceState).inflate(R.layout.list_league_ranking_header,
                null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // The header must be added before setAdapter, since older ListView versions reject
        // addHeaderView once an adapter is set.
        headerView = new FrameLayout(listActivity);
        leagueListView.addHeaderView(headerView);

        // Here the requested order equals the current one, so this only selects its button;
        // leagueButtons must already exist, which afterViewsCalled guarantees because it runs
        // before onActivityCreated.
        applyOrderByForLeague(orderByForLeague);

        leagueListView.setAdapter(leagueListItemAdapter);

    }

    /**
     * Cabinet state for the current ranking as last read from the server; null means no entry, and
     * it drives the button label and the add/remove choice.
     */
    private LeagueRankingCabinet previousLeagueRankingCabinet;
    /**
     * Cabinet re-read right after a toggle in the background task, and copied into
     * previousLeagueRankingCabinet only when the toggle succeeds.
     */
    private LeagueRankingCabinet newLeagueRankingCabinet;

    @AfterViews
    protected void afterViewsCalled() {
        // Array order must match OrderByForLeague.getIndex(), because applyOrderByForLeague
        // indexes this array with it.
        this.leagueButtons = new ToggleButton[] { recentButton, viewCntButton, rankingButton };

        if (settings.usingNightMode().get()) {
            setNightMode();
        }
    }

    /**
     * Header views are looked up on header itself, since it is inflated separately and not part of
     * the fragment layout that injection searched.
     */
    private void setNightMode() {
        RelativeLayout finishLayout = (RelativeLayout) header.findViewById(R.id.rankingFinishLayout);
        ImageView finishBackground = (ImageView) header.findViewById(R.id.rankingFinishBackgroundImageView);
        TextView finishTitle1 = (TextView) header.findViewById(R.id.rankingFinishTitleText1);
        TextView finishTitle2 = (TextView) header.findViewById(R.id.rankingFinishTitleText2);
        TextView finishDescription1 = (TextView) header.findViewById(R.id.rankingFinishDescriptionText1);
        TextView finishDescription2 = (TextView) header.findViewById(R.id.rankingFinishDescriptionText2);
        TextView finishDescription3 = (TextView) header.findViewById(R.id.rankingFinishDescriptionText3);

        // setBackground exists only from API 16, so older devices take the deprecated
        // setBackgroundDrawable path with the same drawables.
        if (Build.VERSION.SDK_INT < 16) {
            recentButton.setBackgroundDrawable(night_list_league_recent_btn_background);
            viewCntButton.setBackgroundDrawable(night_list_league_viewcnt_btn_background);
            rankingButton.setBackgroundDrawable(night_list_league_ranking_btn_background);
        } else {
            recentButton.setBackground(night_list_league_recent_btn_background);
            viewCntButton.setBackground(night_list_league_viewcnt_btn_background);
            rankingButton.setBackground(night_list_league_ranking_btn_background);
        }

        leagueMenuDividerImageView.setImageResource(R.drawable.night_div_league_menu);

        finishLayout.setBackgroundColor(Color.parseColor("#FF2A2A2A"));
        finishBackground.setImageResource(R.drawable.night_img_league_ranking_finish);
        finishTitle1.setTextColor(Color.parseColor("#FFFFFFFF"));
        finishTitle2.setTextColor(Color.parseColor("#FFFFFFFF"));
        finishDescription1.setTextColor(Color.parseColor("#FFD6D6D6"));
        finishDescription2.setTextColor(Color.parseColor("#FFD6D6D6"));
        finishDescription3.setTextColor(Color.parseColor("#FFD6D6D6"));

        rankingPushBackgroundImageView.setImageResource(R.drawable.night_img_league_ranking_push);
        rankingPushLayout.setBackgroundColor(Color.parseColor("#FF2A2A2A"));
        // A six-digit colour is parsed as fully opaque, so #FFFFFF here matches #FFFFFFFF used for
        // the finish titles.
        rankingPushTitleText1.setTextColor(Color.parseColor("#FFFFFF"));
        rankingPushTitleText2.setTextColor(Color.parseColor("#FFFFFF"));
        rankingPushTitleText3.setTextColor(Color.parseColor("#FFFFFF"));
        rankingPushDescriptionText1.setTextColor(Color.parseColor("#D6D6D6"));
        rankingPushDescriptionText2.setTextColor(Color.parseColor("#D6D6D6"));
        rankingPushDescriptionText3.setTextColor(Color.parseColor("#D6D6D6"));
        rankingPushDescriptionText4.setTextColor(Color.parseColor("#D6D6D6"));
        registDateText.setTextColor(Color.parseColor("#909090"));
        voteDateText.setTextColor(Color.parseColor("#909090"));
        announceDateText.setTextColor(Color.parseColor("#909090"));
        registDateTextView.setTextColor(Color.parseColor("#D6D6D6"));
        voteDateTextView.setTextColor(Color.parseColor("#D6D6D6"));
        announceDateTextView.setTextColor(Color.parseColor("#D6D6D6"));
    }

    /**
     * For example, with Recent current, tapping Ranking selects leagueButtons[Ranking.getIndex()],
     * stores Ranking, empties the list and reloads; tapping Recent again only reselects the
     * button.
     */
    protected void applyOrderByForLeague(final Leaguetoon.OrderByForLeague requestOrderByForLeague) {

        // Both selected and checked flags are reset on every button, and both are set on the
        // chosen one, so exactly one button looks active.
        clearAllButtons();

        leagueButtons[requestOrderByForLeague.getIndex()].setSelected(true);
        leagueButtons[requestOrderByForLeague.getIndex()].setChecked(true);

        if (requestOrderByForLeague != this.orderByForLeague) {
            this.orderByForLeague = requestOrderByForLeague;
            if (leagueListItemAdapter != null) {
                // Emptying the adapter before load keeps rows of the old order from showing while
                // the new fetch runs.
                leagueListItemAdapter.clear();
            }
            load();
        }
    }

    private void clearAllButtons() {
        for (ToggleButton t : leagueButtons) {
            t.setSelected(false);
            t.setChecked(false);
        }
    }

    @Background
    protected void refreshRankingPushButton() {

        try {
            previousLeagueRankingCabinet = LeagueRankingCabinet.findByLeagueRankingId(leagueRankingInfo.id);
            // If the lookup throws WebtoonException this line is skipped, so both the cabinet
            // field and the button keep their previous state.
            setLeagueRankingCabinetAndPushButton();
        } catch (WebtoonException e) {
        }
    }

    @UiThread
    protected void setLeagueRankingCabinetAndPushButton() {

        if (previousLeagueRankingCabinet == null) {
            rankingPushButton.setText("랭킹전 알림 받기");
            rankingPushButton.setBackgroundColor(Color.parseColor("#FFCB222E"));
        } else if ("on".equals(previousLeagueRankingCabinet.androidPushOnOff)) {
            rankingPushButton.setText("랭킹전 알림 받지 않기");
            rankingPushButton.setBackgroundColor(Color.parseColor("#FF4D4D4D"));
        } else {
            rankingPushButton.setText("랭킹전 알림 받기");
            rankingPushButton.setBackgroundColor(Color.parseColor("#FFCB222E"));
        }

    }

    /**
     * Shows a banner, queues the row fetch for the current order and logs the page view; the fetch
     * runs asynchronously, so requestLogData fires before any rows arrive.
     */
    public void load() {

        showLeftBanner();

        asyncProcessor
                .run(listActivity,
                        false,
                        false,
                        new AsyncProcessor.DoInBackgroundCallback<ModelListWithMetaData<LeagueRankingToon, LeagueRanking>>() {

                            @Override
                            public ModelListWithMetaData<LeagueRankingToon, LeagueRanking> doSomethingWhenCalledBack(
                                    Object... callBackParams) throws Throwable {
                                return Leaguetoon.findAllOrderByForLeague(orderByForLeague);
                            }
                        },
                        null,
                        new AsyncProcessor.OnPostExecuteCallback<ModelListWithMetaData<LeagueRankingToon, LeagueRanking>>() {

                            @Override
                            public void doSomethingWhenCalledBack(
                                    AsyncProcessor.AsyncProcess<ModelListWithMetaData<LeagueRankingToon, LeagueRanking>> asyncProcess,
                                    ModelListWithMetaData<LeagueRankingToon, LeagueRanking> result,
                                    Throwable lastOccurredException) {
                                // This callback ignores result; it empties the list and, in
                                // ranking order, swaps the list for the alert panel and starts the
                                // ranking-info fetch.
                                if (leagueListItemAdapter != null) {
                                    leagueListItemAdapter.clear();
                                }

                                if (orderByForLeague == Leaguetoon.OrderByForLeague.Ranking) {
                                    findRankingInfo();
                                    try {
                                        leagueListView.setVisibility(View.GONE);
                                        rankingPushLayout.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        },
                        new AsyncProcessor.OnPostExecuteCallback<ModelListWithMetaData<LeagueRankingToon, LeagueRanking>>() {

                            @Override
                            public void doSomethingWhenCalledBack(
                                    AsyncProcessor.AsyncProcess<ModelListWithMetaData<LeagueRankingToon, LeagueRanking>> asyncProcess,
                                    ModelListWithMetaData<LeagueRankingToon, LeagueRanking> result,
                                    Throwable lastOccurredException) {
                                try {
                                    if (leagueListItemAdapter != null) {
                                        leagueListItemAdapter.clear();
                                    }

                                    // Empty or null data shows the alert panel in place of the
                                    // list in every order, not only ranking.
                                    if (result.data == null || result.data.size() == 0) {
                                        rankingPushLayout.setVisibility(View.VISIBLE);

                                        leagueListView.setVisibility(View.GONE);
                                    } else {
                                        try {
                                            rankingPushLayout.setVisibility(View.GONE);
                                            leagueListView.setVisibility(View.VISIBLE);
                                            if (orderByForLeague == Leaguetoon.OrderByForLeague.Ranking) {
                                                // The ranking header is attached only in ranking
                                                // order when isInDayFromDates holds for the result
                                                // and end dates; any other case detaches it. If
                                                // header is already attached, addView throws and
                                                // this inner catch leaves it attached.
                                                if (DateUtils.isInDayFromDates(result.metaData.resultDate,
                                                        result.metaData.endDate)) {
                                                    headerView.addView(header);
                                                } else {
                                                    headerView.removeView(header);
                                                }
                                            } else {
                                                headerView.removeView(header);
                                            }
                                        } catch (Exception e) {

                                        }

                                        // The ad path adds the same rows and then requests one ad,
                                        // which is appended below them when it arrives.
                                        if (settings.isEnableValuePotion().get()) {
                                            displayLeagueToonListWithAds(result.data);
                                        } else {
                                            displayLeagueToonList(result.data);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }, null, null, null, null, new Object());
        // Logs with getUriString, so the tracked page reflects the order this load used.
        requestLogData();
    }

    /**
     * Fetches the current ranking's schedule; the first callback only restores the list view,
     * while the second stores the info, shows the alert panel and fills the period dates.
     */
    protected void findRankingInfo() {
        // 새로운 랭킹 정보 조회
        asyncProcessor
                .run(listActivity,
                        false,
                        false,
                        new AsyncProcessor.DoInBackgroundCallback<Model<LeagueRanking>>() {

                            @Override
                            public Model<LeagueRanking> doSomethingWhenCalledBack(Object... callBackParams)
                                    throws Throwable {
                                return LeagueRanking.findLeagueRankingInfo();
                            }
                        },
                        null,
                        new AsyncProcessor.OnPostExecuteCallback<Model<LeagueRanking>>() {

                            @Override
                            public void doSomethingWhenCalledBack(
                                    AsyncProcessor.AsyncProcess<Model<LeagueRanking>> asyncProcess,
                                    Model<LeagueRanking> result, Throwable lastOccurredException) {
                                try {
                                    rankingPushLayout.setVisibility(View.GONE);
                                    leagueListView.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                }
                            }
                        },
                        new AsyncProcessor.OnPostExecuteCallback<Model<LeagueRanking>>() {

                            @Override
                            public void doSomethingWhenCalledBack(
                                    AsyncProcessor.AsyncProcess<Model<LeagueRanking>> asyncProcess,
                                    Model<LeagueRanking> result, Throwable lastOccurredException) {
                                try {
                                    // Replaces any earlier info even when null, so a later
                                    // push-button tap needs a fresh successful fetch.
                                    leagueRankingInfo = result.data;
                                    if (leagueRankingInfo != null) {
                                        rankingPushLayout.setVisibility(View.VISIBLE);

                                        // Kicks off the background cabinet lookup, which updates
                                        // the button text once it returns.
                                        refreshRankingPushButton();

                                        // The registration period runs from the start date to the
                                        // day before voting starts, so the two periods shown never
                                        // overlap.
                                        registDateTextView.setText(DateUtils.getFormattedRankingDate(result.data.startDate)
                                                + " ~ "
                                                + DateUtils.getFormattedRankingDate(DateUtils.getYesterDay(result.data.voteStartDate)));
                                        voteDateTextView.setText(DateUtils.getFormattedRankingDate(result.data.voteStartDate)
                                                + " ~ "
                                                + DateUtils.getFormattedRankingDate(result.data.voteEndDate));
                                        announceDateTextView.setText(DateUtils.getFormattedRankingDate(result.data.resultDate));
                                    } else {
                                        // Without ranking info the alert panel is hidden, leaving
                                        // the list visible as set by the first callback.
                                        rankingPushLayout.setVisibility(View.GONE);
                                    }

                                } catch (Exception e) {

                                }

                            }
                        }, null, null, null, null, new Object());
    }

    protected void displayLeagueToonListWithAds(ArrayList<LeagueRankingToon> leagueRankingToonArrayList) {

        // Rows go in first, so the ad row, if any, always ends up last.
        displayLeagueToonList(leagueRankingToonArrayList);

        setValuepotionAd(orderByForLeague);
    }

    protected void setValuepotionAd(final Leaguetoon.OrderByForLeague requestOrderByForLeague) {
        // Requests a single banner-size ad for the list placement; the listener may fire long
        // after this method returns.
        AdRequestOptions.Builder builder = new AdRequestOptions.Builder(listActivity,
                AdPlacement.LIST_BANNER.toString(), AdDimension._270x69, new AdListener() {

                    @Override
                    public void adPrepared(AdContainer adContainer) {
                        try {
                            // Compares the order at request time with the current one, so an ad
                            // arriving after the user switched orders is dropped instead of
                            // landing in the other order's list. If the adapter was nulled by
                            // onDestroy, add throws and the catch only logs it.
                            if (orderByForLeague == requestOrderByForLeague) {
                                final String placements = adContainer.getPlacement();
                                final Ad ad = adContainer.popAd();
                                // popAd can yield null when the container holds no ad, in which
                                // case nothing is added.
                                if (ad != null) {

                                    leagueListItemAdapter.add(new AdLeagueRankingtoon(placements, ad));
                                }
                            }
                        } catch (Exception e) {
                            logger.debug("LeagueFragment adPrepared Error : " + e.getMessage());
                        }
                    }

                    @Override
                    public void adNotFound() {
                        logger.debug("LeagueFragment adNotFound");

                    }
                }).numberToRequest(1).callbackBeforeCachingAssets(true);

        final AdRequestOptions options = builder.build();

        ValuePotion.getInstance().requestAd(options);

    }

    private void displayLeagueToonList(ArrayList<LeagueRankingToon> leagueRankingToonArrayList) {

        try {
            // Appends to whatever the adapter already holds; callers clear it first in the load
            // callbacks. Any exception from the add is swallowed.
            leagueListItemAdapter.addAll(leagueRankingToonArrayList);
        } catch (Exception e) {

        }

    }

    private void showLeftBanner() {
        // The banner view is optional in the layout, so the banner fetch is skipped entirely when
        // it was not injected.
        if (leftBanner != null) {
            findBanners();
            leftBanner.setVisibility(View.VISIBLE);
        }
    }

    // ==== 클릭 ====

    @ItemClick
    protected void leagueListViewItemClicked(int position) {
        logger.debug("listViewItemClicked가 호출되었습니다. position : {}", position);
        // Header taps reach here as position 0, so the adapter index becomes -1; getItem then
        // throws and the catch ignores the tap.
        try {
            // position - 1 skips the list header
            if (leagueListItemAdapter.isEmpty() == false && leagueListItemAdapter.isEnabled(position - 1)) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing viewer activity already in the task
                // instead of stacking a second one.
                LeaguetoonViewActivity_.intent(listActivity)
                        .leaguetoonId(leagueListItemAdapter.getItem(position - 1).leaguetoon.id)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
            }
        } catch (Exception e) {

        }
    }

    @UiThread
    protected void setLeftBannerInfo() {
        // Posted to the UI thread by findBanners; the loader resets the view before loading,
        // caches on disk and starts without delay.
        if (currentBanner != null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                    .cacheOnDisk(true).delayBeforeLoading(0).build();
            ImageLoader.getInstance().displayImage(currentBanner.bannerImage, leftBanner, options);
        }
    }

    @Background
    protected void findBanners() {

        try {
            Event events = Event.findLeftBanners();
            if (events != null) {
                Random random = new Random();
                // Picks from at most the first three banners: with five it draws 0 to 2, with two
                // it draws 0 or 1. An empty list makes nextInt(0) throw, which the catch prints.
                int nextBannerIndex = random.nextInt(Math.min(3, events.leftBanners.size()));
                Event.LeftBanner nextBanner = events.leftBanners.get(nextBannerIndex);

                // A pick with the same image as the current banner is ignored, so reloads do not
                // flash the same image again.
                if (currentBanner != null && !nextBanner.bannerImage.equals(currentBanner.bannerImage)) {
                    currentBanner = nextBanner;
                    setLeftBannerInfo();
                }

                // First run: no banner shown yet, so the pick is always taken.
                if (currentBanner == null) {
                    currentBanner = nextBanner;
                    setLeftBannerInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    protected void recentButtonClicked() {
        // The three order buttons all route through applyOrderByForLeague, which reloads only when
        // the order changes.
        applyOrderByForLeague(Leaguetoon.OrderByForLeague.Recent);
    }

    @Click
    protected void viewCntButtonClicked() {
        applyOrderByForLeague(Leaguetoon.OrderByForLeague.ViewCnt);
    }

    @Click
    protected void rankingButtonClicked() {
        applyOrderByForLeague(Leaguetoon.OrderByForLeague.Ranking);
    }

    @Click
    protected void rankingPushButtonClicked() {

        // When not logged in this shows the login form and does nothing more; the user must tap
        // again after logging in.
        if (LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) {

            asyncProcessor
                    .run(getActivity(),
                            true,
                            false,
                            new AsyncProcessor.DoInBackgroundCallback<Boolean>() {

                                @Override
                                public Boolean doSomethingWhenCalledBack(Object... callBackParams) throws Throwable {

                                    // The transaction cookie is set before either cabinet call,
                                    // which both run in this background task.
                                    TransactionToken.getAndSetCookie();
                                    boolean result = false;
                                    // Removes the alert unless there is no cabinet or it is
                                    // explicitly "off"; otherwise creates it. leagueRankingInfo
                                    // must be non-null, which holds once findRankingInfo has
                                    // filled it.
                                    if (previousLeagueRankingCabinet != null
                                            && "off".equals(previousLeagueRankingCabinet.androidPushOnOff) == false) {
                                        result = LeagueRankingCabinet.remove(leagueRankingInfo.id);
                                    } else {
                                        result = LeagueRankingCabinet.create(leagueRankingInfo.id);
                                    }
                                    try {
                                        // Re-reads the cabinet so the button reflects server
                                        // state; a failed read leaves null, which shows the
                                        // receive-alerts label.
                                        newLeagueRankingCabinet = LeagueRankingCabinet
                                                .findByLeagueRankingId(leagueRankingInfo.id);
                                    } catch (WebtoonException e) {
                                        newLeagueRankingCabinet = null;
                                    }
                                    return result;
                                }
                            }, null, null, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {

                                @Override
                                public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> asyncProcess,
                                        Boolean result, Throwable lastOccurredException) {
                                    // The toast is chosen from the state before the toggle: a
                                    // prior "on" cabinet means it was deleted, otherwise it was
                                    // registered.
                                    if (result) {
                                        if (previousLeagueRankingCabinet != null) {
                                            if ("on".equals(previousLeagueRankingCabinet.androidPushOnOff)) {
                                                CustomToastUtils.showAtBottom(getActivity(), "랭킹전 알림을 삭제하였습니다.");
                                            } else {
                                                CustomToastUtils.showAtBottom(getActivity(), "랭킹전 알림을 등록하였습니다.");
                                            }
                                        } else {
                                            CustomToastUtils.showAtBottom(getActivity(), "랭킹전 알림을 등록하였습니다.");
                                        }

                                        // Only a successful toggle advances the state, so a
                                        // failure keeps the old cabinet and the button unchanged.
                                        previousLeagueRankingCabinet = newLeagueRankingCabinet;

                                        setLeagueRankingCabinetAndPushButton();
                                    } else {
                                        CustomToastUtils.showAtBottom(getActivity(), "랭킹전 알림 등록/삭제를 실패하였습니다.");
                                    }
                                }
                            }, null, null, null, null, new Object());
        }
    }

    @Click
    void leftBannerClicked() {
        // An empty bannerUrl means the banner has no target, so taps do nothing and are not
        // tracked.
        if (currentBanner != null && !currentBanner.bannerUrl.equals("")) {
            // Rewrites the generic app scheme to this app's own scheme, so the link opens inside
            // this app.
            final String bannerUrl = currentBanner.bannerUrl.replaceAll("daumwebtoon://", "daumwebtoon19://");
            // Escaping each # as %23 keeps Uri.parse from cutting the rest of the URL off as a
            // fragment.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(bannerUrl.replaceAll("#", "%23")));
            startActivity(intent);

            // Tracks the click with the raw touch coordinates the host activity recorded.
            TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createBuilder("daumcomics19",
                    "Android", "Banner", "List leftBanner click", listActivity.getPageUniqueId(), null,
                    listActivity.getClickRawPosX(), listActivity.getClickRawPosY());

            TiaraManager.getInstance().trackEvent(builder);
        }
    }

    @Override
    public String getUriString() {
        // Lowercases with a fixed Korean locale so the result does not change with the device's
        // default locale.
        return String.format(URI_PATTERN, orderByForLeague.toString().toLowerCase(Locale.KOREAN));
    }

    @Override
    public void onDestroy() {
        // Nulling the adapter tells the load callbacks, which may still return after destruction,
        // that the list is gone.
        if (leagueListItemAdapter != null) {
            leagueListItemAdapter.clear();
            leagueListItemAdapter = null;
        }
        if (broadcastReceiver != null) {
            // broadcastReceiver is a final field set at construction, so this check always passes
            // and the registration from onCreate is always undone.
            listActivity.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    private void requestLogData() {
        // Records this fragment with the activity tracker, then sends a page-view event keyed by
        // getUriString and a banner-view event.
        activityTracker.addFootprint(this);

        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19",
                "MAIN", getUriString(), listActivity.getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);

        builder = TiaraEventTrackParamsBuilder.createBuilder("daumcomics19", "Android", "Banner",
                "List leftBanner view", listActivity.getPageUniqueId(), null, listActivity.getClickRawPosX(),
                listActivity.getClickRawPosY());

        TiaraManager.getInstance().trackEvent(builder);
    }

    /**
     * Keeps the selection state of myButton in sync with the slide menu.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action strings must match those added to the IntentFilter in onCreate; other
            // actions fall through and change nothing.
            final String action = intent.getAction();

            logger.debug("onReceive가 호출되었습니다. intent : {}", intent);

            if ("net.daum.adnroid.webtoon19.slideMenu.open".equals(action)) {
                // Open selects myButton and close deselects it; myButtonSelect posts the change to
                // the UI thread.
                myButtonSelect(true);
            } else if ("net.daum.adnroid.webtoon19.slideMenu.close".equals(action)) {
                myButtonSelect(false);
            }
        }
    };

}
