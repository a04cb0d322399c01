/*
 * Builds a LeaguetoonViewerProvider bound to a context and fills its activity tracker, async
 * processor, user service and context fields from that context. getInstance_ returns a new
 * instance on every call, and rebind repeats the same wiring for another context.
 */
package net.daum.android.webtoon19.gui.viewer.provider;

import android.content.Context;

import net.daum.android.webtoon19.gui.ActivityTracker_;
import net.daum.android.webtoon19.gui.AsyncProcessor_;
import net.daum.android.webtoon19.service.UserService_;

public final class LeaguetoonViewerProvider_
    extends LeaguetoonViewerProvider
{

    private Context context_;

    private LeaguetoonViewerProvider_(Context context) {
        context_ = context;
        init_();
    }

    public static LeaguetoonViewerProvider_ getInstance_(Context context) {
        return new LeaguetoonViewerProvider_(context);
    }

    private void init_() {
        activityTracker = ActivityTracker_.getInstance_(context_);
        asyncProcessor = AsyncProcessor_.getInstance_(context_);
        userService = UserService_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
