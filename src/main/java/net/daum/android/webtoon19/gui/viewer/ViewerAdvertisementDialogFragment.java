/*
 * Shows one ad from an AdContainer in a transparent dialog and holds the host activity in portrait
 * while it is open. show() removes any dialog already under the same tag, then gives the new
 * instance its activity and container. onActivityCreated saves the activity's requested
 * orientation and forces portrait. onResume fills the empty adLayout through load(). Each way out
 * (cancel, the cancel button, closeDialog) puts the saved orientation back, and a failure while
 * loading closes the dialog instead of leaving it empty.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valuepotion.sdk.AdContainer;
import com.valuepotion.sdk.VPAdView;
import com.valuepotion.sdk.ad.Ad;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class ViewerAdvertisementDialogFragment extends DialogFragment {
    private static final Logger logger = LoggerFactory.getLogger(ViewerAdvertisementDialogFragment.class);
    private static final String FRAGMENT_TAG = "ViewerAdvertisementDialogFragment";
    @Pref
    protected GlobalSettings_ settings;
    @ViewById
    protected LinearLayout adLayout;

    /**
     * Orientation the activity asked for before portrait was forced; written in onActivityCreated
     * and read on every way out.
     */
    private int requestedOrientation;

    /**
     * show() sets this right after committing the dialog, and load() reads it in onResume, so it
     * must be set before the first resume.
     */
    public AdContainer adContainer;

    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentDialogFragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host is not a FragmentActivity.
        this.activity = (FragmentActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewer_advertisement_dialog_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        this.requestedOrientation = getActivity().getRequestedOrientation();

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The child count check keeps a later resume from adding a second ad view on top of
            // the first.
            if (adLayout.getChildCount() == 0) {
                load();
            }
        } catch (Exception exception) {
            closeDialog();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        getActivity().setRequestedOrientation(this.requestedOrientation);
        logger.debug("onCancel");

        super.onCancel(dialog);
    }

    /**
     * Every call pops one ad from the container and adds a new VPAdView to adLayout. It runs on
     * resume while adLayout is still empty.
     */
    public void load() {
        String placement = adContainer.getPlacement();
        Ad ad = adContainer.popAd();
        VPAdView vpAdView = new VPAdView(activity);
        vpAdView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        vpAdView.load(placement, ad);
        adLayout.addView(vpAdView);
    }

    @Click
    void cancelButtonClicked() {
        // The button restores the saved orientation itself, as closeDialog() also does before
        // dismissing.
        getActivity().setRequestedOrientation(this.requestedOrientation);
        dismiss();
    }

    @UiThread
    protected void closeDialog() {
        getActivity().setRequestedOrientation(this.requestedOrientation);
        dismiss();
    }

    public static ViewerAdvertisementDialogFragment show(final Handler handler, FragmentManager fragmentManager, final Activity activity, final AdContainer adContainer) {
        ViewerAdvertisementDialogFragment viewerAdvertisementDialog = null;
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Removing the dialog found under the same tag, in the same transaction, keeps a
            // second copy from stacking on top of it.
            ViewerAdvertisementDialogFragment dialog = (ViewerAdvertisementDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (dialog != null) {
                transaction.remove(dialog);
            }
            viewerAdvertisementDialog = ViewerAdvertisementDialogFragment_.builder().build();
            viewerAdvertisementDialog.show(transaction, ViewerAdvertisementDialogFragment.FRAGMENT_TAG);
            // A commit is scheduled rather than run at once, so on the main thread these fields
            // are set before onResume reads them.
            viewerAdvertisementDialog.activity = activity;
            viewerAdvertisementDialog.adContainer = adContainer;
        } catch (RuntimeException ignore) {
            ignore.printStackTrace();
            viewerAdvertisementDialog = null;
        }

        return viewerAdvertisementDialog;
    }
}
