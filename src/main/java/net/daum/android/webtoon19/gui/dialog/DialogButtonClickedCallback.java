/*
 * Defines the single no-argument callback that the dialogs run after a button press or a cancel.
 */
package net.daum.android.webtoon19.gui.dialog;

public interface DialogButtonClickedCallback {
	
	public abstract void doSomethingWhenButtonClicked();
}
