/*
 * Shows a network error dialog with retry and cancel buttons, whose callbacks
 * ExceptionDialogFragment.show() assigns before showing it. Each button dismisses the dialog first
 * and then runs its callback if one is set, and the back key acts like cancel.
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
public class NetworkExceptionDialogFragment extends DialogFragment {

	private final static Logger logger = LoggerFactory.getLogger(NetworkExceptionDialogFragment.class);
	public final static String FRAGMENT_TAG = "NetworkExceptionDialogFragment";

	/**
	 * Either may be null; every use checks before calling.
	 */
	public DialogButtonClickedCallback retryButtonCallback, cancelButtonCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentDialogFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.network_exception_dialog_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Throws when no view has focus, because getCurrentFocus() returns null; the exception
			// is ignored and the dialog still shows.
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		} catch (RuntimeException ignore) {
		}

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				boolean isProcessed = false;
				logger.debug("onKey가 호출되었습니다. dialogInterface : {}, keyCode : {}, keyEvent : {}, confirmButtonCallback : {}", dialogInterface, keyCode, keyEvent, cancelButtonCallback);
				// Only the back key is consumed; it runs the cancel callback, not retry, and any
				// other key returns false.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					if (cancelButtonCallback != null) {
						cancelButtonCallback.doSomethingWhenButtonClicked();
					}
					isProcessed = true;
				}
				return isProcessed;
			}
		});
	}

	/**
	 * With no callback set, the button only closes the dialog.
	 */
	@Click void retryButtonClicked() {
		dismiss();
		if (retryButtonCallback != null) {
			retryButtonCallback.doSomethingWhenButtonClicked();
		}
	}

	@Click void cancelButtonClicked() {
		dismiss();
		if (cancelButtonCallback != null) {
			cancelButtonCallback.doSomethingWhenButtonClicked();
		}
	}

}
