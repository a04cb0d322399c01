/*
 * Subclass of SettlementDialogFragment that fills in the parent's fields before the parent uses
 * them. onCreate reads the fragment arguments, looks up the helper instances and a string
 * resource, and registers a broadcast receiver that calls onActionCouponRegist. Once the parent's
 * view exists, onViewChanged binds the child views by id and attaches the click handlers. The
 * static builder packs arguments into a Bundle under the same keys injectFragmentArguments_ reads,
 * so both sides must stay in step. viewerReload and closeDialog repost the parent's work to the
 * main looper, and onDestroy removes the receiver registered in onCreate.
 */
package net.daum.android.webtoon19.gui.view;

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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import net.daum.android.webtoon19.DaumLoginListener_;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.AsyncProcessor_;
import net.daum.android.webtoon19.model.Product;
import net.daum.android.webtoon19.service.UserService_;
import net.daum.android.webtoon19.util.ConnectivityUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettlementDialogFragment_
    extends SettlementDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are public, but the builder and injectFragmentArguments_ spell the same strings
     * out literally, so renaming a key means changing all three places.
     */
    public static final String DAUMID_ARG = "daumid";
    public static final String EPISODE_ID_ARG = "episodeId";
    public static final String PAY_WEBTOON_EPISODE_ID_ARG = "payWebtoonEpisodeId";
    public static final String PRODUCTS_ARG = "products";
    public static final String RETURN_URL_ARG = "returnUrl";
    public static final String WEBTOON_ID_ARG = "webtoonId";
    /**
     * Per-instance notifier: this fragment is registered with it during onCreate, and it fires
     * onViewChanged once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the root view returned by the parent's onCreateView; it is null before that call and
     * after onDestroyView.
     */
    private View contentView_;
    /**
     * The filter is empty until init_ adds the action, so init_ must run before registerReceiver
     * in onCreate.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Every broadcast that matches intentFilter1_ is forwarded to the parent's
     * onActionCouponRegist, whatever the intent's extras.
     */
    private final BroadcastReceiver onActionCouponRegistReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onActionCouponRegist();
        }

    }
    ;
    /**
     * Bound to the main looper, so the runnables posted by viewerReload and closeDialog run on the
     * UI thread even when those methods are called from a background thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registration inside init_ lands in
        // onViewChangedNotifier_; the previous notifier is put back at the end so other components
        // keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already sees the arguments,
        // settings and helper instances.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The receiver is registered on the activity rather than the fragment, so onDestroy must
        // unregister it through the same activity.
        getActivity().registerReceiver(onActionCouponRegistReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView every lookup yields null, and the null checks
        // in onViewChanged then skip the listener setup.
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
        // Cleared before super so that any findViewById call during or after teardown returns null
        // instead of reaching a discarded hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new GlobalSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read through getActivity(), so the fragment must already be attached when onCreate runs.
        settlementDialog_coupon_cash_order_success_text = getActivity().getResources().getString(R.string.settlementDialog_coupon_cash_order_success_text);
        // Arguments are injected before the helper lookups; a field whose key is absent keeps the
        // value it already had.
        injectFragmentArguments_();
        asyncProcessor = AsyncProcessor_.getInstance_(getActivity());
        connectivityUtils = ConnectivityUtils_.getInstance_(getActivity());
        userService = UserService_.getInstance_(getActivity());
        daumLoginListener = DaumLoginListener_.getInstance_(getActivity());
        // This is the only action the receiver listens for.
        intentFilter1_.addAction("net.daum.adnroid.webtoon19.coupon.regist");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the parent's onViewCreated still sees the view fields
        // unset; they are bound only by this notification.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is the cast result of a lookup by id; an id missing from the layout leaves
        // its field null, and the listener blocks below skip it.
        daumCashSelectButton = ((ToggleButton) hasViews.findViewById(R.id.daumCashSelectButton));
        productListView = ((ListView) hasViews.findViewById(R.id.productListView));
        daumCashChargeButton = ((ImageButton) hasViews.findViewById(R.id.daumCashChargeButton));
        couponCashChargeButton = ((ImageButton) hasViews.findViewById(R.id.couponCashChargeButton));
        bannerLayout = ((RelativeLayout) hasViews.findViewById(R.id.bannerLayout));
        couponCashSelectButton = ((ToggleButton) hasViews.findViewById(R.id.couponCashSelectButton));
        bannerTextView = ((TextView) hasViews.findViewById(R.id.bannerTextView));
        couponCashSelectLayer = ((RelativeLayout) hasViews.findViewById(R.id.couponCashSelectLayer));
        couponCashAmount = ((TextView) hasViews.findViewById(R.id.couponCashAmount));
        daumCashAmount = ((TextView) hasViews.findViewById(R.id.daumCashAmount));
        sumPriceAmount = ((TextView) hasViews.findViewById(R.id.sumPriceAmount));
        daumCashSelectLayer = ((RelativeLayout) hasViews.findViewById(R.id.daumCashSelectLayer));
        if ((daumCashSelectLayer) != null) {
            daumCashSelectLayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    daumCashSelectLayerClicked();
                }

            }
            );
        }
        {
            // The cancel and confirm buttons are not kept in fields; only their click handlers are
            // attached, each in its own block.
            View view = hasViews.findViewById(R.id.cancelButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        cancelButtonClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.confirmButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        confirmButtonClicked();
                    }

                }
                );
            }
        }
        if ((daumCashChargeButton) != null) {
            daumCashChargeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    daumCashChargeButtonClicked();
                }

            }
            );
        }
        if ((couponCashSelectLayer) != null) {
            couponCashSelectLayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    couponCashSelectLayerClicked();
                }

            }
            );
        }
        if ((couponCashChargeButton) != null) {
            couponCashChargeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    couponCashChargeButtonClicked();
                }

            }
            );
        }
        // Only the row position is passed on; the parent maps it to its own data.
        if ((productListView) != null) {
            productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    productListViewItemClicked(position);
                }

            }
            );
        }
    }

    /**
     * Each value is copied only if its key is present, so a missing long keeps the field's prior
     * value instead of becoming zero. The products value is cast to ArrayList<Product>, so any
     * other type stored under that key fails here with ClassCastException.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("returnUrl")) {
                returnUrl = args.getString("returnUrl");
            }
            if (args.containsKey("products")) {
                products = ((ArrayList<Product>) args.getSerializable("products"));
            }
            if (args.containsKey("webtoonId")) {
                webtoonId = args.getLong("webtoonId");
            }
            if (args.containsKey("episodeId")) {
                episodeId = args.getLong("episodeId");
            }
            if (args.containsKey("payWebtoonEpisodeId")) {
                payWebtoonEpisodeId = args.getLong("payWebtoonEpisodeId");
            }
            if (args.containsKey("daumid")) {
                daumid = args.getString("daumid");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        getActivity().unregisterReceiver(onActionCouponRegistReceiver_);
        super.onDestroy();
    }

    @Override
    public void viewerReload() {
        // The call is posted, not run directly, so the parent's viewerReload executes later on the
        // main thread, after this method has returned.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SettlementDialogFragment_.super.viewerReload();
            }

        }
        );
    }

    @Override
    public void closeDialog() {
        // Posted for the same reason as viewerReload: the parent's closeDialog runs afterwards on
        // the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SettlementDialogFragment_.super.closeDialog();
            }

        }
        );
    }

    /**
     * Fluent builder: each setter stores one value in args under the key that
     * injectFragmentArguments_ reads, and build attaches that bundle to a new
     * SettlementDialogFragment_. The instance is the subclass rather than the parent, so the
     * argument injection and view binding above take effect.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SettlementDialogFragment>
    {


        @Override
        public SettlementDialogFragment build() {
            SettlementDialogFragment_ fragment_ = new SettlementDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ returnUrl(String returnUrl) {
            args.putString("returnUrl", returnUrl);
            return this;
        }

        public FragmentBuilder_ products(ArrayList<Product> products) {
            // The list goes into the bundle as Serializable, so its Product elements must be
            // serializable whenever the bundle is saved.
            args.putSerializable("products", products);
            return this;
        }

        public FragmentBuilder_ webtoonId(long webtoonId) {
            args.putLong("webtoonId", webtoonId);
            return this;
        }

        public FragmentBuilder_ episodeId(long episodeId) {
            args.putLong("episodeId", episodeId);
            return this;
        }

        public FragmentBuilder_ payWebtoonEpisodeId(long payWebtoonEpisodeId) {
            args.putLong("payWebtoonEpisodeId", payWebtoonEpisodeId);
            return this;
        }

        public FragmentBuilder_ daumid(String daumid) {
            args.putString("daumid", daumid);
            return this;
        }

    }

}
