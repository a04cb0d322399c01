// Stand-in for the mobile login library: the login screens' alert dialogs.
package net.daum.mf.login.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import net.daum.mf.login.impl.core.LoginErrorResult;

public class AlertDialogUtils {

	public static AlertDialog showSimpleAlertDialog(Activity activity, String message) {
		return show(new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null));
	}

	public static AlertDialog showSimpleAlertDialog(Activity activity, int message) {
		return showSimpleAlertDialog(activity, activity.getString(message));
	}

	public static AlertDialog showSimpleAlertDialog(Activity activity, int title, int message, int positiveButton, int negativeButton,
			DialogInterface.OnClickListener listener) {
		return showSimpleAlertDialog(activity, activity.getString(title), activity.getString(message), positiveButton, negativeButton, listener);
	}

	public static AlertDialog showSimpleAlertDialog(Activity activity, String title, String message, int positiveButton, int negativeButton,
			DialogInterface.OnClickListener listener) {
		return show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(positiveButton, listener)
				.setNegativeButton(negativeButton, listener));
	}

	/**
	 * The first button is the positive one, the second the neutral one; without buttons an OK
	 * button closes the dialog.
	 */
	public static AlertDialog showSimpleAlertDialog(Activity activity, String title, String message, List<LoginErrorResult.Button> buttons,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
		if (buttons == null || buttons.isEmpty()) {
			builder.setPositiveButton(android.R.string.ok, listener);
		} else {
			builder.setPositiveButton(buttons.get(0).title, listener);
			if (buttons.size() > 1) {
				builder.setNeutralButton(buttons.get(1).title, listener);
			}
		}
		return show(builder);
	}

	private static AlertDialog show(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
