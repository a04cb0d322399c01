/*
 * Subclass that fills in what the annotated base fragment declares. In onCreate it sets the
 * preference and helper fields and registers itself for view-change notices. onCreateView keeps
 * the inflated root, and onViewCreated triggers onViewChanged. That method looks up each view
 * field by id, attaches listeners that call the base handlers, and finally calls init().
 * findViewById searches only the kept root, which is cleared in onDestroyView. FragmentBuilder_
 * creates instances with arguments.
 */
package net.daum.android.webtoon19.gui.viewer.menubar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.util.PreventMultiClickUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Instances must be of this class, because only it fills the fields the base class uses.
 */
public final class ViewerBottomMenuBarFragment_
    extends ViewerBottomMenuBarFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The root returned by the base onCreateView and the only tree findViewById searches. It is
     * null before creation and after destroy.
     */
    private View contentView_;
    /**
     * One notifier per instance, so only this fragment's listener is told when its views change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in init_ attaches
        // here. The previous notifier is restored afterwards, which keeps the swap limited to this
        // call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so settings exists before the base onCreateView reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null instead of throwing when no view exists. onViewChanged then leaves fields null
     * and skips their listeners.
     */
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be stored before onViewCreated, because every lookup in onViewChanged goes
        // through findViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so later lookups do not reach a destroyed view tree.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is already attached by onCreate, so the preferences are built on the
        // hosting activity.
        settings = new GlobalSettings_(getActivity());
        // Registers on the notifier swapped in by onCreate, i.e. onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        preventMultiClickUtils = PreventMultiClickUtils_.getInstance_(getActivity());
    }

    /**
     * super runs first, then fields are bound and init() called. This repeats each time the view
     * is recreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ViewerBottomMenuBarFragment_.FragmentBuilder_ builder() {
        return new ViewerBottomMenuBarFragment_.FragmentBuilder_();
    }

    /**
     * Each field is reassigned on every view creation. An id missing from the inflated layout
     * leaves its field null, and base methods that use it without a check would throw.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
                pageSeekBar = ((SeekBar) hasViews.findViewById(R.id.pageSeekBar));
                commentCountTextView = ((TextView) hasViews.findViewById(R.id.commentCountTextView));
                goToTopButton = ((Button) hasViews.findViewById(R.id.goToTopButton));
                scrapLayer = ((RelativeLayout) hasViews.findViewById(R.id.scrapLayer));
                viewerBottomMenuLayout = ((LinearLayout) hasViews.findViewById(R.id.viewerBottomMenuLayout));
                viewerBottomMenuSeekBarBorder = ((View) hasViews.findViewById(R.id.viewerBottomMenuSeekBarBorder));
                nextButtonLayer = ((RelativeLayout) hasViews.findViewById(R.id.nextButtonLayer));
                pageSeekBarLayout = ((RelativeLayout) hasViews.findViewById(R.id.pageSeekBarLayout));
                viewerSettingLayer = ((RelativeLayout) hasViews.findViewById(R.id.viewerSettingLayer));
                viewerBottomMenuBarBorder = ((View) hasViews.findViewById(R.id.viewerBottomMenuBarBorder));
                nextButtonMulti = ((Button) hasViews.findViewById(R.id.nextButtonMulti));
                prevButtonMulti = ((Button) hasViews.findViewById(R.id.prevButtonMulti));
                maxPage = ((TextView) hasViews.findViewById(R.id.maxPage));
                currentPageTextView = ((TextView) hasViews.findViewById(R.id.currentPageTextView));
                commentButton = ((Button) hasViews.findViewById(R.id.commentButton));
                prevButtonLayer = ((RelativeLayout) hasViews.findViewById(R.id.prevButtonLayer));
                currentPage = ((TextView) hasViews.findViewById(R.id.currentPage));
                prevButton = ((Button) hasViews.findViewById(R.id.prevButton));
                maxPageTextView = ((TextView) hasViews.findViewById(R.id.maxPageTextView));
                scrapButton = ((Button) hasViews.findViewById(R.id.scrapButton));
                nextButton = ((Button) hasViews.findViewById(R.id.nextButton));
                pageProgress = ((LinearLayout) hasViews.findViewById(R.id.pageProgress));
        // Each listener only forwards to the same-named base method. The layer and multi variants
        // reach prev/next through the base class.
        if (prevButtonMulti!= null) {
            prevButtonMulti.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewerBottomMenuBarFragment_.this.prevButtonMultiClicked();
                }
            });
        }
        if (prevButton!= null) {
            prevButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewerBottomMenuBarFragment_.this.prevButtonClicked();
                }
            });
        }
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewerBottomMenuBarFragment_.this.nextButtonClicked();
                }
            });
        }
        if (nextButtonMulti!= null) {
            nextButtonMulti.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewerBottomMenuBarFragment_.this.nextButtonMultiClicked();
                }
            });
        }
        if (nextButtonLayer!= null) {
            nextButtonLayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewerBottomMenuBarFragment_.this.nextButtonLayerClicked();
                }
            });
        }
        if (scrapButton!= null) {
            scrapButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewerBottomMenuBarFragment_.this.scrapButtonClicked();
                }
            });
        }
        if (commentButton!= null) {
            commentButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewerBottomMenuBarFragment_.this.commentButtonClicked();
                }
            });
        }
        if (scrapLayer!= null) {
            scrapLayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewerBottomMenuBarFragment_.this.scrapLayerClicked();
                }
            });
        }
        if (goToTopButton!= null) {
            goToTopButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewerBottomMenuBarFragment_.this.goToTopButtonClicked();
                }
            });
        }
        if (prevButtonLayer!= null) {
            prevButtonLayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewerBottomMenuBarFragment_.this.prevButtonLayerClicked();
                }
            });
        }
        // The comment layer is not kept in a field; it only gets a listener.
        View view = hasViews.findViewById(R.id.commentButtonLayer);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ViewerBottomMenuBarFragment_.this.commentButtonLayerClicked();
                }
            });
        }
        // fromUser is dropped, so progress set from code also reaches onProgressChange, not just
        // drags.
        SeekBar pageSeekBarView = ((SeekBar) hasViews.findViewById(R.id.pageSeekBar));
        if (pageSeekBarView!= null) {
            pageSeekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ViewerBottomMenuBarFragment_.this.onProgressChange(seekBar, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    ViewerBottomMenuBarFragment_.this.pageSeekBarTouchStart();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    ViewerBottomMenuBarFragment_.this.pageSeekBarTouchStop();
                }
            });
        }
        // Called last, so every field and listener is in place when init() sets the starting
        // visibilities.
        init();
    }

    /**
     * Builder whose build() returns this subclass typed as the base fragment, so callers get a
     * fully wired instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ViewerBottomMenuBarFragment_.FragmentBuilder_, ViewerBottomMenuBarFragment>
    {


        @Override
        public ViewerBottomMenuBarFragment build() {
            ViewerBottomMenuBarFragment_ fragment_ = new ViewerBottomMenuBarFragment_();
            // args is the builder's argument bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
