package net.daum.android.tvpot.player.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets go of the drawables of a view tree so a closed player frees its images.
 */
public final class Recycle {

	private Recycle() {
	}

	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		Drawable background = root.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
		// An AdapterView's children belong to its adapter.
		if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
		}
	}
}
