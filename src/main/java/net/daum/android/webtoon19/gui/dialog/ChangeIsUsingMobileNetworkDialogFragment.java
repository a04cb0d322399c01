/*
 * Asks through a dialog whether the mobile network may be used, and show() builds and adds that
 * dialog on the handler's thread. show() wraps the caller's callbacks: confirm first saves
 * usingMobileNetwork as true and then runs the caller's confirm callback, while the cancel button
 * opens NoAvailableNetworkDialogFragment before running the caller's cancel callback. Each button
 * dismisses the dialog before invoking its callback, while a cancel runs onCancelCallback, which
 * show() sets to the caller's unwrapped cancel callback.
 */
package net.daum.android.webtoon19.gui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class ChangeIsUsingMobileNetworkDialogFragment extends DialogFragment {

    private static final Logger logger = LoggerFactory.getLogger(ChangeIsUsingMobileNetworkDialogFragment.class);
	
	public static final String FRAGMENT_TAG = "ChangeIsUsingMobileNetworkDialogFragment";
	
	/**
	 * All three are plain fields that show() fills in; none of them is carried in the fragment
	 * arguments.
	 */
	public DialogButtonClickedCallback confirmButtonCallback;
	public DialogButtonClickedCallback cancelButtonCallback;
	public DialogButtonClickedCallback onCancelCallback;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.transparentDialogFragment);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.change_is_using_mobile_network_dialog_fragment, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (RuntimeException ignore) {
        }
    }
    
    @Click
    void confirmButtonClicked() {
        dismiss();
        if (confirmButtonCallback != null) {
        	confirmButtonCallback.doSomethingWhenButtonClicked();
        }
    }
    
    @Click
    void cancelButtonClicked() {
        dismiss();
        if (cancelButtonCallback != null) {
        	cancelButtonCallback.doSomethingWhenButtonClicked();
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example by the back key, since this class
        // installs no key listener; button clicks dismiss instead and never reach this method.
        logger.debug("onCancel");
        super.onCancel(dialog);
        if (onCancelCallback != null) {
        	onCancelCallback.doSomethingWhenButtonClicked();
        }
    }

	public static void show(final Handler handler, final FragmentManager fragmentManager, 
			final GlobalSettings_ settings, 
			final DialogButtonClickedCallback confirmButtonCallback, 
			final DialogButtonClickedCallback cancelButtonCallback) {
		logger.debug("show 시작합니다. fragmentManager : {}, settings : {}, confirmButtonCallback : {}, cancelButtonCallback : {}", fragmentManager, settings, confirmButtonCallback, cancelButtonCallback);
		
		// Posting defers the fragment work to the handler's looper, so show() returns before the
		// dialog exists.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

					ChangeIsUsingMobileNetworkDialogFragment changeIsUsingMobileNetworkDialogFragment = 
							(ChangeIsUsingMobileNetworkDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
					// If a fragment with this tag is already present, nothing new is shown and the
					// callbacks passed to this call are dropped, which avoids stacked duplicates.
					if (changeIsUsingMobileNetworkDialogFragment == null) {
						// Records the transaction on the back stack, so dismissing the dialog
						// later pops this entry.
						fragmentTransaction.addToBackStack(null);
						
						changeIsUsingMobileNetworkDialogFragment = 
								ChangeIsUsingMobileNetworkDialogFragment_.builder().build();
						changeIsUsingMobileNetworkDialogFragment.confirmButtonCallback = new DialogButtonClickedCallback() {
							
							@Override
							public void doSomethingWhenButtonClicked() {
								//Global Settings에 모바일 네트워크를 사용하도록 설정합니다. 
								settings.edit().usingMobileNetwork().put(true).apply();
								
								if (confirmButtonCallback != null) {
									confirmButtonCallback.doSomethingWhenButtonClicked();
								}
							}
						};
						changeIsUsingMobileNetworkDialogFragment.cancelButtonCallback = new DialogButtonClickedCallback() {
							
							@Override
							public void doSomethingWhenButtonClicked() {
								// The next dialog is shown before the caller's cancel callback
								// runs.
								NoAvailableNetworkDialogFragment.show(handler, fragmentManager, confirmButtonCallback);
								
								if (cancelButtonCallback != null) {
									cancelButtonCallback.doSomethingWhenButtonClicked();
								}
							}
						};
						if (!changeIsUsingMobileNetworkDialogFragment.isAdded()) {
							changeIsUsingMobileNetworkDialogFragment.show(fragmentTransaction, FRAGMENT_TAG);
							
							// show() only schedules the commit, so this field is set before the
							// dialog can appear or be cancelled.
							changeIsUsingMobileNetworkDialogFragment.onCancelCallback = cancelButtonCallback;
						}
					}
				} catch (RuntimeException ignore) {
					logger.debug("\t다이얼로그를 표시하기 직전에 Activity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
				}
			}
		});
		
		logger.debug("show 종료합니다.");
	}
}
