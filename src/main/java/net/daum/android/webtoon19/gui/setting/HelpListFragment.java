/*
 * Shows a list of FAQ articles and lets the user open one or follow a link built from csCenterUrl.
 * Once the views are bound, night mode may recolor the screen and load() fetches the articles off
 * the UI thread. The result replaces the contents of helpListItemAdapter, which onActivityCreated
 * attaches to helpListView. Tapping a row hides this fragment and adds a HelpViewFragment for that
 * article on the back stack, so tapping the header title in either screen pops back. The host
 * layout must contain R.id.settingFragmentLayout, because the detail fragment is added there.
 */
package net.daum.android.webtoon19.gui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.model.GaiaArticle;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.LoginFormUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.setting_help_list_fragment)
public class HelpListFragment extends Fragment {
    /**
     * Name under which a detail transaction is put on the back stack; the detail fragment's own
     * lookup tag is HelpViewFragment.FRAGMENT_TAG.
     */
    public static final String FRAGMENT_TAG = "HelpListFragment";

    private static final Logger logger = LoggerFactory.getLogger(HelpListFragment.class);

    @ViewById
    protected LinearLayout mainLayout;
    @ViewById
    protected RelativeLayout headerLayout;
    @ViewById
    protected TextView headerTitleTextView;
    @ViewById
    protected View headerLineView;
    @ViewById
    protected ListView helpListView;

    @Bean
    protected AsyncProcessor asyncProcessor;
    @Bean
    protected ConnectivityUtils connectivityUtils;
    @Bean
    protected DaumLoginListener daumLoginListener;

    @Pref
    protected GlobalSettings_ settings;

    @StringRes
    protected String csCenterUrl;

    /**
     * Holds the fetched articles and builds one HelpListItemView per row. It is created in
     * onActivityCreated and refilled by load()'s result callback, so it must exist before that
     * callback runs.
     */
    private ArrayListItemAdapter<GaiaArticle, HelpListItemView> helpListItemAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init adapter
        helpListItemAdapter = new ArrayListItemAdapter(
                getActivity(),
                android.R.id.list,
                new ItemViewBuilder<HelpListItemView>() {
                    @Override
                    public HelpListItemView build(Context context) {
                        // Rows come from HelpListItemView_.build, which inflates the row layout
                        // and injects its fields; the bare HelpListItemView constructor does
                        // neither.
                        return HelpListItemView_.build(context);
                    }
                }
        );

        helpListView.setAdapter(helpListItemAdapter);
    }

    /**
     * Recolors the header, the header line and the list, including its divider, with fixed colors.
     * Nothing reverses this, so it is applied only when the setting is on at the time the views
     * are bound.
     */
    private void setNightMode() {
        headerLayout.setBackgroundColor(getResources().getColor(R.color.night_header_background_color));
        headerTitleTextView.setTextColor(getResources().getColorStateList(R.drawable.night_header_title_text_color));

        headerLineView.setBackgroundColor(Color.parseColor("#FF1B1B1B"));

        helpListView.setBackgroundColor(Color.parseColor("#000000"));
        final ColorDrawable divider = new ColorDrawable(Color.parseColor("#1D1D1D"));
        helpListView.setDivider(divider);
        // Divider thickness is one pixel.
        helpListView.setDividerHeight(1);
    }

    /**
     * Runs once the layout's views are injected: it applies the night colors first, then starts
     * the fetch.
     */
    @AfterViews
    protected void AfterViews() {
        if (settings.usingNightMode().get()) {
            setNightMode();
        }

        load();
    }

    private void load() {
        // Runs the fetch through asyncProcessor with a background callback, an empty first
        // post-execute callback and a second post-execute callback that fills the list.
        asyncProcessor.run(getActivity(), false, false,
                new AsyncProcessor.DoInBackgroundCallback<ModelList<GaiaArticle>>() {
                    @Override
                    public ModelList<GaiaArticle> doSomethingWhenCalledBack(Object... parameters) throws Throwable {
                        // Requests the Faq board from GaiaArticle.findAllByBbs with argument 1,
                        // away from the UI thread.
                        return GaiaArticle.findAllByBbs(GaiaArticle.Bbs.Faq, 1);
                    }
                },
                null,
                new AsyncProcessor.OnPostExecuteCallback<ModelList<GaiaArticle>>() {
                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ModelList<GaiaArticle>> process, ModelList<GaiaArticle> result, Throwable lastOccurredException) {
                    }
                },
                new AsyncProcessor.OnPostExecuteCallback<ModelList<GaiaArticle>>() {
                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ModelList<GaiaArticle>> process, ModelList<GaiaArticle> modelList, Throwable lastOccurredException) {
                        // Clearing before adding keeps a repeated load from duplicating rows, so
                        // modelList.data becomes the whole list.
                        helpListItemAdapter.clear();
                        helpListItemAdapter.addAll(modelList.data);
                        // Raises the list above its sibling views so it is drawn on top.
                        helpListView.bringToFront();
                    }
                }, null, null, null, null, new Object());
    }

    @Click
    protected void headerTitleTextViewClicked() {
        // Pops the most recent back-stack entry, leaving this screen.
        getFragmentManager().popBackStack();
    }

    @Click
    protected void csButtonClicked() {
        // Continues only when isLoggedInOrShow returns true; otherwise nothing is opened here.
        if (LoginFormUtils.isLoggedInOrShow(getActivity(), daumLoginListener, true)) {
            // Builds a redirect URL on one of two hosts, chosen by WebtoonApplication.isDev. It
            // carries the web login cookie, csCenterUrl and an app-scheme return link to the help
            // list. Each value is passed through Uri.encode so that characters such as & or =
            // inside it cannot split the query string.
            final String loginCheckAndCsCenterUrl = String.format(WebtoonApplication.isDev ? "https://stage.comics.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s" : "https://m.comics.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s", Uri.encode(LoginFormUtils.getLoginCookieStringForWeb()), Uri.encode(csCenterUrl), Uri.encode("daumwebtoon19://helplist"));

            // Hands the URL to whichever activity handles ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginCheckAndCsCenterUrl));

            getActivity().startActivity(intent);
        }
    }

    @ItemClick
    protected void helpListViewItemClicked(int position) {
        logger.debug("listViewItemClicked가 호출되었습니다. position : {}", position);

        // Ignores taps while the list is empty and on rows the adapter reports as disabled.
        if (!helpListItemAdapter.isEmpty() && helpListItemAdapter.isEnabled(position)) {
            final GaiaArticle gaiaArticle = helpListItemAdapter.getItem(position);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            // Any detail fragment already holding the tag is removed in the same transaction, so
            // this method leaves at most one HelpViewFragment under that tag.
            HelpViewFragment helpViewFragment = (HelpViewFragment) getFragmentManager().findFragmentByTag(HelpViewFragment.FRAGMENT_TAG);

            if (helpViewFragment != null) {
                fragmentTransaction.remove(helpViewFragment);
            }

            // Recording the transaction lets popBackStack undo it as a whole: the new detail is
            // removed and this list is shown again.
            fragmentTransaction.addToBackStack(FRAGMENT_TAG);
            // Hiding rather than removing keeps this fragment and its loaded rows, so going back
            // does not fetch again.
            fragmentTransaction.hide(this);

            // The article travels as a fragment argument, which HelpViewFragment reads as
            // helpArticle.
            helpViewFragment = HelpViewFragment_.builder().helpArticle(gaiaArticle).build();
            fragmentTransaction.add(R.id.settingFragmentLayout, helpViewFragment, HelpViewFragment.FRAGMENT_TAG);

            // Commits even if the activity state has already been saved; in that case the
            // transaction can be lost when the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
