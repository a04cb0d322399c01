/*
 * Singleton whose reset(View) passes the work to the superclass only after a 500 ms delay on the
 * main thread, so a view stays blocked that long after a click. getInstance_ builds the single
 * instance from the application context on the first call and returns it afterwards.
 */
package net.daum.android.webtoon19.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreventMultiClickUtils_
    extends PreventMultiClickUtils
{

    private static PreventMultiClickUtils_ instance_;
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private PreventMultiClickUtils_(Context context) {
        this.context_ = context;
    }

    public static PreventMultiClickUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view notifier is cleared while the instance is built and put back
            // afterwards, so init_ cannot register with whatever notifier was current.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PreventMultiClickUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    @Override
    public void reset(final View view) {
        // The Runnable runs on the main looper, so the superclass reset always touches the view on
        // the UI thread.
        handler_.postDelayed(new Runnable() {


            public void run() {
                PreventMultiClickUtils_.super.reset(view);
            }

        }
        , 500);
    }

}
