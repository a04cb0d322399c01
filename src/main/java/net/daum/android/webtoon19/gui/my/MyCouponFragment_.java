/*
 * Extends the coupon fragment to supply what its annotations need, using the AndroidAnnotations
 * runtime. In onCreate it creates the preferences, beans and myType argument, and registers a
 * receiver for the coupon-registration action; the receiver is removed again in onDestroy. After
 * the view is created, a notifier calls onViewChanged, which looks up the views by id, attaches
 * the click handlers and runs afterViewsCalled. FragmentBuilder_ creates instances of this
 * subclass with the myType argument stored in their Bundle.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker_;
import net.daum.android.webtoon19.gui.AsyncProcessor_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCouponFragment_
    extends MyCouponFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This is the Bundle key for myType. The builder's myType method writes the same literal.
     */
    public final static String MY_TYPE_ARG = "myType";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards the coupon-registration broadcast to onActionCouponListRefresh, which reloads the
     * list.
     */
    private final BroadcastReceiver onActionCouponListRefreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onActionCouponListRefresh();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ registers the listener, so the
        // registration goes to this notifier. The previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the beans, preferences and myType are already set
        // when the base onCreate and the later onResume use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The receiver is registered on the activity and paired with unregisterReceiver in
        // onDestroy. The activity must be attached at both points.
        getActivity().registerReceiver(onActionCouponListRefreshReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so a lookup done then finds no
        // view.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns null, so the layout is inflated here with attachToRoot set to
        // false, because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.my_coupon_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the reference to the destroyed view hierarchy, so later findViewById calls return
        // null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new GlobalSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        asyncProcessor = AsyncProcessor_.getInstance_(getActivity());
        activityTracker = ActivityTracker_.getInstance_(getActivity());
        // Matches the action declared by the @Receiver annotation on onActionCouponListRefresh.
        intentFilter1_.addAction("net.daum.adnroid.webtoon19.coupon.regist");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is what runs onViewChanged, so the fields are bound only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and the null checks below then skip
        // that listener.
        noDataLayout = ((RelativeLayout) hasViews.findViewById(R.id.noDataLayout));
        noDataTextView = ((TextView) hasViews.findViewById(R.id.noDataTextView));
        couponCashAmountTitleTextView = ((TextView) hasViews.findViewById(R.id.couponCashAmountTitleTextView));
        coupnExpireGuideTextView = ((TextView) hasViews.findViewById(R.id.coupnExpireGuideTextView));
        couponRegistButtonLayout = ((LinearLayout) hasViews.findViewById(R.id.couponRegistButtonLayout));
        myCouponListView = ((ListView) hasViews.findViewById(R.id.myCouponListView));
        couponCashAmountTextView = ((TextView) hasViews.findViewById(R.id.couponCashAmountTextView));
        myCouponRegistButton = ((Button) hasViews.findViewById(R.id.myCouponRegistButton));
        View view_goMarketButton = hasViews.findViewById(R.id.goMarketButton);
        if (view_goMarketButton!= null) {
            view_goMarketButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goMarketButtonClicked();
                }

            }
            );
        }
        if (myCouponRegistButton!= null) {
            myCouponRegistButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    myCouponRegistButtonClicked();
                }

            }
            );
        }
        if (couponRegistButtonLayout!= null) {
            couponRegistButtonLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    couponRegistButtonLayoutClicked();
                }

            }
            );
        }
        if (myCouponListView!= null) {
            myCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    myCouponListViewItemClicked(position);
                }

            }
            );
        }
        // Runs last, so the night-mode colouring sees the views bound above.
        afterViewsCalled();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no myType key, the default coupon type is kept.
        if (args_!= null) {
            if (args_.containsKey(MY_TYPE_ARG)) {
                myType = ((MyActivity.MyType) args_.getSerializable(MY_TYPE_ARG));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while getActivity still returns the host.
        getActivity().unregisterReceiver(onActionCouponListRefreshReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyCouponFragment>
    {


        @Override
        public MyCouponFragment build() {
            // The builder creates this subclass, not the base class, so the injection and view
            // binding above apply to the new fragment.
            MyCouponFragment_ fragment_ = new MyCouponFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ myType(MyActivity.MyType myType) {
            args.putSerializable("myType", myType);
            return this;
        }

    }

}
