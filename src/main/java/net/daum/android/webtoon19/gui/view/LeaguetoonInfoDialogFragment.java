/*
 * Shows a dialog with a league-toon's title, genres, introduction, the artist's notice and a grid
 * of other league-toons from the first artist's agency, then records a page view with Tiara. All
 * views are filled in onActivityCreated, which relies on onAttach having stored the host activity
 * and on the leaguetoon argument being set. The notice text is clamped to three lines after a
 * short delay, with a button that expands it, and the grid height is sized from its item count.
 * startViewActivityAndDismissSelf loads another league-toon into the hosting
 * LeaguetoonViewActivity and closes the dialog; each related item view receives this fragment in
 * bind.
 */
package net.daum.android.webtoon19.gui.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.model.Genre;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.DateUtils;
import net.daum.android.webtoon19.util.PreventMultiClickUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class LeaguetoonInfoDialogFragment extends DialogFragment implements UriGetter {

    @FragmentArg
    protected Leaguetoon leaguetoon;
    private Activity activity;
    public static final String FRAGMENT_TAG = "LeaguetoonInfoDialogFragment";

    private static final String URI_PATTERN = "daumwebtoon19://leagueview/info/";

    private static final Logger logger = LoggerFactory.getLogger(LeaguetoonInfoDialogFragment.class);

    @ViewById
    protected ImageButton commentMoreimageButton;

    @ViewById
    protected TextView titleTextView;

    @ViewById
    protected TextView genreTextView;

    @ViewById
    protected TextView introductionTextView;

    @ViewById
    protected TextView noticeTitleTextView;

    @ViewById
    protected TextView noticeContentTextView;

    @ViewById
    protected TextView noticeDateTextView;

    @ViewById
    protected Button cancelButton;

    @ViewById
    protected RelativeLayout noticeLayout;

    @ViewById
    protected LinearLayout relatedLeaguetoonLayout;

    @ViewById
    protected LinearLayout artistInfoLinearLayout;

    @ViewById
    protected GridView relatedLeaguetoonGridView;

    @ViewById
    protected View noticeDivView;

    @ViewById
    protected View relatedLeaguetoonDivView;

    @Bean
    protected UserService userService;

    @Bean
    protected ConnectivityUtils connectivityUtils;

    @Bean
    protected PreventMultiClickUtils reventMultiClickUtils;

    @Bean
    protected ActivityTracker activityTracker;

    @Bean
    protected AsyncProcessor asyncProcessor;

    private ArrayAdapter<Leaguetoon> relateLeaguetoonListItemAdapter;

    @Pref
    protected GlobalSettings_ settings;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog that uses it is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentDialogFragment);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_leaguetoon_info_dialog_fragment, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The notice section is filled first; its clamp step is delayed and runs only after this
        // method has returned.
        initializeArtistCommentLayout();

        // A null title leaves whatever text the layout already holds.
        if (leaguetoon.title != null) {
            titleTextView.setText(leaguetoon.title);
        }

        genreTextView.setText(Genre.joinGenreName(leaguetoon.cartoon.genres));
        if (leaguetoon.introduction != null) {
            // Html.fromHtml parses any markup in the introduction, and toString drops the styling,
            // leaving plain text.
            introductionTextView.setText(Html.fromHtml(leaguetoon.introduction).toString());
        }

        // Passing 0 as the layout resource works only because getView is overridden and never
        // inflates it. Each call builds a new related item view and binds the item at that
        // position.
        relateLeaguetoonListItemAdapter = new ArrayAdapter<Leaguetoon>(activity, 0) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                RelatedLeaguetoonListItemView view = RelatedLeaguetoonListItemView_.build(getContext());
                view.bind(this.getItem(position), LeaguetoonInfoDialogFragment.this);

                return view;
            }
        };
        this.relatedLeaguetoonGridView.setAdapter(relateLeaguetoonListItemAdapter);

        // set leaguetoons.
        try {
            // Any exception while walking cartoon, artists, the first artist or its agency, such
            // as an empty artists list, lands in the catch and hides the related section just as a
            // null list does.
            if (leaguetoon.cartoon.artists.get(0).agency.leaguetoons != null) {
                this.relatedLeaguetoonLayout.setVisibility(View.VISIBLE);
                relateLeaguetoonListItemAdapter.clear();
                relateLeaguetoonListItemAdapter.addAll(leaguetoon.cartoon.artists.get(0).agency.leaguetoons);
                // Runs after the adapter is filled and sizes the grid from the same list.
                initializeRelatedLeaguetoonLayout();
            } else {
                // 관련 리그툰 목록 없음.
                relateLeaguetoonListItemAdapter.clear();
                relatedLeaguetoonLayout.setVisibility(View.GONE);
                relatedLeaguetoonDivView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // 관련 리그툰 목록 없음.
            relateLeaguetoonListItemAdapter.clear();
            relatedLeaguetoonLayout.setVisibility(View.GONE);
            // 관련 리그툰이 없을 경우 text 아래 구분선 없애기//
            relatedLeaguetoonDivView.setVisibility(View.GONE);
        }

        activityTracker.addFootprint(this);

        // tiara
        TiaraEventTrackParamsBuilder prmBuilder = TiaraEventTrackParamsBuilder.createPageParamBuilder(
                "daumcomics19",
                "MAIN",
                getUriString(),
                ((LeaguetoonViewActivity) getActivity()).getPageUniqueId(),
                null
                );
        // The page id comes from casting getActivity() to LeaguetoonViewActivity, so the dialog
        // must be hosted by that activity.
        TiaraManager.getInstance().trackEvent(prmBuilder);
    }

    @UiThread
    protected void initializeRelatedLeaguetoonLayout() {
        if ((leaguetoon.cartoon.artists.get(0).agency.leaguetoons != null) && (leaguetoon.cartoon.artists.get(0).agency.leaguetoons.size() != 0)) {

            ViewGroup.LayoutParams params = this.relatedLeaguetoonGridView.getLayoutParams();
            // Rows are the item count divided by three, rounded up: 7 items give 7 / 3 = 2 with
            // remainder 1, so 3 rows.
            int row = leaguetoon.cartoon.artists.get(0).agency.leaguetoons.size() / 3;
            int over3Count = leaguetoon.cartoon.artists.get(0).agency.leaguetoons.size() % 3;
            if (over3Count > 0) {
                row++;
            }

            // Each row is 70 dp, converted to pixels and rounded: 3 rows at density 2.0 give 70 *
            // 3 * 2.0 + 0.5 = 420.5, stored as 420.
            params.height = (int) (70 * row * activity.getResources().getDisplayMetrics().density + 0.5f);
            this.relatedLeaguetoonGridView.setLayoutParams(params);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter context, the display density and the cast in
        // startViewActivityAndDismissSelf; onAttach runs before onActivityCreated, so it is set by
        // then.
        this.activity = activity;
    }

    private void initializeArtistCommentLayout() {
        if (leaguetoon.metaData != null) {
            noticeDivView.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.VISIBLE);
            noticeTitleTextView.setText(leaguetoon.metaData.title);
            // dateCreated is turned into a string before formatting, with ". " as the separator.
            noticeDateTextView.setText(DateUtils.getFormattedDate(String.valueOf(leaguetoon.metaData.dateCreated),
                    ". "));
            // Windows line breaks become single newlines; null content shows as empty text.
            noticeContentTextView.setText(leaguetoon.metaData.content != null
                    ? leaguetoon.metaData.content.replace("\r\n", "\n") : "");
            // Hidden until artistCommentReSize finds more than three lines.
            commentMoreimageButton.setVisibility(View.GONE);

            if (leaguetoon.metaData != null && leaguetoon.metaData.content != null
                    && !leaguetoon.metaData.content.equals("")) {
                artistCommentReSize();
            }

        } else {
            noticeDivView.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
        }
    }

    @UiThread(delay=200)
    protected void artistCommentReSize() {
        // The 200 ms delay gives the TextView time to lay out, since getLineCount reflects the
        // wrapped text only after layout. Notices longer than three lines are cut to three and get
        // the expand button.
        if (noticeContentTextView.getLineCount() > 3) {
            noticeContentTextView.setMaxLines(3);
            commentMoreimageButton.setVisibility(View.VISIBLE);
        }
    }

    @Click
    protected void cancelButtonClicked() {
        this.dismiss();
    }

    @Click
    protected void commentMoreimageButtonClicked() {
        // Expands only when the text holds three lines or more. The height is set to wrap content
        // and the line cap is raised to 100, then the button hides.
        if (noticeContentTextView.getLineCount() == 3 || noticeContentTextView.getLineCount() > 3) {
            ViewGroup.LayoutParams params = noticeContentTextView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            noticeContentTextView.setLayoutParams(params);
            noticeContentTextView.setMaxLines(100);
            commentMoreimageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String getUriString() {
        // The URI is the same fixed value for every league-toon, with no id appended; it
        // identifies the page in the Tiara tracking call.
        return URI_PATTERN;
    }

    void startViewActivityAndDismissSelf(Leaguetoon leaguetoon){
        // The cast requires the host to be a LeaguetoonViewActivity. The new id is loaded there
        // before the dialog closes.
        LeaguetoonViewActivity leaguetoonViewActivity = (LeaguetoonViewActivity)activity;
        leaguetoonViewActivity.load(leaguetoon.id);
        this.dismiss();
    }

}
