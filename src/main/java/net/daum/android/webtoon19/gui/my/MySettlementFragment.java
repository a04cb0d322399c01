/*
 * Lists the user's product orders and opens content for a tapped order. onCreate casts the host to
 * MyActivity and builds the adapter. Each onResume calls load, records a footprint and sends a
 * page event. load passes ProductOrders.findProductOrder to asyncProcessor as the do-in-background
 * callback. In a later callback it refills the adapter, switches between the list and the no-data
 * layout, and sets the adapter on the list. A tap on a valid order opens either the webtoon page
 * or the viewer; an invalid one shows an expiry toast.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.ProductOrder;
import net.daum.android.webtoon19.model.ProductOrders;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.my_settlement_fragment)
public class MySettlementFragment extends Fragment implements UriGetter {
    private static final Logger                                                          logger                        =
                                                                                                                          LoggerFactory.getLogger(MySettlementFragment.class);
    public static final String                                                           FRAGMENT_TAG                  =
                                                                                                                          "MySettlementFragment";

    @Pref
    protected GlobalSettings_                                                            settings;
    @Bean
    protected AsyncProcessor asyncProcessor;

    @Bean
    protected ActivityTracker activityTracker;

    @ViewById
    protected RelativeLayout noDataLayout;
    @ViewById
    protected TextView       noDataTextView;
    @ViewById
    protected ListView       myListView;
    /**
     * Defaults to settlement unless a fragment argument replaces it; it is used only for the page
     * URI.
     */
    @FragmentArg
    protected MyActivity.MyType myType                     = MyActivity.MyType.settlement;

    private MyActivity       myActivity;
    private ArrayListItemAdapter<ProductOrder, MySettlementListItemView> mysettlementListItemAdapter;

    private static final String URI_PATTERN = "daumwebtoon19://my/%s";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        myActivity = (MyActivity) activity;

        // Created here, before the views exist, but handed to myListView only inside load's
        // callback, so the list has no adapter until that callback has run.
        mysettlementListItemAdapter = new ArrayListItemAdapter<>(myActivity, android.R.id.list, new ItemViewBuilder<MySettlementListItemView>() {
            @Override
            public MySettlementListItemView build(Context context) {
                return MySettlementListItemView_.build(context);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen requests the orders again and
        // reattaches the adapter.
        load();
        
        activityTracker.addFootprint(this);
        
        TiaraEventTrackParamsBuilder eventTracker = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), myActivity.getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(eventTracker);
    }

    private void setNightMode() {
        noDataTextView.setTextColor(Color.parseColor("#FFA7A7A7"));
    }

    @AfterViews
    protected void afterViewsCalled() {
        if (settings.usingNightMode().get()) {
            setNightMode();
        }
    }

    private void load() {
        asyncProcessor.run(myActivity, true, false, new AsyncProcessor.DoInBackgroundCallback<Model<ProductOrders>>() {
            @Override
            public Model<ProductOrders> doSomethingWhenCalledBack(Object... params) throws Throwable {
                // This call is the whole fetch; the callbacks below read the orders as
                // result.data.productOrders.
                return ProductOrders.findProductOrder();
            }
        }, null, new AsyncProcessor.OnPostExecuteCallback<Model<ProductOrders>>() {
            // Of the two post-execute callbacks passed, this first one is empty; the list is built
            // only in the second.
            @Override
            public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<ProductOrders>> processor, Model<ProductOrders> result, Throwable e) {
            }
        }, new AsyncProcessor.OnPostExecuteCallback<Model<ProductOrders>>() {
            @Override
            public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<ProductOrders>> processor, Model<ProductOrders> result, Throwable e) {
                // A null result, null data or null order list throws inside this block. The catch
                // then empties the adapter and shows the no-data layout, so a failed load looks
                // the same as an empty one.
                try {
                    mysettlementListItemAdapter.clear();
                    mysettlementListItemAdapter.addAllForAll(result.data.productOrders);

                    // bringToFront moves the list to the top of its parent's drawing order, above
                    // its siblings.
                    myListView.bringToFront();
                    // Zero orders shows the no-data layout and hides the list; any orders reverse
                    // that.
                    if(result.data.productOrders.size() == 0){
                        noDataLayout.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        myListView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignore) {
                    if(mysettlementListItemAdapter != null){
                        mysettlementListItemAdapter.clear();
                    }
                    noDataLayout.setVisibility(View.VISIBLE);
                    myListView.setVisibility(View.GONE);
                }
                // Runs after both the normal and the exception path, so the list is attached to
                // the adapter whatever happened above.
                myListView.setAdapter(mysettlementListItemAdapter);
            }
        }, null, null, null, null, new Object());
    }
    
    @Override
    public String getUriString() {
        return String.format(URI_PATTERN, myType.toString());
    }

    @ItemClick
    public void myListViewItemClicked(int position) {
        // Every exception in the handler, such as a null product or webtoonEpisode, is swallowed,
        // so a failing tap does nothing and leaves no log.
        try {
            // Orders whose isValid returns false get only the expired toast at the bottom. A
            // product of type pack opens the webtoon's page using the id of the order's webtoon
            // episode. Any other type opens the viewer at the order's episodeId, with no content
            // type set.
            if (mysettlementListItemAdapter.getItem(position).isValid()) {
                if (mysettlementListItemAdapter != null &&
                        "pack".equals(mysettlementListItemAdapter.getItem(position).product.productType)) {
                    ViewActivity_.intent(myActivity)
                            .webtoonId(mysettlementListItemAdapter.getItem(position).webtoonEpisode.webtoon.id)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .start();
                } else {
                    // 작품뷰어로 이동 해야 함
                    ViewerActivity_.intent(getActivity())
                            .contentId(mysettlementListItemAdapter.getItem(position).episodeId)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .start();
                }
            } else {
                CustomToastUtils.showAtBottom(getActivity(), "만료되었습니다.");
            }
        } catch (Exception e) {}
    }
}
