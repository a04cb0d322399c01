/*
 * Holds one process-wide progress dialog together with the activity that opened it. Starting a new
 * dialog closes the previous one, and only the activity that owns a dialog can close it.
 */
package net.daum.mf.login.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * The progress dialog shown while a login action runs. One is shown at a time.
 */
public class LoadingIndicator {

	private static final LoadingIndicator instance = new LoadingIndicator();

	private ProgressDialog dialog;
	private FragmentActivity owner;

	public static LoadingIndicator getInstance() {
		return instance;
	}

	public void startLoadingIndicator(FragmentActivity activity, String title, String message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// Closes any dialog the previous owner left open, even when the new request then shows
		// nothing.
		stopLoadingIndicator(owner);
		// A null or finishing activity gets no dialog, which leaves both fields null.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dialog = new ProgressDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		// The owner is recorded before show, so a later stop from that activity finds the dialog.
		owner = activity;
		dialog.show();
	}

	public void stopLoadingIndicator(FragmentActivity activity) {
		// A stop from any other activity, or when no dialog exists, does nothing.
		if (dialog == null || owner != activity) {
			return;
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		owner = null;
	}
}
