/*
 * Renders one episode row and reacts to its share button. bind reads the night-mode preference and
 * takes one of two styling paths; both fill thumbnail, title, date, price and vote count, and both
 * restyle the row when the viewer history store holds the episode id as a webtoon episode. A night
 * bind saves the date view's starting colours so a later normal bind of the same view can put them
 * back. The share button forwards to the owning EpisodeListFragment, which acts on whichever
 * episode was long-clicked.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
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
import net.daum.android.webtoon19.model.Episode;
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

@EViewGroup(R.layout.view_episode_list_item_view)
public class EpisodeListItemView extends PreventMultiTouchRelativeLayout implements ItemViewBinder<Episode> {

	/**
	 * Separator passed to DateUtils.getFormattedDate on both styling paths.
	 */
	private static final String DATE_DELIMITER = ".";

	@Pref protected GlobalSettings_ settings;

	@Bean protected PreventMultiClickUtils reventMultiClickUtils;
    /**
     * Queried on every bind to decide whether the episode was already viewed.
     */
    @Bean protected ViewerHistorySqliteService viewerHistoryService;

	@ViewById protected TextView titleTextView;
	@ViewById protected TextView dateTextView;
	@ViewById protected ImageView thumbnailImageView;
	@ViewById protected TextView priceTextView;
	@ViewById protected TextView recommendTextView;
	@ViewById protected ImageView homeDivImageView;
	@ViewById protected View shareButton;

	@ViewById RelativeLayout listItemViewLayout;
	/**
	 * Shown and hidden by EpisodeListFragment on long click, scroll and item click.
	 */
	@ViewById FrameLayout hiddenFunctionLayout;
	
	@StringRes(R.string.view_episodeItem_recommend_title)protected String viewEpisodeItemRecommandTitle;
	@StringRes(R.string.view_episodeItem_bestRecommand_title)protected String viewEpisodeItemBestRecommandTitle;

	/**
	 * Null when built with the single-argument constructor, in which case a share click does
	 * nothing beyond the multi-click call.
	 */
	private final EpisodeListFragment episodeListFragment ;

	/**
	 * Colours the date view had before any night bind touched it; stays null until the first night
	 * bind.
	 */
	private ColorStateList normalDateTextColors;
	
	public EpisodeListItemView(Context context) {
		super(context);
		episodeListFragment = null ;
	}

	public EpisodeListItemView(Context context, EpisodeListFragment listFragment ) {
		super(context);
		episodeListFragment = listFragment ;
	}	

	/**
	 * Order matters here: the viewed branch sets the recommend colour, and a top recommendation
	 * then overrides it, while non-top items keep the branch's colour.
	 */
	private void setNightMode(Episode item) {
		// Captured before the date colour is overwritten below, so only the first night bind
		// records the layout's own colours.
		if (normalDateTextColors == null) {
			normalDateTextColors = dateTextView.getTextColors();
		}
		if (item.thumbnailImage != null) {
			ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(item.thumbnailImage.url, ThumnailUrlUtils.Size._187x108), thumbnailImageView);
		} else {
			ImageLoader.getInstance().displayImage("", thumbnailImageView);
		}
		// setBackground exists from Jelly Bean on; older releases use setBackgroundDrawable. The
		// viewed branch below replaces this background again.
		if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN) {
			listItemViewLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
		} else {
			listItemViewLayout.setBackground(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
		}
		titleTextView.setText(item.title);
		dateTextView.setText(DateUtils.getFormattedDate(item.dateCreated, DATE_DELIMITER));
		// A price of 0 hides the label; e.g. a price of 300 shows "300".
		if (item.price != 0) {
			priceTextView.setVisibility(View.VISIBLE);
			priceTextView.setText(String.valueOf(item.price));
		} else {
			priceTextView.setVisibility(View.GONE);	
		}
		// Viewed episodes get their own background, text colours and divider image, and a dimmed
		// thumbnail.
		if (viewerHistoryService.containsWithContentType(item.id, ContentType.webtoonEpisode)) {
			listItemViewLayout.setBackgroundColor(Color.parseColor("#262626"));
			titleTextView.setTextColor(Color.parseColor("#FF777777"));
			recommendTextView.setTextColor(Color.parseColor("#FF646464"));
			homeDivImageView.setImageResource(R.drawable.night_div_home_selected);
			dateTextView.setTextColor(Color.parseColor("#FF646464"));
			// View.setAlpha(float) exists from Honeycomb on; older releases use
			// ImageView.setAlpha(int) on a 0 to 255 scale, where 150 is about 0.59 opacity rather
			// than 0.5.
			if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
				thumbnailImageView.setAlpha(0.5f);
			} else {
				thumbnailImageView.setAlpha(150);
			}
		} else {
			listItemViewLayout.setBackgroundResource(R.drawable.night_bg_toon_list_background);
			titleTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
			recommendTextView.setTextColor(Color.parseColor("#FFABABAB"));
			homeDivImageView.setImageResource(R.drawable.night_div_home_normal);
			dateTextView.setTextColor(Color.parseColor("#FFABABAB"));
			if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
				thumbnailImageView.setAlpha(1.0f);
			} else {
				thumbnailImageView.setAlpha(255);
			}
		}
		// A missing vote target or zero votes hides both the count and its divider; e.g. 12 votes
		// on a non-top item shows the recommend title, a space and 12.
		if (item.voteTarget != null && item.voteTarget.voteCount > 0) {
			recommendTextView.setVisibility(View.VISIBLE);
			homeDivImageView.setVisibility(View.VISIBLE);
			String recommend = viewEpisodeItemRecommandTitle;
			if (item.isTopRecommend) {
				recommend = viewEpisodeItemBestRecommandTitle;
				recommendTextView.setTextColor(getResources().getColorStateList(R.color.view_bestRecommandColor));
			}
			recommendTextView.setText(String.format("%s %d", recommend, item.voteTarget.voteCount));
		} else {
			recommendTextView.setVisibility(View.GONE);
			homeDivImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike night mode, the recommend colour is set for both top and non-top items, and the
	 * viewed check comes last and leaves the recommend and date colours alone.
	 */
	private void setNormaMode(Episode item) {
		// Restores the colours saved by a night bind, since this path never sets the date colour
		// itself.
		if (normalDateTextColors != null) {
			dateTextView.setTextColor(normalDateTextColors);
		}
		if (item.thumbnailImage != null) {
			ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(item.thumbnailImage.url, ThumnailUrlUtils.Size._187x108), thumbnailImageView);
		} else {
			ImageLoader.getInstance().displayImage("", thumbnailImageView);
		}
		titleTextView.setText(item.title);
		dateTextView.setText(DateUtils.getFormattedDate(item.dateCreated, DATE_DELIMITER));
		if (item.price != 0) {
			priceTextView.setVisibility(View.VISIBLE);
			priceTextView.setText(String.valueOf(item.price));
		} else {
			priceTextView.setVisibility(View.GONE);	
		}
		if (item.voteTarget != null && item.voteTarget.voteCount > 0) {
			recommendTextView.setVisibility(View.VISIBLE);
			homeDivImageView.setVisibility(View.VISIBLE);
			String recommend = viewEpisodeItemRecommandTitle;
			if (item.isTopRecommend) {
				recommend = viewEpisodeItemBestRecommandTitle;
				recommendTextView.setTextColor(getResources().getColorStateList(R.color.view_bestRecommandColor));
			} else {
				recommendTextView.setTextColor(getResources().getColorStateList(R.color.view_recommendColor));
			}
			recommendTextView.setText(String.format("%s %d", recommend, item.voteTarget.voteCount));
		} else {
			recommendTextView.setVisibility(View.GONE);
			homeDivImageView.setVisibility(View.GONE);
		}
		
		// Viewed episodes get their own background, title colour and divider image, and a
		// half-opacity thumbnail.
		if (viewerHistoryService.containsWithContentType(item.id, ContentType.webtoonEpisode)) {
			listItemViewLayout.setBackgroundColor(Color.parseColor("#FFE7E7E7"));
			titleTextView.setTextColor(Color.parseColor("#FF979797"));
			homeDivImageView.setImageResource(R.drawable.div_home_selected);
			if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
				thumbnailImageView.setAlpha(0.5f);
			} else {
				thumbnailImageView.setAlpha(150);
			}
		} else {
			listItemViewLayout.setBackgroundResource(R.drawable.bg_toon_list_background);
			titleTextView.setTextColor(Color.parseColor("#FF343434"));
			homeDivImageView.setImageResource(R.drawable.div_home_normal);
			if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
				thumbnailImageView.setAlpha(1.0f);
			} else {
				thumbnailImageView.setAlpha(255);	
			}
		}
	}

	/**
	 * The preference is read on each bind, so a change shows as rows are rebound.
	 */
	@Override
	public void bind(Episode item, int position) {
		if (settings.usingNightMode().get()) {
			setNightMode(item);
		} else {
			setNormaMode(item);
		}
	}

	/**
	 * Hooked up in EpisodeListItemView_.onViewChanged; the multi-click helper gets the button
	 * before the fragment is told.
	 */
	@Click
	protected void shareButtonClicked() {
		reventMultiClickUtils.apply(shareButton);
		if (episodeListFragment != null) {
			episodeListFragment.shareButtonInHiddenFunctionLayoutClicked();
		}
	}

}
