/*
 * Shows an error dialog on the handler's thread, picking a generic, a network or an authentication
 * dialog from the kind of the given throwable. The static show() classifies the throwable, builds
 * the matching fragment only if none with its tag is already in the manager, hands it the
 * callbacks, and shows it on the back stack. The generic dialog built here dismisses itself on its
 * confirm button or the back key and then runs the confirm callback.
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

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.util.ConnectivityUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *	네트워크 예외와 관련되지 않고 단지 문제가 발생했다고 알려주기 위한 Fragment
 */
@EFragment
public class ExceptionDialogFragment extends DialogFragment {
	
	private final static Logger logger = LoggerFactory.getLogger(ExceptionDialogFragment.class);
	public final static String FRAGMENT_TAG = "ExceptionDialogFragment";
	@Bean protected static ConnectivityUtils connectivityUtils;
	
	/**
	 * Set by show() after building the fragment; it may be null, so both the confirm button and
	 * the back key check it before calling.
	 */
	public DialogButtonClickedCallback confirmButtonCallback;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL , R.style.transparentDialogFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exception_dialog_fragment, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		try {
			// Hides the soft keyboard; when no view has focus, getCurrentFocus() returns null and
			// the resulting exception is ignored, like any other RuntimeException here.
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}catch(RuntimeException ignore) {}
		
		// Only the back key is consumed, dismissing the dialog and then running the confirm
		// callback; other keys return false and get default handling.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				boolean isProcessed = false;
				logger.debug("onKey가 호출되었습니다. dialogInterface : {}, keyCode : {}, keyEvent : {}, confirmButtonCallback : {}", dialogInterface, keyCode, keyEvent, confirmButtonCallback);
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					if(confirmButtonCallback != null) {
						confirmButtonCallback.doSomethingWhenButtonClicked();
					}
					isProcessed = true;
				}
				return isProcessed;
			}
		});
	}
	
	@Click void confirmButtonClicked() {
		
		logger.debug("confirmButtonClicked가 호출되었습니다.");
		
		dismiss();
		if(confirmButtonCallback != null) {
			confirmButtonCallback.doSomethingWhenButtonClicked();
		}

	}
	
	/**
	 * The handler is used without a null check, so it must not be null; everything else is only
	 * read inside the posted task.
	 */
	public static void show(final Handler handler, final FragmentManager fragmentManager, final Throwable lastOccurredException, final DialogButtonClickedCallback confirmButtonCallback, final DialogButtonClickedCallback retryButtonCallback, final DialogButtonClickedCallback cancelButtonCallback) {
		
		logger.debug("show 시작합니다. fragmentManager : {}, lastOccurredException : {}, confirmButtonCallback : {}, retryButtonCallback : {}, cancelButtonCallback : {}", fragmentManager, lastOccurredException, confirmButtonCallback, retryButtonCallback, cancelButtonCallback);
		
		handler.post(new Runnable() {
			
			public void run() {
				try {
					// 0: 일반 예외, 1: 네트워크 예외, 2: 네트워크 인증 예외
					int exceptionType = WebtoonException.isNetworkException(lastOccurredException);
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					// A value other than 0, 1 or 2 shows nothing. Each case checks its own tag
					// first, so while a dialog of that kind is present, another call is ignored
					// along with its callbacks.
					switch(exceptionType) {
						case 0:
							ExceptionDialogFragment exceptionDialogFragment = (ExceptionDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
							if(exceptionDialogFragment == null) {
								// addToBackStack is set before show(), which commits the
								// transaction, so the back stack entry is recorded with it.
								fragmentTransaction.addToBackStack(null);
								exceptionDialogFragment = ExceptionDialogFragment_.builder().build();
								exceptionDialogFragment.confirmButtonCallback = confirmButtonCallback;
								exceptionDialogFragment.show(fragmentTransaction, FRAGMENT_TAG);
							}
							break;
						case 1:
							NetworkExceptionDialogFragment networkExceptionDialogFragment = (NetworkExceptionDialogFragment) fragmentManager.findFragmentByTag(NetworkExceptionDialogFragment.FRAGMENT_TAG);
							if(networkExceptionDialogFragment == null) {
								fragmentTransaction.addToBackStack(null);
								networkExceptionDialogFragment = NetworkExceptionDialogFragment_.builder().build();
								networkExceptionDialogFragment.retryButtonCallback = retryButtonCallback;
								networkExceptionDialogFragment.cancelButtonCallback = cancelButtonCallback;
								networkExceptionDialogFragment.show(fragmentTransaction, NetworkExceptionDialogFragment.FRAGMENT_TAG);
							}
							break;
						case 2:
							// This kind uses a literal tag instead of a constant, and the same
							// string must be passed to show() below for the lookup to find it.
							AuthenticationNetworkExceptionDialogFragment authenticationNetworkExceptionDialogFragment = (AuthenticationNetworkExceptionDialogFragment) fragmentManager.findFragmentByTag("AuthenticationNetworkExceptionDialogFragment");
							if(authenticationNetworkExceptionDialogFragment == null) {
								fragmentTransaction.addToBackStack(null);
								authenticationNetworkExceptionDialogFragment = AuthenticationNetworkExceptionDialogFragment_.builder().build();
								authenticationNetworkExceptionDialogFragment.retryButtonCallback = retryButtonCallback;
								authenticationNetworkExceptionDialogFragment.cancelButtonCallback = cancelButtonCallback;
								authenticationNetworkExceptionDialogFragment.show(fragmentTransaction, "AuthenticationNetworkExceptionDialogFragment");
							}
							break;
					}
				} catch(RuntimeException ignore) {
					logger.debug("\t다이얼로그를 표시하기 직전에 Activity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
				}
			}
		});

		logger.debug("show 종료합니다.");
		
	}

}
