/*
 * Shows a dialog describing one webtoon passed in as a fragment argument: artist rows, an artist
 * notice whose body can collapse to three lines, genre and introduction text, and a grid of
 * related webtoons loaded in the background. onAttach stores the host activity first, and
 * onActivityCreated then drives all setup; the adapter, the artist rows, the async loader and the
 * grid sizing all use that stored activity. The background load writes its result to a field,
 * which the later grid-height step reads. startViewActivityAndDismissSelf has the host
 * ViewActivity load another webtoon and closes the dialog. Setup also records a footprint and a
 * page event keyed by getUriString.
 */
package net.daum.android.webtoon19.gui.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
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

import java.util.ArrayList;
import java.util.Collections;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.model.Artist;
import net.daum.android.webtoon19.model.Genre;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.Webtoon;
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
public class InfoDialogFragment extends DialogFragment implements UriGetter {

	public static final String FRAGMENT_TAG = "InfoDialogFragment";
	private static final Logger logger = LoggerFactory.getLogger(InfoDialogFragment.class);

	/**
	 * Set in onAttach and used in place of getActivity() by the adapter, artist rows, async run
	 * and density lookup, so those steps need onAttach to have run first.
	 */
	private Activity activity;

	@FragmentArg
	protected Webtoon webtoon;

	@ViewById
	protected ImageButton commentMoreimageButton;

	@ViewById
	protected TextView noticeTitleTextView;
	@ViewById
	protected TextView noticeDateTextView;
	@ViewById
	protected TextView noticeContentTextView;
	@ViewById
	protected RelativeLayout noticeLayout;
	@ViewById
	protected TextView genreTextView;
	@ViewById
	protected TextView introductionTextView;
	@ViewById
	protected LinearLayout artistInfoLinearLayout;
	@ViewById
	LinearLayout relatedWebtoonLayout;
	@ViewById
	protected GridView relatedWebtoonGridView;

	@ViewById
	protected Button cancelButton;

	@Bean
	protected ActivityTracker activityTracker;
	@Pref
	protected GlobalSettings_ settings;
	@Bean
	protected ConnectivityUtils connectivityUtils;
	@Bean
	protected PreventMultiClickUtils reventMultiClickUtils;
	@Bean
	protected UserService userService;
	@Bean
	protected AsyncProcessor asyncProcessor;

	private ArrayAdapter<Webtoon> relatedWebtoonListItemAdapter;
	/**
	 * Written by the background callback in relatedWebtoonLoad and read by
	 * initializeRelatedWebtoonLayout to size the grid.
	 */
	private ModelList<Webtoon> relatedWebtoons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.transparentDialogFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_info_dialog_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Artist rows and the notice are filled from the argument synchronously, before the
		// related-webtoon load starts.
		initializeArtistInfoLayout();
		initializeArtistCommentLayout();

		// The resource id is 0 because getView builds a fresh row view for every position instead
		// of inflating or reusing convertView.
		relatedWebtoonListItemAdapter = new ArrayAdapter<Webtoon>(activity, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				RelatedWebtoonListItemView relatedWebtoonListItemView = RelatedWebtoonListItemView_.build(
						getContext());
				relatedWebtoonListItemView.bind(getItem(position), InfoDialogFragment.this);
				return relatedWebtoonListItemView;
			}
		};
		relatedWebtoonGridView.setAdapter(relatedWebtoonListItemAdapter);

		relatedWebtoonLoad();

		// Assumes webtoon.cartoon is non-null; only introduction and metaData are null-checked.
		genreTextView.setText(Genre.joinGenreName(webtoon.cartoon.genres));

		if (webtoon.introduction != null) {
			// Html.fromHtml followed by toString keeps only the text, dropping markup and styling.
			introductionTextView.setText(Html.fromHtml(webtoon.introduction).toString());
		}

		activityTracker.addFootprint(this);

		// The page id comes from the host, so this cast requires the dialog to be shown over a
		// ViewActivity.
		TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder(
				"daumcomics19", "MAIN", getUriString(),
				((ViewActivity) getActivity()).getPageUniqueId(), null);
		TiaraManager.getInstance().trackEvent(builder);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}

	private void initializeArtistCommentLayout() {
		if (webtoon.metaData != null) {
			noticeLayout.setVisibility(View.VISIBLE);
			noticeTitleTextView.setText(webtoon.metaData.title);
			// dateCreated is passed as its string form, with ". " as the separator argument.
			noticeDateTextView.setText(DateUtils.getFormattedDate(String.valueOf(webtoon.metaData.dateCreated), ". "));
			if (webtoon.metaData.content != null) {
				// CRLF pairs become single newlines, so each break counts as one line in the
				// three-line check.
				noticeContentTextView.setText(webtoon.metaData.content.replace("\r\n", "\n"));
			}
			// Hidden by default; artistCommentReSize shows it again only when the text overflows.
			commentMoreimageButton.setVisibility(View.GONE);

			if (webtoon.metaData != null && webtoon.metaData.content != null && !webtoon.metaData.content.equals("")) {
				// Skipped for empty content, which leaves the button hidden.
				artistCommentReSize();
			}
		} else {
			noticeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * getLineCount returns 0 until the TextView has been laid out, so the check runs on the UI
	 * thread after a 200 ms delay.
	 */
	@UiThread(delay = 200)
	protected void artistCommentReSize() {
		// With more than three lines the body is clamped to three and the more button appears;
		// commentMoreimageButtonClicked undoes both.
		if (noticeContentTextView.getLineCount() > 3) {
			noticeContentTextView.setMaxLines(3);
			commentMoreimageButton.setVisibility(View.VISIBLE);
		}
	}

	private void relatedWebtoonLoad() {
		// The background callback fetches related webtoons by id; of the two post-execute
		// callbacks, the first only clears the adapter, and the second fills the grid or hides its
		// layout.
		asyncProcessor.run((FragmentActivity) activity,
				false,
				false,
				new AsyncProcessor.DoInBackgroundCallback<ModelList<Webtoon>>() {
					@Override
					public ModelList<Webtoon> doSomethingWhenCalledBack(Object... paramObjects) throws Throwable {
						// Also stored in the field as a side effect, because
						// initializeRelatedWebtoonLayout reads the field, not the callback result.
						relatedWebtoons = Webtoon.findAllRelatedWebtoonByWebtoonId(webtoon.id);
						return relatedWebtoons;
					}
				},
				null,
				new AsyncProcessor.OnPostExecuteCallback<ModelList<Webtoon>>() {
					@Override
					public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ModelList<Webtoon>> asyncProcess,
							ModelList<Webtoon> modelResult, Throwable occurredException) {

						relatedWebtoonListItemAdapter.clear();
					}
				},
				new AsyncProcessor.OnPostExecuteCallback<ModelList<Webtoon>>() {
					@Override
					public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ModelList<Webtoon>> asyncProcess,
							ModelList<Webtoon> modelResult, Throwable occurredException) {

						// A non-empty result shows the section and replaces the items; a null or
						// empty result clears them and hides the section.
						if (modelResult != null && modelResult.data != null && !modelResult.data.isEmpty()) {
							relatedWebtoonLayout.setVisibility(View.VISIBLE);

							relatedWebtoonListItemAdapter.clear();
							relatedWebtoonListItemAdapter.addAll(modelResult.data);
						} else {
							relatedWebtoonListItemAdapter.clear();
							relatedWebtoonLayout.setVisibility(View.GONE);
						}

						// Called in both branches; with no related webtoons it changes nothing.
						initializeRelatedWebtoonLayout();
					}
				},
				null,
				null,
				null,
				null,
				new Object());
	}

	@UiThread
	protected void initializeRelatedWebtoonLayout() {
		if (relatedWebtoons != null && relatedWebtoons.data != null && relatedWebtoons.data.size() != 0) {
			ViewGroup.LayoutParams gridViewLayoutParams = relatedWebtoonGridView.getLayoutParams();

			// three items per grid row
			int temp = relatedWebtoons.data.size() / 3;
			// Rounds the row count up, for example 7 items gives 7/3 = 2 with remainder 1, so 3
			// rows.
			if (relatedWebtoons.data.size() % 3 > 0) {
				temp += 1;
			}
			// Each row is 114 dp, converted to pixels and rounded by adding 0.5 before the int
			// cast: 3 rows at density 2.0 gives 3*114*2+0.5 = 684.5, so 684 px.
			gridViewLayoutParams.height = (int) (temp * 114 * activity.getResources().getDisplayMetrics().density + 0.5f);

			relatedWebtoonGridView.setLayoutParams(gridViewLayoutParams);
		}
	}

	private void initializeArtistInfoLayout() {
		// With no artists, no rows are added and the layout stays empty.
		if (webtoon.cartoon.artists != null && !webtoon.cartoon.artists.isEmpty()) {
			// Sorting and removal act on this copy, but the Artist objects are shared, so the
			// artistType change below is visible on the webtoon's own artist.
			ArrayList<Artist> artists = new ArrayList<Artist>(webtoon.cartoon.artists);

			/*
			 * Artist Sorting
			 */
			Collections.sort(artists);

			/*
			 * 그린이와 글쓴이가 같을 경우..
			 */
			if (artists.size() > 1) {
				// Only the first two artists after sorting are compared; a matching id means one
				// person did both roles, so the duplicate row is dropped and the first is marked
				// storyAndPicture.
				Artist artist1 = artists.get(0);
				Artist artist2 = artists.get(1);

				if (artist1.id == artist2.id) {
					artists.remove(1);
					artist1.artistType = "storyAndPicture";
				}
			}

			logger.debug("webtoon.cartoon.artists.size() : {}, artists.size() : {}", webtoon.cartoon.artists.size(),
					artists.size());

			// The running index is passed to bind as each row's position in the sorted,
			// de-duplicated list.
			int i = 0;
			for (Artist artist : artists) {
				/*
				 * build artist layout
				 */
				ArtistInfoListItemView artistInfoListItemView = ArtistInfoListItemView_.build(activity);
				artistInfoListItemView.bind(artist, i);

				artistInfoLinearLayout.addView(artistInfoListItemView);
				i++;
			}
		}
	}

	@Click
	protected void cancelButtonClicked() {
		dismiss();
	}

	/**
	 * Reloads the host ViewActivity with the given webtoon's id, then closes this dialog.
	 */
	void startViewActivityAndDismissSelf(Webtoon webtoon) {
		ViewActivity activity = ((ViewActivity) this.activity);
		activity.load(webtoon.id);
		dismiss();
	}

	@Click
	protected void commentMoreimageButtonClicked() {
		// Equivalent to three or more lines; it widens the height to wrap content, raises the
		// limit to 100 lines and hides the button.
		if (noticeContentTextView.getLineCount() == 3 || noticeContentTextView.getLineCount() > 3) {
			ViewGroup.LayoutParams noticeContentTextViewLayoutParams = noticeContentTextView.getLayoutParams();
			noticeContentTextViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			noticeContentTextView.setLayoutParams(noticeContentTextViewLayoutParams);
			noticeContentTextView.setMaxLines(100);
			commentMoreimageButton.setVisibility(View.GONE);
		}
	}

	/*
	 *******************************************
	 * [START] UriGetter implementations
	 *******************************************
	 */
	private static final String URI_PATTERN = "daumwebtoon19://view/info/";

	@Override
	public String getUriString() {
		// Returns the fixed pattern with no webtoon id appended, so every info dialog reports the
		// same URI.
		return URI_PATTERN;
	}
	/*
	 *******************************************
	 * [END] UriGetter implementations
	 *******************************************
	 */
}
