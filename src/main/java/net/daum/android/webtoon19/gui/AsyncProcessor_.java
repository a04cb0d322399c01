/*
 * Fills AsyncProcessor's injected fields from a Context and runs the progress-dialog methods on
 * the main thread. getInstance_ builds a new instance on each call, and rebind swaps the context
 * and rebuilds every dependency. show and dismiss are posted to a main-looper handler, so they run
 * later and in posting order, even when called from the main thread.
 */
package net.daum.android.webtoon19.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import net.daum.android.webtoon19.DaumLoginListener_;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.service.UserService_;
import net.daum.android.webtoon19.util.ConnectivityUtils_;

public final class AsyncProcessor_ extends AsyncProcessor {

    private Context context_;

    /**
     * Bound to the main looper whatever thread constructs this object, unlike the parent's handler
     * field, which uses the constructing thread's looper.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private AsyncProcessor_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static AsyncProcessor_ getInstance_(Context context) {
        return new AsyncProcessor_(context);
    }

    private void init_() {
        settings = new GlobalSettings_(context_);
        // The message is read once here; rebind reads it again from the new context.
        common_checkingRealName_message = context_.getResources().getString(R.string.common_checkingRealName_message);
        userService = UserService_.getInstance_(context_);
        connectivityUtils = ConnectivityUtils_.getInstance_(context_);
        daumLoginListener = DaumLoginListener_.getInstance_(context_);
    }

    /**
     * rebind replaces settings, the message and the three helpers, but leaves
     * isProgressDialogShown as it was.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

    @Override
    public void showProgressDialog(final Handler handler, final FragmentManager fragmentManager) {
        // Since the call is deferred, the progress flag changes only when the runnable runs. A
        // show posted just before a dismiss still runs first, so the pair stays balanced.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AsyncProcessor_.super.showProgressDialog(handler, fragmentManager);
            }
        });
    }

    @Override
    public void dissmissProgressDialog(final Handler handler, final FragmentManager fragmentManager) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AsyncProcessor_.super.dissmissProgressDialog(handler, fragmentManager);
            }
        });
    }

}
