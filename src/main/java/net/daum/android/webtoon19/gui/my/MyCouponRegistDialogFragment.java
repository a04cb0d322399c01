/*
 * Shows a dialog, locked to portrait, where the user types a coupon number, submits it in the
 * background and sees a toast for each outcome. The static show posts to a handler, replaces any
 * existing instance under FRAGMENT_TAG and stores the caller's confirm and cancel callbacks on the
 * new fragment's fields. onActivityCreated saves the host's requested orientation before forcing
 * portrait, and onCancel, headerLayoutClicked and confirmButtonClicked each put the saved value
 * back. A text watcher keeps the clear button visible only while the field has non-blank text, and
 * a separate link opens a customer-center page through a web redirect once the login check passes.
 * The host activity must be a TiaraFragmentBaseActivity, because page tracking casts it.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.AsyncProcessor.AsyncProcess;
import net.daum.android.webtoon19.gui.AsyncProcessor.OnPostExecuteCallback;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.model.Coupon;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.LoginFormUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class MyCouponRegistDialogFragment extends DialogFragment implements UriGetter {
	
    private static final Logger logger = LoggerFactory.getLogger(MyCouponRegistDialogFragment.class);	
    private static final String FRAGMENT_TAG = "MyCouponRegistDialogFragment";
    /**
     * Format string whose %s takes a path; getUriString fills it with coupon/regist to identify
     * this screen for the footprint and the page event.
     */
    private static final String URI_PATTERN = "daumwebtoon19://my/%s";
    
	/**
	 * Injected from the string resource named like the field; used as the target page inside the
	 * login redirect built in goCsCenterTextViewClicked.
	 */
	@StringRes
	protected String csCenterUrl;	
	@Bean
	protected ActivityTracker activityTracker;
	
	@Pref
	protected GlobalSettings_ settings;
	@Bean
	protected UserService userService;
	@Bean
	protected ConnectivityUtils connectivityUtils;	
	@Bean
	protected AsyncProcessor asyncProcessor;
	@Bean
	protected DaumLoginListener daumLoginListener;	
	@ViewById
	protected ImageButton cancelImageButton;
	@ViewById
	protected EditText couponNumberEditText;
	
	
	/**
	 * Set only by show, not saved in the arguments, so a fragment the framework recreates has null
	 * callbacks and the null checks below skip them.
	 */
	private DialogButtonClickedCallback confirmButtonCallback;
	private DialogButtonClickedCallback cancelButtonCallback;	
	/**
	 * Orientation the host had before this dialog forced portrait; written in onActivityCreated
	 * and put back by each exit path that calls setRequestedOrientation.
	 */
	private int requestedOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // setStyle has to run in onCreate, before the dialog is built, for the transparent theme
        // to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentDialogFragment);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflate the layout to use as dialog or embedded fragment
		return inflater.inflate(R.layout.my_coupon_regist_dialog_fragment, container, false);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saving first and forcing portrait second means the later restores return the host to its
		// own setting rather than to portrait.
		requestedOrientation = getActivity().getRequestedOrientation();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Records this screen with the tracker, then sends a page event keyed by getUriString and
		// the host's page id; the cast throws if the host is not a TiaraFragmentBaseActivity.
		activityTracker.addFootprint(this);        
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), ((TiaraFragmentBaseActivity)getActivity()).getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);
	}	
	
	@AfterViews
	public void afterViewsCalled() {
		couponNumberEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable editable) {
				// 입력된 쿠폰 번호가 없는 경우. X 아이콘 안보이도록 처리
				String currentKeyword = editable.toString();
				// isBlank treats whitespace as empty, so a field holding only spaces, e.g. "   ",
				// still hides the clear button.
				if (StringUtils.isBlank(currentKeyword)) {
					cancelImageButton.setVisibility(View.GONE);
				} else {
					cancelImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
    @Override
    public void onCancel(DialogInterface dialog) {
		// Orientation is restored before the superclass handling and before the caller's cancel
		// callback runs.
		getActivity().setRequestedOrientation(requestedOrientation);
    	logger.debug("onCancel");
        super.onCancel(dialog);
                
        // callback 이 있으면 수행한다.        
        if (cancelButtonCallback != null) {
        	cancelButtonCallback.doSomethingWhenButtonClicked();
        }
    }
    
    @Click
    protected void cancelImageButtonClicked() {
    	logger.debug("#cancelButtonClicked");
    	// Setting the text to empty also fires afterTextChanged, which hides the button as well,
    	// so both paths leave it GONE.
    	cancelImageButton.setVisibility(View.GONE);
		couponNumberEditText.setText("");
    }	
	
	@Click
	void headerLayoutClicked() {
		// Tapping the header acts as a cancel; dismiss() does not go through onCancel, so
		// orientation and the cancel callback are handled here directly.
		getActivity().setRequestedOrientation(requestedOrientation);
		dismiss();
		
        // callback 이 있으면 수행한다.        
        if (cancelButtonCallback != null) {
        	cancelButtonCallback.doSomethingWhenButtonClicked();
        }
	}
	
	@Click
	void confirmButtonClicked() {
		// Orientation is restored as soon as confirm is tapped, even though the dialog stays open
		// when registration does not succeed.
		getActivity().setRequestedOrientation(requestedOrientation);
		
		// The background step reads the field text and gets a status string from
		// Coupon.registCoupon; the first two post-execute callbacks both show the generic failure
		// toast, and the third maps the status to a message.
		asyncProcessor.run(getActivity(), true, false, new AsyncProcessor.DoInBackgroundCallback<String>() {
			
			@Override
			public String doSomethingWhenCalledBack(Object... parameters) throws Throwable {
				return Coupon.registCoupon(couponNumberEditText.getText().toString());
			}
		}, new OnPostExecuteCallback<String>() {

			@Override
			public void doSomethingWhenCalledBack(AsyncProcess<String> process, String result, Throwable lastOccurredException) {
				CustomToastUtils.showAtBottom(getActivity(), "쿠폰 등록이 실패했습니다.");
			}
		}, new OnPostExecuteCallback<String>() {

			@Override
			public void doSomethingWhenCalledBack(AsyncProcess<String> process, String result, Throwable lastOccurredException) {
				CustomToastUtils.showAtBottom(getActivity(), "쿠폰 등록이 실패했습니다.");
			}
		}, new OnPostExecuteCallback<String>() {

			@Override
			public void doSomethingWhenCalledBack(AsyncProcess<String> process, String result, Throwable lastOccurredException) {
				// Only "valid" broadcasts the registered action and dismisses; "empty", "used" and
				// "expired" each get their own toast and keep the dialog open, and any other
				// value, null included, gets the generic failure toast.
				if ("valid".equals(result)) {					
					Intent intent = new Intent("net.daum.adnroid.webtoon19.coupon.regist");
					getActivity().sendBroadcast(intent);
					
					CustomToastUtils.showAtBottom(getActivity(), "쿠폰이 등록되었습니다.\n'My > 쿠폰'에서 내역을 확인하세요.");
					dismiss();
				} else if ("empty".equals(result)) {
					CustomToastUtils.showAtBottom(getActivity(), "존재하지 않는 쿠폰입니다.");
				} else if ("used".equals(result)) {
					CustomToastUtils.showAtBottom(getActivity(), "이미 등록된 쿠폰입니다.");
				} else if ("expired".equals(result)) {
					CustomToastUtils.showAtBottom(getActivity(), "등록기간이 만료된 쿠폰입니다.");
				} else {
					CustomToastUtils.showAtBottom(getActivity(), "쿠폰 등록이 실패했습니다.");
				}
			}
		}, null, null, null, null, new Object());
		
        // callback 이 있으면 수행한다.        
        if (confirmButtonCallback != null) {
        	// Runs right after the task is handed to asyncProcessor, not from the result callback,
        	// so the caller hears of the tap whatever the registration outcome.
        	confirmButtonCallback.doSomethingWhenButtonClicked();
        }		
	}	
	
	@UiThread
	protected void closeDialog() {
		dismiss();
	}	

	/**
	 * Posting to the handler runs the transaction on that handler's thread instead of the
	 * caller's.
	 */
	public static void show(Handler handler, 
								   final FragmentManager fragmentManager, 
								   final DialogButtonClickedCallback confirmButtonCallback, 
								   final DialogButtonClickedCallback cancelButtonCallback) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
			    // Any RuntimeException from the transaction, such as committing after the host has
			    // saved its state, is caught and dropped, so nothing is shown and the caller is
			    // not told.
			    try { 
			    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				    MyCouponRegistDialogFragment myCouponRegistDialogFragment = (MyCouponRegistDialogFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG);
				    
				    if (myCouponRegistDialogFragment != null) {
				        // Removing the old instance in the same transaction that shows the new one
				        // means a repeated call replaces the dialog rather than stacking a second
				        // one under the same tag.
				        fragmentTransaction.remove(myCouponRegistDialogFragment);
				    }
				    
				    // The generated subclass is where the annotated views, beans and click
				    // handlers are wired; a plain instance of this class would have none of them.
				    myCouponRegistDialogFragment = MyCouponRegistDialogFragment_.builder().build();
				    myCouponRegistDialogFragment.confirmButtonCallback = confirmButtonCallback;
				    myCouponRegistDialogFragment.cancelButtonCallback = cancelButtonCallback;
				    // show with a transaction adds the fragment under the tag and commits that
				    // transaction, including the removal above.
				    myCouponRegistDialogFragment.show(fragmentTransaction, FRAGMENT_TAG);
			    } catch (RuntimeException e) { }
			}
		});
	}
	
	@Click
	public void goCsCenterTextViewClicked() {
		// The redirect is built and opened only when isLoggedInOrShow returns true.
		if (LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) {
			String loginCheckAndCsCenterUrl = String.format(WebtoonApplication.isDev ? 
					"https://stage.webtoon.daum.net/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s" :
					"https://m.webtoon.daum.net/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s",
			        LoginFormUtils.getLoginCookieStringForWeb(),
			        Uri.encode(csCenterUrl), Uri.encode("daumwebtoon19://resume"));
			
			// ACTION_VIEW hands the URL to whichever installed app handles it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginCheckAndCsCenterUrl));
			getActivity().startActivity(intent);
		}
	}	

	@Override
	public String getUriString() {
		// Yields the my/coupon/regist URI that both the footprint and the page event use.
		return String.format(URI_PATTERN, "coupon/regist");
	}	
}
