/*
 * Renders one search result row from a SearchData, which carries either a webtoon or a leaguetoon.
 * Its views, the settings preference and the night-mode resources are fields filled by the
 * SearchListItemView_ subclass, so instances must come from SearchListItemView_.build before bind
 * is called. bind first applies night colors when the preference is on, then fills title, artists,
 * thumbnail, score and star rating from whichever item is present, and sets the league badge,
 * status icon and adult icon per type.
 */
package net.daum.android.webtoon19.gui.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.Artist;
import net.daum.android.webtoon19.model.SearchData;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.search_list_item_view)
public class SearchListItemView extends RelativeLayout implements ItemViewBinder<SearchData> {
	
	@DrawableRes protected Drawable night_bg_toon_list_background;
	@ColorRes protected int night_list_item_view_text_color;
	
	@Pref protected GlobalSettings_ settings;
	
	@ViewById protected TextView titleTextView;
	@ViewById protected TextView artistsTextView;
	@ViewById protected ImageView thumbnailImageView;
	@ViewById protected ImageView finishedOrSerializedImageView;
	@ViewById protected ImageView adultlImageView;
	@ViewById protected LinearLayout ratingLayout;
	@ViewById protected TextView scoreTextView;
	@ViewById protected RatingBar ratingBar;
	
	@ViewById protected RelativeLayout searchListItemViewLayout;
	@ViewById protected ImageView leagueImageView;

	public SearchListItemView(Context context) {
		super(context);
	}
	
	private void setNightMode(){
		// View.setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16 ) {
			searchListItemViewLayout.setBackgroundDrawable(night_bg_toon_list_background);
		} else {
			searchListItemViewLayout.setBackground(night_bg_toon_list_background);
		}
		titleTextView.setTextColor(night_list_item_view_text_color);
		artistsTextView.setTextColor(night_list_item_view_text_color);		
	}

	@Override
	public void bind(SearchData searchData, int position) {
		
		// Night colors are applied only when the preference is on; this method does not set day
		// colors.
		if(settings.usingNightMode().get()){
			setNightMode();
		}
		
		if(searchData.webtoon != null) {
			leagueImageView.setVisibility(View.GONE);
			
			ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(searchData.webtoon.getAppThumbnailImageUrl(), ThumnailUrlUtils.Size._237x137), thumbnailImageView);
			titleTextView.setText(searchData.webtoon.title);
			// The score is shown with one decimal, for example 7.84 becomes "7.8".
			scoreTextView.setText(String.format("%.1f", searchData.webtoon.averageScore));
			artistsTextView.setText(Artist.joinArtistsPenName(searchData.webtoon.cartoon.artists));

			// The rating is the score rounded down then halved, for example 7.8 becomes 7 and then
			// 3.5 stars.
			ratingBar.setRating((float) (Math.floor(searchData.webtoon.averageScore) / 2));
			ratingBar.setFocusable(false);
			
			// Multi-toons hide score and stars with INVISIBLE, which keeps their space in the
			// layout so the row keeps its shape.
			if(searchData.webtoon.isMultiToon()) {
				scoreTextView.setVisibility(View.INVISIBLE);
				ratingBar.setVisibility(View.INVISIBLE);
			} else {
				scoreTextView.setVisibility(View.VISIBLE);
				ratingBar.setVisibility(View.VISIBLE);
			}

			// Multi-toon is checked first and gets the end icon, then season finish, otherwise the
			// ongoing icon.
			if (searchData.webtoon.isMultiToon()) {
				finishedOrSerializedImageView.setBackgroundResource(R.drawable.ico_search_end);
			} else if (searchData.webtoon.isSeasonFinish()) {
				finishedOrSerializedImageView.setBackgroundResource(R.drawable.ico_season_finish);
			} else {
				finishedOrSerializedImageView.setBackgroundResource(R.drawable.ico_search_ing);
			}
			
			// Only an age grade of exactly 19 shows the adult icon.
			if(searchData.webtoon.ageGrade == 19) {
				adultlImageView.setVisibility(View.VISIBLE);
			} else {
				adultlImageView.setVisibility(View.INVISIBLE);
			}

			leagueImageView.setVisibility(View.GONE);
		} else if(searchData.leaguetoon != null) {
			// Leaguetoons show the league badge, always show score and stars, and never show the
			// adult icon.
			leagueImageView.setVisibility(View.VISIBLE);
			
			ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(searchData.leaguetoon.image.url, ThumnailUrlUtils.Size._237x137), thumbnailImageView);
			titleTextView.setText(searchData.leaguetoon.title);
			scoreTextView.setText(String.format("%.1f", searchData.leaguetoon.averageScore));
			artistsTextView.setText(Artist.joinArtistsPenName(searchData.leaguetoon.cartoon.artists));
			ratingBar.setRating((float) (Math.floor(searchData.leaguetoon.averageScore) / 2));
			ratingBar.setFocusable(false);
			scoreTextView.setVisibility(View.VISIBLE);
			ratingBar.setVisibility(View.VISIBLE);
			
			
			// A finished leaguetoon takes the end icon ahead of season finish, otherwise the
			// ongoing icon.
			if (searchData.leaguetoon.isFinished()) {
				finishedOrSerializedImageView.setBackgroundResource(R.drawable.ico_search_end);
			} else if (searchData.leaguetoon.isSeasonFinish()) {
				finishedOrSerializedImageView.setBackgroundResource(R.drawable.ico_season_finish);
			} else {
				finishedOrSerializedImageView.setBackgroundResource(R.drawable.ico_search_ing);
			}
			adultlImageView.setVisibility(View.INVISIBLE);
			
		} else {
			// With neither item present, only the badge is hidden; the other views keep whatever
			// they showed before.
			leagueImageView.setVisibility(View.GONE);
		}

	}

}
