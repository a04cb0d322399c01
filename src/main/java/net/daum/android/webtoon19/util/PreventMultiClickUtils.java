/*
 * Blocks repeated taps by disabling a view and re-enabling it 500 ms later on the UI thread.
 */
package net.daum.android.webtoon19.util;

import android.view.View;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class PreventMultiClickUtils {
	
	public synchronized void apply(final View view){
		if(view!=null){
			view.setEnabled(false);
			view.setClickable(false);
			view.setFocusable(false);
			reset(view);
		}
	}

	
	/**
	 * The delay comes from the annotation. apply returns before this runs, so the view stays
	 * disabled until then.
	 */
	@UiThread(delay=500)
	protected void reset(final View view){
		if(view!=null){
			view.setEnabled(true);
			view.setClickable(true);
			view.setFocusable(true);
		}
	}
}
