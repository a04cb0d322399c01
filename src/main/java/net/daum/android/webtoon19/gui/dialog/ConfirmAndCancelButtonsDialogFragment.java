/*
 * Shows a two-button dialog whose message and button labels come from fragment arguments, with
 * callbacks for confirm and cancel. show() posts the work to a handler, removes any fragment
 * already under the given tag and adds a freshly built one in the same transaction, so a repeated
 * call replaces the dialog rather than stacking another. The cancel callback can be reached three
 * ways: the cancel button, the back key through a key listener, and a cancel through onCancel.
 */
package net.daum.android.webtoon19.gui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import net.daum.android.webtoon19.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class ConfirmAndCancelButtonsDialogFragment extends DialogFragment {
	
	protected static final Logger logger = LoggerFactory.getLogger(ConfirmAndCancelButtonsDialogFragment.class);
	
	/**
	 * The generated builder stores these three strings in the fragment arguments, so unlike the
	 * callback fields they survive re-creation.
	 */
	@FragmentArg
	protected String notice;
	
	@FragmentArg
	protected String confirmButtonText;
	
	@FragmentArg
	protected String cancelButtonText;
	
    /**
     * Injected once the view exists, so onActivityCreated can use them.
     */
    @ViewById
    protected Button confirmButton;
    
    @ViewById
    protected Button cancelButton;
    
    @ViewById
    protected TextView noticeTextView;
    
    /**
     * show() assigns these directly after building the fragment; they are not saved in the
     * arguments, so after re-creation they are null and the buttons only dismiss the dialog.
     */
    public DialogButtonClickedCallback confirmButtonCallback;
    public DialogButtonClickedCallback cancelButtonCallback;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.transparentDialogFragment);        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.basic_dialog, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // A blank argument keeps the text the layout defines; for example, notice = "  " fails
        // isNotBlank, and the layout's text stays in place.
        if (StringUtils.isNotBlank(notice)) {
            noticeTextView.setText(notice);
        }
        
        if (StringUtils.isNotBlank(confirmButtonText)) {
            confirmButton.setText(confirmButtonText);
        }
        
        if (StringUtils.isNotBlank(cancelButtonText)) {
            cancelButton.setText(cancelButtonText);
        }
                
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (RuntimeException ignore) {
        }
        
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				logger.debug("onKey가 호출되었습니다. dialogInterface : {}, keyCode : {}, keyEvent : {}, cancelButtonCallback : {}", dialogInterface, keyCode, keyEvent, cancelButtonCallback);
				
				// Returning true stops the dialog's own back handling, so the back key reaches the
				// cancel callback here rather than through onCancel.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					
					if (cancelButtonCallback != null) {
						cancelButtonCallback.doSomethingWhenButtonClicked();
					}
					
					return true;
				}
				
				return false;
			}
		});
    }
    
    @Click
    void confirmButtonClicked() {
    	logger.debug("confirmButtonClicked가 호출되었습니다.");
    	
        // dismiss() is not a cancel, so a button press does not also trigger onCancel and its
        // callback.
        dismiss();
        
        if (confirmButtonCallback != null) {            
            confirmButtonCallback.doSomethingWhenButtonClicked();
        }
    }
    
    @Click
    void cancelButtonClicked() {
    	logger.debug("cancelButtonClicked가 호출되었습니다.");
    	
        dismiss();
        
        if (cancelButtonCallback != null) {
			cancelButtonCallback.doSomethingWhenButtonClicked();
		}
    }
    
    @Override
	public void onCancel(DialogInterface dialog) {
    	logger.debug("onCancel이 호출되었습니다.");
    	
		super.onCancel(dialog);
		// Handles cancels that pass through neither the button handlers nor the back-key listener,
		// and runs the same cancel callback for them.
		if (cancelButtonCallback != null) {
			cancelButtonCallback.doSomethingWhenButtonClicked();
		}
	}
    
    public static void show(final Handler handler, final FragmentManager fragmentManager, final String fragmentTag, 
    		final String notice, final String confirmButtonText, final DialogButtonClickedCallback confirmButtonCallback, 
    		final String cancelButtonText, final DialogButtonClickedCallback cancelButtonCallback) {
    	
    	logger.debug("show 시작합니다. fragmentManager : {}, fragmentTag : {}, notice : {}, confirmButtonText : {}, cancelButtonText : {}", fragmentManager, fragmentTag, notice, confirmButtonText, cancelButtonText);
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					
					ConfirmAndCancelButtonsDialogFragment confirmAndCancelButtonsDialogFragment = 
						(ConfirmAndCancelButtonsDialogFragment) fragmentManager.findFragmentByTag(fragmentTag);
					
					// The removal and the new add share one transaction, so a second show() with
					// the same tag replaces the dialog, together with its text and callbacks,
					// instead of adding a duplicate.
					if (confirmAndCancelButtonsDialogFragment != null) {
						fragmentTransaction.remove(confirmAndCancelButtonsDialogFragment);
					}
					
					confirmAndCancelButtonsDialogFragment = 
						ConfirmAndCancelButtonsDialogFragment_.builder().notice(notice).confirmButtonText(confirmButtonText).cancelButtonText(cancelButtonText).build();
        			confirmAndCancelButtonsDialogFragment.confirmButtonCallback = confirmButtonCallback;
        			confirmAndCancelButtonsDialogFragment.cancelButtonCallback = cancelButtonCallback;
        			
        			confirmAndCancelButtonsDialogFragment.show(fragmentTransaction, fragmentTag);
				} catch (RuntimeException ignore) {
					logger.debug("\t다이얼로그를 표시하기 직전에 Activity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
				}
			}
			
		});
		
		logger.debug("show 종료합니다.");
	}
}
