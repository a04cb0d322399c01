/*
 * Extends the settings fragment with the view lookup and listener wiring that its annotations
 * declare. onCreate briefly installs its own change notifier, so the init step can create the
 * preferences object and register this fragment as a listener. onCreateView keeps the inflated
 * root, and onViewCreated fires the notifier, which calls onViewChanged. That method looks up each
 * annotated view by id and connects the row clicks and seek-bar changes to the base class
 * handlers. A nested builder creates instances with arguments attached.
 */
package net.daum.android.webtoon19.gui.viewer.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewerSettingFragment_
        extends ViewerSettingFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registration lands on this
        // fragment's notifier, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before the parent's onCreate so the preferences object exists before any
        // later lifecycle step reads it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because lookups search only
        // the cached root view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The root is cleared before the parent's teardown so later lookups return null instead of
        // reaching a detached view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new GlobalSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies listeners only after the parent has finished, so every lookup in onViewChanged
        // can already find the inflated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned from the current view, so they are refreshed each time a new view is
        // created.
        dimSeekBar = (SeekBar) hasViews.findViewById(R.id.dimSeekBar);
        savePositionToggleButton = (ToggleButton) hasViews.findViewById(R.id.savePositionToggleButton);
        autoScrollLayout = (LinearLayout) hasViews.findViewById(R.id.autoScrollLayout);
        soundLayout = (LinearLayout) hasViews.findViewById(R.id.soundLayout);
        soundToggleButton = (ToggleButton) hasViews.findViewById(R.id.soundToggleButton);
        vibrationToggleButton = (ToggleButton) hasViews.findViewById(R.id.vibrationToggleButton);
        autoScrollToggleButton = (ToggleButton) hasViews.findViewById(R.id.autoScrollToggleButton);
        vibrationLayout = (LinearLayout) hasViews.findViewById(R.id.vibrationLayout);
        scalableToggleButton = (ToggleButton) hasViews.findViewById(R.id.scalableToggleButton);
        scalableLayout = (LinearLayout) hasViews.findViewById(R.id.scalableLayout);
        savePositionLayout = (LinearLayout) hasViews.findViewById(R.id.savePositionLayout);
        // Each listener is attached only when its view exists, so a layout without a row leaves
        // that row's field null and unwired.
        if (vibrationLayout != null) {
            vibrationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewerSettingFragment_.this.vibrationLayoutClicked();
                }
            });
        }
        {
            // The dim row is looked up without being stored in a field, because only its click
            // needs wiring.
            View view = hasViews.findViewById(R.id.dimLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewerSettingFragment_.this.dimLayoutClicked();
                    }
                });
            }
        }
        if (soundLayout != null) {
            soundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewerSettingFragment_.this.soundLayoutClicked();
                }
            });
        }
        if (autoScrollLayout != null) {
            autoScrollLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewerSettingFragment_.this.autoScrollLayoutClicked();
                }
            });
        }
        if (savePositionLayout != null) {
            savePositionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewerSettingFragment_.this.savePositionLayoutClicked();
                }
            });
        }
        if (scalableLayout != null) {
            scalableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewerSettingFragment_.this.scalableLayoutClicked();
                }
            });
        }
        {
            SeekBar seekBar = ((SeekBar) hasViews.findViewById(R.id.dimSeekBar));
            if (seekBar!= null) {
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Every progress change is forwarded whatever fromUser is, including
                        // changes made in code. Touch start and stop are ignored.
                        ViewerSettingFragment_.this.onProgressChange(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ViewerSettingFragment> {

        @Override
        public ViewerSettingFragment build() {
            // The builder always creates this subclass, so instances get the view wiring, and it
            // attaches the collected arguments before returning.
            ViewerSettingFragment_ fragment_ = new ViewerSettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
