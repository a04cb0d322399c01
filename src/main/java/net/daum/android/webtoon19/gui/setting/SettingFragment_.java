/*
 * Extends SettingFragment to fill its annotated fields and wire its views before they are used.
 * onCreate runs init_ to load strings, settings, service instances and the restart intent filter.
 * It then calls the parent onCreate and registers a broadcast receiver on the activity, which
 * onDestroy unregisters. onCreateView keeps the inflated view, and onViewCreated fires the
 * view-changed notifier, whose onViewChanged looks up every view by id, attaches click handlers
 * and then calls afterViewsCalled. Several parent methods are overridden to run on the main thread
 * or on a background executor, and builder() creates instances carrying a fragment argument
 * bundle.
 */
package net.daum.android.webtoon19.gui.setting;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.DaumLoginListener_;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker_;
import net.daum.android.webtoon19.service.DaumLoginService_;
import net.daum.android.webtoon19.service.PushService_;
import net.daum.android.webtoon19.service.UserService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingFragment_
    extends SettingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_; it is made current only while onCreate runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Empty until init_ adds the restart action; it must be filled before the receiver is
     * registered.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onActionRestartReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast that matches intentFilter1_ is routed to the parent's restart
            // handler, as long as the fragment is between onCreate and onDestroy.
            onActionRestart();
        }

    }
    ;
    /**
     * Non-null only from onCreateView until onDestroyView; findViewById depends on it.
     */
    private View contentView_;
    /**
     * Bound to the main looper so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // notifier is swapped in first and the previous one restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before super.onCreate so the parent's onCreate can already use
        // settings, strings and services.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered on the activity, so getActivity must be non-null here; registration happens
        // after init_ has added the action to the filter.
        getActivity().registerReceiver(onActionRestartReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before the view exists or after it is destroyed, lookups return null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers a view built by the parent; otherwise it inflates setting_fragment with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.setting_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference lets the detached view hierarchy be released and makes later
        // lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Built from the activity context, which is available because init_ runs inside onCreate.
        settings = new GlobalSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        // The strings are resolved once per fragment creation, so a configuration change only
        // takes effect when the fragment is recreated.
        setting_helpTitle_text = resources_.getString(R.string.setting_helpTitle_text);
        setting_needLogin_text = resources_.getString(R.string.setting_needLogin_text);
        setting_currentVersion_text = resources_.getString(R.string.setting_currentVersion_text);
        setting_noticeTitle_text = resources_.getString(R.string.setting_noticeTitle_text);
        setting_checkingRealNameDialog_message = resources_.getString(R.string.setting_checkingRealNameDialog_message);
        // Each collaborator comes from its class's getInstance_ factory with the activity as
        // context.
        daumLoginListener = DaumLoginListener_.getInstance_(getActivity());
        pushService = PushService_.getInstance_(getActivity());
        loginService = DaumLoginService_.getInstance_(getActivity());
        activityTracker = ActivityTracker_.getInstance_(getActivity());
        userService = UserService_.getInstance_(getActivity());
        // Only this one action is matched, so the receiver ignores all other broadcasts.
        intentFilter1_.addAction("net.daum.android.webtoon19.WebtoonApplication.restart");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which was registered in init_, now that
        // contentView_ is set and findViewById can resolve ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the inflated layout leaves its field null; the null checks below
        // skip click wiring for those views.
        this.lineView2 = ((View) hasViews.findViewById(R.id.lineView2));
        this.isSendingRecommendContentNotificationToggleButton = ((ToggleButton) hasViews.findViewById(R.id.isSendingRecommendContentNotificationToggleButton));
        this.lineView5 = ((View) hasViews.findViewById(R.id.lineView5));
        this.lineView11 = ((View) hasViews.findViewById(R.id.lineView11));
        this.isSendingRecommendContentNotificationTitleTextView = ((TextView) hasViews.findViewById(R.id.isSendingRecommendContentNotificationTitleTextView));
        this.noticeLayout = ((RelativeLayout) hasViews.findViewById(R.id.noticeLayout));
        this.noticeNewImageView = ((ImageView) hasViews.findViewById(R.id.noticeNewImageView));
        this.isUsingMobileNetworkToggleButton = ((ToggleButton) hasViews.findViewById(R.id.isUsingMobileNetworkToggleButton));
        this.isSendingRecommendContentNotificationDescriptionTextView = ((TextView) hasViews.findViewById(R.id.isSendingRecommendContentNotificationDescriptionTextView));
        this.isDevTitleTextView = ((TextView) hasViews.findViewById(R.id.isDevTitleTextView));
        this.isSendingCabinetNotificationToggleButton = ((ToggleButton) hasViews.findViewById(R.id.isSendingCabinetNotificationToggleButton));
        this.lineView6 = ((View) hasViews.findViewById(R.id.lineView6));
        this.usingNightModeToggleButton = ((ToggleButton) hasViews.findViewById(R.id.usingNightModeToggleButton));
        this.headerTitleTextView = ((TextView) hasViews.findViewById(R.id.headerTitleTextView));
        this.isSendingNightNotificationLayout = ((RelativeLayout) hasViews.findViewById(R.id.isSendingNightNotificationLayout));
        this.isSendingCabinetNotificationDescriptionTextView = ((TextView) hasViews.findViewById(R.id.isSendingCabinetNotificationDescriptionTextView));
        this.isSendingCabinetNotificationLayout = ((RelativeLayout) hasViews.findViewById(R.id.isSendingCabinetNotificationLayout));
        this.checkingRealNameTitleTextView = ((TextView) hasViews.findViewById(R.id.checkingRealNameTitleTextView));
        this.noticeTitleTextView = ((TextView) hasViews.findViewById(R.id.noticeTitleTextView));
        this.appInfoVersionTextView = ((TextView) hasViews.findViewById(R.id.appInfoVersionTextView));
        this.helpTitleTextView = ((TextView) hasViews.findViewById(R.id.helpTitleTextView));
        this.lineView0 = ((View) hasViews.findViewById(R.id.lineView0));
        this.isSendingNightNotificationTitleTextView = ((TextView) hasViews.findViewById(R.id.isSendingNightNotificationTitleTextView));
        this.appInfoTitleTextView = ((TextView) hasViews.findViewById(R.id.appInfoTitleTextView));
        this.usingNightModeTitleTextView = ((TextView) hasViews.findViewById(R.id.usingNightModeTitleTextView));
        this.isSendingNightNotificationToggleButton = ((ToggleButton) hasViews.findViewById(R.id.isSendingNightNotificationToggleButton));
        this.isDevToggleButton = ((ToggleButton) hasViews.findViewById(R.id.isDevToggleButton));
        this.setting_usingNightModeDescriptionTextView = ((TextView) hasViews.findViewById(R.id.setting_usingNightModeDescriptionTextView));
        this.isUsingMobileNetworkLayout = ((RelativeLayout) hasViews.findViewById(R.id.isUsingMobileNetworkLayout));
        this.helpLayout = ((RelativeLayout) hasViews.findViewById(R.id.helpLayout));
        this.isUsingMobileNetworkTitleTextView = ((TextView) hasViews.findViewById(R.id.isUsingMobileNetworkTitleTextView));
        this.isSendingRecommendContentNotificationLayout = ((RelativeLayout) hasViews.findViewById(R.id.isSendingRecommendContentNotificationLayout));
        this.lineView7 = ((View) hasViews.findViewById(R.id.lineView7));
        this.lineView10 = ((View) hasViews.findViewById(R.id.lineView10));
        this.isDevLayout = ((RelativeLayout) hasViews.findViewById(R.id.isDevLayout));
        this.headerLayout = ((RelativeLayout) hasViews.findViewById(R.id.headerLayout));
        this.usingNightModeLayout = ((RelativeLayout) hasViews.findViewById(R.id.usingNightModeLayout));
        this.checkingRealNameLayout = ((RelativeLayout) hasViews.findViewById(R.id.checkingRealNameLayout));
        this.isSendingNightNotificationDescriptionTextView = ((TextView) hasViews.findViewById(R.id.isSendingNightNotificationDescriptionTextView));
        this.isUsingMobileNetworkDescriptionTextView = ((TextView) hasViews.findViewById(R.id.isUsingMobileNetworkDescriptionTextView));
        this.lineView8 = ((View) hasViews.findViewById(R.id.lineView8));
        this.lineView9 = ((View) hasViews.findViewById(R.id.lineView9));
        this.isSendingCabinetNotificationTitleTextView = ((TextView) hasViews.findViewById(R.id.isSendingCabinetNotificationTitleTextView));
        this.loginDescriptionOrIdTextView = ((TextView) hasViews.findViewById(R.id.loginDescriptionOrIdTextView));
        this.appInfoNewImageView = ((ImageView) hasViews.findViewById(R.id.appInfoNewImageView));
        this.lineView4 = ((View) hasViews.findViewById(R.id.lineView4));
        this.lineView3 = ((View) hasViews.findViewById(R.id.lineView3));
        this.loginTitleTextView = ((TextView) hasViews.findViewById(R.id.loginTitleTextView));
        this.lineView1 = ((View) hasViews.findViewById(R.id.lineView1));
        this.loginLayout = ((RelativeLayout) hasViews.findViewById(R.id.loginLayout));
        this.appInfoLayout = ((RelativeLayout) hasViews.findViewById(R.id.appInfoLayout));
        // A handler is attached only when the view was found, so a layout without this row raises
        // no NullPointerException here.
        if (isSendingCabinetNotificationLayout!= null) {
            isSendingCabinetNotificationLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    isSendingCabinetNotificationLayoutClicked();
                }

            }
            );
        }
        if (helpLayout!= null) {
            helpLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    helpLayoutClicked();
                }

            }
            );
        }
        if (appInfoLayout!= null) {
            appInfoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    appInfoLayoutClicked();
                }

            }
            );
        }
        if (isSendingNightNotificationLayout!= null) {
            isSendingNightNotificationLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    isSendingNightNotificationLayoutClicked();
                }

            }
            );
        }
        // The header title is clickable too, handled by headerTitleTextViewClicked.
        if (headerTitleTextView!= null) {
            headerTitleTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    headerTitleTextViewClicked();
                }

            }
            );
        }
        if (noticeLayout!= null) {
            noticeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    noticeLayoutClicked();
                }

            }
            );
        }
        if (isDevLayout!= null) {
            isDevLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    isDevLayoutClicked();
                }

            }
            );
        }
        if (loginDescriptionOrIdTextView!= null) {
            loginDescriptionOrIdTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    loginDescriptionOrIdTextViewClicked();
                }

            }
            );
        }
        if (checkingRealNameLayout!= null) {
            checkingRealNameLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    checkingRealNameLayoutClicked();
                }

            }
            );
        }
        if (isUsingMobileNetworkLayout!= null) {
            isUsingMobileNetworkLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    isUsingMobileNetworkLayoutClicked();
                }

            }
            );
        }
        if (usingNightModeLayout!= null) {
            usingNightModeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    usingNightModeLayoutClicked();
                }

            }
            );
        }
        if (loginLayout!= null) {
            loginLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    loginLayoutClicked();
                }

            }
            );
        }
        if (isSendingRecommendContentNotificationLayout!= null) {
            isSendingRecommendContentNotificationLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    isSendingRecommendContentNotificationLayoutClicked();
                }

            }
            );
        }
        // Runs last so the parent's setup code sees every view field bound and every click handler
        // attached.
        afterViewsCalled();
    }

    @Override
    public void onDestroy() {
        // Paired with registration in onCreate; the activity must still be attached for
        // getActivity to be non-null here.
        getActivity().unregisterReceiver(onActionRestartReceiver_);
        super.onDestroy();
    }

    @Override
    public void initializeLoginStatus() {
        // The parent's method runs later on the main thread; the call returns at once, so callers
        // on any thread can safely request a UI update.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SettingFragment_.super.initializeLoginStatus();
            }

        });
    }

    @Override
    public void initializeCheckingRealNameLayout() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SettingFragment_.super.initializeCheckingRealNameLayout();
            }

        });
    }

    @Override
    public void showNoticeNewImageView() {
        // Posted to the main thread so the background check below can show the image view without
        // touching views off the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SettingFragment_.super.showNoticeNewImageView();
            }

        });
    }

    @Override
    public void showNoticeNewImageViewIfAvailable() {
        // The parent's check runs on the background executor with no delay, and this method
        // returns before it completes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingFragment_.super.showNoticeNewImageViewIfAvailable();
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler rather than
                    // being dropped silently on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds SettingFragment_ rather than a plain SettingFragment so the fragment gets its field
     * injection and view wiring; args is the argument bundle the base builder collects.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SettingFragment>
    {


        @Override
        public SettingFragment build() {
            SettingFragment_ fragment_ = new SettingFragment_();
            // Arguments are set before the fragment is attached, which the fragment API requires.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
