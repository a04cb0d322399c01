/*
 * Subclass of ViewerTopMenuBarFragment that supplies its injected fields and view bindings.
 * onCreate fills the settings, string arrays and helper instances from the activity, and registers
 * for view notifications. After the superclass inflates its view, onViewCreated triggers
 * onViewChanged, which looks up each view by ID, attaches click listeners that call the matching
 * handlers, and finally calls init. contentView_ holds the inflated view from onCreateView until
 * onDestroyView and backs findViewById. FragmentBuilder_ creates instances with arguments.
 */
package net.daum.android.webtoon19.gui.viewer.menubar;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.AsyncProcessor_;
import net.daum.android.webtoon19.util.PreventMultiClickUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewerTopMenuBarFragment_
    extends ViewerTopMenuBarFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects this fragment's view listeners.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in so the registration inside init_ lands on it. The
        // previous notifier is restored after super.onCreate, so the static notifier ends the call
        // as it began.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no view is held.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps whichever layout the superclass inflated, night or day, for later lookups.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes findViewById return null once the view is destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Needs getActivity(), so it runs from onCreate, once the fragment is attached.
        settings = new GlobalSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getActivity().getResources();
        runModeToggleMessages = resources_.getStringArray(R.array.runModeToggleMessages);
        bookmarkCreateStrings = resources_.getStringArray(R.array.bookmarkCreateStrings);
        asyncProcessor = AsyncProcessor_.getInstance_(getActivity());
        preventMultiClickUtils = PreventMultiClickUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged fires only after the view exists, so the ID lookups can find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ViewerTopMenuBarFragment_ .FragmentBuilder_ builder() {
        return new ViewerTopMenuBarFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        runButton = ((ToggleButton) hasViews.findViewById(R.id.runButton));
        shareButton = ((Button) hasViews.findViewById(R.id.shareButton));
        viewerTopMenuLayout = ((LinearLayout) hasViews.findViewById(R.id.viewerTopMenuLayout));
        settingButton = ((ToggleButton) hasViews.findViewById(R.id.settingButton));
        titleTextView = ((Button) hasViews.findViewById(R.id.titleTextView));
        viewerTypeToggleButton = ((ToggleButton) hasViews.findViewById(R.id.viewerTypeToggleButton));
        addAllChattingButton = ((ToggleButton) hasViews.findViewById(R.id.addAllChattingButton));
        // A listener is attached only if its view is in the inflated layout; a missing ID leaves
        // that field null and the click unhandled.
        if (settingButton!= null) {
            settingButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    settingButtonClicked();
                }

            });
        }
        if (runButton!= null) {
            runButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    runButtonClicked();
                }

            });
        }
        if (titleTextView!= null) {
            titleTextView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    titleTextViewClicked();
                }

            });
        }
        if (addAllChattingButton!= null) {
            addAllChattingButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    addAllChattingButtonClicked();
                }

            });
        }
        if (shareButton!= null) {
            shareButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareButtonClicked();
                }

            });
        }
        if (viewerTypeToggleButton!= null) {
            viewerTypeToggleButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    viewerTypeToggleButtonClicked();
                }

            });
        }
        // Called last so viewerTopMenuLayout is already bound when init sets it INVISIBLE.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , ViewerTopMenuBarFragment>
    {


        @Override
        public ViewerTopMenuBarFragment build() {
            // Builds this subclass rather than the base class, so the injections and bindings take
            // effect; args holds the arguments collected by the builder.
            ViewerTopMenuBarFragment_ fragment_ = new ViewerTopMenuBarFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
