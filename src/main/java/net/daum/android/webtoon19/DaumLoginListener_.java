/*
 * Generated singleton subclass that builds one DaumLoginListener bound to the application context
 * and fills its injected fields. getInstance_ creates it on the first call and returns the same
 * object on every later call.
 */
package net.daum.android.webtoon19;

import android.content.Context;

import net.daum.android.webtoon19.service.PushService_;
import net.daum.android.webtoon19.service.UserService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DaumLoginListener_
    extends DaumLoginListener
{

    private Context context_;
    private static DaumLoginListener_ instance_;

    private DaumLoginListener_(Context context) {
        context_ = context;
    }

    public static DaumLoginListener_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is removed while the bean is built and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored, so the singleton does not keep a reference to the
            // caller's activity.
            instance_ = new DaumLoginListener_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        settings = new GlobalSettings_(context_);
        pushService = PushService_.getInstance_(context_);
        userService = UserService_.getInstance_(context_);
        context = context_;
    }

}
