package net.daum.android.tvpot.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * Screen helpers: dp conversion, display sizes and the soft navigation keys.
 */
public final class UIUtils {

	private UIUtils() {
	}

	public static int convertDipToPx(Context context, int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	/**
	 * The area apps may draw in, without the navigation bar.
	 */
	public static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * The whole screen, navigation bar included (the same as getMetrics before API 17).
	 */
	public static DisplayMetrics getRealMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		} else {
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
		return metrics;
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * The soft keys take room when the usable area is smaller than the whole screen.
	 */
	public static boolean isShownSoftKey(Activity activity) {
		DisplayMetrics metrics = getMetrics(activity);
		DisplayMetrics realMetrics = getRealMetrics(activity);
		return realMetrics.widthPixels > metrics.widthPixels || realMetrics.heightPixels > metrics.heightPixels;
	}

	public static void showSoftKey(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
}
