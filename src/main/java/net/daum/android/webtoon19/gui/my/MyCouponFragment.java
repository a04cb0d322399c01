/*
 * Shows the signed-in user's coupon list and total coupon cash, with an empty state that offers
 * coupon registration. Each resume, and each coupon-registration broadcast, runs
 * My.findMyCouponData through AsyncProcessor and then switches the views between the list and the
 * empty state. The results are refilled into one adapter that is kept for the fragment's whole
 * life. Tapping a row opens that row's hidden function panel, and clickedMyCouponListItemView
 * tracks which panel is open. Scrolling or tapping elsewhere closes it. Night-mode colours are
 * applied once the views are bound.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.model.Coupon;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.My;
import net.daum.android.webtoon19.util.NumberUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.my_coupon_fragment)
public class MyCouponFragment extends Fragment implements UriGetter {

    private static final Logger logger = LoggerFactory.getLogger(MyCouponFragment.class);

    /**
     * Filled by getUriString with the MyType name. The same pattern is used for the help page's
     * page-tracking URI.
     */
    private static final String URI_PATTERN = "daumwebtoon19://my/%s";
    public static final String FRAGMENT_TAG = "MyCouponFragment";

    @ViewById protected RelativeLayout noDataLayout;
    @ViewById protected TextView noDataTextView;

    @ViewById protected TextView couponCashAmountTitleTextView;
    @ViewById protected TextView coupnExpireGuideTextView;
    @ViewById protected LinearLayout couponRegistButtonLayout;

    @ViewById protected ListView myCouponListView;
    @ViewById protected TextView couponCashAmountTextView;
    @ViewById protected Button myCouponRegistButton;

    /**
     * The single row whose hidden function panel is open, or null when none is. The item-click
     * handler, the scroll listener and the hide and show helpers all read and write it, so at most
     * one panel is open at a time.
     */
    private MyCouponListItemView clickedMyCouponListItemView;

    /**
     * Set in onCreate by casting the host activity, so this fragment can only be hosted by
     * MyActivity. It supplies the context for loading and the page id for tracking.
     */
    private MyActivity myActivity;

    @Bean protected ActivityTracker activityTracker;
    @Bean protected AsyncProcessor asyncProcessor;

    /**
     * Created once in onCreate and reused by every load: it is cleared and refilled, then
     * reattached to the list.
     */
    private ArrayListItemAdapter<Coupon, MyCouponListItemView> myCouponListItemAdapter;

    private final Handler handler = new Handler();

    private String couponHelpUrl = "";

    /**
     * Defaults to coupon and may be replaced by the fragment argument. It only affects the URI
     * reported by getUriString.
     */
    @FragmentArg protected MyActivity.MyType myType = MyActivity.MyType.coupon;

    @Pref protected GlobalSettings_ settings;

    /**
     * A coupon-registration broadcast reloads the list, so a newly added coupon appears without
     * leaving the screen.
     */
    @Receiver(actions = "net.daum.adnroid.webtoon19.coupon.regist")
    public void onActionCouponListRefresh() {
        load();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        myActivity = (MyActivity) activity;

        myCouponListItemAdapter = new ArrayListItemAdapter<Coupon, MyCouponListItemView>(myActivity, android.R.id.list,
                new ItemViewBuilder<MyCouponListItemView>() {

                    @Override
                    public MyCouponListItemView build(Context context) {
                        return MyCouponListItemView_.build(context);
                    }

                });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any change of scroll state closes the open panel, so a row that scrolls away or is
        // recycled by the ListView does not keep it open.
        myCouponListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideHiddenFunctionLayout();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // do nothing
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume keeps the list current after returning from other screens,
        // such as the market.
        load();

        activityTracker.addFootprint(this);

        // Reports a page view for this screen's URI, tied to the activity's page id.
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), myActivity.getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);
    }

    /**
     * Recolours the labels and the registration bar for night mode. Nothing here switches them
     * back to the day colours.
     */
    private void setNightMode() {
        couponCashAmountTitleTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
        noDataTextView.setTextColor(Color.parseColor("#FFA7A7A7"));
        coupnExpireGuideTextView.setTextColor(Color.parseColor("#FFA7A7A7"));
        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16)
            couponRegistButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
        else
            couponRegistButtonLayout.setBackground(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
    }

    @AfterViews
    protected void afterViewsCalled() {
        // The preference is read each time the views are bound, so a changed setting takes effect
        // the next time the view is created.
        if (settings.usingNightMode().get()) {
            setNightMode();
        }
    }

    private void load() {

        // Fetches the coupon data off the main thread through AsyncProcessor, then updates the
        // views in the callbacks. The trailing Object is passed through as the background call's
        // parameter, which the background callback ignores.
        asyncProcessor.run(
                myActivity,
                true,
                false,
                new AsyncProcessor.DoInBackgroundCallback<Model<My>>() {

                    @Override
                    public Model<My> doSomethingWhenCalledBack(Object... parameters) throws Throwable {
                        return My.findMyCouponData();
                    }
                },
                null,
                new AsyncProcessor.OnPostExecuteCallback<Model<My>>() {

                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<My>> process, Model<My> result,
                            Throwable lastOccurredException) {

                        // This first post-execute callback shows the empty state without looking
                        // at result or the exception.
                        myCouponListView.setVisibility(View.GONE);
                        couponRegistButtonLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        coupnExpireGuideTextView.setVisibility(View.GONE);
                        myCouponRegistButton.setVisibility(View.VISIBLE);

                    }

                },
                new AsyncProcessor.OnPostExecuteCallback<Model<My>>() {

                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<My>> process, Model<My> result,
                            Throwable lastOccurredException) {

                        // The list is shown only when the data, its coupon list and at least one
                        // coupon are all present; a null or empty list falls to the empty state.
                        // result itself is dereferenced, so it must not be null when this callback
                        // runs.
                        if (result.data != null && result.data.coupons != null && result.data.coupons.size() > 0) {
                            myCouponListView.setVisibility(View.VISIBLE);
                            couponRegistButtonLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            coupnExpireGuideTextView.setVisibility(View.VISIBLE);
                            myCouponRegistButton.setVisibility(View.GONE);

                            // The total is formatted by NumberUtils.toCommaNumFormat and followed
                            // by the 원 unit suffix.
                            couponCashAmountTextView.setText(NumberUtils.toCommaNumFormat(result.data.couponCashAmount) + "원");
                            // If refilling the adapter throws, the adapter is emptied, so the list
                            // shows no rows rather than a partial set.
                            try {
                                myCouponListItemAdapter.clear();
                                myCouponListItemAdapter.addAllForAll(result.data.coupons);
                                myCouponListView.bringToFront();
                            } catch (Exception e) {
                                if (myCouponListItemAdapter != null) {
                                    myCouponListItemAdapter.clear();
                                }
                            }
                        } else {
                            myCouponListView.setVisibility(View.GONE);
                            couponRegistButtonLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            coupnExpireGuideTextView.setVisibility(View.GONE);
                            myCouponRegistButton.setVisibility(View.VISIBLE);
                        }
                        // The adapter is attached after both branches, so the list view is bound
                        // to the current contents whichever state is shown.
                        myCouponListView.setAdapter(myCouponListItemAdapter);

                    }

                },
                null,
                null,
                null,
                null,
                new Object());

    }

    @Click
    protected void couponRegistButtonLayoutClicked() {
        // Opens the coupon-registration dialog. The list is then refreshed through the
        // registration broadcast handled by onActionCouponListRefresh.
        MyCouponRegistDialogFragment_.show(handler, getFragmentManager(), null, null);
    }

    @Click
    protected void myCouponRegistButtonClicked() {
        // Does the same as the registration bar, for the button shown in the empty state.
        MyCouponRegistDialogFragment_.show(handler, getFragmentManager(), null, null);
    }

    @Click
    protected void goMarketButtonClicked() {
        // The broadcast is still sent through myActivity after finish(), because finish only
        // schedules the close. Other receivers of the market-move action handle the switch.
        myActivity.finish();
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("net.daum.adnroid.webtoon19.market.move");
        myActivity.sendBroadcast(broadcastIntent);
    }

    @ItemClick
    public void myCouponListViewItemClicked(final int position) {
        try {
            // Converts the adapter position to an index among the attached child views. Example:
            // position 12, first visible position 10 and no headers give child index 2.
            int positionInScroll = position - myCouponListView.getFirstVisiblePosition() - myCouponListView.getHeaderViewsCount();

            // Only visible rows exist as child views, so a position outside that range is ignored.
            if (positionInScroll >= 0 && positionInScroll < myCouponListView.getChildCount()) {
                MyCouponListItemView myCouponListItemView = (MyCouponListItemView) myCouponListView.getChildAt(positionInScroll);
                if (myCouponListItemView != null) {
                    // Tapping the open row closes it. Tapping another row closes the old panel
                    // first and then opens the new one, so only one panel is open at a time.
                    if (myCouponListItemView.hiddenFunctionLayout.isShown()) {
                        hideHiddenFunctionLayout();
                    } else {
                        hideHiddenFunctionLayout();
                        clickedMyCouponListItemView = myCouponListItemView;
                        showHiddenFunctionLayout();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a child that is not a MyCouponListItemView, is logged at debug
            // level and the tap is ignored.
            logger.debug(e.getMessage());
        }
    }

    /**
     * Can be called repeatedly: the field is cleared even when no panel is open.
     */
    private void hideHiddenFunctionLayout() {
        if (clickedMyCouponListItemView != null)
            clickedMyCouponListItemView.hiddenFunctionLayout.setVisibility(View.GONE);
        clickedMyCouponListItemView = null;
    }

    private void showHiddenFunctionLayout() {
        if (clickedMyCouponListItemView != null)
            clickedMyCouponListItemView.hiddenFunctionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String getUriString() {
        return String.format(URI_PATTERN, myType.toString());
    }

}
