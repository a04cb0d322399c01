/*
 * One row of the recommended webtoons list. setWebtoon or setLeaguetoon loads the thumbnail
 * through ImageLoader at the 237x137 size, fills in title, score, artists and genres, then sets
 * each badge's visibility. Each setter sets every badge explicitly, so a row bound again keeps no
 * state from the previous item. Hidden badges use INVISIBLE instead of GONE, which keeps their
 * space so the layout does not shift.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Artist;
import net.daum.android.webtoon19.model.Genre;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.viewer_recommend_webtoon_item)
public class ViewerRecommendWebtoonItemView extends RelativeLayout {

    @ViewById
    protected ImageView thumbnailImageView;
    @ViewById
    protected TextView titleTextView;
    @ViewById
    protected TextView scoreTextView;
    @ViewById
    protected TextView artistTextView;
    @ViewById
    protected TextView genreTextView;

    @ViewById
    protected ImageView ratingBar;
    @ViewById
    protected ImageView adultlImageView;
    @ViewById
    protected ImageView leagueImageView;

    public ViewerRecommendWebtoonItemView(Context context) {
        super(context);
    }

    public ViewerRecommendWebtoonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewerRecommendWebtoonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWebtoon(Webtoon webtoon) {
        ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(
                webtoon.getAppThumbnailImageUrl(), ThumnailUrlUtils.Size._237x137),
                thumbnailImageView);
        titleTextView.setText(webtoon.title);
        // Shows one decimal, so 8.46 becomes 8.5. String.format uses the default locale, so the
        // separator may be a comma.
        scoreTextView.setText(String.format("%.1f", webtoon.averageScore));
        artistTextView.setText(Artist.joinArtistsPenName(webtoon.cartoon.artists));
        genreTextView.setText(Genre.joinGenreName(webtoon.cartoon.genres, ", "));

        // Multi-toons show no rating star and no score.
        if (webtoon.isMultiToon()) {
            ratingBar.setVisibility(View.INVISIBLE);
            scoreTextView.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            scoreTextView.setVisibility(View.VISIBLE);
        }

        // The adult badge shows only when ageGrade is exactly 19; any other value hides it.
        if (webtoon.ageGrade == 19) {
            adultlImageView.setVisibility(View.VISIBLE);
        } else {
            adultlImageView.setVisibility(View.INVISIBLE);
        }

        // Regular webtoons never show the league badge.
        leagueImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * League rows take the thumbnail from image.url. They always show rating, score and the league
     * badge, and never the adult badge.
     */
    public void setLeaguetoon(Leaguetoon leaguetoon) {
        ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(
                leaguetoon.image.url, ThumnailUrlUtils.Size._237x137),
                thumbnailImageView);
        titleTextView.setText(leaguetoon.title);
        scoreTextView.setText(String.format("%.1f", leaguetoon.averageScore));
        artistTextView.setText(Artist.joinArtistsPenName(leaguetoon.cartoon.artists));
        genreTextView.setText(Genre.joinGenreName(leaguetoon.cartoon.genres, ", "));

        ratingBar.setVisibility(View.VISIBLE);
        scoreTextView.setVisibility(View.VISIBLE);
        adultlImageView.setVisibility(View.INVISIBLE);
        leagueImageView.setVisibility(View.VISIBLE);
    }
}
