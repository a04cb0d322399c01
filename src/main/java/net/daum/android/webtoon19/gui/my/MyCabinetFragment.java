/*
 * Lists the user's saved cabinet entries and opens the viewer for the entry that is tapped.
 * onCreate builds the adapter, whose rows come from MyCabinetListItemView_. After the views are
 * bound, night mode is applied, the host's delete button is shown and its end-edit button hidden.
 * Each onResume reloads the list through asyncProcessor and records a footprint and a Tiara page
 * event. The load result switches between the list and the empty layout and shows or hides the
 * delete button to match. The host must be MyActivity.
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
import net.daum.android.webtoon19.gui.view.LeaguetoonViewActivity_;
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.My;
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

@EFragment(R.layout.my_cabinet_fragment)
public class MyCabinetFragment extends Fragment implements UriGetter {
	public static final String FRAGMENT_TAG = "MyCabinetFragment";
	private static final Logger logger = LoggerFactory.getLogger(MyCabinetFragment.class);
	private static final String URI_PATTERN = "daumwebtoon19://my/%s";
	
	/**
	 * Created once in onCreate; each load clears and refills it.
	 */
	public ArrayListItemAdapter<Cabinet, MyCabinetListItemView> myCabinetListItemAdapter;
	@ViewById
	protected RelativeLayout noDataLayout;
	@ViewById
	protected TextView noDataTextView;
	@ViewById
	protected ListView myListView;
	@Pref
	protected GlobalSettings_ settings;
	@Bean
	protected AsyncProcessor asyncProcessor;
	@Bean
	protected ActivityTracker activityTracker;
	
	@FragmentArg
	protected MyActivity.MyType myType = MyActivity.MyType.cabinet;
	
	private MyActivity myActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity activity = this.getActivity();
		// The cast requires the host activity to be MyActivity.
		this.myActivity = (MyActivity) activity;
		
		myCabinetListItemAdapter = new ArrayListItemAdapter<Cabinet, MyCabinetListItemView>(this.myActivity,
				android.R.id.list, new ItemViewBuilder<MyCabinetListItemView>() {
			@Override
			public MyCabinetListItemView build(Context context) {
				return MyCabinetListItemView_.build(context);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loading here rather than once in onCreate refreshes the list whenever the fragment comes
		// back, e.g. after returning from a viewer.
		load();
		
		// footprint
		activityTracker.addFootprint(this);
		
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
		// Each try block swallows any exception, for example a null button on the host, so a
		// missing button does not stop the fragment from setting up.
		try {
			if (!myActivity.deleteButton.isShown()) {
				myActivity.deleteButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		
		try {
			if (myActivity.endEditButton.isShown()) {
				myActivity.endEditButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
	
	private void load() {
		asyncProcessor.run(myActivity,
				true,
				false,
				new AsyncProcessor.DoInBackgroundCallback<Model<My>>() {
					@Override
					public Model<My> doSomethingWhenCalledBack(Object... params) throws Throwable {
						return My.findMyCabinets();
					}
				}, null, new AsyncProcessor.OnPostExecuteCallback<Model<My>>() {
					@Override
					public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<My>> asyncProcess, Model<My> result,
							Throwable lastOccurredException) {
					}
				}, new AsyncProcessor.OnPostExecuteCallback<Model<My>>() {
					@Override
					public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<My>> asyncProcess, Model<My> modelList,
							Throwable lastOccurredException) {
						try {
							// Clearing before addAll keeps repeated resumes from duplicating
							// entries.
							myCabinetListItemAdapter.clear();
							myCabinetListItemAdapter.addAll(modelList.data.cabinets);
							myListView.bringToFront();
							// An empty cabinet shows the no-data layout and hides the delete
							// button, because there is nothing to delete.
							if (modelList.data.cabinets.size() == 0) {
								noDataLayout.setVisibility(View.VISIBLE);
								myListView.setVisibility(View.GONE);
								
								try {
									if (myActivity != null)
										myActivity.deleteButton.setVisibility(View.GONE);
								} catch (Exception e) {
								}
							} else {
								noDataLayout.setVisibility(View.GONE);
								myListView.setVisibility(View.VISIBLE);
								
								try {
									if (myActivity != null)
									myActivity.deleteButton.setVisibility(View.VISIBLE);
								} catch (Exception e) {
								}
							}
						} catch (Exception e) {
							// Any failure while filling the list, such as a null result or a null
							// cabinet list, falls back to the empty state. The delete button keeps
							// whatever visibility it had.
							if (myCabinetListItemAdapter != null) {
								myCabinetListItemAdapter.clear();
							}
							noDataLayout.setVisibility(View.VISIBLE);
							myListView.setVisibility(View.GONE);
						}
						// This runs on both the success and failure paths, so the list view is
						// attached to the adapter after every load.
						myListView.setAdapter(myCabinetListItemAdapter);
					}
				}, null, null, null, null, new Object());
	}
	
	@ItemClick
	public void myListViewItemClicked(int position) {
		logger.debug("listViewItemClicked가 호출되었습니다. position : {}", position);
		
		// The isEnabled check stops clicks on rows the adapter reports as disabled from opening a
		// viewer.
		if (!myCabinetListItemAdapter.isEmpty() && myCabinetListItemAdapter.isEnabled(position)) {
			// Any type other than "webtoon" opens the leaguetoon viewer. CLEAR_TOP with SINGLE_TOP
			// reuses a viewer already in the task instead of stacking a new one.
			if ("webtoon".equals(myCabinetListItemAdapter.getItem(position).cabinetType)) {
				ViewActivity_
						.intent(myActivity)
						.webtoonId(myCabinetListItemAdapter.getItem(position).webtoon.id)
						.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
			} else {
				LeaguetoonViewActivity_
						.intent(myActivity)
						.leaguetoonId(myCabinetListItemAdapter.getItem(position).leaguetoon.id)
						.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
			}
		}
	}
	
	/**
	 * Also supplies the page URI that onResume sends with the Tiara event.
	 */
	@Override
	public String getUriString() {
		return String.format(URI_PATTERN, myType.toString());
	}
}
