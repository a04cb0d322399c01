/*
 * Shows a toast whose view is inflated from the custom_toast layout, with the text set into
 * titleTextView. Text can be given directly or as a string resource id.
 */
package net.daum.android.webtoon19.util;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.daum.android.webtoon19.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomToastUtils {

	private static final Logger logger = LoggerFactory.getLogger(CustomToastUtils.class);

	/**
	 * A null context logs a message and returns null, so callers that use the returned Toast must
	 * check for null.
	 */
	public static Toast showAtBottom(final Context context, final String title) {
		if ( context == null ) {
			logger.debug("showAtBottom에서 안타깝게도 context가 null입니다. :(");
			return null;
		}
		
		RelativeLayout layout = (RelativeLayout) View.inflate(context, R.layout.custom_toast, null);
		TextView titleTextView = (TextView)layout.findViewById(R.id.titleTextView);
		titleTextView.setText(title);

		Toast toast = new Toast(context);

		toast.setView(layout);
		toast.show();
		
		return toast;
	}
	
	/**
	 * Resolves the resource id with the given context, then delegates to the String overload. The
	 * null check comes first because getString needs the context.
	 */
	public static Toast showAtBottom(final Context context, final int textStringId) {
		if ( context == null ) {
			logger.debug("showAtBottom에서 안타깝게도 context가 null입니다. :(");
			return null;
		}
		
		String title = context.getString(textStringId);
		return showAtBottom(context, title);
	}
	
}
