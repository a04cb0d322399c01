/*
 * Launch screen that waits for app initialization and then opens the main list. moveToNextActivity
 * has two triggers: onResume when the application's isInitialized flag is already set, and a
 * broadcast with INTENT_ACTION_MOVE_TO_NEXT_ACTIVITY, registered in onCreate. Either trigger opens
 * the database, running any needed upgrade, then starts ListActivity after 500 ms on the UI thread
 * and finishes. Subclasses override moveToNextActivity to change the destination and call
 * moveToNextActivityDirectly for the default. The database helper is acquired lazily and released
 * in onDestroy.
 */
package net.daum.android.webtoon19.gui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valuepotion.sdk.ValuePotion;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.dao.db.WebtoonSqliteOpenHelper;
import net.daum.android.webtoon19.gui.list.ListActivity_;
import net.daum.mf.tiara.TiaraBaseActivity;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.launching_activity)
public class LaunchingActivity extends TiaraBaseActivity implements UriGetter {
    public static final String INTENT_ACTION_MOVE_TO_NEXT_ACTIVITY = "net.daum.android.webtoon19.LaunchingActivity.moveToNextActivity";
    private static final String URI_HOST = "launching";
    private static final Logger logger = LoggerFactory.getLogger(LaunchingActivity.class);

    /**
     * Registered in onCreate and unregistered in onDestroy; it ignores any other action it
     * receives.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("onReceive가 호출되었습니다. intent : {}", intent);

            // do something based on the intent's action
            if (INTENT_ACTION_MOVE_TO_NEXT_ACTIVITY.equals(intent.getAction())) {
                moveToNextActivity();
            }

        }
    };

    @Bean
    protected ActivityTracker activityTracker;

    @Pref
    protected GlobalSettings_ settings;

    /**
     * Set only by getHelper. A non-null value means the helper was acquired and must be released
     * once in onDestroy.
     */
    private WebtoonSqliteOpenHelper databaseHelper;

    private WebtoonSqliteOpenHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, WebtoonSqliteOpenHelper.class);
        }
        return databaseHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register intents
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_ACTION_MOVE_TO_NEXT_ACTIVITY);
        registerReceiver(broadcastReceiver, intentFilter);

        // 티아라 초기화
        TiaraManager.getInstance().initializeTiara(getApplicationContext(), true);

        // If either SDK call throws, the isEnableValuePotion preference is set to false rather
        // than letting launch fail.
        try {
            // 밸류포션 초기화
            ValuePotion.init(this, "YOUR_VALUEPOTION_CLIENT_ID", "YOUR_VALUEPOTION_SECRET");
            ValuePotion.initGCM(this, "YOUR_GCM_SENDER_ID");
        } catch (Exception e) {
            settings.isEnableValuePotion().put(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 초기화가 끝난 후에는 다음 Activity로 넘어갑니다.
        if (((WebtoonApplication) getApplication()).isInitialized.get()) {
            logger.debug("이미 WebtoonApplication이 초기화되었기 때문에 바로 다음으로 넘어갑니다.");
            moveToNextActivity();
        }
    }

    @Override
    protected void onDestroy() {
        logger.debug("onDestroy가 호출되었습니다.");

        if (broadcastReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is ignored here.
                unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
            }
        }

        broadcastReceiver = null;

        super.onDestroy();

        // Releases the helper only if getHelper acquired it, and clears the field so it is not
        // released twice.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    protected void moveToNextActivity() {
        logger.debug("moveToNextActivity가 호출되었습니다.");

        // 데이터베이스 migration을 진행한다.
        migrationIfNeeded();

        // 0.5초 후에 다음 액티비티로 넘어간다.
        moveToNextActivityAfterDelay();
    }

    private void migrationIfNeeded() {
        logger.debug("migration start");

        ProgressDialog progressDialog = new ProgressDialog(LaunchingActivity.this);
        progressDialog.setMessage("데이터 최적화 중입니다.");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The getReadableDatabase call that follows blocks this thread while the helper runs any
        // upgrade, and the dialog is dismissed as soon as it returns.
        progressDialog.show();

        // 데이터베이스를 열어 필요한 경우 업그레이드가 진행되도록 한다.
        getHelper().getReadableDatabase();

        progressDialog.dismiss();

        logger.debug("migration end");
    }

    /**
     * AndroidAnnotations runs this on the main thread 500 ms after the call, through the generated
     * subclass.
     */
    @UiThread(delay = 500)
    protected void moveToNextActivityAfterDelay() {
        moveToNextActivityDirectly();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing ListActivity in the task instead of
     * stacking a new one, and finish drops the launch screen from the back stack.
     */
    protected void moveToNextActivityDirectly() {
        // 기본 진입 액티비티는 ListActivity
        // Uri호출의 경우 GatewayActivity 사용
        ListActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();

        finish();
    }

    @Override
    public String getUriString() {
        return "daumwebtoon19://" + URI_HOST;
    }
}
