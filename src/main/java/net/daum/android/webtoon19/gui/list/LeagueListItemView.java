/*
 * Shows one row of a league list in one of three forms: an ad slot, a recent or view-count entry,
 * or a ranking entry. bind picks the form from the item's isAd flag and the order it is passed.
 * The annotated fields are filled in by LeagueListItemView_, and bind relies on them being set.
 * The row's look follows the night-mode setting.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valuepotion.sdk.VPAdView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.AdLeagueRankingtoon;
import net.daum.android.webtoon19.model.Artist;
import net.daum.android.webtoon19.model.LeagueRankingToon;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.util.NumberUtils;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.list_league_item_view)
public class LeagueListItemView extends RelativeLayout {

	@Pref
	protected GlobalSettings_ settings;

	@ColorRes
	protected int night_list_item_view_text_color;
	
	@DrawableRes
	protected Drawable night_bg_toon_list_background;

	@ViewById
	protected RelativeLayout leagueListItemViewLayout;
	
	@ViewById
	protected TextView recentTitleTextView;

	@ViewById
	protected TextView recentArtistsTextView;

	@ViewById
	protected TextView recentEpisodeTitleTextView;

	@ViewById
	protected ImageView recentStateInfoImageView;

	@ViewById
	protected ImageView recentThumbnailImageView;

	@ViewById
	protected TextView rankingTitleTextView;

	@ViewById
	protected TextView rankingArtistsTextView;

	@ViewById
	protected TextView rankingVoteCountTextView;

	@ViewById
	protected ImageView rankingPrizeTypeImageView;

	@ViewById
	protected ImageView rankingThumbnailImageView;

	@ViewById
	protected RelativeLayout rankingLayout;

	@ViewById
	protected RelativeLayout recentLayout;

	@ViewById
	protected RelativeLayout adLayout;

	@ViewById
	protected RelativeLayout contentLayout;

	/**
	 * Set only by the two-argument constructor; bind uses its own orderByForLeague parameter,
	 * which shadows this field.
	 */
	protected Leaguetoon.OrderByForLeague orderByForLeague;

	public LeagueListItemView(Context context) {
		super(context);
	}

	public LeagueListItemView(Context context, Leaguetoon.OrderByForLeague orderByForLeague) {
		super(context);
		this.orderByForLeague = orderByForLeague;
	}

	/**
	 * setBackground exists only from JELLY_BEAN on, so older versions use setBackgroundDrawable
	 * with the same drawable.
	 */
	private void setNightMode(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            leagueListItemViewLayout.setBackgroundDrawable(night_bg_toon_list_background);
        } else {
            leagueListItemViewLayout.setBackground(night_bg_toon_list_background);
        }
		recentTitleTextView.setTextColor(night_list_item_view_text_color);
		rankingTitleTextView.setTextColor(night_list_item_view_text_color);		
	}
	
	public void bind(LeagueRankingToon leagueRankingToon, Leaguetoon.OrderByForLeague orderByForLeague){
		// Night styling is applied before the null check, so a null item still gets it; bind never
		// switches back to day colors.
		if(settings.usingNightMode().get())
			setNightMode();
		
		if (leagueRankingToon == null) {
			return;
		}
		final Leaguetoon leaguetoon = leagueRankingToon.leaguetoon;
		// Ad rows hide the content and show adLayout; the ad view is added and loaded only while
		// adLayout is empty, so a reused row keeps its first ad. A failed cast or load is ignored
		// and adLayout is left as it is.
		if ( leagueRankingToon.isAd ) {
			contentLayout.setVisibility(View.GONE);
			adLayout.setVisibility(View.VISIBLE);
			if (adLayout.getChildCount() <= 0) {
				try {
					AdLeagueRankingtoon adLeagueRankingtoon = (AdLeagueRankingtoon) leagueRankingToon;
					VPAdView view = new VPAdView(getContext());
			        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			        adLayout.addView(view);
			        view.load(adLeagueRankingtoon.getPlacement(), adLeagueRankingtoon.getAd());		
				} catch(Exception e) {}
			}
			return;
		}
		// A non-ad item without a leaguetoon returns before any visibility change, so the row
		// keeps its earlier state.
		if (leaguetoon == null) {
			return;
		}
		contentLayout.setVisibility(View.VISIBLE);
		adLayout.setVisibility(View.GONE);
		// Recent and ViewCnt share the recent layout; any other value, null included, shows the
		// ranking layout.
		if (orderByForLeague == Leaguetoon.OrderByForLeague.Recent || orderByForLeague == Leaguetoon.OrderByForLeague.ViewCnt) {
			rankingLayout.setVisibility(View.GONE);
			recentLayout.setVisibility(View.VISIBLE);

			// With no image or an empty url, an empty url is passed to getThumbnailUrl instead, so
			// displayImage is still called for this view.
			if ( leaguetoon.latestLeaguetoonEpisode.image != null && !"".equals(leaguetoon.latestLeaguetoonEpisode.image.url)) {
				ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(leaguetoon.latestLeaguetoonEpisode.image.url, ThumnailUrlUtils.Size._237x137), recentThumbnailImageView);
			} else {
				ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl("", ThumnailUrlUtils.Size._237x137), recentThumbnailImageView);
			}
			recentTitleTextView.setText(leaguetoon.title);

			// Recent shows the latest episode title; ViewCnt shows a fixed label followed by
			// viewCount.
			if (orderByForLeague == Leaguetoon.OrderByForLeague.Recent)
				recentEpisodeTitleTextView.setText(leaguetoon.latestLeaguetoonEpisode.title);
			else
				recentEpisodeTitleTextView.setText("조회 " + leaguetoon.viewCount);

			// The up icon uses the night drawable when night mode is on and is hidden when the
			// toon is not up.
			if (leaguetoon.isUp()) {
				if(settings.usingNightMode().get())
					recentStateInfoImageView.setImageResource(R.drawable.night_ico_toon_up);
				else
					recentStateInfoImageView.setImageResource(R.drawable.ico_toon_up);
				recentStateInfoImageView.setVisibility(View.VISIBLE);
			} else {
				recentStateInfoImageView.setVisibility(View.GONE);
			}

			if (leaguetoon.cartoon != null) {
				recentArtistsTextView.setText(Artist.joinArtistsPenName(leaguetoon.cartoon.artists));
			} else {
				recentArtistsTextView.setText("");
			}

		} else {
			rankingLayout.setVisibility(View.VISIBLE);
			recentLayout.setVisibility(View.GONE);
			
			if ( leaguetoon.image != null && !"".equals(leaguetoon.image.url)) {
				ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(leaguetoon.image.url, ThumnailUrlUtils.Size._237x137), rankingThumbnailImageView);
			} else {
				ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl("", ThumnailUrlUtils.Size._237x137), rankingThumbnailImageView);	
			}
			rankingTitleTextView.setText(leaguetoon.title);

			// The vote count goes through NumberUtils.toCommaNumFormat and gets a fixed suffix;
			// without a voteTarget the text is cleared so a reused row shows no old count.
			if (leagueRankingToon.voteTarget != null) {
				rankingVoteCountTextView.setText(NumberUtils.toCommaNumFormat(leagueRankingToon.voteTarget.voteCount) + "표");
			} else {
				rankingVoteCountTextView.setText("");
			}

			if (leaguetoon.cartoon != null) {
				rankingArtistsTextView.setText(Artist.joinArtistsPenName(leaguetoon.cartoon.artists));
			} else {
				rankingArtistsTextView.setText("");
			}

			// prize and superpass each set their own icon; any other prizeType, null included,
			// hides the icon.
			if (leagueRankingToon.prizeType == LeagueRankingToon.PrizeType.prize) {
				rankingPrizeTypeImageView.setVisibility(View.VISIBLE);
				rankingPrizeTypeImageView.setImageResource(R.drawable.ico_league_prize);
			} else if (leagueRankingToon.prizeType == LeagueRankingToon.PrizeType.superpass) {
				rankingPrizeTypeImageView.setVisibility(View.VISIBLE);
				rankingPrizeTypeImageView.setImageResource(R.drawable.ico_league_superpass);
			} else {
				rankingPrizeTypeImageView.setVisibility(View.GONE);
			}
		}
	}
}
