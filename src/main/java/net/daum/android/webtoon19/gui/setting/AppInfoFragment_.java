/*
 * Subclass that fills AppInfoFragment's injected fields and views and wires up its click handlers.
 * onCreate briefly installs this instance's OnViewChangedNotifier, so init_ registers the fragment
 * on it and loads preferences, string resources and helper instances before the previous notifier
 * is restored. onCreateView inflates setting_app_info_fragment when the parent returns no view and
 * keeps the result in contentView_, which findViewById searches. onViewCreated fires the notifier,
 * so onViewChanged looks up every view, attaches the listeners and finally calls afterViewsCalled.
 * builder() creates this subclass rather than the bare parent.
 */
package net.daum.android.webtoon19.gui.setting;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.DaumLoginListener_;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.util.PreventMultiClickUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppInfoFragment_
    extends AppInfoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_; it is notified once per onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before that call and again after
     * onDestroyView.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier is static, so swapping in this fragment's notifier makes the
        // registration inside init_ land here. Restoring the previous one afterwards leaves other
        // instances' registrations on their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields are set before any later
        // lifecycle callback can read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no view to search, so every lookup
        // yields null and onViewChanged skips listener setup for those views.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Fragment.onCreateView returns null unless overridden, so the layout is inflated here.
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.setting_app_info_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference before super.onDestroyView makes findViewById return null until a
        // new view is created.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreate runs only after the fragment is attached
        // to its activity.
        settings = new GlobalSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        showOtherDaumAppsUrl = resources_.getString(R.string.showOtherDaumAppsUrl);
        csCenterUrl = resources_.getString(R.string.csCenterUrl);
        appUpdateUrl = resources_.getString(R.string.appUpdateUrl);
        setting_appInfo_latestVersion_text = resources_.getString(R.string.setting_appInfo_latestVersion_text);
        daumMobileWebUrl = resources_.getString(R.string.daumMobileWebUrl);
        setting_appInfo_currentVersion_text = resources_.getString(R.string.setting_appInfo_currentVersion_text);
        // Both helpers are obtained through getInstance_, with the activity as context.
        reventMultiClickUtils = PreventMultiClickUtils_.getInstance_(getActivity());
        daumLoginListener = DaumLoginListener_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and triggers onViewChanged with this fragment as the
        // source of views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AppInfoFragment>
    {


        @Override
        public AppInfoFragment build() {
            // Instantiates the subclass so that field setup and view wiring happen, and hands the
            // arguments collected by the builder to the fragment.
            AppInfoFragment_ fragment_ = new AppInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    public void onViewChanged(HasViews hasViews) {
        appInfoLicenseButton = ((Button) hasViews.findViewById(R.id.appInfoLicenseButton));
        appInfoAskCsButton = ((Button) hasViews.findViewById(R.id.appInfoAskCsButton));
        infoButtonLayout = ((RelativeLayout) hasViews.findViewById(R.id.infoButtonLayout));
        infoLineView = hasViews.findViewById(R.id.infoLineView);
        appInfoShowOtherDaumAppsButton = ((Button) hasViews.findViewById(R.id.appInfoShowOtherDaumAppsButton));
        headerTitleTextView = ((TextView) hasViews.findViewById(R.id.headerTitleTextView));
        appInfoLatestVersionTextView = ((TextView) hasViews.findViewById(R.id.appInfoLatestVersionTextView));
        ciTextView = ((TextView) hasViews.findViewById(R.id.ciTextView));
        appInfoUpdateButton = ((Button) hasViews.findViewById(R.id.appInfoUpdateButton));
        headerLineView = hasViews.findViewById(R.id.headerLineView);
        appInfoTitleTextView = ((TextView) hasViews.findViewById(R.id.appInfoTitleTextView));
        appInfoMoveToDaumMobileWebButton = ((Button) hasViews.findViewById(R.id.appInfoMoveToDaumMobileWebButton));
        infoLayout = ((RelativeLayout) hasViews.findViewById(R.id.infoLayout));
        headerLayout = ((RelativeLayout) hasViews.findViewById(R.id.headerLayout));
        appInfoCurrentVersionTextView = ((TextView) hasViews.findViewById(R.id.appInfoCurrentVersionTextView));
        if (headerTitleTextView!= null) {
            headerTitleTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    headerTitleTextViewClicked();
                }

            });
        }
        if (appInfoLicenseButton!= null) {
            appInfoLicenseButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    appInfoLicenseButtonClicked();
                }

            });
        }
        if (appInfoUpdateButton!= null) {
            appInfoUpdateButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    appInfoUpdateButtonClicked();
                }

            });
        }
        if (appInfoAskCsButton!= null) {
            appInfoAskCsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    appInfoAskCsButtonClicked();
                }

            });
        }
        if (appInfoMoveToDaumMobileWebButton!= null) {
            appInfoMoveToDaumMobileWebButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    appInfoMoveToDaumMobileWebButtonClicked();
                }

            });
        }
        if (appInfoShowOtherDaumAppsButton!= null) {
            appInfoShowOtherDaumAppsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    appInfoShowOtherDaumAppsButtonClicked();
                }

            });
        }
        // Runs last because afterViewsCalled reads the view fields assigned just above.
        afterViewsCalled();
    }

}
