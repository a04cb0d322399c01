/*
 * Builds the single ActivityTracker instance and fills its dependencies. getInstance_ creates it
 * once from the application context, installs the REST client and runs init. The footprint send is
 * overridden so the parent's send is queued on BackgroundExecutor instead of running on the
 * caller's thread.
 */
package net.daum.android.webtoon19.gui;

import android.content.Context;

import net.daum.android.webtoon19.dao.ActivityTrackerRestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityTracker_ extends ActivityTracker {

    private static ActivityTracker_ instance_;

    private Context context_;

    private ActivityTracker_(Context context) {
        super();
        context_ = context;
    }

    public static ActivityTracker_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the one passed in, so the long-lived
            // singleton holds no Activity.
            instance_ = new ActivityTracker_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        activityTrackerRestClient = new ActivityTrackerRestClient_(context_);

        // Must follow the client assignment, because init reads the client's RestTemplate to set
        // the timeouts.
        init();

    }

    @Override
    public void sendFootprintToServer(final String previousUriString, final String currentUriString) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ActivityTracker_.super.sendFootprintToServer(previousUriString, currentUriString);
                } catch (Throwable e) {
                    // A Throwable that gets past the parent's RuntimeException catch, such as an
                    // Error, goes to the thread's default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
