/*
 * Shows the user's cabinets as an editable list inside MyActivity. Every onResume reloads them
 * through asyncProcessor with My.findMyCabinets, refills the adapter with
 * MyCabinetEditListItemView rows and switches between the list and noDataLayout. MyActivity's
 * deleteAllButton is visible only when there is at least one item. It casts its host and sets the
 * host's buttons directly, so it can run only inside MyActivity. Each resume also records a
 * footprint and sends a page event built from getUriString.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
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
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.My;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.my_cabinet_edit_fragment)
public class MyCabinetEditFragment extends Fragment implements UriGetter {

    private static final Logger logger = LoggerFactory.getLogger(MyCabinetEditFragment.class);

    public static final String FRAGMENT_TAG = "MyCabinetEditFragment";

    private static final String URI_PATTERN = "daumwebtoon19://my/%s";

    @ViewById
    protected ListView myListView;
    @ViewById
    protected RelativeLayout noDataLayout;
    @ViewById
    protected TextView noDataTextView;

    @Bean
    protected ActivityTracker activityTracker;
    @Bean
    protected AsyncProcessor asyncProcessor;

    @Pref
    protected GlobalSettings_ settings;

    /**
     * Set in onCreate by casting the host activity; a different host throws ClassCastException
     * there.
     */
    private MyActivity myActivity;

    /**
     * Created in onCreate before any view exists, then cleared, refilled and set on myListView on
     * each load.
     */
    private ArrayListItemAdapter<Cabinet, MyCabinetEditListItemView> myCabinetEditListItemAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        myActivity = (MyActivity) activity;

        myCabinetEditListItemAdapter = new ArrayListItemAdapter<Cabinet, MyCabinetEditListItemView>(myActivity, android.R.id.list, new ItemViewBuilder<MyCabinetEditListItemView>() {

            @Override
            public MyCabinetEditListItemView build(Context context) {
                return MyCabinetEditListItemView_.build(context);
            }
        });
    }

    // ******** 기본 Fragment 처리 ********
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to this fragment rereads the cabinets.
        load();

        activityTracker.addFootprint(this);

        // The page event combines this fragment's URI with the host activity's getPageUniqueId.
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), myActivity.getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);
    }

    private void setNightMode() {
        noDataTextView.setTextColor(Color.parseColor("#FFA7A7A7"));
    }

    @AfterViews
    protected void afterViewsCalled() {
        if (settings.usingNightMode().get()) {
            setNightMode();
        }
        // Each time this fragment's views are built, for example when the refresh broadcast
        // recreates it, the host header is forced into edit state: deleteButton hidden and
        // endEditButton shown. Any exception while touching the host's views is swallowed.
        try {
            if (myActivity.deleteButton.isShown()) {
                myActivity.deleteButton.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
        }
        try {
            if (!myActivity.endEditButton.isShown()) {
                myActivity.endEditButton.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
        }
    }

    // ******** 내 보관함 정보 가져오기 ********
    private void load() {
        asyncProcessor.run(myActivity, true, false, new AsyncProcessor.DoInBackgroundCallback<Model<My>>() {
            @Override
            public Model<My> doSomethingWhenCalledBack(Object... inVarArgs) throws Throwable {
                return My.findMyCabinets();
            }
        }, null, new AsyncProcessor.OnPostExecuteCallback<Model<My>>() {
            @Override
            public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<My>> inThisObject, Model<My> inOutResult, Throwable inLastOccurredException) {
                // This callback only hides the host's delete-all button and does not touch the
                // list.
                myActivity.deleteAllButton.setVisibility(View.GONE);
            }
        }, new AsyncProcessor.OnPostExecuteCallback<Model<My>>() {
            @Override
            public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<My>> inThisObject, Model<My> inOutResult, Throwable inLastOccurredException) {
                // Example: 3 cabinets show the list and deleteAllButton; 0 cabinets hide
                // deleteAllButton and show noDataLayout. If data or cabinets is null, the catch
                // clears the adapter and shows noDataLayout but leaves deleteAllButton as it was.
                try {
                    myCabinetEditListItemAdapter.clear();
                    myCabinetEditListItemAdapter.addAll(inOutResult.data.cabinets);
                    myListView.bringToFront();
                    if (inOutResult.data.cabinets.size() == 0) {
                        myActivity.deleteAllButton.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                    }
                    else {
                        myActivity.deleteAllButton.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        myListView.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e) {
                    if (myCabinetEditListItemAdapter != null) {
                        myCabinetEditListItemAdapter.clear();
                    }
                    noDataLayout.setVisibility(View.VISIBLE);
                    myListView.setVisibility(View.GONE);
                }
                // The adapter is set on the list on both the success and the failure paths.
                myListView.setAdapter(myCabinetEditListItemAdapter);
            }
        }, null, null, null, null, new Object());
    }

    @Override
    public String getUriString() {
        return String.format(URI_PATTERN, "cabinet/edit");
    }
}
