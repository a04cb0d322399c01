/*
 * Displays a dialog from its own layout with retry and cancel buttons, each of which dismisses the
 * dialog first and then runs the matching callback if the caller assigned one. Once the host
 * activity exists, it hides any open soft keyboard and installs a key listener so that the back
 * key behaves like the cancel button. Both callbacks are plain public fields, so they must be set
 * on the instance before it is shown.
 */
package net.daum.android.webtoon19.gui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import net.daum.android.webtoon19.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class AuthenticationNetworkExceptionDialogFragment extends DialogFragment {
    
	private static final Logger logger = LoggerFactory.getLogger(AuthenticationNetworkExceptionDialogFragment.class);
	
	public static final String FRAGMENT_TAG = "AuthenticationNetworkExceptionDialogFragment";
    
    /**
     * Kept only as fields and not in the fragment arguments, so a fragment that the system
     * re-creates has them null, and clicks then only dismiss the dialog.
     */
    public DialogButtonClickedCallback retryButtonCallback;
    public DialogButtonClickedCallback cancelButtonCallback;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the transparent dialog theme, which has to happen in onCreate, before the dialog
        // itself is created.
        setStyle(STYLE_NORMAL, R.style.transparentDialogFragment);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.authentication_network_exception_dialog_fragment, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // getCurrentFocus returns null when no view has focus, and the resulting exception is
        // swallowed so that the keyboard step never stops the dialog from appearing.
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (RuntimeException ignore) {
        }
        
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                logger.debug("onKey가 호출되었습니다. dialogInterface : {}, keyCode : {}, keyEvent : {}, confirmButtonCallback : {}", dialogInterface, keyCode, keyEvent, cancelButtonCallback);
                // Returning true consumes the back key so that the dialog's own cancel handling
                // does not also run; all other keys fall through to the default handling.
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
    void retryButtonClicked() {
        dismiss();
        if (retryButtonCallback != null) {
        	retryButtonCallback.doSomethingWhenButtonClicked();
        }
    }
    
    @Click
    void cancelButtonClicked() {
        dismiss();
        if (cancelButtonCallback != null) {
        	cancelButtonCallback.doSomethingWhenButtonClicked();
        }
    }
}
