/*
 * Runs a caller-supplied background callback as an AsyncTask, with a progress dialog and routing
 * of the result. run checks login, real-name verification, network availability and the
 * mobile-network setting in that order; on the first failure it shows a dialog or toast and
 * returns without starting a task. Otherwise it builds an AsyncProcess, which shows the progress
 * dialog, runs the callback on a worker thread while capturing any Throwable, and on the UI thread
 * picks the exception, not-found or success path. Retry buttons re-enter run with the same
 * arguments, so every check repeats. isProgressDialogShown is shared by all tasks of one
 * processor, keeping the show and dismiss calls paired.
 */
package net.daum.android.webtoon19.gui;

import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.android.webtoon19.DataNotFoundException;
import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.gui.dialog.ChangeIsUsingMobileNetworkDialogFragment;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.gui.dialog.ExceptionDialogFragment;
import net.daum.android.webtoon19.gui.dialog.NoAvailableNetworkDialogFragment;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.LoginFormUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default scope: AsyncProcessor_.getInstance_ returns a new object on each call, so the progress
 * flag belongs to one processor and is shared by the tasks it starts.
 */
@EBean
public class AsyncProcessor {

    private static final Logger logger = LoggerFactory.getLogger(AsyncProcessor.class);

    @Pref
    protected GlobalSettings_ settings;

    @Bean
    protected UserService userService;

    @Bean
    protected ConnectivityUtils connectivityUtils;

    @Bean
    protected DaumLoginListener daumLoginListener;

    @StringRes
    protected String common_checkingRealName_message;

    /**
     * compareAndSet makes show and dismiss alternate. If task A shows (false to true), B's show
     * fails its CAS. When A finishes it dismisses (true to false), and B's later dismiss fails its
     * CAS, so only one dialog is ever shown and dismissed.
     */
    private AtomicBoolean isProgressDialogShown = new AtomicBoolean(false);

    /**
     * new Handler() binds to the looper of the thread that constructs the processor. It is the
     * handler given to the network dialogs.
     */
    private final Handler handler = new Handler();

    /**
     * If show throws after the CAS succeeded, the exception is swallowed and the flag stays true,
     * so later shows are skipped until a dismiss.
     */
    @UiThread
    protected void showProgressDialog(Handler handler, FragmentManager fragmentManager) {
        try {
            if (isProgressDialogShown.compareAndSet(false, true)) {
                ProgressDialogFragment_.show(handler, fragmentManager);
            }
        } catch (Exception e) {
        }
    }

    @UiThread
    protected void dissmissProgressDialog(Handler handler, FragmentManager fragmentManager) {
        try {
            if (isProgressDialogShown.compareAndSet(true, false)) {
                ProgressDialogFragment_.dismiss(handler, fragmentManager);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must be called on the main thread, because AsyncTask.execute requires it. parameters become
     * doInBackground's params. Every callback may be null, and a null fragmentActivity skips the
     * network and progress dialogs.
     */
    public <TModel> void run(final FragmentActivity fragmentActivity,
                             final boolean checkLogin,
                             final boolean checkNameVerification,
                             final DoInBackgroundCallback<TModel> doInBackgroundCallback,
                             final OnPostExecuteCallback<TModel> doWhenExceptionOccurredOnPostExecuteCallback,
                             final OnPostExecuteCallback<TModel> doWhenDataNotFoundOnPostExecuteCallback,
                             final OnPostExecuteCallback<TModel> doWhenEverythingFineOnPostExecuteCallback,
                             final DialogButtonClickedCallback retryDialogButtonClickedCallback,
                             final DialogButtonClickedCallback exceptionConfirmDialogButtonClickedCallback,
                             final DialogButtonClickedCallback exceptionRetryDialogButtonClickedCallback,
                             final DialogButtonClickedCallback exceptionCancelDialogButtonClickedCallback,
                             final Object... parameters) {
        logger.debug("run 시작합니다.");

        // When the login check fails, run returns here and no task is started.
        if (checkLogin && !LoginFormUtils.isLoggedInOrShow(fragmentActivity, daumLoginListener, true)) {
            return;
        }

        // Failed verification only shows a toast; unlike the network failures, no retry is
        // offered.
        if (checkNameVerification && (userService.validateCheckingRealName() == false)) {
            CustomToastUtils.showAtBottom(fragmentActivity, common_checkingRealName_message);
            return;
        }

        // Retry for the network dialogs: runs the caller's retry callback first, then calls run
        // again with identical arguments, so login, verification and network are all rechecked.
        DialogButtonClickedCallback overridedRetryDialogButtonClickedCallback
                = new DialogButtonClickedCallback() {
            @Override
            public void doSomethingWhenButtonClicked() {
                if (retryDialogButtonClickedCallback != null) {
                    retryDialogButtonClickedCallback.doSomethingWhenButtonClicked();
                }

                AsyncProcessor.this.run(fragmentActivity, checkLogin, checkNameVerification,
                        doInBackgroundCallback,
                        doWhenExceptionOccurredOnPostExecuteCallback,
                        doWhenDataNotFoundOnPostExecuteCallback,
                        doWhenEverythingFineOnPostExecuteCallback,
                        retryDialogButtonClickedCallback,
                        exceptionConfirmDialogButtonClickedCallback,
                        exceptionRetryDialogButtonClickedCallback,
                        exceptionCancelDialogButtonClickedCallback,
                        parameters);
            }
        };

        // With no usable network, only the dialog is shown (when there is an activity), carrying
        // the retry wrapper and the caller's cancel callback.
        if (!connectivityUtils.isAvailableNetwork()) {
            logger.debug("\t사용 가능한 네트워크가 없습니다.");

            if (fragmentActivity != null) {
                NoAvailableNetworkDialogFragment.show(handler,
                                                      fragmentActivity.getSupportFragmentManager(),
                                                      overridedRetryDialogButtonClickedCallback,
                                                      exceptionCancelDialogButtonClickedCallback);
            }
            return;
        }

        // The stored usingMobileNetwork preference is passed in. When this check is true, the
        // dialog is given settings, the retry wrapper and the cancel callback, and nothing
        // executes.
        if (connectivityUtils.isNotAllowedMobileConnectionOnly(settings.usingMobileNetwork().get())) {
            logger.debug("\t모바일 네트워크만 사용 가능하지만 설정에서 사용하지 않음으로 설정되어있습니다.");

            if (fragmentActivity != null) {
                ChangeIsUsingMobileNetworkDialogFragment.show(handler,
                                                              fragmentActivity.getSupportFragmentManager(),
                                                              settings,
                                                              overridedRetryDialogButtonClickedCallback,
                                                              exceptionCancelDialogButtonClickedCallback);
            }
            return;
        }

        // Confirm and cancel reach the exception dialog unchanged; only the exception retry is
        // wrapped.
        DialogButtonClickedCallback overridedExceptionConfirmDialogButtonClickedCallback
                = exceptionConfirmDialogButtonClickedCallback;

        // Like the network retry, this builds a fresh run rather than re-executing the task,
        // because an AsyncTask instance can execute only once.
        DialogButtonClickedCallback overridedExceptionRetryDialogButtonClickedCallback
                = new DialogButtonClickedCallback() {
            @Override
            public void doSomethingWhenButtonClicked() {
                if (exceptionRetryDialogButtonClickedCallback != null) {
                    exceptionRetryDialogButtonClickedCallback.doSomethingWhenButtonClicked();
                }

                AsyncProcessor.this.run(fragmentActivity, checkLogin, checkNameVerification,
                        doInBackgroundCallback,
                        doWhenExceptionOccurredOnPostExecuteCallback,
                        doWhenDataNotFoundOnPostExecuteCallback,
                        doWhenEverythingFineOnPostExecuteCallback,
                        retryDialogButtonClickedCallback,
                        exceptionConfirmDialogButtonClickedCallback,
                        exceptionRetryDialogButtonClickedCallback,
                        exceptionCancelDialogButtonClickedCallback,
                        parameters);
            }
        };

        DialogButtonClickedCallback overridedExceptionCancelDialogButtonClickedCallback
                = exceptionCancelDialogButtonClickedCallback;

        AsyncProcess<TModel> asyncProcess = new AsyncProcess<TModel>(fragmentActivity,
                doInBackgroundCallback,
                doWhenExceptionOccurredOnPostExecuteCallback,
                doWhenDataNotFoundOnPostExecuteCallback,
                doWhenEverythingFineOnPostExecuteCallback,
                overridedExceptionConfirmDialogButtonClickedCallback,
                overridedExceptionRetryDialogButtonClickedCallback,
                overridedExceptionCancelDialogButtonClickedCallback);
        // Starts the task: onPreExecute runs first on the main thread, then doInBackground
        // receives these parameters.
        asyncProcess.execute(parameters);

        logger.debug("run 종료합니다.");
    }

    /**
     * Runs on a worker thread. Any Throwable it throws is captured and routed in onPostExecute;
     * returning null selects the not-found path.
     */
    public interface DoInBackgroundCallback<TModel> {

        public TModel doSomethingWhenCalledBack(Object... parameters) throws Throwable;

    }

    /**
     * Called on the main thread with the task, the result (null on the exception and not-found
     * paths) and the captured exception (null when none was thrown).
     */
    public interface OnPostExecuteCallback<TModel> {

        public void doSomethingWhenCalledBack(AsyncProcess<TModel> asyncProcess, TModel result, Throwable lastOccurredException);

    }

    /**
     * An inner class, so it uses the outer processor's show and dismiss methods and its shared
     * progress flag.
     */
    public class AsyncProcess<TModel> extends AsyncTask<Object, Void, TModel> {

        /**
         * Created when run builds the task, so it is bound to the looper of the thread that called
         * run.
         */
        private final Handler handler = new Handler();

        private final FragmentActivity fragmentActivity;
        private final DoInBackgroundCallback<TModel> doInBackgroundCallback;
        private final OnPostExecuteCallback<TModel> doWhenExceptionOccurredOnPostExecuteCallback;
        private final OnPostExecuteCallback<TModel> doWhenDataNotFoundOnPostExecuteCallback;
        private final OnPostExecuteCallback<TModel> doWhenEverythingFineOnPostExecuteCallback;
        private final DialogButtonClickedCallback exceptionConfirmDialogButtonClickedCallback;
        private final DialogButtonClickedCallback exceptionRetryDialogButtonClickedCallback;
        private final DialogButtonClickedCallback exceptionCancelDialogButtonClickedCallback;

        /**
         * Volatile because doInBackground writes it on a worker thread and onPostExecute reads it
         * on the main thread.
         */
        protected volatile Throwable lastOccurredException;

        //--------------------------------------------------------------
        // 생성자

        public AsyncProcess(FragmentActivity fragmentActivity,
                            DoInBackgroundCallback<TModel> doInBackgroundCallback,
                            OnPostExecuteCallback<TModel> doWhenExceptionOccurredOnPostExecuteCallback,
                            OnPostExecuteCallback<TModel> doWhenDataNotFoundOnPostExecuteCallback,
                            OnPostExecuteCallback<TModel> doWhenEverythingFineOnPostExecuteCallback,
                            DialogButtonClickedCallback exceptionConfirmDialogButtonClickedCallback,
                            DialogButtonClickedCallback exceptionRetryDialogButtonClickedCallback,
                            DialogButtonClickedCallback exceptionCancelDialogButtonClickedCallback) {

            this.fragmentActivity = fragmentActivity;
            this.doInBackgroundCallback = doInBackgroundCallback;
            this.doWhenExceptionOccurredOnPostExecuteCallback = doWhenExceptionOccurredOnPostExecuteCallback;
            this.doWhenDataNotFoundOnPostExecuteCallback = doWhenDataNotFoundOnPostExecuteCallback;
            this.doWhenEverythingFineOnPostExecuteCallback = doWhenEverythingFineOnPostExecuteCallback;
            this.exceptionConfirmDialogButtonClickedCallback = exceptionConfirmDialogButtonClickedCallback;
            this.exceptionRetryDialogButtonClickedCallback = exceptionRetryDialogButtonClickedCallback;
            this.exceptionCancelDialogButtonClickedCallback = exceptionCancelDialogButtonClickedCallback;
        }

        //--------------------------------------------------------

        @Override
        protected void onPreExecute() {
            logger.debug("onPreExecute 시작합니다.");
            super.onPreExecute();

            // The progress dialog is requested before doInBackground starts; each of the three
            // result paths dismisses it.
            if (fragmentActivity != null) {
                showProgressDialog(handler, fragmentActivity.getSupportFragmentManager());
            }

            logger.debug("onPreExecute 종료합니다.");

        }

        @Override
        protected void onPostExecute(TModel result) {

            logger.debug("onPostExecute 시작합니다. result : {}, lastOccurredException : {}", result, lastOccurredException);

            super.onPostExecute(result);

            // Chooses the path. An exception thrown from the callback always leaves result null,
            // since serviceResult is never assigned. A DataNotFoundException goes to the not-found
            // path and any other Throwable to the exception path. A callback that returns null
            // with no exception also goes to the not-found path, and a non-null result goes to the
            // success path.
            if (lastOccurredException != null) {
                logger.debug("\tonLoadFinished에서 마지막에 발생한 예외를 처리합니다.", lastOccurredException);

                if (lastOccurredException instanceof DataNotFoundException) {
                    doWhenDataNotFound(result);
                } else {
                    doWhenExceptionOccurred(result);
                }
            } else if (result == null) {
                doWhenDataNotFound(null);
            } else {
                doWhenEverythingFine(result);

                logger.debug("onPostExecute 종료합니다.");
            }
        }

        protected void doWhenExceptionOccurred(TModel result) {
            logger.debug("\tdoWhenExceptionOccurred 시작합니다.");

            if (fragmentActivity != null) {
                // The exception dialog is shown before the progress dialog is dismissed. Its retry
                // button re-enters run through the wrapper built there.
                ExceptionDialogFragment.show(handler,
                        fragmentActivity.getSupportFragmentManager(), lastOccurredException,
                        exceptionConfirmDialogButtonClickedCallback,
                        exceptionRetryDialogButtonClickedCallback,
                        exceptionCancelDialogButtonClickedCallback
                );
            }

            if (fragmentActivity != null) {
                dissmissProgressDialog(handler,
                        fragmentActivity.getSupportFragmentManager());
            }

            // The caller's callback runs after both dialog calls. Here result is always null and
            // lastOccurredException is set.
            if (doWhenExceptionOccurredOnPostExecuteCallback != null) {
                doWhenExceptionOccurredOnPostExecuteCallback.doSomethingWhenCalledBack(this,
                        result,
                        lastOccurredException);
            }

            logger.debug("\tdoWhenExceptionOccurred 종료합니다.");
        }

        /**
         * No dialog is shown on this path; the progress dialog is only dismissed.
         * lastOccurredException is a DataNotFoundException, or null when the callback returned
         * null.
         */
        protected void doWhenDataNotFound(TModel result) {
            logger.debug("\tdoWhenDataNotFound 시작합니다.");

            if (fragmentActivity != null) {
                dissmissProgressDialog(handler, fragmentActivity.getSupportFragmentManager());
            }

            if (doWhenDataNotFoundOnPostExecuteCallback != null) {
                doWhenDataNotFoundOnPostExecuteCallback.doSomethingWhenCalledBack(this,
                        result,
                        lastOccurredException);
            }

            logger.debug("\tdoWhenDataNotFound 종료합니다.");
        }

        /**
         * Runs only with a non-null result and no exception, so the callback always receives a
         * null exception.
         */
        protected void doWhenEverythingFine(TModel result) {
            logger.debug("\tdoWhenEverythingFine 시작합니다.");

            if (fragmentActivity != null) {
                dissmissProgressDialog(handler, fragmentActivity.getSupportFragmentManager());
            }

            if (doWhenEverythingFineOnPostExecuteCallback != null) {
                doWhenEverythingFineOnPostExecuteCallback.doSomethingWhenCalledBack(this,
                        result,
                        lastOccurredException);
            }

            logger.debug("\tdoWhenEverythingFine 종료합니다.");
        }

        @Override
        protected TModel doInBackground(Object... params) {
            TModel serviceResult = null;

            try {
                lastOccurredException = null;
                // Every Throwable, including Errors, is caught rather than propagated, so the task
                // ends normally and onPostExecute reports the failure.
                serviceResult = doInBackgroundCallback.doSomethingWhenCalledBack(params);
            } catch (Throwable exception) {
                lastOccurredException = exception;
            }

            return serviceResult;
        }

    }

}
