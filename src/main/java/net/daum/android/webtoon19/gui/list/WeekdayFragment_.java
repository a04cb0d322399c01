/*
 * Wraps WeekdayFragment and fills its fields from outside: preferences, string and drawable
 * resources, the weekday argument, shared helper instances and view references. onCreate runs
 * init_ before the parent's onCreate, so the parent already sees settings, resources and the
 * weekday. onCreateView keeps the root view, and onViewCreated then fires the notifier. The
 * notifier calls back into onViewChanged, which looks up the buttons and list, attaches click
 * handlers that forward to the parent's methods, and finally calls init(). The nested builder
 * stores the weekday in the arguments Bundle, and init_ reads it back from there.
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
import android.widget.ListView;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker_;
import net.daum.android.webtoon19.gui.AsyncProcessor_;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.util.ConnectivityUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeekdayFragment_
        extends WeekdayFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key that both the builder's weekday() and injectFragmentArguments_ use, so the two
     * must stay the same for the argument to reach the fragment.
     */
    public static final String WEEKDAY_ARG = "weekday";
    /**
     * Holds this fragment as its listener once init_ registers it, and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Non-null only between onCreateView and onDestroyView; findViewById depends on this to return
     * null outside that window.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so anything posted runs on the UI thread whatever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets registerOnViewChangedListener in init_ attach to it,
        // and restoring the previous one afterwards keeps any enclosing notifier intact; init_
        // runs before super.onCreate so the parent's onCreate finds its fields set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null when there is no view, so lookups in onViewChanged made without a view yield
     * null and their listeners are skipped.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; the layout is inflated only if it returns null, with
        // attachToRoot false because the fragment's container attaches the returned view itself.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.list_weekday_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so later findViewById calls return null instead of
        // searching a discarded view tree.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Needs an attached activity, because getActivity() supplies the preferences context, the
     * resources and the singletons.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new GlobalSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        {
            // Resources are loaded again on every onCreate, so a recreated fragment picks up
            // values for the current configuration.
            Resources resources = getActivity().getResources();
            appUpdateUrl = resources.getString(R.string.appUpdateUrl);
            night_list_weekday_sunday_btn_background = resources.getDrawable(R.drawable.night_list_weekday_sunday_btn_background);
            night_list_weekday_wednesday_btn_background = resources.getDrawable(R.drawable.night_list_weekday_wednesday_btn_background);
            night_list_weekday_monday_btn_background = resources.getDrawable(R.drawable.night_list_weekday_monday_btn_background);
            night_list_weekday_all_btn_background = resources.getDrawable(R.drawable.night_list_weekday_all_btn_background);
            night_list_weekday_thursday_btn_background = resources.getDrawable(R.drawable.night_list_weekday_thursday_btn_background);
            night_list_weekday_tuesday_btn_background = resources.getDrawable(R.drawable.night_list_weekday_tuesday_btn_background);
            night_list_weekday_friday_btn_background = resources.getDrawable(R.drawable.night_list_weekday_friday_btn_background);
            night_list_weekday_saturday_btn_background = resources.getDrawable(R.drawable.night_list_weekday_saturday_btn_background);
        }
        // Arguments are read before the helper singletons are fetched, and both happen before the
        // parent's onCreate runs.
        injectFragmentArguments_();
        activityTracker = ActivityTracker_.getInstance_(getActivity());
        asyncProcessor = AsyncProcessor_.getInstance_(getActivity());
        connectivityUtils = ConnectivityUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews, so every lookup in onViewChanged goes through
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WeekdayFragment_.FragmentBuilder_ builder() {
        return new WeekdayFragment_.FragmentBuilder_();
    }

    /**
     * Any id missing from the layout leaves its field null and gets no listener; init() is called
     * only after all fields and listeners are set, so the parent can use them there.
     */
    public void onViewChanged(HasViews hasViews) {
        sundayButton = ((ToggleButton) hasViews.findViewById(R.id.sundayButton));
        mondayButton = ((ToggleButton) hasViews.findViewById(R.id.mondayButton));
        weekdayListView = ((ListView) hasViews.findViewById(R.id.weekdayListView));
        wednesdayButton = ((ToggleButton) hasViews.findViewById(R.id.wednesdayButton));
        fridayButton = ((ToggleButton) hasViews.findViewById(R.id.fridayButton));
        tuesdayButton = ((ToggleButton) hasViews.findViewById(R.id.tuesdayButton));
        allButton = ((ToggleButton) hasViews.findViewById(R.id.allButton));
        thursdayButton = ((ToggleButton) hasViews.findViewById(R.id.thursdayButton));
        myButton = ((ToggleButton) hasViews.findViewById(R.id.myButton));
        saturdayButton = ((ToggleButton) hasViews.findViewById(R.id.saturdayButton));
        if (allButton != null) {
            allButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    allButtonClicked();
                }
            });
        }
        if (sundayButton != null) {
            sundayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sundayButtonClicked();
                }
            });
        }
        if (wednesdayButton != null) {
            wednesdayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wednesdayButtonClicked();
                }
            });
        }
        if (mondayButton != null) {
            mondayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mondayButtonClicked();
                }
            });
        }
        if (myButton != null) {
            myButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myButtonClicked();
                }
            });
        }
        if (tuesdayButton != null) {
            tuesdayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tuesdayButtonClicked();
                }
            });
        }
        if (thursdayButton != null) {
            thursdayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    thursdayButtonClicked();
                }
            });
        }
        if (fridayButton != null) {
            fridayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fridayButtonClicked();
                }
            });
        }
        if (saturdayButton != null) {
            saturdayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saturdayButtonClicked();
                }
            });
        }
        if (weekdayListView != null) {
            weekdayListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row position is forwarded; the item id is dropped.
                    weekdayListViewItemClicked(position);
                }
            });
        }
        init();
    }

    /**
     * When there are no arguments or no weekday key, weekday keeps whatever value the parent gave
     * it; a value of another Serializable type under the key would fail the cast.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(WEEKDAY_ARG)) {
                weekday = ((Webtoon.Weekday) args.getSerializable(WEEKDAY_ARG));
            }
        }
    }

    /**
     * Returns at once and runs the parent's version later on the main thread, so callers on any
     * thread can use it but must not expect the change to be done on return.
     */
    @Override
    public void myButtonSelect(final boolean isOpen) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                WeekdayFragment_.super.myButtonSelect(isOpen);
            }
        });
    }

    /**
     * Typical use: WeekdayFragment_.builder().weekday(day).build(), which returns a fragment whose
     * arguments already hold the day.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, WeekdayFragment> {

        @Override
        public WeekdayFragment build() {
            WeekdayFragment_ fragment_ = new WeekdayFragment_();
            // The arguments must be set here, before the fragment is created by the system,
            // because onCreate reads them in injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public WeekdayFragment_.FragmentBuilder_ weekday(Webtoon.Weekday weekday) {
            args.putSerializable(WEEKDAY_ARG, weekday);
            return this;
        }
    }
}
