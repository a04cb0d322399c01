/*
 * Shows a one-button dialog whose message and button label come from fragment arguments, with a
 * single confirm callback. show() posts the work to a handler and, when no fragment already uses
 * the tag, builds one marked non-cancelable; an existing dialog under that tag is left in place,
 * and the new text and callback are dropped. The confirm button and the back key both dismiss the
 * dialog and run the confirm callback, which makes confirm the only outcome this class handles.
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
public class ConfirmButtonDialogFragment extends DialogFragment {
	
	protected static final Logger logger = LoggerFactory.getLogger(ConfirmButtonDialogFragment.class);
	
	@FragmentArg
	protected String notice;
	
	@FragmentArg
	protected String confirmButtonText;
	
    @ViewById
    protected Button confirmButton;
    
    @ViewById
    protected TextView noticeTextView;
    
    /**
     * show() sets this as a plain field; after the system re-creates the fragment it is null, and
     * confirming then only dismisses.
     */
    public DialogButtonClickedCallback confirmButtonCallback;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.transparentDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.basic_single_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Blank arguments keep the layout's own text.
        if (StringUtils.isNotBlank(notice)) {
            noticeTextView.setText(notice);
        }
        
        if (StringUtils.isNotBlank(confirmButtonText)) {
            confirmButton.setText(confirmButtonText);
        }
        
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (RuntimeException ignore) {
        }
        
        // A key listener sees keys before the dialog's cancel logic, so the back key still works
        // here even though show() makes the dialog non-cancelable.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            	logger.debug("onKey가 호출되었습니다. dialogInterface : {}, keyCode : {}, keyEvent : {}, confirmButtonCallback : {}", dialogInterface, keyCode, keyEvent, confirmButtonCallback);
            	if (keyCode == KeyEvent.KEYCODE_BACK) {
            		dismiss();
            		// The back key is treated as confirm because this dialog has no cancel path.
            		if (confirmButtonCallback != null) {
            			confirmButtonCallback.doSomethingWhenButtonClicked();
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
    	
        dismiss();
        if (confirmButtonCallback != null) {
            confirmButtonCallback.doSomethingWhenButtonClicked();
        }
    }
    
    public static void show(final Handler handler, final FragmentManager fragmentManager, final String fragmentTag, 
    		final String notice, final String confirmButtonText, final DialogButtonClickedCallback confirmButtonCallback) {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					
					ConfirmButtonDialogFragment confirmButtonDialogFragment = 
						(ConfirmButtonDialogFragment) fragmentManager.findFragmentByTag(fragmentTag);
					// Unlike the two-button variant, an existing dialog under this tag is kept,
					// and this call does nothing.
					if (confirmButtonDialogFragment == null) {
						confirmButtonDialogFragment = 
								ConfirmButtonDialogFragment_.builder().notice(notice).confirmButtonText(confirmButtonText).build();
        				// Stops the dialog from cancelling itself on back or an outside touch, so
        				// only the key listener and the button end it.
        				confirmButtonDialogFragment.setCancelable(false);
        				confirmButtonDialogFragment.confirmButtonCallback = confirmButtonCallback;
        				
        				confirmButtonDialogFragment.show(fragmentTransaction, fragmentTag);
					}
				} catch (RuntimeException ignore) {
					logger.debug("\t다이얼로그를 표시하기 직전에 Activity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
				}
			}
			
		});
	}
}
