/*
 * Renders one row of a ranked list of Webtoon items, switching between a content layout and an ad
 * layout. The RankingListItemView_ subclass inflates the layout and fills the view fields before
 * bind runs. bind first applies night-mode colours when the stored setting is on. It then either
 * fills the rank badge, thumbnail, title, score digits, star rating and badges, or attaches an ad
 * view. Every branch of the content path sets each badge's visibility explicitly, so a row reused
 * for another position does not keep an earlier item's badges.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valuepotion.sdk.VPAdView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.AdWebtoon;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.list_ranking_item_view)
public class RankingListItemView extends RelativeLayout implements ItemViewBinder<Webtoon> {
	@ViewById protected ImageView thumbnailImageView;
	@ViewById protected ImageView adultlImageView;
	@ViewById protected ImageView rankImageView;
	@ViewById protected ScoreImageView scoreImageView;
	@ViewById protected RatingBar ratingBar;
	@ViewById protected TextView titleTextView;
	@ViewById protected RelativeLayout adLayout;
	@ViewById protected RelativeLayout contentLayout;
	@ViewById protected RelativeLayout rankingListItemViewLayout;
	@ViewById protected ImageView webtoonSeasonFinishYnImageView;
	
	//night_mode
	@Pref protected GlobalSettings_ settings;
	@DrawableRes protected Drawable night_bg_toon_list_background;
	@ColorRes protected int night_list_item_view_text_color;
	
	public RankingListItemView(Context context) {
		super(context);
	}
	
	
	/**
	 * Uses setBackgroundDrawable below API 16 (JELLY_BEAN) and setBackground from API 16 on, since
	 * setBackground does not exist on older releases; the deprecation warning comes from the older
	 * call.
	 */
	@SuppressWarnings("deprecation")
	private void setNightMode() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			rankingListItemViewLayout.setBackgroundDrawable(night_bg_toon_list_background);
		} else {
			rankingListItemViewLayout.setBackground(night_bg_toon_list_background);
		}
		titleTextView.setTextColor(night_list_item_view_text_color);
	}

	
	
	@Override
	public void bind(Webtoon item, int position) {
		if (settings.usingNightMode().get()) {
			setNightMode();
		}
		
		if(item != null) {
			if(!item.isAd) {
				contentLayout.setVisibility(View.VISIBLE);
				adLayout.setVisibility(View.GONE);
				// Only positions 0, 1 and 2 get a rank image with a matching content description.
				// Later rows use INVISIBLE rather than GONE, so the badge's space in the layout is
				// kept.
				if (position < 3) {
					if(position == 0){
						rankImageView.setImageResource(R.drawable.list_img_rank_num_01);
						rankImageView.setContentDescription("1위");
					} else if (position == 1) {
						rankImageView.setImageResource(R.drawable.list_img_rank_num_02);
						rankImageView.setContentDescription("2위");
					} else {
						rankImageView.setImageResource(R.drawable.list_img_rank_num_03);
						rankImageView.setContentDescription("3위");
					}
					rankImageView.setVisibility(View.VISIBLE);
				} else {
					rankImageView.setVisibility(View.INVISIBLE);
				}

				// Uses the app thumbnail URL unless it equals the empty string, and otherwise
				// falls back to item.image. Either URL goes through ThumnailUrlUtils with the
				// 237x137 size before the shared ImageLoader loads it into the view
				// asynchronously.
				if (!"".equals(item.getAppThumbnailImageUrl())) {
					final String url = ThumnailUrlUtils.getThumbnailUrl(item
							.getAppThumbnailImageUrl(),
							ThumnailUrlUtils.Size._237x137);
					ImageLoader.getInstance().displayImage(url, thumbnailImageView);
				} else {
					final String url = ThumnailUrlUtils.getThumbnailUrl(
							item.image.getUrl(), ThumnailUrlUtils.Size._237x137);
					ImageLoader.getInstance().displayImage(url, thumbnailImageView);
				}
				titleTextView.setText(item.title);
				scoreImageView.setScore(item.averageScore);
				// The stars use the floored score halved, e.g. 7.5 becomes 7 and then 3.5 stars,
				// while scoreImageView above shows the unfloored value to one decimal.
				ratingBar.setRating((float)(Math.floor(item.averageScore) / 2));
				// Keeps the rating bar from taking focus, so focus and clicks stay with the list
				// row.
				ratingBar.setFocusable(false);
				// Only an ageGrade of exactly 19 shows the adult badge.
				if (item.ageGrade == 19) {
					adultlImageView.setVisibility(View.VISIBLE);
				} else {
					adultlImageView.setVisibility(View.INVISIBLE);
				}
				
				//완결 스탬프 
				if (item.isSeasonFinish()) {
					webtoonSeasonFinishYnImageView.setBackgroundResource(R.drawable.ico_season_finish);
					webtoonSeasonFinishYnImageView.setVisibility(View.VISIBLE);
				} else {
					webtoonSeasonFinishYnImageView.setVisibility(View.GONE);
				}
			} else {
				contentLayout.setVisibility(View.GONE);
				adLayout.setVisibility(View.VISIBLE);
				// The ad view is created only while adLayout has no child, so a reused row keeps
				// its first ad view and load is not called again for later ad items bound to it.
				// The cast requires that every item flagged isAd is an AdWebtoon.
				if(adLayout.getChildCount() <= 0) {
					AdWebtoon adItem = (AdWebtoon)item;
					VPAdView adView = new VPAdView(getContext());
					adView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					adLayout.addView(adView);
					adView.load(adItem.getPlacement(), adItem.getAd());
				}
			}
		}
	}
}
