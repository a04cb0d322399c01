/*
 * Activity that loads one webtoon by its webtoonId extra and shows it in a fragment. onResume
 * calls load when no webtoon is held or the held one has another id. load fetches the webtoon
 * through asyncProcessor; for age grade 19 it requires a login and an adult user before
 * replaceViewFragment installs a multi-view or single-view fragment. A login shown from load sets
 * loginTried, so a later onResume leaves the screen unless onLoginSuccess has cleared the flag and
 * reloaded. A failed load finishes the activity, and onBackPressed starts the list screen when
 * this app's task holds only one activity.
 */
package net.daum.android.webtoon19.gui.view;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Iterator;
import java.util.List;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.gui.dialog.ConfirmButtonDialogFragment;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.gui.list.ListActivity_;
import net.daum.android.webtoon19.model.Event;
import net.daum.android.webtoon19.model.User;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.LoginFormUtils;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 웹툰 보기를 위한 Activity.
 * <br> 완전히 Activity가 이동되면서 변경됨. Activity Stack에 계속 남아있지 않도록 한다.
 */
@EActivity(R.layout.view_activity)
public class ViewActivity extends WebtoonBaseActivity implements LoginListener {
    
    public static final String URI_HOST = "view";
    
    private static final Logger logger = LoggerFactory.getLogger(ViewActivity.class);
    
    @Bean
    protected AsyncProcessor asyncProcessor;
    
    @Bean
    protected ActivityTracker activityTracker;
    
    @Bean
    protected DaumLoginListener daumLoginListener;
    
    @Pref
    protected GlobalSettings_ settings;
    
    @Bean
    protected UserService userService;
    
    /**
     * The last loaded webtoon; it is assigned inside the background callback of load and read
     * later in the post-execute callback and in onResume.
     */
    private Webtoon webtoon;
    
    /**
     * Set when load could not confirm a login; it stays true until onLoginSuccess clears it.
     */
    private boolean loginTried = false;
    
    @Extra
    protected long webtoonId;
    
    /**
     * Created during field initialisation of the activity, so it posts to the main thread; it is
     * passed to the adult-check dialog.
     */
    private final Handler handler = new Handler();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in the background, so onCreate continues without waiting for the event lookup.
        setValuePotionFlag();
        TiaraManager.getInstance().initializeTiara(getApplicationContext(), true);
    }
    
    /**
     * 이벤트 정보를 조회해 ValuePotion 광고 사용 여부를 설정에 저장한다.
     * 조회에 실패하면 사용하지 않는 것으로 저장한다.
     */
    @Background
    protected void setValuePotionFlag() {
        try {
            Event event = Event.findEvent();
            settings.isEnableValuePotion().put(event.isValuePotionADAvailable());
        } catch (WebtoonException e) {
            settings.isEnableValuePotion().put(false);
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Resuming while the flag is still set means no successful login has cleared it, so the
        // screen is left through onBackPressed.
        if (loginTried) { // 로그인 시도 했으면 종료
            onBackPressed();
        } else if (this.webtoon == null || this.webtoon.id != this.webtoonId) {
            load(this.webtoonId);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // This method only replaces the intent that getIntent() returns; it does not reassign the
        // webtoonId field itself.
        setIntent(intent);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    
    protected void load(long webtoonId) {
        // The first callback runs in the background, stores the webtoon on the activity and also
        // returns it. The success callback applies the age check and installs the fragment.
        // doWhenDataNotFoundOnPostExecuteCallback and
        // exceptionConfirmOrCancelDialogButtonClickedCallback both end by finishing the activity.
        asyncProcessor.run(this, false, false, new AsyncProcessor.DoInBackgroundCallback<Webtoon>() {
            
            @Override
            public Webtoon doSomethingWhenCalledBack(Object... parameters) throws Throwable {
                ViewActivity.this.webtoon = Webtoon.findById(webtoonId);
                return ViewActivity.this.webtoon;
            }
        }, null, doWhenDataNotFoundOnPostExecuteCallback, new AsyncProcessor.OnPostExecuteCallback<Webtoon>() {
            
            @Override
            public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Webtoon> process, Webtoon result, Throwable lastOccurredException) {
                
                // Reads the field assigned in the background step rather than result. Only age
                // grade 19 is gated; every other grade goes straight to replaceViewFragment.
                if (ViewActivity.this.webtoon.ageGrade == 19) {
                    if (LoginFormUtils.isLoggedInOrShow(ViewActivity.this, ViewActivity.this, true)) {
                        User user = userService.find();
                        // A missing user counts as not adult; the dialog's callback then leaves
                        // the screen.
                        if (user == null || !user.isAdult) {
                            logger.debug("성인만 볼 수 있는 웹툰입니다. webtoon.id : {}, user : {}, user.isAdult : {}", ViewActivity.this.webtoon.id, user, user != null ? user.isAdult : false);
                            showCheckAdultDialog();
                            return;
                        }
                    } else {
                        // Marks that a login was needed, so the next onResume leaves the screen
                        // unless onLoginSuccess runs first.
                        loginTried = true;
                        return;
                    }
                }
                
                replaceViewFragment();
                // Syncs webtoonId with the loaded webtoon, so the id check in onResume does not
                // load it again.
                ViewActivity.this.webtoonId = ViewActivity.this.webtoon.id;
            }
            
        }, null, exceptionConfirmOrCancelDialogButtonClickedCallback, null, exceptionConfirmOrCancelDialogButtonClickedCallback, new Object());
    }
    
    @UiThread
    protected void replaceViewFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment tag depends on the webtoon type. An existing fragment under that tag is
            // removed, and a new one built from the current webtoon takes its place in
            // viewFragmentLayout.
            if (webtoon.isMultiToon()) {
                MultiViewFragment mvf = (MultiViewFragment) fm.findFragmentByTag("MultiViewFragment");
                if (mvf != null) {
                    ft.remove(mvf);
                }
                mvf = MultiViewFragment_.builder().webtoon(webtoon).build();
                ft.replace(R.id.viewFragmentLayout, mvf, "MultiViewFragment");
            } else {
                ViewFragment vf = (ViewFragment) fm.findFragmentByTag("ViewFragment");
                if (vf != null) {
                    ft.remove(vf);
                }
                vf = ViewFragment_.builder().webtoon(webtoon).build();
                ft.replace(R.id.viewFragmentLayout, vf, "ViewFragment");
            }
            // Allows the commit even after onSaveInstanceState; any RuntimeException, for example
            // while the activity is going away, is only logged.
            ft.commitAllowingStateLoss();
        } catch (RuntimeException ignore) {
            logger.debug("\tActivity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
        }
    }
    
    /**
     * Shows a failure toast and finishes the activity; a RuntimeException from either step is
     * swallowed.
     */
    private final AsyncProcessor.OnPostExecuteCallback<Webtoon> doWhenDataNotFoundOnPostExecuteCallback = new AsyncProcessor.OnPostExecuteCallback<Webtoon>() {
        
        @Override
        public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Webtoon> process, Webtoon result, Throwable lastOccurredException) {
            try {
                CustomToastUtils.showAtBottom(ViewActivity.this, "웹툰 정보를 불러오는데 실패하였습니다.");
                ViewActivity.this.finish();
            } catch (RuntimeException ignore) {
            }
        }
        
    };
    
    private void showCheckAdultDialog() {
        logger.debug("성인만 볼수 있는 웹툰입니다.");
        // The message is chosen by validateCheckingRealName(), and the button callback goes back
        // through onBackPressed, which finishes this activity.
        ConfirmButtonDialogFragment.show(handler, this.getSupportFragmentManager(), "ShowCheckAdultDialogFragment", getString(userService.validateCheckingRealName() ? R.string.common_adult_message
                : R.string.common_adultWithoutCheckingRealName_message), null, new DialogButtonClickedCallback() {
                    
                    @Override
                    public void doSomethingWhenButtonClicked() {
                        ViewActivity.this.onBackPressed();
                    }
                });
    }
    
    /**
     * Passed to load in two places; it finishes the activity and swallows any RuntimeException.
     */
    private final DialogButtonClickedCallback exceptionConfirmOrCancelDialogButtonClickedCallback = new DialogButtonClickedCallback() {
        
        @Override
        public void doSomethingWhenButtonClicked() {
            try {
                ViewActivity.this.finish();
            } catch (RuntimeException ignore) {
            }
        }
    };
    
    @Override
    public void onLoginFail(int errorCode, String errorMessage) {
        daumLoginListener.onLoginFail(errorCode, errorMessage);
    }
    
    @Override
    public void onLoginSuccess(LoginStatus status) {
        daumLoginListener.onLoginSuccess(status);
        // Cleared before reloading, so the next onResume does not treat the pending login as
        // abandoned.
        loginTried = false;
        load(webtoonId);
    }
    
    @Override
    public void onLoginStatus(LoginStatus status) {
    }
    
    @Override
    public void onLogoutFail(int errorCode, String errorMessage) {
        daumLoginListener.onLogoutFail(errorCode, errorMessage);
    }
    
    @Override
    public void onLogoutStart(LoginStatus status) {
        daumLoginListener.onLogoutStart(status);
    }
    
    @Override
    public void onLogoutSuccess(LoginStatus status) {
        daumLoginListener.onLogoutSuccess(status);
    }
    
    @Override
    public void onBackPressed() {
        // getRunningTasks(999) lists up to 999 tasks. For each task whose top activity belongs to
        // this app's package and that holds a single activity, the list screen is started with
        // SINGLE_TOP and CLEAR_TOP, so the list screen takes this activity's place when it
        // finishes.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rtiList = am.getRunningTasks(999);
        Iterator<ActivityManager.RunningTaskInfo> itr = rtiList.iterator();
        while (itr.hasNext()) {
            ActivityManager.RunningTaskInfo rti = itr.next();
            if ("net.daum.android.webtoon19".equals(rti.topActivity.getPackageName())) {
                if (rti.numActivities == 1) {
                    ListActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                }
            }
        }
        // Finishes in every case, after any list screen has been started.
        finish();
    }
    
}
