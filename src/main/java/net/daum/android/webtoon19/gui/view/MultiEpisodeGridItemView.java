/*
 * Shows one episode as a grid cell, drawing its thumbnail, title, price, share count and date, and
 * dimming the row when the viewer history already holds the episode. An adapter calls bind for
 * each position; bind reads the night-mode preference and sends the episode to one of two styling
 * paths. Both paths write the same views, so every field they set must be reset on each bind,
 * because a recycled view keeps what the previous episode left there. The share button forwards to
 * the owning fragment when one was given.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The layout resource named here supplies every view field below, and the fields are filled only
 * after that layout is inflated.
 */
@EViewGroup(R.layout.multi_episode_grid_item_view)
public class MultiEpisodeGridItemView extends PreventMultiTouchRelativeLayout implements ItemViewBinder<Episode> {

	/**
	 * The night-mode flag is read again on every bind, so a changed setting shows up the next time
	 * a cell is bound.
	 */
	@Pref
	protected GlobalSettings_ settings;
	@Bean
	protected ViewerHistorySqliteService viewerHistoryService;
	/**
	 * Guards the share button against repeated taps before the click is forwarded.
	 */
	@Bean
	protected PreventMultiClickUtils reventMultiClickUtils;
	@ViewById
	protected TextView titleTextView;
	@ViewById
	protected ImageView thumbnailImageView;
	@ViewById
	protected TextView priceTextView;
	@ViewById
    protected TextView dateTextView;
	@ViewById
    protected TextView shareCountTextView;
	@ViewById
    protected TextView shareCountTitleTextView;
	@ViewById
	protected View shareButton;
	@ViewById
	FrameLayout hiddenFunctionLayout;
	@ViewById
	LinearLayout listItemViewLayout;
    @ViewById
    protected ImageView homeDivImageView;
    
    /**
     * Stays null when the one-argument constructor is used, and then a share click only triggers
     * the multi-tap guard.
     */
    private final MultiEpisodeGridFragment multiEpisodeGridFragment;
    
    /**
     * Passed to DateUtils as the separator between the parts of the formatted date.
     */
    private static final String DATE_DELIMITER = ".";
    
    /**
     * The layout's own colours, kept so that normal mode can restore them after night mode has
     * recoloured the same recycled view.
     */
    private ColorStateList defaultShareCountTitleTextColors;
    private ColorStateList defaultDateTextColors;
    
    public MultiEpisodeGridItemView(Context context) {
        super(context);
        multiEpisodeGridFragment = null;
    }
    
    public MultiEpisodeGridItemView(Context context, MultiEpisodeGridFragment multiEpisodeGridFragment) {
        super(context);
        this.multiEpisodeGridFragment = multiEpisodeGridFragment;
    }
	
	/**
	 * Night styling: it sets the night background and title colour first, then fills the content,
	 * and last picks read or unread colours from the viewer history.
	 */
	private void setNightMode(Episode episode)
	{	
	    if (episode != null) {
            if (episode.thumbnailImage != null) {
                ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(episode.thumbnailImage.url, ThumnailUrlUtils.Size._187x108), thumbnailImageView);
            } else {
                ImageLoader.getInstance().displayImage("", thumbnailImageView);
            }
            
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                listItemViewLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_bg_toon_list_background)); 
            } else {
                listItemViewLayout.setBackground(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
            }
            
            titleTextView.setTextColor(getResources().getColor(R.color.night_list_item_view_text_color));
             
            // With a parent webtoon the title joins both names with a space, e.g. webtoon "A" and
            // episode "3" give "A 3"; otherwise only the episode title is shown.
            String title;
            if (episode.webtoon != null) {
                title = episode.webtoon.title + " " + episode.title;
            }
            else {
                title = episode.title;
            }
            // A price of 0 hides the price view with GONE, so it also takes no space in the
            // layout.
            if (episode.price != 0) {
                priceTextView.setVisibility(View.VISIBLE);
                priceTextView.setText(String.valueOf(episode.price));
            } else {
                priceTextView.setVisibility(View.GONE);
            }
            
            if (episode.shareVoteTarget != null) {
                shareCountTextView.setText(Integer.toString(episode.shareVoteTarget.voteCount));
            }

            // Clearing the count here keeps a recycled view from showing the previous episode's
            // votes.
            if (episode.shareVoteTarget == null) {
                shareCountTextView.setText("");
            }
            titleTextView.setText(title);
            // Only a non-empty creation date is formatted and shown.
            if (!episode.dateCreated.equals("")) {
                dateTextView.setText(DateUtils.getFormattedDate(episode.dateCreated, DATE_DELIMITER));
            }
            // Night mode looks the episode up by id together with the webtoon-episode content
            // type.
            if (viewerHistoryService.containsWithContentType(episode.id, ContentType.webtoonEpisode) == true) {
                listItemViewLayout.setBackgroundColor(Color.parseColor("#262626"));
                titleTextView.setTextColor(Color.parseColor("#FF777777"));
                shareCountTitleTextView.setTextColor(Color.parseColor("#FF646464"));
                dateTextView.setTextColor(Color.parseColor("#FF646464"));
                homeDivImageView.setImageResource(R.drawable.night_div_home_selected);
                // 썸네일 이미지 뷰 투명도 조절
                if (Build.VERSION.SDK_INT >= 11) {
                    // The float alpha setter exists from API 11; older devices use the int form on
                    // the 0–255 scale.
                    thumbnailImageView.setAlpha(0.5f);
                }
                else {
                    thumbnailImageView.setAlpha(150);
                }
            }
            else {
                // Unread rows go back to the normal night background and full opacity, undoing any
                // earlier read styling on a reused view.
                listItemViewLayout.setBackgroundResource(R.drawable.night_bg_toon_list_background); 
                titleTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
                shareCountTitleTextView.setTextColor(Color.parseColor("#FFABABAB"));
                dateTextView.setTextColor(Color.parseColor("#FFABABAB"));
                homeDivImageView.setImageResource(R.drawable.night_div_home_normal);
                // 썸네일 이미지 뷰 투명도 조절
                if (Build.VERSION.SDK_INT >= 11) {
                    thumbnailImageView.setAlpha(1.0f);
                }
                else {
                    thumbnailImageView.setAlpha(255);
                }
            }
        }
	}
	
	/**
	 * Daytime styling: it fills the same content as night mode, then restores the saved default
	 * colours before applying read or unread styling.
	 */
	private void setNormaMode(Episode episode)
	{
	    if (episode != null) {
    		if (episode.thumbnailImage != null) {
    		    ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(episode.thumbnailImage.url, ThumnailUrlUtils.Size._187x108), thumbnailImageView);
    		} else {
    		    ImageLoader.getInstance().displayImage("", thumbnailImageView);
    		}
    		
    		String title;
            if (episode.webtoon != null) {
                title = episode.webtoon.title + " " + episode.title;
            }
            else {
                title = episode.title;
            }
            if (episode.price != 0) {
                priceTextView.setVisibility(View.VISIBLE);
                priceTextView.setText(String.valueOf(episode.price));
            } else {
                priceTextView.setVisibility(View.GONE);
            }
    		
            if (episode.shareVoteTarget != null) {
                shareCountTextView.setText(Integer.toString(episode.shareVoteTarget.voteCount));
            }
            
    		if (episode.shareVoteTarget == null) {
    		    shareCountTextView.setText("");
    		}
    		// These colours are restored because night mode overwrites them and this path sets no
    		// colour of its own for the share title or the date.
    		shareCountTitleTextView.setTextColor(defaultShareCountTitleTextColors);
    		dateTextView.setTextColor(defaultDateTextColors);
    		titleTextView.setText(title);
            if (!episode.dateCreated.equals("")) {
                dateTextView.setText(DateUtils.getFormattedDate(episode.dateCreated, DATE_DELIMITER));
            }
            // This lookup uses the id alone, unlike the night path, which also passes a content
            // type.
            if (viewerHistoryService.contains(episode.id) == true) {
            	listItemViewLayout.setBackgroundColor(Color.parseColor("#FFE7E7E7"));
            	titleTextView.setTextColor(Color.parseColor("#FF979797"));
            	homeDivImageView.setImageResource(R.drawable.div_home_selected);
            	// 썸네일 이미지 뷰 투명도 조절
            	if( Build.VERSION.SDK_INT >= 11 ) {
            		thumbnailImageView.setAlpha(0.5f);
            	}
            	else  {
            		thumbnailImageView.setAlpha(150);
            	}
            }
            else {
            	titleTextView.setTextColor(Color.parseColor("#FF343434"));
            	listItemViewLayout.setBackgroundResource(R.drawable.bg_toon_list_background);
            	homeDivImageView.setImageResource(R.drawable.div_home_normal);
            	// 썸네일 이미지 뷰 투명도 조절
            	if( Build.VERSION.SDK_INT >= 11 ) {
            		thumbnailImageView.setAlpha(1.0f);
            	}
            	else {
            		thumbnailImageView.setAlpha(255);
            	}
            }
	    }
	}

	/**
	 * The defaults are captured on the first bind, before either mode recolours anything, so they
	 * always hold the layout's colours; the views must already be inflated by then.
	 */
	@Override
	public void bind(Episode episode, int pos) {
		if (defaultDateTextColors == null) {
			defaultShareCountTitleTextColors = shareCountTitleTextView.getTextColors();
			defaultDateTextColors = dateTextView.getTextColors();
		}
		
		// The choice between the two styling paths is made on every bind, not once per view.
		if (settings.usingNightMode().get() == true) {
			setNightMode(episode);
		}
		else {
			setNormaMode(episode);
		}
	}
	
    /**
     * The guard is applied before the fragment is called, so repeated taps are throttled even when
     * no fragment is attached.
     */
    @Click
    protected void shareButtonClicked() {
        reventMultiClickUtils.apply(shareButton);
        if(multiEpisodeGridFragment != null){
            multiEpisodeGridFragment.shareButtonInHiddenFunctionLayoutClicked();
        }
    } 
}
