/*
 * Shows a rotating progress image as a dialog and hides it again, and can be driven from any
 * thread through a Handler. show and dismiss each post a Runnable that flushes pending fragment
 * transactions and then looks up the dialog by FRAGMENT_TAG. This lookup keeps at most one
 * instance attached, and dismiss is a no-op when none is found. Once the activity exists, the
 * dialog loads the shared progress image, starts the rotation animation and hides the soft
 * keyboard. Runtime failures in these steps are swallowed, so a vanished activity never crashes
 * the caller.
 */
package net.daum.android.webtoon19.gui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Tag used by both show and dismiss to find the single attached instance; changing it on one
     * side only would break that pairing.
     */
    public static final String FRAGMENT_TAG = "ProgressDialogFragment";

    private static final Logger logger = LoggerFactory.getLogger(ProgressDialogFragment.class);

    @ViewById
    protected ImageView progressImageView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the app's progress dialog style in place of the default dialog look.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.progressDialogFragment);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.loading_progress, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The calls run in order, so a failure in a later step leaves the earlier ones in effect.
        try {
            ProgressImageLoader.getInstance().displayImage(WebtoonApplication.progressImageUrl, this.progressImageView);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_for_loading_01);
            this.progressImageView.startAnimation(animation);

            InputMethodManager inputMethodManager = ((InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            // If no view has focus, getCurrentFocus yields null and the exception is swallowed
            // below, so only the keyboard hiding is skipped.
            inputMethodManager.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(), 0);

        } catch (RuntimeException ignore) {}
    }

    public static void show(final Handler handler, final FragmentManager fragmentManager) {

        // These start and end logs bracket only the posting; the Runnable itself runs later on the
        // handler's thread.
        logger.debug("show 시작합니다.");

        handler.post(new Runnable() {

            @Override
            public void run() {

                try {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Flushing pending transactions first lets a dialog from an earlier show that
                    // is still uncommitted be found, so two quick calls do not add two dialogs.
                    fragmentManager.executePendingTransactions();
                    ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

                    if(progressDialogFragment == null) {
                        // Builds the instance through the @EFragment subclass's builder, which
                        // binds progressImageView, rather than with a plain constructor.
                        ProgressDialogFragment_.builder().build().show(fragmentTransaction, FRAGMENT_TAG);
                    }
                }
                catch (RuntimeException ignore) {
                    logger.debug( "\t다이얼로그를 표시하기 직전에 Activity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
                }
            }
        });

        logger.debug("show 종료합니다.");
    }

    public static void dismiss(final Handler handler, final FragmentManager fragmentManager) {

        logger.debug("dismiss 시작합니다.");

        handler.post(new Runnable() {

            @Override
            public void run() {

                try {
                    // Flushing here makes a just-posted show visible to the lookup, so a show
                    // followed by dismiss on the same handler still removes the dialog.
                    fragmentManager.executePendingTransactions();
                    ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

                    if(progressDialogFragment != null) {
                        progressDialogFragment.dismiss();
                    }
                }
                catch (RuntimeException ignore) {}
            }
        });

        logger.debug("dismiss 종료합니다.");
    }
}
