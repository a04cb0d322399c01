/*
 * Extends FinishedFragment to fill its fields, wire its views and route some of its methods onto
 * particular threads. onCreate swaps in this fragment's own view-change notifier and runs init_,
 * which loads settings, night-mode drawables, the sort-order argument, the async and tracking
 * singletons and two slide-menu broadcast actions; the receivers for those actions are registered
 * there and unregistered in onDestroy. onCreateView keeps the root view, and onViewCreated fires
 * the notifier, so onViewChanged looks up child views, attaches click handlers and then calls
 * afterViewsCalled. myButtonSelect and setLeftBannerInfo are posted to the main thread,
 * findBanners runs on a background executor, and FragmentBuilder_ passes the sort order in as an
 * argument.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker_;
import net.daum.android.webtoon19.gui.AsyncProcessor_;
import net.daum.android.webtoon19.model.Webtoon;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinishedFragment_ extends FinishedFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key under which the builder stores the finished-list sort order and
     * injectFragmentArguments_ reads it back.
     */
    public final static String ORDER_BY_FOR_FINISHED_ARG = "orderByForFinished";
    /**
     * Root view kept from onCreateView; it is null before that call and after onDestroyView, and
     * findViewById then returns null.
     */
    private View contentView_;

    /**
     * Collects this fragment as a listener during init_ and fires it once, in onViewCreated, after
     * the root view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Given the slide-menu close action in init_, which runs in onCreate before the receiver is
     * registered with this filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    private final BroadcastReceiver onActionSlideCloseReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onActionSlideClose();
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onActionSlideOpenReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onActionSlideOpen();
        }

    };
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls the
     * overridden methods below.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener inside init_
        // attaches this fragment to its own notifier; the last line of onCreate restores the
        // previous notifier so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so settings, drawables, the sort order and the singletons
        // are already set when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered on the hosting activity, so slide open and close broadcasts reach the
        // fragment until onDestroy unregisters both receivers.
        getActivity().registerReceiver(onActionSlideCloseReceiver_, intentFilter1_);
        getActivity().registerReceiver(onActionSlideOpenReceiver_, intentFilter2_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; only when it returns null is the default layout
        // inflated, unattached because the framework adds the returned view to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.list_finished_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new GlobalSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        night_list_finished_popular_btn_background = resources_.getDrawable(R.drawable.night_list_finished_popular_btn_background);
        night_list_finished_recent_btn_background = resources_.getDrawable(R.drawable.night_list_finished_recent_btn_background);
        night_list_finished_score_btn_background = resources_.getDrawable(R.drawable.night_list_finished_score_btn_background);
        injectFragmentArguments_();
        asyncProcessor = AsyncProcessor_.getInstance_(getActivity());
        activityTracker = ActivityTracker_.getInstance_(getActivity());
        intentFilter1_ .addAction("net.daum.adnroid.webtoon19.slideMenu.close");
        intentFilter2_ .addAction("net.daum.adnroid.webtoon19.slideMenu.open");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes onViewChanged look views up through findViewById, which works because contentView_
        // was set in onCreateView just before.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the layout lacks that id, so each listener below is attached
        // only if its view was found.
        scoreButton = ((ToggleButton) hasViews.findViewById(R.id.scoreButton));
        finishedListView = ((ListView) hasViews.findViewById(R.id.finishedListView));
        myButton = ((ToggleButton) hasViews.findViewById(R.id.myButton));
        popularButton = ((ToggleButton) hasViews.findViewById(R.id.popularButton));
        leftBanner = ((ImageView) hasViews.findViewById(R.id.leftBanner));
        recentButton = ((ToggleButton) hasViews.findViewById(R.id.recentButton));
        if (scoreButton!= null) {
            scoreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    scoreButtonClicked();
                }

            }
            );
        }
        if (popularButton!= null) {
            popularButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    popularButtonClicked();
                }

            }
            );
        }
        if (recentButton!= null) {
            recentButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    recentButtonClicked();
                }

            }
            );
        }
        if (leftBanner!= null) {
            leftBanner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    leftBannerClicked();
                }

            }
            );
        }
        if (myButton!= null) {
            myButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    myButtonClicked();
                }

            }
            );
        }
        if (finishedListView!= null) {
            finishedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    finishedListViewItemClicked(position);
                }

            }
            );
        }
        // Called last, so the base class sees every view field and listener already in place.
        afterViewsCalled();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_ .containsKey(ORDER_BY_FOR_FINISHED_ARG)) {
                // A key present with a null value sets the field to null; an absent key or missing
                // bundle leaves the base-class value.
                orderByForFinished = ((Webtoon.OrderByForFinished) args_.getSerializable(ORDER_BY_FOR_FINISHED_ARG));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Matches both registrations made in onCreate.
        getActivity().unregisterReceiver(onActionSlideCloseReceiver_);
        getActivity().unregisterReceiver(onActionSlideOpenReceiver_);
        super.onDestroy();
    }

    @Override
    public void myButtonSelect(final boolean isOpen) {
        // Posted rather than run directly, so the base implementation always runs later on the
        // main thread, even when called from the UI thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                FinishedFragment_.super.myButtonSelect(isOpen);
            }

        }
        );
    }

    @Override
    public void setLeftBannerInfo() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                FinishedFragment_.super.setLeftBannerInfo();
            }

        }
        );
    }

    @Override
    public void findBanners() {
        // The base implementation runs off the UI thread; any Throwable it throws is passed to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FinishedFragment_.super.findBanners();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FinishedFragment>
    {


        @Override
        public FinishedFragment build() {
            // Creates the subclass so the injection above takes place, while returning it as the
            // base type.
            FinishedFragment_ fragment_ = new FinishedFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored as a Serializable; builder().orderByForFinished(x).build() gives a fragment whose
         * onCreate sets orderByForFinished to x.
         */
        public FragmentBuilder_ orderByForFinished(Webtoon.OrderByForFinished orderByForFinished) {
            args.putSerializable(ORDER_BY_FOR_FINISHED_ARG, orderByForFinished);
            return this;
        }

    }

}
