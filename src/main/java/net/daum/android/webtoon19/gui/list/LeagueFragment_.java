/*
 * LeagueFragment_ extends LeagueFragment and fills in its dependencies, views and listeners so the
 * superclass logic can run. onCreate injects settings, night-mode drawables, the orderByForLeague
 * argument and shared helpers before the superclass sees them. onCreateView keeps the root view,
 * and onViewCreated fires onViewChanged, which looks up the widgets, routes their clicks to
 * superclass handlers and finally calls afterViewsCalled. Some superclass methods are re-routed:
 * UI updates are posted to the main thread, and loading work runs on BackgroundExecutor.
 * FragmentBuilder_ creates instances with their arguments bundle.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.DaumLoginListener_;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker_;
import net.daum.android.webtoon19.gui.AsyncProcessor_;
import net.daum.android.webtoon19.model.Leaguetoon;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueFragment_
    extends LeagueFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key read by injectFragmentArguments_; FragmentBuilder_.orderByForLeague writes the
     * same text as a literal, so the two must stay equal.
     */
    public final static String ORDER_BY_FOR_LEAGUE_ARG = "orderByForLeague";
    /**
     * Root view held from onCreateView until onDestroyView; findViewById searches only inside it.
     */
    private View contentView_;
    /**
     * Per-instance notifier: this fragment registers with it in init_, and it is fired in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted by the overrides below run on the UI thread
     * whichever thread calls them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registerOnViewChangedListener call in
        // init_ lands on it; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so settings, drawables, the argument and helpers are already
        // set when the superclass onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so lookups return null;
        // onViewChanged checks each widget for null before adding a listener.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.list_league_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so findViewById returns null once the view is torn down and the old
        // hierarchy is no longer held.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Calls getActivity, which is set while onCreate runs because the fragment is attached by
     * then.
     */
    private void init_(Bundle savedInstanceState) {
        this.settings = new GlobalSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        this.night_list_league_ranking_btn_background = resources_.getDrawable(R.drawable.night_list_league_ranking_btn_background);
        this.night_list_league_viewcnt_btn_background = resources_.getDrawable(R.drawable.night_list_league_viewcnt_btn_background);
        this.night_list_league_recent_btn_background = resources_.getDrawable(R.drawable.night_list_league_recent_btn_background);
        // If there are no arguments or no key, orderByForLeague keeps the value the superclass
        // gives it.
        injectFragmentArguments_();
        this.daumLoginListener = DaumLoginListener_.getInstance_(getActivity());
        this.activityTracker = ActivityTracker_.getInstance_(getActivity());
        this.asyncProcessor = AsyncProcessor_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, which set contentView_ through onCreateView, so
        // onViewChanged can find the widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: LeagueFragment_.builder().orderByForLeague(order).build() returns a fragment whose
     * arguments hold that order.
     */
    public static LeagueFragment_.FragmentBuilder_ builder() {
        return new LeagueFragment_.FragmentBuilder_();
    }

    /**
     * Binds every widget field, wires the click listeners, then calls afterViewsCalled last so it
     * sees fully bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        announceDateText = ((TextView) hasViews.findViewById(R.id.announceDateText));
        rankingPushTitleText3 = ((TextView) hasViews.findViewById(R.id.rankingPushTitleText3));
        registDateTextView = ((TextView) hasViews.findViewById(R.id.registDateTextView));
        leftBanner = ((ImageView) hasViews.findViewById(R.id.leftBanner));
        rankingPushLayout = ((LinearLayout) hasViews.findViewById(R.id.rankingPushLayout));
        rankingPushDescriptionText2 = ((TextView) hasViews.findViewById(R.id.rankingPushDescriptionText2));
        viewCntButton = ((ToggleButton) hasViews.findViewById(R.id.viewCntButton));
        recentButton = ((ToggleButton) hasViews.findViewById(R.id.recentButton));
        rankingPushDescriptionText3 = ((TextView) hasViews.findViewById(R.id.rankingPushDescriptionText3));
        rankingPushDescriptionText1 = ((TextView) hasViews.findViewById(R.id.rankingPushDescriptionText1));
        leagueListView = ((ListView) hasViews.findViewById(R.id.leagueListView));
        voteDateText = ((TextView) hasViews.findViewById(R.id.voteDateText));
        registDateText = ((TextView) hasViews.findViewById(R.id.registDateText));
        myButton = ((ToggleButton) hasViews.findViewById(R.id.myButton));
        announceDateTextView = ((TextView) hasViews.findViewById(R.id.announceDateTextView));
        voteDateTextView = ((TextView) hasViews.findViewById(R.id.voteDateTextView));
        rankingPushBackgroundImageView = ((ImageView) hasViews.findViewById(R.id.rankingPushBackgroundImageView));
        rankingPushTitleText1 = ((TextView) hasViews.findViewById(R.id.rankingPushTitleText1));
        rankingPushTitleText2 = ((TextView) hasViews.findViewById(R.id.rankingPushTitleText2));
        leagueMenuDividerImageView = ((ImageView) hasViews.findViewById(R.id.leagueMenuDividerImageView));
        rankingPushDescriptionText4 = ((TextView) hasViews.findViewById(R.id.rankingPushDescriptionText4));
        rankingPushButton = ((Button) hasViews.findViewById(R.id.rankingPushButton));
        rankingButton = ((ToggleButton) hasViews.findViewById(R.id.rankingButton));
        if (rankingButton != null) {
            rankingButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeagueFragment_.this.rankingButtonClicked();
                }

            }
            );
        }
        if (myButton != null) {
            myButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeagueFragment_.this.myButtonClicked();
                }

            }
            );
        }
        if (recentButton != null) {
            recentButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeagueFragment_.this.recentButtonClicked();
                }

            }
            );
        }
        if (leftBanner != null) {
            leftBanner.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeagueFragment_.this.leftBannerClicked();
                }

            }
            );
        }
        if (viewCntButton != null) {
            viewCntButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeagueFragment_.this.viewCntButtonClicked();
                }

            }
            );
        }
        if (rankingPushButton != null) {
            rankingPushButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeagueFragment_.this.rankingPushButtonClicked();
                }

            }
            );
        }
        if (leagueListView != null) {
            // Only the row position is forwarded; the parent, view and id are dropped.
            leagueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LeagueFragment_.this.leagueListViewItemClicked(position);
                }

            }
            );
        }
        // Must stay after all bindings, because the superclass setup relies on the fields and
        // listeners above.
        afterViewsCalled();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(ORDER_BY_FOR_LEAGUE_ARG)) {
                orderByForLeague = ((Leaguetoon.OrderByForLeague) args_.getSerializable(ORDER_BY_FOR_LEAGUE_ARG));
            }
        }
    }

    /**
     * Returns at once; the superclass method runs later on the main thread, after any messages
     * already queued.
     */
    @Override
    public void myButtonSelect(final boolean isOpen) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LeagueFragment_ .super.myButtonSelect(isOpen);
            }

        }
        );
    }

    /**
     * Same main-thread posting as myButtonSelect, so callers on background threads can request
     * this UI update.
     */
    @Override
    public void setLeftBannerInfo() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LeagueFragment_ .super.setLeftBannerInfo();
            }

        }
        );
    }

    /**
     * Posted to the main thread; it runs after the current message, not inside this call.
     */
    @Override
    public void setLeagueRankingCabinetAndPushButton() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LeagueFragment_ .super.setLeagueRankingCabinetAndPushButton();
            }

        }
        );
    }

    /**
     * Runs the superclass method on a background thread without waiting for it; any Throwable goes
     * to the default uncaught exception handler.
     */
    @Override
    public void refreshRankingPushButton() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""
        ) {


            @Override
            public void execute() {
                try {
                    LeagueFragment_.super.refreshRankingPushButton();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Like refreshRankingPushButton, the superclass banner lookup runs off the calling thread and
     * returns immediately.
     */
    @Override
    public void findBanners() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""
        ) {


            @Override
            public void execute() {
                try {
                    LeagueFragment_.super.findBanners();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds fragments through FragmentBuilder's shared args bundle; each setter returns the
     * builder so calls can be chained.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<LeagueFragment_.FragmentBuilder_, LeagueFragment>
    {


        @Override
        public LeagueFragment build() {
            // Creates LeagueFragment_ rather than the base class so the wiring above applies,
            // while the return type stays LeagueFragment.
            LeagueFragment_ fragment_ = new LeagueFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public LeagueFragment_.FragmentBuilder_ orderByForLeague(Leaguetoon.OrderByForLeague orderByForLeague) {
            // Same key as ORDER_BY_FOR_LEAGUE_ARG, read back by injectFragmentArguments_ during
            // onCreate.
            args.putSerializable("orderByForLeague", orderByForLeague);
            return this;
        }

    }

}
