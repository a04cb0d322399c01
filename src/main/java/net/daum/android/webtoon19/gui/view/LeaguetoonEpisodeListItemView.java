/*
 * Renders one league-toon episode as a list row. On each bind it picks a night or day palette from
 * the usingNightMode preference. Both paint paths load the thumbnail through the shared
 * ImageLoader and show the title and formatted creation date. Each shows the recommend count only
 * when it is positive, and dims the row when the viewer history already holds the episode. The
 * date's original color list is captured on the first bind, so the day path can restore it after a
 * night pass has overwritten it, and the share button forwards to the owning episode list fragment
 * when one was supplied.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.gui.PreventMultiTouchRelativeLayout;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.android.webtoon19.util.DateUtils;
import net.daum.android.webtoon19.util.PreventMultiClickUtils;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The ViewById, Bean, Pref and StringRes fields are filled by the LeaguetoonEpisodeListItemView_
 * subclass, so rows should be made with its build methods; a plain instance of this class keeps
 * them all null.
 */
@EViewGroup(R.layout.view_leaguetoonepisode_list_item_view)
public class LeaguetoonEpisodeListItemView extends PreventMultiTouchRelativeLayout implements ItemViewBinder<LeaguetoonEpisode> {

    private static final String DATE_DELIMITER = ".";
    private final LeaguetoonEpisodeListFragment leaguetoonEpisodeListFragment;
    /**
     * Null until the first bind, which copies it from dateTextView before either paint path has
     * changed that view's color.
     */
    private ColorStateList dateDefaultTextColors;

    @ViewById
    protected ImageView thumbnailImageView;
    @ViewById
    protected ImageView homeDivImageView;
    @ViewById
    protected TextView titleTextView;
    @ViewById
    protected TextView recommendTextView;
    @ViewById
    protected TextView priceTextView;
    @ViewById
    protected TextView dateTextView;
    @ViewById
    RelativeLayout listItemViewLayout;
    @ViewById
    protected View shareButton;
    @ViewById
    FrameLayout hiddenFunctionLayout;

    @Bean
    protected ViewerHistorySqliteService viewerHistoryService;

    @Pref
    protected GlobalSettings_ settings;

    @StringRes(R.string.view_episodeItem_bestRecommand_title)
    protected String viewEpisodeItemBestRecommandTitle;

    @StringRes(R.string.view_episodeItem_recommend_title)
    protected String viewEpisodeItemRecommandTitle;

    @Bean
    protected PreventMultiClickUtils reventMultiClickUtils;

    /**
     * Without a fragment, shareButtonClicked still throttles the button but forwards the tap
     * nowhere.
     */
    public LeaguetoonEpisodeListItemView(final Context context) {
        super(context);
        this.leaguetoonEpisodeListFragment = null;
    }

    public LeaguetoonEpisodeListItemView(final Context context, final LeaguetoonEpisodeListFragment leaguetoonEpisodeListFragment) {
        super(context);
        this.leaguetoonEpisodeListFragment = leaguetoonEpisodeListFragment;
    }

    private void setNightMode(final LeaguetoonEpisode leaguetoonEpisode) {
        // The thumbnail URL is built from the episode image at the 187x108 size; an episode
        // without an image sends an empty string to the loader instead.
        if (leaguetoonEpisode.image != null) {
            ImageLoader.getInstance().displayImage(
                    ThumnailUrlUtils.getThumbnailUrl(leaguetoonEpisode.image.url, ThumnailUrlUtils.Size._187x108), thumbnailImageView);
        } else {
            ImageLoader.getInstance().displayImage("", thumbnailImageView);
        }

        // setBackground only exists from API 16 on; older releases take the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            listItemViewLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
        } else {
            listItemViewLayout.setBackground(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
        }

        titleTextView.setText(leaguetoonEpisode.title);
        dateTextView.setText(DateUtils.getFormattedDate(leaguetoonEpisode.dateCreated, DATE_DELIMITER));

        // Episodes found in the viewer history get a dark flat background, gray text, the selected
        // divider and a half-transparent thumbnail. Unread episodes get the regular night
        // background, white title and normal divider.
        if (viewerHistoryService.containsWithContentType(leaguetoonEpisode.id, ContentType.leaguetoonEpisode)) {
            listItemViewLayout.setBackgroundColor(Color.parseColor("#262626"));
            titleTextView.setTextColor(Color.parseColor("#FF777777"));
            recommendTextView.setTextColor(Color.parseColor("#FF646464"));
            homeDivImageView.setImageResource(R.drawable.night_div_home_selected);
            dateTextView.setTextColor(Color.parseColor("#FF646464"));
            // The float setAlpha overload exists from API 11; below that ImageView's int overload
            // takes 0 to 255, so 255 means fully opaque.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.thumbnailImageView.setAlpha(0.5f);
            } else {
                this.thumbnailImageView.setAlpha(150);
            }
        } else {
            listItemViewLayout.setBackgroundResource(R.drawable.night_bg_toon_list_background);
            titleTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
            recommendTextView.setTextColor(Color.parseColor("#FFABABAB"));
            homeDivImageView.setImageResource(R.drawable.night_div_home_normal);
            dateTextView.setTextColor(Color.parseColor("#FFABABAB"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.thumbnailImageView.setAlpha(1.0f);
            } else {
                this.thumbnailImageView.setAlpha(255);
            }
        }

        // The recommend label and its divider show together only for a positive count: with
        // voteCount 12 the text is the recommend title, a space and 12. A null voteTarget or a
        // count of 0 hides both.
        if (leaguetoonEpisode.voteTarget != null && leaguetoonEpisode.voteTarget.voteCount > 0) {
            recommendTextView.setVisibility(View.VISIBLE);
            homeDivImageView.setVisibility(View.VISIBLE);
            recommendTextView.setText(String.format("%s %d", viewEpisodeItemRecommandTitle, leaguetoonEpisode.voteTarget.voteCount));
        } else {
            recommendTextView.setVisibility(View.GONE);
            homeDivImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the same steps as the night path. The recommend color comes from a color resource, and
     * the date color is restored from dateDefaultTextColors, so bind must have captured that
     * first.
     */
    private void setNormaMode(final LeaguetoonEpisode leaguetoonEpisode) {
        if (leaguetoonEpisode.image != null) {
            ImageLoader.getInstance().displayImage(
                    ThumnailUrlUtils.getThumbnailUrl(leaguetoonEpisode.image.url, ThumnailUrlUtils.Size._187x108), thumbnailImageView);
        } else {
            ImageLoader.getInstance().displayImage("", thumbnailImageView);
        }
        titleTextView.setText(leaguetoonEpisode.title);
        dateTextView.setText(DateUtils.getFormattedDate(leaguetoonEpisode.dateCreated, DATE_DELIMITER));
        // Restores the date color in case this recycled row was last painted by setNightMode.
        dateTextView.setTextColor(dateDefaultTextColors);

        if (leaguetoonEpisode.voteTarget != null && leaguetoonEpisode.voteTarget.voteCount > 0) {
            recommendTextView.setVisibility(View.VISIBLE);
            homeDivImageView.setVisibility(View.VISIBLE);
            recommendTextView.setTextColor(getResources().getColorStateList(R.color.view_recommendColor));
            recommendTextView.setText(String.format("%s %d", viewEpisodeItemRecommandTitle, leaguetoonEpisode.voteTarget.voteCount));
        } else {
            recommendTextView.setVisibility(View.GONE);
            homeDivImageView.setVisibility(View.GONE);
        }

        // Read episodes get a light gray background, gray title and selected divider; the
        // thumbnail is dimmed the same way as in night mode.
        if (viewerHistoryService.containsWithContentType(leaguetoonEpisode.id, ContentType.leaguetoonEpisode)) {
            listItemViewLayout.setBackgroundColor(Color.parseColor("#FFE7E7E7"));
            titleTextView.setTextColor(Color.parseColor("#FF979797"));
            homeDivImageView.setImageResource(R.drawable.div_home_selected);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.thumbnailImageView.setAlpha(0.5f);
            } else {
                this.thumbnailImageView.setAlpha(150);
            }
        } else {
            listItemViewLayout.setBackgroundResource(R.drawable.bg_toon_list_background);
            titleTextView.setTextColor(Color.parseColor("#FF343434"));
            homeDivImageView.setImageResource(R.drawable.div_home_normal);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.thumbnailImageView.setAlpha(1.0f);
            } else {
                this.thumbnailImageView.setAlpha(255);
            }
        }
    }

    @Override
    public void bind(final LeaguetoonEpisode leaguetoonEpisode, final int position) {
        // Read only once: a later bind may run after setNightMode has recolored the date, and
        // reading it then would store a night color as the default.
        if (dateDefaultTextColors == null) {
            dateDefaultTextColors = dateTextView.getTextColors();
        }
        // The preference is read on every bind, so rows rebound after a mode switch take the new
        // palette.
        if (settings.usingNightMode().get()) {
            setNightMode(leaguetoonEpisode);
        } else {
            setNormaMode(leaguetoonEpisode);
        }
    }

    @Click
    protected void shareButtonClicked() {
        // Throttles repeated taps on the share button before the fragment is told about the tap.
        reventMultiClickUtils.apply(shareButton);
        if (leaguetoonEpisodeListFragment != null) {
            leaguetoonEpisodeListFragment.shareButtonInHiddenFunctionLayoutClicked();
        }
    }

}
