/*
 * Subclass of RankingFragment that supplies everything the base class expects. In onCreate, before
 * the base runs, it injects preferences, resources, the shared beans and the ordering argument.
 * Once the view is created it binds the view fields and click listeners, then calls
 * afterViewsCalled. It runs setLeftBannerInfo and myButtonSelect on the main looper and
 * findBanners on a background executor. FragmentBuilder_ creates instances and carries the
 * ordering as an argument.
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

public final class RankingFragment_
    extends RankingFragment
    implements HasViews, OnViewChangedListener
{


    /**
     * Key under which FragmentBuilder_ stores the ordering and injectFragmentArguments_ reads it
     * back.
     */
    public final static String ORDER_BY_FOR_RANKING_ARG = "orderByForRanking";
    /**
     * Root view from onCreateView; null before it runs and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler; work posted here runs on a later loop pass even when the caller is
     * already on the main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers the listener on it, then
        // restores the previous notifier. init_ runs before super.onCreate so that settings,
        // resources, beans and the ordering are set when RankingFragment.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // View lookups go to the inflated layout and give null while no view exists.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public void setLeftBannerInfo() {
        // Posted to the main looper because findBanners calls this from a background thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RankingFragment_.super.setLeftBannerInfo();
            }

        }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns null here, so the layout is inflated without attaching it to
        // container, which the framework does itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.list_ranking_fragment, container, false);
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
        night_list_ranking_league_btn_background = resources_.getDrawable(R.drawable.night_list_ranking_league_btn_background);
        night_bg_toon_list_background = resources_.getDrawable(R.drawable.night_bg_toon_list_background);
        night_list_ranking_serialized_btn_background = resources_.getDrawable(R.drawable.night_list_ranking_serialized_btn_background);
        night_list_ranking_market_btn_background = resources_.getDrawable(R.drawable.night_list_ranking_market_btn_background);
        night_list_ranking_finished_btn_background = resources_.getDrawable(R.drawable.night_list_ranking_finished_btn_background);
        night_list_item_view_text_color = resources_.getColor(R.color.night_list_item_view_text_color);
        // Arguments are read after the resources and before the beans, all before super.onCreate.
        injectFragmentArguments_();
        activityTracker = ActivityTracker_.getInstance_(getActivity());
        asyncProcessor = AsyncProcessor_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds views and listeners before onActivityCreated, the
        // first place rankingButtons is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RankingFragment_.FragmentBuilder_ builder() {
        return new RankingFragment_.FragmentBuilder_();
    }

    @Override
    public void myButtonSelect(final boolean select) {
        // The broadcast receiver and any other caller end up changing myButton on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RankingFragment_.super.myButtonSelect(select);
            }

        }
        );
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and that view gets no listener.
        serializedButton = ((ToggleButton) hasViews.findViewById(R.id.serializedButton));
        marketButton = ((ToggleButton) hasViews.findViewById(R.id.marketButton));
        rankingListView = ((ListView) hasViews.findViewById(R.id.rankingListView));
        leftBanner = ((ImageView) hasViews.findViewById(R.id.leftBanner));
        myButton = ((ToggleButton) hasViews.findViewById(R.id.myButton));
        finishedButton = ((ToggleButton) hasViews.findViewById(R.id.finishedButton));
        if (marketButton!= null) {
            marketButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingFragment_.this.marketButtonClicked();
                }

            }
            );
        }
        if (finishedButton!= null) {
            finishedButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingFragment_.this.finishedButtonClicked();
                }

            }
            );
        }
        if (leftBanner!= null) {
            leftBanner.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingFragment_.this.leftBannerClicked();
                }

            }
            );
        }
        if (serializedButton!= null) {
            serializedButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingFragment_.this.serializedButtonClicked();
                }

            }
            );
        }
        if (myButton!= null) {
            myButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingFragment_.this.myButtonClicked();
                }

            }
            );
        }
        if (rankingListView!= null) {
            rankingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RankingFragment_.this.rankingListViewItemClicked(((int) position));
                }

            }
            );
        }
        // Runs last, so rankingButtons is built from views that are already bound.
        afterViewsCalled();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without arguments or without this key, the default Serialized stays.
            if (args_.containsKey("orderByForRanking")) {
                orderByForRanking = ((Webtoon.OrderByForRanking) args_.getSerializable("orderByForRanking"));
            }
        }
    }

    @Override
    public void findBanners() {
        // Moves the banner lookup off the main thread; any Throwable that escapes it goes to the
        // default uncaught handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RankingFragment_.super.findBanners();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RankingFragment_.FragmentBuilder_, RankingFragment>
    {


        /**
         * Stores the ordering as a Serializable argument under the key that
         * injectFragmentArguments_ reads.
         */
        public FragmentBuilder_ orderByForRanking(Webtoon.OrderByForRanking orderByForRanking) {
            args.putSerializable("orderByForRanking", orderByForRanking);
            return this;
        }

        @Override
        public RankingFragment build() {
            // Always builds this subclass, so injection and view binding take place.
            RankingFragment_ fragment_ = new RankingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
