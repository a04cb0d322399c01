/*
 * Subclass that wires the annotated members of BestReplyFragment: onCreate injects preferences,
 * string resources, fragment arguments and beans, and onViewCreated binds views and click
 * listeners, then calls afterViewsCalled. It reroutes myButtonSelect and setLeftBannerInfo onto
 * the main looper and runs findBanners on a background executor. A nested builder packs the order
 * and url into the argument bundle. init_ runs before super.onCreate so the parent sees its
 * fields, and views are bound before onActivityCreated touches the buttons.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.DaumLoginListener_;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BestReplyFragment_
    extends BestReplyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the layout between onCreateView and onDestroyView; findViewById returns null outside
     * that span.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bundle keys shared by the builder and injectFragmentArguments_.
     */
    public final static String ORDER_BY_FOR_BEST_REPLY_ARG = "orderByForBestReply";
    public final static String URL_ARG = "url";
    /**
     * Lets the UI-thread overrides below run correctly when called from background tasks or
     * receivers.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ registers the view listener, then restores
        // the previous one so other registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_
        );
        // Runs before super.onCreate, so settings, strings, arguments and beans are ready when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one, otherwise inflates the layout without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.list_bestreply_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes findViewById return null once the view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new GlobalSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getActivity().getResources();
        dialog_networkException_message = resources_.getString(R.string.dialog_networkException_message);
        dialog_exception_message = resources_.getString(R.string.dialog_exception_message);
        // Arguments override field defaults only for keys present, so a missing order keeps User.
        injectFragmentArguments_();
        activityTracker = ActivityTracker_.getInstance_(getActivity());
        daumLoginListener = DaumLoginListener_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds views and then calls afterViewsCalled.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BestReplyFragment_.FragmentBuilder_ builder() {
        return new BestReplyFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks the id; the click listeners below are attached
        // only to views that exist.
        leftBanner = ((ImageView) hasViews.findViewById(R.id.leftBanner));
        userBestReplyButton = ((ToggleButton) hasViews.findViewById(R.id.userBestReplyButton));
        artistBestReplyButton = ((ToggleButton) hasViews.findViewById(R.id.artistBestReplyButton));
        myButton = ((ToggleButton) hasViews.findViewById(R.id.myButton));
        webBrowserLayout = ((FrameLayout) hasViews.findViewById(R.id.webBrowserLayout));
        progressImageView = ((ImageView) hasViews.findViewById(R.id.progressImageView));
        {
            View v = hasViews.findViewById(R.id.userBestReplyButton);
            if (v!= null) {
                ((View) v).setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BestReplyFragment_.this.userBestReplyButtonClicked();
                    }

                }
                );
            }
        }
        {
            View v = hasViews.findViewById(R.id.myButton);
            if (v!= null) {
                ((View) v).setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BestReplyFragment_.this.myButtonClicked();
                    }

                }
                );
            }
        }
        {
            View v = hasViews.findViewById(R.id.artistBestReplyButton);
            if (v!= null) {
                ((View) v).setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BestReplyFragment_.this.artistBestReplyButtonClicked();
                    }

                }
                );
            }
        }
        {
            View v = hasViews.findViewById(R.id.leftBanner);
            if (v!= null) {
                ((View) v).setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BestReplyFragment_.this.leftBannerClicked();
                    }

                }
                );
            }
        }
        // Runs last, after every view field is assigned, so the button array is built from the
        // bound buttons.
        afterViewsCalled();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ORDER_BY_FOR_BEST_REPLY_ARG)) {
                // A present key with a null value sets the field to null; an absent key leaves the
                // default.
                orderByForBestReply = ((OrderByForBestReply) args_.getSerializable(ORDER_BY_FOR_BEST_REPLY_ARG));
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
        }
    }

    @Override
    public void myButtonSelect(final boolean select) {
        // Always posts, so the selection change happens later on the main thread even when called
        // from it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BestReplyFragment_.super.myButtonSelect(select);
            }

        });
    }

    @Override
    public void setLeftBannerInfo() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BestReplyFragment_.super.setLeftBannerInfo();
            }

        });
    }

    @Override
    public void findBanners() {
        // Runs the parent's fetch on the background executor; any throwable escaping it goes to
        // the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BestReplyFragment_.super.findBanners();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Stores order and url as fragment arguments, so they are kept with the fragment and read back
     * by injectFragmentArguments_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<BestReplyFragment_ .FragmentBuilder_, BestReplyFragment>
    {


        @Override
        public BestReplyFragment build() {
            // Returns this subclass so the wiring above is in place; a plain BestReplyFragment
            // would get none of it.
            BestReplyFragment_ fragment_ = new BestReplyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public BestReplyFragment_ .FragmentBuilder_ orderByForBestReply(OrderByForBestReply orderByForBestReply) {
            // Stored as Serializable to match the getSerializable read in
            // injectFragmentArguments_.
            args.putSerializable(ORDER_BY_FOR_BEST_REPLY_ARG, orderByForBestReply);
            return this;
        }

        public BestReplyFragment_ .FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

    }

}
