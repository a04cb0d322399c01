/*
 * Extends LeaguetoonInfoDialogFragment to fill in its dependencies, its leaguetoon argument, its
 * view fields and its click handlers, and to move two of its methods onto the main thread.
 * onCreate fills the services and the argument before the parent's onCreate runs. Once the view
 * exists, onViewCreated fires the notifier, which calls onViewChanged to look up each view through
 * this class's findViewById and attach the cancel and comment-more listeners. The builder puts the
 * Leaguetoon into the argument bundle that injectFragmentArguments_ later reads back.
 */
package net.daum.android.webtoon19.gui.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker_;
import net.daum.android.webtoon19.gui.AsyncProcessor_;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.service.UserService_;
import net.daum.android.webtoon19.util.ConnectivityUtils_;
import net.daum.android.webtoon19.util.PreventMultiClickUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeaguetoonInfoDialogFragment_
    extends LeaguetoonInfoDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's leaguetoon setter and injectFragmentArguments_; both must
     * use the same string or the argument is not restored.
     */
    public final static String LEAGUETOON_ARG = "leaguetoon";
    /**
     * Root view returned by the parent's onCreateView; non-null only between onCreateView and
     * onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registerOnViewChangedListener call inside init_
        // attaches this fragment to it; the previous notifier is put back afterwards, so the swap
        // lasts only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees settings, services and
        // leaguetoon set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before the view is created or after it is destroyed, every lookup yields null, and
        // onViewChanged then skips its listener wiring.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears down, so later findViewById calls return null instead of
        // reaching a detached view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new GlobalSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        activityTracker = ActivityTracker_.getInstance_(getActivity());
        reventMultiClickUtils = PreventMultiClickUtils_.getInstance_(getActivity());
        asyncProcessor = AsyncProcessor_.getInstance_(getActivity());
        userService = UserService_.getInstance_(getActivity());
        connectivityUtils = ConnectivityUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so view fields and click listeners are assigned only
        // once the parent's onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById above, so a field is null when its id is absent
        // from the inflated layout.
        noticeContentTextView = ((TextView) hasViews.findViewById(R.id.noticeContentTextView));
        noticeLayout = ((RelativeLayout) hasViews.findViewById(R.id.noticeLayout));
        commentMoreimageButton = ((ImageButton) hasViews.findViewById(R.id.commentMoreimageButton));
        noticeDivView = hasViews.findViewById(R.id.noticeDivView);
        cancelButton = ((Button) hasViews.findViewById(R.id.cancelButton));
        relatedLeaguetoonGridView = ((GridView) hasViews.findViewById(R.id.relatedLeaguetoonGridView));
        noticeDateTextView = ((TextView) hasViews.findViewById(R.id.noticeDateTextView));
        introductionTextView = ((TextView) hasViews.findViewById(R.id.introductionTextView));
        relatedLeaguetoonLayout = ((LinearLayout) hasViews.findViewById(R.id.relatedLeaguetoonLayout));
        artistInfoLinearLayout = ((LinearLayout) hasViews.findViewById(R.id.artistInfoLinearLayout));
        relatedLeaguetoonDivView = hasViews.findViewById(R.id.relatedLeaguetoonDivView);
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        genreTextView = ((TextView) hasViews.findViewById(R.id.genreTextView));
        noticeTitleTextView = ((TextView) hasViews.findViewById(R.id.noticeTitleTextView));
        // A listener is attached only when its button exists; a missing button means its click
        // method is never called from here.
        if (cancelButton!= null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeaguetoonInfoDialogFragment_.this.cancelButtonClicked();
                }

            }

            );
        }
        if (commentMoreimageButton!= null) {
            commentMoreimageButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeaguetoonInfoDialogFragment_.this.commentMoreimageButtonClicked();
                }

            }

            );
        }
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key, leaguetoon keeps whatever value it had; with it, the stored
            // Serializable is cast back, so a non-Leaguetoon value under this key throws
            // ClassCastException.
            if (args_.containsKey(LEAGUETOON_ARG)) {
                leaguetoon = ((Leaguetoon) args_.getSerializable(LEAGUETOON_ARG));
            }
        }
    }

    @Override
    public void initializeRelatedLeaguetoonLayout() {
        // Posting defers the parent's method to a later pass of the main loop, so callers on any
        // thread return at once and the layout work runs on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LeaguetoonInfoDialogFragment_.super.initializeRelatedLeaguetoonLayout();
            }
        });
    }

    @Override
    public void artistCommentReSize() {
        // Same deferral as above but with a 200 ms delay; each call within that window queues its
        // own run.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                LeaguetoonInfoDialogFragment_.super.artistCommentReSize();
            }
        }, 200);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LeaguetoonInfoDialogFragment>
    {


        @Override
        public LeaguetoonInfoDialogFragment build() {
            // Builds this subclass rather than the parent so the injection above takes place,
            // though the declared return type is the parent.
            LeaguetoonInfoDialogFragment_ fragment_ = new LeaguetoonInfoDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ leaguetoon(Leaguetoon leaguetoon) {
            // Stores the value under LEAGUETOON_ARG; a null leaguetoon is stored as null, and
            // injectFragmentArguments_ then sets the field to null.
            args.putSerializable(LEAGUETOON_ARG, leaguetoon);
            return this;
        }

    }

}
