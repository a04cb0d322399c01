/*
 * Shows a rating dialog where stars map to a 0–10 score: the score is the star rating doubled and
 * truncated, and a stored score is halved back into stars. When the host activity is ready, a
 * background task loads any existing vote for the given service and target, fetches a transaction
 * token, and then sets the bar. Confirm looks the vote up again and either changes or creates it,
 * then shows a toast and dismisses. The vote field is shared by loading, confirming and
 * cancelling, and getUriString supplies the fixed URI used for the footprint.
 */
package net.daum.android.webtoon19.gui.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.list.ScoreImageView;
import net.daum.android.webtoon19.model.TransactionToken;
import net.daum.android.webtoon19.model.Vote;
import net.daum.android.webtoon19.model.VoteService;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment
public class ScoreDialogFragment extends DialogFragment implements UriGetter {

	public final static String FRAGMENT_TAG = "ScoreFragment";

	@Bean
	protected UserService userService;
	@Bean
	protected AsyncProcessor asyncProcessor;
	@Bean
	protected ActivityTracker activityTracker;
	@Bean
	protected ConnectivityUtils connectivityUtils;
	@Pref
	protected GlobalSettings_ settings;
	@Bean
	protected DaumLoginListener daumLoginListener;

	@ViewById
	protected RatingBar ratingBar;
	@ViewById
	protected ScoreImageView scoreImageView;

	/**
	 * Passed to every Vote call along with serviceTargetId, and compared with VoteService.WEBTOON
	 * to choose which host activity type to cast to.
	 */
	@FragmentArg
	protected long voteServiceId;
	@FragmentArg
	protected long serviceTargetId;

	/**
	 * Set by the background lookups and read by cancel; it stays null until a lookup finds a vote.
	 */
	private Vote vote;

	private final static String URI_PATTERN = "daumwebtoon19://view/score/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog style has to be set here, before the dialog and its view are created, for the
		// transparent theme to apply.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentDialogFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_score_dialog_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Keeps the image in step with the stars, for example 3.5 stars → setScore(7).
				scoreImageView.setScore((int) (2 * rating));
			}
		});

		asyncProcessor.run(getActivity(), false, false, new AsyncProcessor.DoInBackgroundCallback<Vote>() {
			@Override
			public Vote doSomethingWhenCalledBack(Object... parameters) throws Throwable {
				vote = Vote.findByWebtoon(voteServiceId, serviceTargetId);
				TransactionToken.getAndSetCookie(); // 서버에 transaction token(cookie
													// session으로 보유지점) 요청하여 획득.
				return vote;
			}
		}, null, new AsyncProcessor.OnPostExecuteCallback<Vote>() {
			@Override
			public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Vote> process, Vote result, Throwable lastOccurredException) {
				// This callback ignores the result and shows full marks: 5 stars and score 10.
				ratingBar.setRating(5);
				scoreImageView.setScore(10);
			}
		}, new AsyncProcessor.OnPostExecuteCallback<Vote>() {
			@Override
			public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Vote> process, Vote result, Throwable lastOccurredException) {
				// Turns the stored 0–10 score back into stars, for example 7 → 3.5.
				ratingBar.setRating(result.score / 2f);
				scoreImageView.setScore(result.score);
			}
		}, null, null, null, null, new Object());

		// add Foot print. UriGetter의 getUriString()가 필요함.
		activityTracker.addFootprint(this);

		// Tiara Page view 수집
		TiaraEventTrackParamsBuilder builder;
		// The host activity must be a ViewActivity for webtoon votes and a LeaguetoonViewActivity
		// otherwise, or the cast throws ClassCastException.
		if (voteServiceId == VoteService.WEBTOON) {
			builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", this.getUriString(), ((ViewActivity) getActivity()).getPageUniqueId(), null);
		} else {
			builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", this.getUriString(), ((LeaguetoonViewActivity) getActivity()).getPageUniqueId(), null);
		}
		TiaraManager.getInstance().trackEvent(builder);
	}

	/**
	 * The annotation makes dismissal run on the UI thread, so the post-execute callback can call
	 * this.
	 */
	@UiThread
	protected void closeFragment() {
		this.dismiss();
	}

	@Click
	protected void confirmButtonClicked() {
		asyncProcessor.run(getActivity(), true, false, new AsyncProcessor.DoInBackgroundCallback<Boolean>() {

			@Override
			public Boolean doSomethingWhenCalledBack(Object... parameters) throws Throwable {
				// The vote is fetched again at submit time, so whether the score is changed or a
				// new vote is created depends on the server's current state.
				vote = Vote.findByWebtoon(voteServiceId, serviceTargetId);
				if (vote != null) {
					// The star rating is doubled and truncated to an int, for example 4.5 stars →
					// 9.
					return Vote.modifyScore(voteServiceId, serviceTargetId, (int) (ratingBar.getRating() * 2));
				} else {
					return Vote.vote(voteServiceId, serviceTargetId, (int) (ratingBar.getRating() * 2));
				}
			}

		}, null, null, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {
			@Override
			public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> process, Boolean result, Throwable lastOccurredException) {
				if (result) {
					CustomToastUtils.showAtBottom(getActivity(), R.string.view_scoreDialog_vote_success_notice);
				} else {
					CustomToastUtils.showAtBottom(getActivity(), R.string.view_scoreDialog_vote_fail_notice);
				}
				// The dialog closes after either toast, whether or not the vote succeeded.
				closeFragment();
			}
		}, null, null, null, null, new Object());
	}

	@Click
	protected void cancelButtonClicked() {
		this.closeFragment();
		// Restores the bar after dismissal: it is set to 10 when no vote was loaded, and otherwise
		// to the stored score halved, for example 6 → 3.0.
		if (vote == null) {
			ratingBar.setRating(10);
		} else {
			ratingBar.setRating(vote.score / 2f);
		}
	}

	/**
	 * Used by activityTracker.addFootprint and as the page URI in the page-view event; the value
	 * is the same for every vote.
	 */
	@Override
	public String getUriString() {
		return URI_PATTERN;
	}

}
