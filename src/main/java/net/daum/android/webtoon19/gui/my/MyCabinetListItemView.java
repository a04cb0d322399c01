/*
 * Shows one cabinet entry as a list row, taking the webtoon branch only when cabinetType is
 * "webtoon" and the leaguetoon branch otherwise. Each branch loads a 237x137 thumbnail and fills
 * the title, joined pen names, a one-decimal score and a star rating derived from that score. The
 * night-mode preference, when on, adds the dark background and text colour before the fields are
 * filled. bind works only after the annotated child views and preferences have been injected.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.Artist;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * One row of the cabinet list: a webtoon or a leaguetoon with its score. The edit-mode twin is
 * MyCabinetEditListItemView.
 */
@EViewGroup(R.layout.my_cabinet_list_item_view)
public class MyCabinetListItemView extends RelativeLayout implements ItemViewBinder<Cabinet> {

	/**
	 * Its focus is turned off on every bind, so the row rather than the bar takes focus in the
	 * list.
	 */
	@ViewById
	protected RatingBar ratingBar;
	@ViewById
	protected TextView titleTextView;
	@ViewById
	protected TextView artistsTextView;
	@ViewById
	protected TextView scoreTextView;
	@ViewById
	protected ImageView adultlImageView;
	@ViewById
	protected ImageView thumbnailImageView;
	@ViewById
	protected RelativeLayout myListItemViewLayout;

	@Pref
	protected GlobalSettings_ settings;

	public MyCabinetListItemView(Context context) {
		super(context);
	}

	private void setNightMode() {
		myListItemViewLayout.setBackgroundResource(R.drawable.night_bg_toon_list_background);
		titleTextView.setTextColor(getResources().getColor(R.color.night_list_item_view_text_color));
	}

	/**
	 * A null cabinet, or one with neither webtoon nor leaguetoon, leaves the row as it was. Any
	 * cabinetType other than "webtoon" is shown as a leaguetoon.
	 */
	@Override
	public void bind(Cabinet cabinet, int position) {
		if (cabinet == null || (cabinet.webtoon == null && cabinet.leaguetoon == null)) {
			return;
		}
		if (settings.usingNightMode().get()) {
			setNightMode();
		}
		// The constant is on the left of equals, so a null cabinetType goes to the leaguetoon
		// branch and does not throw here.
		if ("webtoon".equals(cabinet.cabinetType)) {
			ImageLoader.getInstance().displayImage(
					ThumnailUrlUtils.getThumbnailUrl(cabinet.webtoon.getAppThumbnailImageUrl(), ThumnailUrlUtils.Size._237x137),
					thumbnailImageView);
			titleTextView.setText(cabinet.webtoon.title);
			// One decimal in the default locale; for example an averageScore of 8.75 is shown as
			// "8.8".
			scoreTextView.setText(String.format("%.1f", cabinet.webtoon.averageScore));
			artistsTextView.setText(Artist.joinArtistsPenName(cabinet.webtoon.cartoon.artists));
			// Multi-toons show neither rating nor score.
			if (cabinet.webtoon.isMultiToon()) {
				// INVISIBLE rather than GONE keeps the space of both views, so the other texts
				// stay in place.
				ratingBar.setVisibility(View.INVISIBLE);
				scoreTextView.setVisibility(View.INVISIBLE);
			} else {
				// Both views are made visible again on every bind, so a row last bound to a
				// multi-toon shows them once more.
				ratingBar.setVisibility(View.VISIBLE);
				scoreTextView.setVisibility(View.VISIBLE);
				// The 10-point score is floored and halved onto the five stars.
				ratingBar.setRating((float) (Math.floor(cabinet.webtoon.averageScore) / 2));
				ratingBar.setFocusable(false);
			}
			// Only an ageGrade of exactly 19 shows the adult badge; any other grade hides it and
			// keeps its space.
			adultlImageView.setVisibility(cabinet.webtoon.ageGrade == 19 ? View.VISIBLE : View.INVISIBLE);
		} else {
			ImageLoader.getInstance().displayImage(
					ThumnailUrlUtils.getThumbnailUrl(cabinet.leaguetoon.image.url, ThumnailUrlUtils.Size._237x137),
					thumbnailImageView);
			titleTextView.setText(cabinet.leaguetoon.title);
			scoreTextView.setText(String.format("%.1f", cabinet.leaguetoon.averageScore));
			artistsTextView.setText(Artist.joinArtistsPenName(cabinet.leaguetoon.cartoon.artists));
			ratingBar.setVisibility(View.VISIBLE);
			scoreTextView.setVisibility(View.VISIBLE);
			// Worked example: an averageScore of 9.6 floors to 9 and halves to 4.5 stars, while
			// the score text still reads "9.6".
			ratingBar.setRating((float) (Math.floor(cabinet.leaguetoon.averageScore) / 2));
			ratingBar.setFocusable(false);
			// Leaguetoon rows never show the adult badge.
			adultlImageView.setVisibility(View.INVISIBLE);
		}
	}
}
