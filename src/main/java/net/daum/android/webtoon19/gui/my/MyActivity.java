/*
 * Hosts a four-tab screen. Each toggle button picks a list fragment (recentlySeen, cabinet,
 * settlement or coupon) that is shown in myFragmentLayout, and the delete and end-edit buttons
 * swap the recentlySeen or cabinet list for an edit fragment and back. The chosen tab lives in
 * myType, which starts from the launch extra and is reapplied on every onResume. applyMyType
 * resets the toggles, checks one, sets button visibility, stores the type and then has
 * replaceViewFragment swap the fragment on the UI thread. The cabinet, settlement and coupon tabs
 * need a login first. A background lookup fills couponHelpUrl, which the coupon help button opens.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.Coupon;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.LoginFormUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.my_activity)
public class MyActivity extends WebtoonBaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(MyActivity.class);

    public static final String URI_HOST = "my";

    /**
     * Injected from the launching intent's extra and then overwritten by applyMyType, so the edit,
     * delete-all and back handlers all act on the tab applied last. If no extra is given, onResume
     * passes null: applyMyType checks no toggle, and the switch in replaceViewFragment throws
     * NullPointerException, which its catch logs, leaving the fragment area as it was.
     */
    @Extra
    protected MyType myType;

    @ViewById
    protected LinearLayout myButtonLayout;
    @ViewById
    protected FrameLayout myFragmentLayout;
    @ViewById
    protected RelativeLayout headerLayout;
    @ViewById
    protected TextView headerTitleTextView;
    @ViewById
    protected Button endEditButton;
    @ViewById
    protected Button deleteAllButton;
    @ViewById
    protected Button deleteButton;
    @ViewById
    protected Button couponHelpButton;
    @ViewById
    protected LinearLayout editLayout;
    @ViewById
    protected View headerLineView;
    @ViewById
    protected ToggleButton recentSeenToggleButton;
    @ViewById
    protected ToggleButton cabinetToggleButton;
    @ViewById
    protected ToggleButton settlementToggleButton;
    @ViewById
    protected ToggleButton couponToggleButton;
    @ViewById
    protected RelativeLayout recentSeenButtonLayout;
    @ViewById
    protected RelativeLayout cabinetButtonLayout;
    @ViewById
    protected RelativeLayout settlementButtonLayout;
    @ViewById
    protected RelativeLayout couponButtonLayout;

    /**
     * These night-mode colours and the drawable below are resolved by AndroidAnnotations from
     * resources of the same name, and only setNightMode reads them.
     */
    @ColorRes
    protected int night_background_color;

    @ColorRes
    protected int night_header_background_color;

    @ColorRes
    protected int night_header_line_view_color;

    @DrawableRes
    protected Drawable night_my_delete_btn_background;

    @Bean
    protected ConnectivityUtils connectivityUtils;

    @Bean
    protected DaumLoginListener daumLoginListener;

    @Bean
    protected ViewerHistorySqliteService viewerHistoryService;

    @Pref
    protected GlobalSettings_ settings;

    @Bean
    protected AsyncProcessor asyncProcessor;


    /**
     * Volatile because findCouponHelpUrl writes it on a background thread while the UI thread
     * reads it. findCouponHelpLink starts a lookup only while it is empty, and a failed lookup
     * resets it to empty, so the next onResume tries again.
     */
    private volatile String couponHelpUrl = "";

    /**
     * Filled by afterViewsCalled, which runs when the views are bound and so before onResume first
     * calls clearAllButtons; clearAllButtons iterates it.
     */
    private ToggleButton[] myMenuButtons;

    /**
     * Rebuilds the recentlySeen edit fragment as a new instance whenever this broadcast arrives,
     * even if the activity is not in edit mode.
     */
    @Receiver(actions = "net.daum.adnroid.webtoon19.recent_seen.edit.refresh")
    public void onActionEditRecentSeenRefresh() {
        showRecentSeenEditFragment();
    }

    /**
     * Same as the receiver above, but for the cabinet edit fragment; the new instance runs its own
     * load in onResume.
     */
    @Receiver(actions = "net.daum.adnroid.webtoon19.cabinet.edit.refresh")
    public void onActionEditCabinetRefresh() {
        showCabinetEditFragment();
    }

    // ******** 기본 Activity 처리 ********
    @AfterViews
    void afterViewsCalled() {
        myMenuButtons = new ToggleButton[] { recentSeenToggleButton, cabinetToggleButton, settlementToggleButton, couponToggleButton };

        // The night-mode setting is read only here, so changing it takes effect only when the
        // views are created again.
        if (settings.usingNightMode().get()) {
            setNightMode();
        }
    }

    private void setNightMode() {
        headerLayout.setBackgroundColor(night_header_background_color);
        headerTitleTextView.setTextColor(getResources().getColorStateList(R.drawable.night_header_title_text_color));

        myButtonLayout.setBackgroundColor(night_header_background_color);
        recentSeenButtonLayout.setBackgroundColor(night_header_background_color);
        cabinetButtonLayout.setBackgroundColor(night_header_background_color);
        settlementButtonLayout.setBackgroundColor(night_header_background_color);
        couponButtonLayout.setBackgroundColor(night_header_background_color);
        headerLineView.setBackgroundColor(night_header_line_view_color);
        endEditButton.setTextColor(Color.parseColor("#919191"));

        myFragmentLayout.setBackgroundColor(night_background_color);

        // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices fall back to
        // the deprecated setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            deleteButton.setBackgroundDrawable(night_my_delete_btn_background);
        }
        else {
            deleteButton.setBackground(night_my_delete_btn_background);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearAllButtons();

        // Rebuilds the fragment for the stored tab on every resume, including on return from
        // another activity.
        applyMyType(myType);
        findCouponHelpLink();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ******** 수정 버튼 처리 ********
    @Click
    void deleteButtonClicked() {
        deleteButton.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);

        if (myType == MyType.cabinet) {
            showCabinetEditFragment();
        }
        else if (myType == MyType.recentlySeen) {
            showRecentSeenEditFragment();
        }
    }

    /**
     * Removes any fragment under this tag, then replaces the container with a new instance under
     * the same tag. commitAllowingStateLoss lets this run after the state is saved, for example
     * from the broadcast receiver, at the cost that the change may be lost if the activity is
     * restored.
     */
    private void showRecentSeenEditFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MyRecentSeenEditFragment fragment = (MyRecentSeenEditFragment) getSupportFragmentManager().findFragmentByTag("MyRecentSeenEditFragment");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragment = MyRecentSeenEditFragment_.builder().build();
        fragmentTransaction.replace(R.id.myFragmentLayout, fragment, "MyRecentSeenEditFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showCabinetEditFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // FRAGMENT_TAG holds the same string the other methods write as a literal tag.
        MyCabinetEditFragment fragment = (MyCabinetEditFragment) getSupportFragmentManager().findFragmentByTag(MyCabinetEditFragment.FRAGMENT_TAG);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragment = MyCabinetEditFragment_.builder().build();
        fragmentTransaction.replace(R.id.myFragmentLayout, fragment, MyCabinetEditFragment.FRAGMENT_TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // ******** 전체 삭제 버튼 처리 ********
    @Click
    void deleteAllButtonClicked() {
        // The cabinet is cleared through asyncProcessor, and only after the login check passes;
        // without a login nothing is deleted.
        if (myType == MyType.cabinet) {
            if (LoginFormUtils.isLoggedInOrShow(this, daumLoginListener, true)) {
                asyncProcessor.run(this, true, false, new AsyncProcessor.DoInBackgroundCallback<Boolean>() {

                    @Override
                    public Boolean doSomethingWhenCalledBack(Object... parameters) throws Throwable {
                        return Cabinet.removeAll();
                    }
                }, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {

                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> asyncProcess, Boolean result, Throwable lastOccurredException) {
                        // This callback and the next both only show the failure toast; the last
                        // callback is the only one that reads the result.
                        CustomToastUtils.showAtBottom(MyActivity.this, R.string.my_deleteAll_fail_message);
                    }
                }, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {

                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> asyncProcess, Boolean result, Throwable lastOccurredException) {
                        CustomToastUtils.showAtBottom(MyActivity.this, R.string.my_deleteAll_fail_message);
                    }
                }, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {

                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> asyncProcess, Boolean result, Throwable lastOccurredException) {
                        // On true, edit mode is left completely: both deleteButton and editLayout
                        // are hidden, and a fresh cabinet list fragment is shown.
                        if (result.booleanValue()) {
                            CustomToastUtils.showAtBottom(MyActivity.this, R.string.my_deleteAll_success_message);
                            deleteButton.setVisibility(View.GONE);
                            editLayout.setVisibility(View.GONE);
                            showCabinetFragment();
                        }
                        else {
                            CustomToastUtils.showAtBottom(MyActivity.this, R.string.my_deleteAll_fail_message);
                        }
                    }
                }, null, null, null, null, new Object());
            }
        }
        else if (myType == MyType.recentlySeen) {
            // The recentlySeen history is cleared directly in the click handler, with no login
            // check and no AsyncProcessor. Its boolean result picks the same success or failure
            // handling as the cabinet path.
            if (viewerHistoryService.removeAll()) {
                CustomToastUtils.showAtBottom(MyActivity.this, R.string.my_deleteAll_success_message);
                deleteButton.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                showRecentSeenFragment();
            }
            else {
                CustomToastUtils.showAtBottom(MyActivity.this, R.string.my_deleteAll_fail_message);
            }
        }
    }

    // ******** 수정 완료 버튼 처리 ********
    @Click
    void endEditButtonClicked() {
        // Leaves edit mode and restores the non-edit fragment for the current tab, using the same
        // remove-then-replace pattern as the edit fragments.
        deleteButton.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        if (myType == MyType.cabinet) {
            showCabinetFragment();
        }
        else if (myType == MyType.recentlySeen) {
            showRecentSeenFragment();
        }
    }

    private void showRecentSeenFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MyRecentSeenFragment fragment = (MyRecentSeenFragment) getSupportFragmentManager().findFragmentByTag("MyRecentSeenFragment");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragment = MyRecentSeenFragment_.builder().myType(MyType.recentlySeen).build();
        fragmentTransaction.replace(R.id.myFragmentLayout, fragment, "MyRecentSeenFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * This is the same as showRecentSeenFragment, but for the cabinet tab. Unlike the other show
     * methods it is public.
     */
    public void showCabinetFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MyCabinetFragment fragment = (MyCabinetFragment) getSupportFragmentManager().findFragmentByTag("MyCabinetFragment");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragment = MyCabinetFragment_.builder().myType(MyType.cabinet).build();
        fragmentTransaction.replace(R.id.myFragmentLayout, fragment, "MyCabinetFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    // ******** 버튼 Click 이벤트 처리 ********
    @Click
    protected void recentSeenToggleButtonClicked() {
        applyMyType(MyType.recentlySeen);
    }

    @Click
    protected void cabinetToggleButtonClicked() {
        // The tab changes only when isLoggedInOrShow returns true; otherwise the current tab and
        // its fragment stay as they are. The settlement and coupon handlers below follow the same
        // rule.
        if (LoginFormUtils.isLoggedInOrShow(this, daumLoginListener, true)) {
            applyMyType(MyType.cabinet);
        }
    }

    @Click
    protected void settlementToggleButtonClicked() {
        if (LoginFormUtils.isLoggedInOrShow(this, daumLoginListener, true)) {
            applyMyType(MyType.settlement);
        }
    }

    @Click
    protected void couponToggleButtonClicked() {
        if (LoginFormUtils.isLoggedInOrShow(this, daumLoginListener, true)) {
            applyMyType(MyType.coupon);
        }
    }

    @UiThread
    protected void replaceViewFragment(MyType myType) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            switch (myType) {
                case recentlySeen: {

                    MyRecentSeenFragment fragment = (MyRecentSeenFragment) getSupportFragmentManager().findFragmentByTag("MyRecentSeenFragment");
                    if (fragment != null) {
                        fragmentTransaction.remove(fragment);
                    }
                    fragment = MyRecentSeenFragment_.builder().myType(MyType.recentlySeen).build();
                    fragmentTransaction.replace(R.id.myFragmentLayout, fragment, "MyRecentSeenFragment");
                    fragmentTransaction.commitAllowingStateLoss();

                    break;
                }
                case cabinet: {

                    MyCabinetFragment fragment = (MyCabinetFragment) getSupportFragmentManager().findFragmentByTag("MyCabinetFragment");
                    if (fragment != null) {
                        fragmentTransaction.remove(fragment);
                    }
                    fragment = MyCabinetFragment_.builder().myType(MyType.cabinet).build();
                    fragmentTransaction.replace(R.id.myFragmentLayout, fragment, "MyCabinetFragment");
                    fragmentTransaction.commitAllowingStateLoss();

                    break;
                }
                case settlement: {

                    MySettlementFragment fragment = (MySettlementFragment) getSupportFragmentManager().findFragmentByTag("MySettlementFragment");
                    if (fragment != null) {
                        fragmentTransaction.remove(fragment);
                    }
                    fragment = MySettlementFragment_.builder().myType(MyType.settlement).build();
                    fragmentTransaction.replace(R.id.myFragmentLayout, fragment, "MySettlementFragment");
                    fragmentTransaction.commitAllowingStateLoss();

                    break;
                }
                case coupon: {

                    MyCouponFragment fragment = (MyCouponFragment) getSupportFragmentManager().findFragmentByTag("MyCouponFragment");
                    if (fragment != null) {
                        fragmentTransaction.remove(fragment);
                    }
                    fragment = MyCouponFragment_.builder().myType(MyType.coupon).build();
                    fragmentTransaction.replace(R.id.myFragmentLayout, fragment, "MyCouponFragment");
                    fragmentTransaction.commitAllowingStateLoss();

                    break;
                }
            }
        }
        catch (RuntimeException ignore) {
            // 로그만 출력 해두고 무시
            logger.debug("\tactivity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
        }
    }

    /**
     * Example: for coupon, all toggles are cleared, the coupon toggle is selected and checked,
     * deleteButton is hidden and couponHelpButton is shown. The cabinet branch leaves
     * deleteButton's visibility as it was.
     */
    private void applyMyType(MyType myType) {
        clearAllButtons();
        if (myType == MyType.cabinet) {
            cabinetToggleButton.setSelected(true);
            cabinetToggleButton.setChecked(true);
        }
        else if (myType == MyType.settlement) {
            settlementToggleButton.setSelected(true);
            settlementToggleButton.setChecked(true);
            deleteButton.setVisibility(View.GONE);
        }
        else if (myType == MyType.coupon) {
            couponToggleButton.setSelected(true);
            couponToggleButton.setChecked(true);
            deleteButton.setVisibility(View.GONE);
            couponHelpButton.setVisibility(View.VISIBLE);
        }
        else if (myType == MyType.recentlySeen) {
            recentSeenToggleButton.setSelected(true);
            recentSeenToggleButton.setChecked(true);
            deleteButton.setVisibility(View.VISIBLE);
        }
        // The type is stored before the fragment is replaced, so later clicks on edit, delete-all
        // or back already see the new tab.
        this.myType = myType;
        replaceViewFragment(myType);
    }

    /**
     * Both the selected and checked states are reset on every toggle. editLayout and
     * couponHelpButton are hidden, so only applyMyType's coupon branch or deleteButtonClicked
     * shows them again.
     */
    private void clearAllButtons() {
        for (ToggleButton button : myMenuButtons) {
            button.setSelected(false);
            button.setChecked(false);
        }
        editLayout.setVisibility(View.GONE);
        couponHelpButton.setVisibility(View.GONE);
    }

    // ******** 헤더 Click 이벤트 처리 ********
    @Click
    protected void headerTitleTextViewClicked() {
        // This calls the base class directly, which skips the onBackPressed override below, so
        // tapping the title leaves the screen even in edit mode.
        super.onBackPressed();
    }

    // ******** 쿠폰 도움말 처리 ********
    private void findCouponHelpLink() {
        if ("".equals(couponHelpUrl)) {
            findCouponHelpUrl();
        }
    }

    /**
     * Runs on the AndroidAnnotations background executor. Any exception, including a null result
     * from Coupon.findCouponHelpUrl, is printed and leaves couponHelpUrl empty.
     */
    @Background
    protected void findCouponHelpUrl() {
        try {
            Coupon couponHelp = Coupon.findCouponHelpUrl();
            couponHelpUrl = couponHelp.url;
        }
        catch (Exception e) {
            e.printStackTrace();
            couponHelpUrl = "";
        }
    }

    @Click
    protected void couponHelpButtonClicked() {
        try {
            // The URL is opened with whatever app handles ACTION_VIEW for it. Any failure, such as
            // no activity matching the URI, is only logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(couponHelpUrl)));
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
    }

    // ******** onBackPressed 처리 ********
    @Override
    public void onBackPressed() {
        // While editLayout is visible, back leaves edit mode instead of closing the activity; a
        // second back then finishes it.
        if (editLayout.getVisibility() == View.VISIBLE) {
            endEditButtonClicked();
        }
        else {
            finish();
        }
    }

    /**
     * Each constant names a tab; replaceViewFragment and the click handlers select by name, so the
     * order carries no meaning.
     */
    public enum MyType {
        cabinet, settlement, coupon, recentlySeen,
    }
}
