/*
 * Extends SlideMenuFragment to wire the slide menu: it fills the base fragment's service and
 * settings fields, inflates its layout, looks up its views and click handlers, listens for login,
 * logout and market-move broadcasts, and reroutes several base methods onto the main thread or a
 * background executor. onCreate makes this fragment's notifier current while init_ fills the
 * fields and registers this as a view listener, and then registers the three receivers.
 * onCreateView keeps the root view, and onViewCreated fires the notifier, so onViewChanged binds
 * views only once a layout exists. The receivers registered in onCreate are unregistered in
 * onDestroy.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.daum.android.webtoon19.DaumLoginListener_;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker_;
import net.daum.android.webtoon19.gui.AsyncProcessor_;
import net.daum.android.webtoon19.service.UserService_;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SlideMenuFragment_
    extends SlideMenuFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView; findViewById searches only inside it, so lookups return
     * null before the view is created and after onDestroyView.
     */
    private View contentView_;
    /**
     * Collects the listener that init_ registers; notifyViewChanged in onViewCreated calls it
     * back.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets the login-success action in init_; the receiver below only sees broadcasts that match
     * it and forwards each one to onActionLogin.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onActionLoginReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SlideMenuFragment_.this.onActionLogin();
        }

    }
    ;
    /**
     * Gets the logout-success action in init_; matching broadcasts are forwarded to
     * onActionLogout.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onActionLogoutReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SlideMenuFragment_.this.onActionLogout();
        }

    }
    ;
    /**
     * Gets the market-move action in init_; matching broadcasts are forwarded to
     * onActionMarketMove.
     */
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver onActionMarketMoveReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SlideMenuFragment_.this.onActionMarketMove();
        }

    }
    ;

    @SuppressWarnings("unused")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that the registerOnViewChangedListener call
        // inside init_ lands in it; the previous notifier is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields and filter actions are already set
        // when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registration must follow init_ because the filters have no actions until init_ adds
        // them; each receiver is bound to the activity, which is why onDestroy unregisters through
        // getActivity().
        getActivity().registerReceiver(onActionLoginReceiver_, intentFilter1_);
        getActivity().registerReceiver(onActionLogoutReceiver_, intentFilter2_);
        getActivity().registerReceiver(onActionMarketMoveReceiver_, intentFilter3_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view when it returns one; otherwise inflates slide_menu_fragment
        // without attaching it, because the fragment manager adds the returned view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.slide_menu_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById cannot hand out views from a destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Fills the base class's settings, string and service fields from the activity, and adds one
     * action to each filter, before any view exists.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new GlobalSettings_(getActivity());
        // Adds this fragment to the notifier made current in onCreate, so onViewChanged runs once
        // the view is created.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setting_needLogin_text = getActivity().getResources().getString(R.string.setting_needLogin_text);
        daumLoginListener = DaumLoginListener_.getInstance_(getActivity());
        asyncProcessor = AsyncProcessor_.getInstance_(getActivity());
        viewerHistoryService = ViewerHistorySqliteService_.getInstance_(getActivity());
        userService = UserService_.getInstance_(getActivity());
        activityTracker = ActivityTracker_.getInstance_(getActivity());
        intentFilter1_.addAction("net.daum.android.webtoon19.DaumLoginListener.loginSuccess");
        intentFilter2_.addAction("net.daum.android.webtoon19.DaumLoginListener.logoutSuccess");
        intentFilter3_.addAction("net.daum.adnroid.webtoon19.market.move");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews source, so every lookup in onViewChanged goes
        // through findViewById on contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SlideMenuFragment_.FragmentBuilder_ builder() {
        return new SlideMenuFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigns the base class's view fields from the inflated layout; an id absent from the
        // layout leaves its field null.
        myRecentSeenWebtoonListView = ((ListView) hasViews.findViewById(R.id.myRecentSeenWebtoonListView));
        slideAdLayout = ((RelativeLayout) hasViews.findViewById(R.id.slideAdLayout));
        myScrollView = ((ScrollView) hasViews.findViewById(R.id.myScrollView));
        cashAmountTextView = ((TextView) hasViews.findViewById(R.id.cashAmountTextView));
        myCabinetListView = ((ListView) hasViews.findViewById(R.id.myCabinetListView));
        loggedInLayout = ((LinearLayout) hasViews.findViewById(R.id.loggedInLayout));
        couponExpireImageView = ((ImageView) hasViews.findViewById(R.id.couponExpireImageView));
        loginIdTextView = ((TextView) hasViews.findViewById(R.id.loginIdTextView));
        couponCashAmountTextView = ((TextView) hasViews.findViewById(R.id.couponCashAmountTextView));
        productInfoLayout = ((LinearLayout) hasViews.findViewById(R.id.productInfoLayout));
        {
            // Each click binding is skipped when its id is not in the layout; otherwise a click
            // calls the matching base-class handler.
            View view = hasViews.findViewById(R.id.cabinetButtonLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SlideMenuFragment_.this.cabinetButtonLayoutClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.settingButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SlideMenuFragment_.this.settingButtonClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.couponCashRegistButtonLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SlideMenuFragment_.this.couponCashRegistButtonLayoutClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.loginLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SlideMenuFragment_.this.loginLayoutClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.daumCashChargeButtonLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SlideMenuFragment_.this.daumCashChargeButtonLayoutClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.webtoonMarketButtonLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SlideMenuFragment_.this.webtoonMarketButtonLayoutClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.settlementButtonLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SlideMenuFragment_.this.settlementButtonLayoutClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.recentSeenButtonLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SlideMenuFragment_.this.recentSeenButtonLayoutClicked();
                    }

                }
                );
            }
        }
        // Item clicks forward only the row position; the base class resolves which entry that
        // position refers to.
        if (myRecentSeenWebtoonListView!= null) {
            myRecentSeenWebtoonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SlideMenuFragment_.this.myRecentSeenWebtoonListView(position);
                }

            }
            );
        }
        if (myCabinetListView!= null) {
            myCabinetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SlideMenuFragment_.this.myCabinetListView(position);
                }

            }
            );
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the three receivers registered in onCreate, before the base class tears
        // down.
        getActivity().unregisterReceiver(onActionLoginReceiver_);
        getActivity().unregisterReceiver(onActionLogoutReceiver_);
        getActivity().unregisterReceiver(onActionMarketMoveReceiver_);
        super.onDestroy();
    }

    /**
     * Creates fragments through builder(), so callers get this subclass with its wiring rather
     * than a bare SlideMenuFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SlideMenuFragment_.FragmentBuilder_, SlideMenuFragment>
    {


        @Override
        public SlideMenuFragment build() {
            SlideMenuFragment_ fragment_ = new SlideMenuFragment_();
            // Arguments collected by the builder become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread later, even when
     * posted from the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void slideOpenLoad() {
        // The base slideOpenLoad runs after this method returns, so callers cannot rely on its
        // effects being visible right after the call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SlideMenuFragment_.super.slideOpenLoad();
            }

        }
        );
    }

    @Override
    public void setMyData() {
        // setMyData and the other posted methods below run in the order they were posted, on the
        // UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SlideMenuFragment_.super.setMyData();
            }

        }
        );
    }

    @Override
    public void slideAdLayoutOn() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SlideMenuFragment_.super.slideAdLayoutOn();
            }

        }
        );
    }

    @Override
    public void slideAdLayoutOff() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SlideMenuFragment_.super.slideAdLayoutOff();
            }

        }
        );
    }

    @Override
    public void initializeLoginStatus() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SlideMenuFragment_.super.initializeLoginStatus();
            }

        }
        );
    }

    @Override
    public void load() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SlideMenuFragment_.super.load();
            }

        }
        );
    }

    @Override
    public void adLoad() {
        // The base adLoad runs on a worker thread, off the UI thread, and this call returns at
        // once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SlideMenuFragment_.super.adLoad();
                } catch (Throwable e) {
                    // Any Throwable from the base adLoad is handed to the thread's default
                    // uncaught-exception handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
