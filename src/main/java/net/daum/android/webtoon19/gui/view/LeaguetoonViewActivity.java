/*
 * Hosts the view screen for one Leaguetoon whose id arrives as an intent extra. Each resume
 * reloads the leaguetoon when none is held or its id differs from the extra. The load runs through
 * AsyncProcessor; on success the view fragment is replaced with one built for the loaded
 * leaguetoon, while the failure and dialog callbacks close the activity. Creation also stores a
 * settings flag from a background event lookup and starts TiaraManager, and back press reopens the
 * list screen when this app's task holds only one activity.
 */
package net.daum.android.webtoon19.gui.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.Iterator;
import java.util.List;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.gui.list.ListActivity_;
import net.daum.android.webtoon19.model.Event;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.leaguetoon_view_activity)
public class LeaguetoonViewActivity extends WebtoonBaseActivity {
	private final static Logger logger = LoggerFactory.getLogger(LeaguetoonViewActivity.class);
	
	public final static String URI_HOST = "leagueview";

	@Extra
	protected long leaguetoonId;

	@Pref
	protected GlobalSettings_ settings;

	@Bean
	protected AsyncProcessor asyncProcessor;
	@Bean
	protected ActivityTracker activityTracker;

	/**
	 * Set by the background loader and read on the UI thread when the view fragment is built; null
	 * until the first load finishes.
	 */
	private Leaguetoon leaguetoon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs in the background, so onCreate does not wait for the event lookup.
		setValuePotionFlag();
		TiaraManager.getInstance().initializeTiara(getApplicationContext(), true);
	}
	
	
	@Background
	protected void setValuePotionFlag(){
		try{
			Event event = Event.findEvent();
			settings.isEnableValuePotion().put(event.isValuePotionADAvailable());
		}catch(WebtoonException e){
			// A failed lookup stores false rather than leaving the earlier stored value in place.
			settings.isEnableValuePotion().put(false);
			e.printStackTrace();
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when needed, e.g. extra 42 with a held leaguetoon of id 42 skips the load,
		// while a held leaguetoon of id 41 triggers a load of 42.
		if (leaguetoon == null || leaguetoon.id != leaguetoonId) {
			load(leaguetoonId);
		}
	}

	protected void load(final long leaguetoonId) {
		asyncProcessor.run(this, false, false,
				new AsyncProcessor.DoInBackgroundCallback<Leaguetoon>() {
					@Override
					public Leaguetoon doSomethingWhenCalledBack(Object... parameters) throws Throwable {
						// Assigns the field from the background thread as well as returning it.
						leaguetoon = Leaguetoon.findById(leaguetoonId);
						return leaguetoon;
					}
				},
				null,
				new AsyncProcessor.OnPostExecuteCallback<Leaguetoon>() {
					@Override
					public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Leaguetoon> process, Leaguetoon result, Throwable lastOccurredException) {
						try {
							// Shows a load-failure toast and closes the screen; any
							// RuntimeException here is swallowed.
							CustomToastUtils.showAtBottom(LeaguetoonViewActivity.this, "리그툰 정보를 불러오는데 실패하였습니다.");
							finish();
						} catch (RuntimeException ignore) {
						}
					}
				},
				new AsyncProcessor.OnPostExecuteCallback<Leaguetoon>() {
					@Override
					public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Leaguetoon> process, Leaguetoon result, Throwable lastOccurredException) {
						replaceViewFragment();
						// Syncs the extra with the loaded id so the next onResume does not reload
						// the same leaguetoon.
						LeaguetoonViewActivity.this.leaguetoonId = leaguetoon.id;
					}
				},
				null,
				new DialogButtonClickedCallback() {
					@Override
					public void doSomethingWhenButtonClicked() {
						try {
							// Both dialog button callbacks close the activity.
							finish();
						} catch (RuntimeException ignore) {
						}
					}
				},
				null, 
				new DialogButtonClickedCallback() {
					@Override
					public void doSomethingWhenButtonClicked() {
						try {
							finish();
						} catch (RuntimeException ignore) {
						}
					}
				},
				new Object());
	}

	@UiThread
	protected void replaceViewFragment() {
		try{
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// Any fragment under the same tag is removed before the new one replaces the
			// container's content.
			LeaguetoonViewFragment leaguetooniViewFragment = (LeaguetoonViewFragment)getSupportFragmentManager().findFragmentByTag("LeaguetoonViewFragment");
			if (leaguetooniViewFragment != null) {
				fragmentTransaction.remove(leaguetooniViewFragment);
			}
			leaguetooniViewFragment = LeaguetoonViewFragment_.builder().leaguetoon(leaguetoon).build();
			fragmentTransaction.replace(R.id.viewFragmentLayout, leaguetooniViewFragment, "LeaguetoonViewFragment");
			// commitAllowingStateLoss avoids the exception a plain commit throws after state is
			// saved, at the cost that a later restore can miss this change.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (RuntimeException ignore) {
			logger.debug("\tActivity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
		}
	}
	
	@Override
	public void onBackPressed(){
		// 해당 상세 화면에서 백키를 눌렀을 때 웹툰 목록화면이 없을 경우 웹툰 목록화면을 띄워준다
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE); 
		// Scans up to 999 running tasks; for each one whose top activity is from this package and
		// which holds a single activity, the list screen is started with CLEAR_TOP and SINGLE_TOP.
		List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(999); 
		Iterator<ActivityManager.RunningTaskInfo> itr = runningTaskInfoList.iterator(); 
		while (itr.hasNext()) { 
			ActivityManager.RunningTaskInfo runningTaskInfo = itr.next(); 
			if ("net.daum.android.webtoon19".equals(runningTaskInfo.topActivity.getPackageName()) && runningTaskInfo.numActivities == 1) { 
				ListActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
			} 
		} 
		// Finishes whether or not the list screen was started.
		finish();
	}
}
