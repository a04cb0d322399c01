/*
 * Lazily builds one process-wide ViewerHistoryJsonDao, sets its StorageUtils and Context fields by
 * hand, and then calls its after-injection hook, so the storage directory exists before first use.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import net.daum.android.webtoon19.util.StorageUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class ViewerHistoryJsonDao_ extends ViewerHistoryJsonDao {
    private Context context_;

    private ViewerHistoryJsonDao_(Context context) {
        context_ = context;
    }

    public static ViewerHistoryJsonDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context rather than the caller's, so the singleton does not
            // keep a short-lived context such as an Activity alive.
            instance_ = new ViewerHistoryJsonDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        storageUtils = StorageUtils_.getInstance_(context_);
        context = context_;
        // Called only after both fields are set, because the hook reads
        // storageUtils.resourcesDirectory.
        AfterInjectCalled();
    }

    private static ViewerHistoryJsonDao_ instance_;

}
