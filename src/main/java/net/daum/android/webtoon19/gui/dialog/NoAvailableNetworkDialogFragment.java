/*
 * Shows a "no network available" dialog with retry and cancel actions. Callers use the static show
 * methods, which post the work to a Handler and add at most one instance under FRAGMENT_TAG.
 * Callbacks are kept in public fields that show sets before the dialog is displayed. The retry and
 * cancel buttons dismiss the dialog and then run their callback. Cancelling with the back key runs
 * the cancel callback through onCancel.
 */
package net.daum.android.webtoon19.gui.dialog;

import android.app.Activity;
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

import net.daum.android.webtoon19.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class NoAvailableNetworkDialogFragment extends DialogFragment {

	private static final Logger logger = LoggerFactory.getLogger(NoAvailableNetworkDialogFragment.class);

	public static final String FRAGMENT_TAG = "NoAvailableNetworkDialogFragment";

	public DialogButtonClickedCallback retryButtonCallback;
	public DialogButtonClickedCallback cancelButtonCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the transparent dialog theme from resources. It is set in onCreate so that it is
		// in place before the dialog is built.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentDialogFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.no_available_network_dialog_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// hide soft keyboard if exist
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus() returns null when no view has focus, and getActivity() can be
			// null. Either case throws here and is swallowed, so a missing keyboard never blocks
			// the dialog.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		} catch (RuntimeException ignore) {
		}
	}

	/**
	 * 취소 키로 종료할 시
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		logger.debug("onCancel");
		super.onCancel(dialog);
		if(cancelButtonCallback != null) {
			cancelButtonCallback.doSomethingWhenButtonClicked();
		}
	}

	@Click
	void retryButtonClicked() {
		try {
			// dismiss() does not call onCancel, so the cancel button runs the cancel callback
			// once, not twice.
			dismiss();
			if(retryButtonCallback != null) {
				retryButtonCallback.doSomethingWhenButtonClicked();
			}
		} catch(Exception ignore) {
		}
	}

	@Click
	void cancelButtonClicked() {
		try {
			dismiss();
			if(cancelButtonCallback != null) {
				cancelButtonCallback.doSomethingWhenButtonClicked();
			}
		} catch(Exception ignore) {
		}
	}

	public static void show(Handler handler, final FragmentManager fragmentManager, final DialogButtonClickedCallback retryButtonCallback) {
		// No cancel callback is given, so cancelling only closes the dialog.
		show(handler, fragmentManager, retryButtonCallback, null);
	}

	public static void show(Handler handler, final FragmentManager fragmentManager, final DialogButtonClickedCallback retryButtonCallback, final DialogButtonClickedCallback cancelButtonCallback) {
		logger.debug("show 시작합니다. fragmentManager : {}, retryButtonCallback : {}", fragmentManager, retryButtonCallback);
		// The transaction runs later on the handler's thread. By then the activity may be gone,
		// and the resulting exception is caught and logged below.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					NoAvailableNetworkDialogFragment noAvailableNetworkDialogFragment = (NoAvailableNetworkDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

					// If a dialog with this tag already exists, nothing is shown, and the
					// callbacks passed in this call are dropped.
					if(noAvailableNetworkDialogFragment == null) {
						// The back stack entry lets the back key pop the dialog. show(transaction,
						// tag) commits this transaction.
						fragmentTransaction.addToBackStack(null);
						noAvailableNetworkDialogFragment = NoAvailableNetworkDialogFragment_.builder().build();
						noAvailableNetworkDialogFragment.retryButtonCallback = retryButtonCallback;
						noAvailableNetworkDialogFragment.cancelButtonCallback = cancelButtonCallback;
						if(!noAvailableNetworkDialogFragment.isAdded()) {
							noAvailableNetworkDialogFragment.show(fragmentTransaction, FRAGMENT_TAG);
						}
					}
				} catch(RuntimeException ignore) {
					logger.debug("\t\t다이얼로그를 표시하기 직전에 Activity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
				}
			}
		});
		logger.debug("show 종료합니다.");
	}
}
