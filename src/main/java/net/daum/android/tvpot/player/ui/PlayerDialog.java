/*
 * Builds the player's alert dialogs but never shows them, so callers must call show() on the
 * result. Every dialog is non-cancelable: back presses and outside taps do nothing, and it closes
 * only through a button.
 */
package net.daum.android.tvpot.player.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.daum.android.tvpot.player.R;

/**
 * The player's dialogs: play error, network error, and the consent to play over mobile data.
 */
public final class PlayerDialog {

	private PlayerDialog() {
	}

	public static AlertDialog createDlgPlayError(Context context, DialogInterface.OnClickListener listener) {
		// The two error dialogs differ only in their message; both go through createDlgConfirm.
		return createDlgConfirm(context, R.string.player_play_problem, listener);
	}

	public static AlertDialog createDlgNetworkError(Context context, DialogInterface.OnClickListener listener) {
		return createDlgConfirm(context, R.string.player_network_problem, listener);
	}

	/**
	 * Two buttons, play and cancel; the listener that runs decides whether playback goes ahead.
	 */
	public static AlertDialog createPermit3g4gNetworkForPlay(Context context, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative) {
		return new AlertDialog.Builder(context)
				.setMessage(R.string.player_permit_3g4g)
				.setPositiveButton(R.string.player_play, positive)
				.setNegativeButton(R.string.player_cancel, negative)
				.setCancelable(false)
				.create();
	}

	/**
	 * One confirm button; AlertDialog dismisses itself after the listener runs.
	 */
	private static AlertDialog createDlgConfirm(Context context, int messageId, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context)
				.setMessage(messageId)
				.setPositiveButton(R.string.player_confirm, listener)
				.setCancelable(false)
				.create();
	}
}
