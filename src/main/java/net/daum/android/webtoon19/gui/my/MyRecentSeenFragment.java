/*
 * Shows the viewer history as a list and opens the viewer for a tapped entry. onCreate caches the
 * host cast to MyActivity, and onActivityCreated builds the adapter over that activity with
 * MyRecentSeenListItemView_ rows and attaches it. Every onResume reloads the list from
 * viewerHistoryService, shows a bottom toast, records a footprint and sends a page event keyed by
 * getUriString. The lifecycle order matters: the adapter needs myActivity, and load needs both the
 * adapter and the injected views.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.my_recent_seen_fragment)
public class MyRecentSeenFragment extends Fragment implements UriGetter {
    private static final Logger                                                       logger                        = LoggerFactory.getLogger(MyRecentSeenFragment.class);
    public static final String                                                        FRAGMENT_TAG                  =
                                                                                                                      "MyRecentSeenFragment";

    @Pref
    protected GlobalSettings_                                                         settings;

    @Bean
    protected ViewerHistorySqliteService                                              viewerHistoryService;
    @Bean
    protected ActivityTracker                                                         activityTracker;

    @ViewById
    protected ListView                                                                myRecentSeenWebtoonListView;

    @ViewById
    protected RelativeLayout                                                          noDataLayout;
    @ViewById
    protected TextView                                                                noDataTextView;

    /**
     * Defaults to recentlySeen and can be replaced by a fragment argument; it only feeds the page
     * URI built in getUriString.
     */
    @FragmentArg
    protected MyActivity.MyType                                                       myType                        =
                                                                                                                      MyActivity.MyType.recentlySeen;
    
    private MyActivity                                                                myActivity;
    private ArrayListItemAdapter<ViewerHistory, MyRecentSeenListItemView>             myRecentSeenListItemAdapter;

    private static final String URI_PATTERN             = "daumwebtoon19://my/%s";
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads myActivity, which onCreate has already set by the time onActivityCreated runs.
        myRecentSeenListItemAdapter =
                new ArrayListItemAdapter<ViewerHistory, MyRecentSeenListItemView>(myActivity, R.id.myRecentSeenWebtoonListView,
                        new ItemViewBuilder<MyRecentSeenListItemView>() {
                            @Override
                            public MyRecentSeenListItemView build(Context context) {
                                return MyRecentSeenListItemView_.build(context);
                            }
                        });
        myRecentSeenWebtoonListView.setAdapter(myRecentSeenListItemAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        // The cast throws ClassCastException if this fragment is hosted by any other activity;
        // myActivity supplies the adapter context and the page id for tracking.
        myActivity = (MyActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, not just once, rebuilds the rows from the service each time
        // the fragment comes back to the foreground.
        load();

        // The toast tells the user that only the 100 most recently seen episodes are provided; it
        // is shown on every resume.
        CustomToastUtils.showAtBottom(getActivity(), "최근 감상한 100개 회차 정보만 제공됩니다.");
        
        activityTracker.addFootprint(this);
        
        TiaraEventTrackParamsBuilder eventTracker = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), myActivity.getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(eventTracker);
    }

    private void setNightMode() {
        noDataTextView.setTextColor(Color.parseColor("#FFA7A7A7"));
    }
    
    /**
     * Runs once the views are injected, so noDataTextView is non-null here; only the night-mode
     * case changes the text color.
     */
    @AfterViews
    protected void afterViewsCalled() {
        if (settings.usingNightMode().get()) {
            setNightMode();
        }
    }
    
    private void load() {
        try {
            // If this query throws, the catch below only logs it and the adapter keeps the rows
            // from the previous load, because clear has not run yet.
            List<ViewerHistory> viewerHistories = viewerHistoryService.getVisibleViewerHistories();

            // Clearing first keeps repeated resumes from appending the same histories again.
            myRecentSeenListItemAdapter.clear();
            myRecentSeenListItemAdapter.addAllForAll(viewerHistories);

            // A non-empty adapter shows the list and hides the no-data layout; zero rows do the
            // reverse.
            if( myRecentSeenListItemAdapter != null & myRecentSeenListItemAdapter.getCount() > 0 ) {
                noDataLayout.setVisibility(View.GONE);
                myRecentSeenWebtoonListView.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                myRecentSeenWebtoonListView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logger.debug("최신본 회차 데이터를 조회하다 예외 발생", e);
        }
    }

    @ItemClick
    public void myRecentSeenWebtoonListView(int position) {
        try {
            if (myRecentSeenListItemAdapter.getItem(position)                                != null
                    && myRecentSeenListItemAdapter.getItem(position).id                        != 0) {
                // isWebtoonEpisode picks the id source and content type. A webtoon entry opens its
                // episode id, and any other entry opens its leaguetoon episode id. CLEAR_TOP with
                // SINGLE_TOP brings back a viewer already in the task instead of stacking another.
                if(myRecentSeenListItemAdapter.getItem(position).isWebtoonEpisode()){
                    ViewerActivity_.intent(getActivity())
                            .contentId(myRecentSeenListItemAdapter.getItem(position).episode.id)
                            .contentType(ContentType.webtoonEpisode)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .start();
                } else {
                    ViewerActivity_.intent(getActivity())
                            .contentId(myRecentSeenListItemAdapter.getItem(position).leaguetoonEpisode.id)
                            .contentType(ContentType.leaguetoonEpisode)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .start();
                }
            }
        } catch (Exception ignore) {
            // Any failure in the tap handling, for instance a null episode or leaguetoonEpisode on
            // the chosen branch, is logged at debug level and the tap does nothing.
            logger.debug("클릭 오류. 무시합니다. : {}", ignore);
        }
    }

    @Override
    public String getUriString() {
        return String.format(URI_PATTERN, myType.toString());
    }
}
