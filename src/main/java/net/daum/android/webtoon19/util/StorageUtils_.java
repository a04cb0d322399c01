/*
 * Singleton of StorageUtils. On the first call it builds one instance from the application
 * context, copies that context into the superclass field, then runs afterInjectCalled.
 */
package net.daum.android.webtoon19.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StorageUtils_
    extends StorageUtils
{

    private static StorageUtils_ instance_;
    private Context context_;

    private StorageUtils_(Context context) {
        this.context_ = context;
    }

    public static StorageUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new StorageUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The context is assigned first, so afterInjectCalled already sees it.
        super.context = context_;
        afterInjectCalled();
    }

}
