/*
 * Lists the visible viewer-history entries in an editable list and swaps to an empty-state layout
 * when there are none. onCreate keeps the host cast to MyActivity, onActivityCreated creates the
 * adapter and attaches it to the list view, and onResume reloads from ViewerHistorySqliteService
 * and records the page, so the list is rebuilt each time the fragment resumes. Rows are
 * MyRecentSeenEditListItemView instances made by the adapter's item builder.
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

import java.util.List;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.my_recent_seen_edit_fragment)
public class MyRecentSeenEditFragment extends Fragment implements UriGetter {

	public static final String FRAGMENT_TAG = "MyRecentSeenEditFragment";
    private static final String URI_PATTERN = "daumwebtoon19://my/%s";	
	private final static Logger logger = LoggerFactory.getLogger(MyRecentSeenEditFragment.class);
	
	@Bean
	protected ActivityTracker activityTracker;
	@Bean
	protected ViewerHistorySqliteService viewerHistoryService;
	
	@Pref
	protected GlobalSettings_ settings;
	
	@ViewById
	protected RelativeLayout noDataLayout;
	@ViewById
	protected TextView noDataTextView;
	@ViewById
	protected ListView myListView;
	/**
	 * Kept for building the adapter and for its page id in the page event.
	 */
	private MyActivity myActivity;
	
	private ArrayListItemAdapter<ViewerHistory, MyRecentSeenEditListItemView> myRecentSeenEditListItemAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FragmentActivity activity = getActivity();
	    // The host must be a MyActivity, or this cast throws ClassCastException.
	    myActivity = (MyActivity) activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The item builder returns the generated MyRecentSeenEditListItemView_, so each row gets
		// its injected views and beans.
		this.myRecentSeenEditListItemAdapter = new ArrayListItemAdapter<ViewerHistory, MyRecentSeenEditListItemView>(
								myActivity, android.R.id.list, new ItemViewBuilder<MyRecentSeenEditListItemView>() {
	
			@Override
			public MyRecentSeenEditListItemView build(Context context) {
				return MyRecentSeenEditListItemView_.build(context);
			}
		});
		
		// The adapter has to exist before onResume, because load writes straight into it;
		// onActivityCreated always runs before onResume.
		myListView.setAdapter(this.myRecentSeenEditListItemAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloading on each resume rebuilds the rows from storage every time the fragment becomes
		// active.
		load();
        
		activityTracker.addFootprint(this);
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), myActivity.getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);			
	}
	
	private void setNightMode() {
		noDataTextView.setTextColor(Color.parseColor("#FFA7A7A7"));	
	}

    @AfterViews
    protected void afterViewsCalled()
    {
    	// Night mode is checked once, when the views are injected, and only changes the
    	// empty-state text colour.
    	if (settings.usingNightMode().get())
    	{
    		setNightMode();
    	}
    }	
	
	private void load() {
		try {
			List<ViewerHistory> viewerHistories = viewerHistoryService.getVisibleViewerHistories();
			
			// clear followed by addAllForAll replaces the rows rather than appending, so repeated
			// resumes do not duplicate entries.
			myRecentSeenEditListItemAdapter.clear();
			myRecentSeenEditListItemAdapter.addAllForAll(viewerHistories);
			
			// 리스트 아이템이 1개 이상이면 빈화면 제거
			if ((myRecentSeenEditListItemAdapter != null) & (myRecentSeenEditListItemAdapter.getCount() > 0)) {
				noDataLayout.setVisibility(View.GONE);
				myListView.setVisibility(View.VISIBLE);
			} else {
				//한개도 없을때 빈화면 표시
				noDataLayout.setVisibility(View.VISIBLE);
				myListView.setVisibility(View.GONE);
			}			
		} catch (Exception e) {
			// A failure while reading or filling is only logged at debug level; the list and
			// empty-state views keep their previous visibility.
			logger.debug("최신본 회차 데이터를 조회하다 예외 발생", e);
		}
	}
	
	@Override
	public String getUriString() {
		// Yields the my/recentSeen/edit URI that both the footprint and the page event use.
		return String.format(URI_PATTERN, "recentSeen/edit");
	}	
}
