/*
 * Provides the single shared ConnectivityUtils instance. The first getInstance_ call builds it on
 * the application context, creates GlobalSettings_ from that context and sets the inherited
 * context. Later calls return the same object.
 */
package net.daum.android.webtoon19.util;

import android.content.Context;

import net.daum.android.webtoon19.GlobalSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConnectivityUtils_
    extends ConnectivityUtils
{


    private static ConnectivityUtils_ instance_;
    private Context context_;

    private ConnectivityUtils_(Context context) {
        context_ = context;
    }

    public static ConnectivityUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ConnectivityUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Fills the fields that ConnectivityUtils reads before any of its methods are called.
     */
    private void init_() {
        settings = new GlobalSettings_(context_);
        context = context_;
    }

}
