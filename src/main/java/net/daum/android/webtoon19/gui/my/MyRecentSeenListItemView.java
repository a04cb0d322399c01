/*
 * Renders one viewer-history entry as a list row. bind first applies the night-mode background and
 * title color when the setting is on. It then fills the thumbnail, series title and episode title
 * from either the webtoon episode or the leaguetoon episode of the entry. The fields are filled in
 * by MyRecentSeenListItemView_, so bind needs a row built through it. Every branch writes all
 * three views, so a reused row never keeps text or an image from its previous item.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.ViewerHistory;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.my_recent_seen_list_item_view)
public class MyRecentSeenListItemView extends RelativeLayout implements
        ItemViewBinder<ViewerHistory> {

    @Pref
    protected GlobalSettings_             settings;

    @ViewById
    protected RelativeLayout myListItemViewLayout;
    @ViewById
    protected ImageView      thumbnailImageView;
    @ViewById
    protected TextView       titleTextView;
    @ViewById
    protected TextView       episodeTextView;
    
    /**
     * Loaded once per row by the generated subclass from the drawable of the same name.
     */
    @DrawableRes
    protected Drawable night_bg_toon_list_background;

    public MyRecentSeenListItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(ViewerHistory item, int position) {
        if (settings.usingNightMode().get()) {
            // View.setBackground exists only from API 16 (JELLY_BEAN); older devices need the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                myListItemViewLayout.setBackgroundDrawable(night_bg_toon_list_background);
            } else {
                myListItemViewLayout.setBackground(night_bg_toon_list_background);
            }
            
            titleTextView.setTextColor(getResources().getColor(R.color.night_list_item_view_text_color));
        }

        // Entries for which isWebtoonEpisode is false are all treated as leaguetoon episodes;
        // there is no third case.
        if (item.isWebtoonEpisode()) {
            // With a null episode the row is reset to the placeholder and empty text.
            if (item.episode != null) {
                // A missing image object or URL falls back to the img_my_toon_nothumb placeholder
                // instead of leaving the earlier image in place.
                if (item.episode.thumbnailImage != null && item.episode.thumbnailImage.url != null) {
                    ImageLoader.getInstance().displayImage(item.episode.thumbnailImage.url,
                            thumbnailImageView);
                } else {
                    thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
                }

                if (item.episode.webtoon != null && item.episode.webtoon.title != null) {
                    titleTextView.setText(item.episode.webtoon.title);
                } else {
                    titleTextView.setText("");
                }

                if (item.episode.title != null) {
                    episodeTextView.setText(item.episode.title);
                } else {
                    episodeTextView.setText("");
                }
            } else {
                // Cancelling the pending load stops an image requested by an earlier bind of this
                // reused row from replacing the placeholder once it arrives.
                ImageLoader.getInstance().cancelDisplayTask(thumbnailImageView);
                thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
                titleTextView.setText("");
                episodeTextView.setText("");
            }
        } else {
            // Mirrors the webtoon branch, reading image instead of thumbnailImage and taking the
            // title from the leaguetoon the episode belongs to.
            if (item.leaguetoonEpisode != null) {
                if (item.leaguetoonEpisode.image != null && item.leaguetoonEpisode.image.url != null) {
                    ImageLoader.getInstance().displayImage(item.leaguetoonEpisode.image.url,
                            thumbnailImageView);
                } else {
                    thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
                }

                if (item.leaguetoonEpisode.leaguetoon != null && item.leaguetoonEpisode.leaguetoon.title != null) {
                    titleTextView.setText(item.leaguetoonEpisode.leaguetoon.title);
                } else {
                    titleTextView.setText("");
                }

                if (item.leaguetoonEpisode.title != null) {
                    episodeTextView.setText(item.leaguetoonEpisode.title);
                } else {
                    episodeTextView.setText("");
                }
            } else {
                // Same reset as in the webtoon branch: cancel any pending image, show the
                // placeholder and blank both texts.
                ImageLoader.getInstance().cancelDisplayTask(thumbnailImageView);
                thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
                titleTextView.setText("");
                episodeTextView.setText("");
            }
        }
    }

}
