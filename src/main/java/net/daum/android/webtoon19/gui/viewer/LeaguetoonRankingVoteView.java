/*
 * Shows a LeagueRankingToon's title, ranking and vote count, with a vote button. A click checks
 * login first. vote() then calls the model on a background thread, and showVoteResult returns to
 * the UI thread to toast the result and, on success, add one to the shown count. bind must run
 * before any click, since the vote path reads the toon it stores.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.model.LeagueRanking;
import net.daum.android.webtoon19.model.LeagueRankingToon;
import net.daum.android.webtoon19.service.DaumLoginService;
import net.daum.android.webtoon19.service.LoginService;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.SimpleLoginListener;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vote box of a league-ranking toon, shown above the episode block in the scroll viewer. Voting
 * needs a login and is open only while the ranking is in its vote period; a vote answered 0 counts.
 */
@EViewGroup(R.layout.viewerpart_ranking_vote_view)
public class LeaguetoonRankingVoteView extends LinearLayout {

	private static final Logger logger = LoggerFactory.getLogger(LeaguetoonRankingVoteView.class);

	/**
	 * This is the return value of LeagueRankingToon.vote() taken as success. Any other value,
	 * including the -1 used for a thrown error, shows the failure toast.
	 */
	private static final int VOTE_SUCCESS = 0;

	@ViewById protected TextView viewerRankingVoteTitleTextView;
	@ViewById protected TextView viewerRankingVoteInfoTextView;
	@ViewById protected Button viewerRankingVoteButton;

	@Bean(DaumLoginService.class) protected LoginService loginService;

	private LeagueRankingToon leagueRankingToon;

	public LeaguetoonRankingVoteView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 20 dp in pixels: density 2.0 gives 40 px and 1.5 gives 30 px.
		int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
	}

	public static LeaguetoonRankingVoteView createView(Activity activity, LeagueRankingToon leagueRankingToon) {
		// build on the annotated subclass inflates the layout and fills the @ViewById fields,
		// which bind needs.
		LeaguetoonRankingVoteView voteView = LeaguetoonRankingVoteView_.build(activity);
		voteView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		voteView.bind(leagueRankingToon);
		return voteView;
	}

	public void bind(LeagueRankingToon leagueRankingToon) {
		this.leagueRankingToon = leagueRankingToon;
		LeagueRanking leagueRanking = leagueRankingToon.leagueRanking;
		// isNotBlank treats null, empty and whitespace-only titles alike, so any of them falls
		// back to the default string.
		viewerRankingVoteTitleTextView.setText(leagueRanking != null && StringUtils.isNotBlank(leagueRanking.title) ?
				leagueRanking.title : getContext().getString(R.string.viewerpart_rankingVote_title_text));
		updateVoteInfo();
		// With no ranking, or outside the vote status, the button stays disabled.
		viewerRankingVoteButton.setEnabled(leagueRanking != null && leagueRanking.status == LeagueRanking.LeagueRankingStatus.vote);
	}

	private void updateVoteInfo() {
		if (leagueRankingToon.voteTarget != null) {
			viewerRankingVoteInfoTextView.setText(String.format(getContext().getString(R.string.viewerpart_rankingVote_info_format),
					leagueRankingToon.voteTarget.ranking, leagueRankingToon.voteTarget.voteCount));
		}
	}

	@Click
	protected void viewerRankingVoteButtonClicked() {
		// The cast needs an Activity context. A true return votes at once; otherwise the listener
		// votes after a successful login.
		if (loginService.showLoginIfNeeded((Activity) getContext(), new SimpleLoginListener() {
			@Override
			public void onLoginSuccess(LoginStatus loginStatus) {
				vote();
			}
		})) {
			vote();
		}
	}

	@Background
	protected void vote() {
		int result;
		// A thrown WebtoonException is logged and mapped to -1, so the UI still shows the failure
		// toast.
		try {
			result = leagueRankingToon.vote();
		} catch (WebtoonException e) {
			logger.error("league ranking vote error", e);
			result = -1;
		}
		showVoteResult(result);
	}

	@UiThread
	protected void showVoteResult(int result) {
		if (result == VOTE_SUCCESS) {
			if (leagueRankingToon.voteTarget != null) {
				// The count is raised locally instead of refetched, so the shown ranking stays as
				// it was.
				leagueRankingToon.voteTarget.voteCount++;
				updateVoteInfo();
			}
			CustomToastUtils.showAtBottom(getContext(), R.string.viewerpart_rankingVote_success_message);
		} else {
			CustomToastUtils.showAtBottom(getContext(), R.string.viewerpart_rankingVote_fail_message);
		}
	}
}
