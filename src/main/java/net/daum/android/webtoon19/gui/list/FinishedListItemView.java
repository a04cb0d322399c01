/*
 * Renders one row of the finished-webtoon list from a Webtoon. A normal entry fills the content
 * layout with thumbnail, title, score, artists, star rating and adult and season-finish badges,
 * while an ad entry hides it and shows an ad view that is created and loaded once per row view.
 * Night styling is applied when the stored setting asks for it. The annotated fields are filled by
 * FinishedListItemView_, which must have inflated the layout before bind is called.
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
import net.daum.android.webtoon19.model.Artist;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The layout named here is inflated into this view by FinishedListItemView_, which also fills the
 * annotated fields; an instance of this class alone leaves them null.
 */
@EViewGroup(R.layout.list_finished_item_view)
public class FinishedListItemView extends RelativeLayout implements ItemViewBinder<Webtoon> {

	@Pref
	protected GlobalSettings_ settings;

	@DrawableRes
	protected Drawable night_bg_toon_list_background;
	@ColorRes
	protected int night_list_item_view_text_color;

	@ViewById
	protected ImageView thumbnailImageView;
	@ViewById
	protected TextView artistsTextView;
	@ViewById
	protected TextView titleTextView;
	@ViewById
	protected RelativeLayout contentLayout;
	@ViewById
	protected RelativeLayout adLayout;

	@ViewById
	protected ImageView adultlImageView;
	@ViewById
	protected ImageView webtoonSeasonFinishYnImageView;
	@ViewById
	protected TextView scoreTextView;
	@ViewById
	protected RelativeLayout finishedListItemViewLayout;
	@ViewById
	protected RatingBar ratingBar;

	public FinishedListItemView(Context context) {
		super(context);
	}

	/**
	 * Uses setBackgroundDrawable below API 16, where setBackground is not available.
	 */
	@SuppressWarnings("deprecation")
    private void setNightMode(){
	    if(Build.VERSION.SDK_INT < 16) {
	        finishedListItemViewLayout.setBackgroundDrawable(night_bg_toon_list_background);
	    }else{
	        finishedListItemViewLayout.setBackground(night_bg_toon_list_background);
	    }
	    titleTextView.setTextColor(night_list_item_view_text_color);
	}

	@Override
	public void bind(Webtoon toon,int position) {
		// A null toon leaves the view exactly as it was.
		if(toon != null) {
			if(settings.usingNightMode().get()) {
				setNightMode();
			}
			if(!toon.isAd) {
				contentLayout.setVisibility(View.VISIBLE);
				adLayout.setVisibility(View.GONE);
				ImageLoader.getInstance()
						   .displayImage(ThumnailUrlUtils.getThumbnailUrl(toon.getAppThumbnailImageUrl(), ThumnailUrlUtils.Size._237x137), thumbnailImageView);
				titleTextView.setText(toon.title);
				// One decimal in the default locale, so 7.64 shows as 7.6, or 7,6 where the locale
				// uses a decimal comma.
				scoreTextView.setText(String.format("%.1f", toon.averageScore));
				artistsTextView.setText(Artist.joinArtistsPenName(toon.cartoon.artists));
				// The score is floored and then halved for the stars, e.g. 7.64 gives 7 / 2 = 3.5;
				// the bar is made unfocusable so a tap on the row reaches the list's item click.
				ratingBar.setRating((float)(Math.floor(toon.averageScore) / 2));
				ratingBar.setFocusable(false);

				// Only an ageGrade of exactly 19 shows the badge; INVISIBLE keeps the badge's
				// space so the layout does not shift.
				if (toon.ageGrade == 19) {
					adultlImageView.setVisibility(View.VISIBLE);
				}
				else {
					adultlImageView.setVisibility(View.INVISIBLE);
				}

				if(toon.isSeasonFinish()){
				    webtoonSeasonFinishYnImageView.setImageResource(R.drawable.ico_season_finish);
				    webtoonSeasonFinishYnImageView.setVisibility(View.VISIBLE);
				} else{
				    webtoonSeasonFinishYnImageView.setVisibility(View.INVISIBLE);
				}
				
			} else{
			    contentLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                // The ad view is created and loaded only while the layout is empty, so rebinding a
                // row that already holds one reuses it; any exception here, such as the cast to
                // AdWebtoon failing, is caught and ignored.
                if(adLayout.getChildCount() <= 0) { 
                    try{
                        AdWebtoon ad =  (AdWebtoon)toon;
                        VPAdView view = new VPAdView(getContext());
                        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        adLayout.addView(view);
                        view.load(ad.getPlacement(), ad.getAd());
                    } catch(Exception e){
                    }

                }
			}
		}
	}

}
