/*
 * Shows one row of the weekday list for a Webtoon, as either a content row or an ad row inside the
 * same layout. For ordinary items, bind shows contentLayout and fills in the thumbnail, title,
 * artist pen names, latest episode title, a state icon and an adult badge. Ad items instead show
 * adLayout and load an ad view into it, which is kept as adLayout's first child so later binds can
 * reuse it. The view and resource fields are assigned by WeekdayListItemView_ before bind is
 * called.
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

@EViewGroup(R.layout.list_weekday_item_view)
public class WeekdayListItemView extends RelativeLayout implements ItemViewBinder<Webtoon> {

    @Pref
    protected GlobalSettings_ settings;

    @ViewById
    protected ImageView thumbnailImageView;
    @ViewById
    protected ImageView adultlImageView;
    @ViewById
    protected TextView titleTextView;
    @ViewById
    protected TextView episodeTitleTextView;
    @ViewById
    protected TextView artistsTextView;
    @ViewById
    protected ImageView webtoonStateInfoImageView;
    @ViewById
    protected RelativeLayout adLayout;
    @ViewById
    protected RelativeLayout contentLayout;
    @ViewById
    protected RelativeLayout weekdayListItemViewLayout;

    protected Webtoon webtoon;
    
    @DrawableRes
    protected Drawable night_bg_toon_list_background;
    
    @ColorRes 
    protected int night_list_item_view_text_color;


    public WeekdayListItemView(Context context) {
        super(context);
    }

    /**
     * setBackground exists only from API 16, so older devices fall back to setBackgroundDrawable
     * with the same drawable.
     */
    private void setNightMode() {
        if (Build.VERSION.SDK_INT < 16) {
            weekdayListItemViewLayout.setBackgroundDrawable(night_bg_toon_list_background);
        } else {
            weekdayListItemViewLayout.setBackground(night_bg_toon_list_background);
        }
        titleTextView.setTextColor(night_list_item_view_text_color);
    }

    @Override
    public void bind(Webtoon webtoon, int position) {

        // The night-mode preference is read on every bind, not cached.
        if (settings.usingNightMode().get()) {
            setNightMode();
        }
        
        // A null item leaves the row showing whatever it held before.
        if(webtoon != null) {
            if (webtoon.isAd == false) {
                contentLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);
                
                // Requests the 237x137 thumbnail variant of the latest episode image.
                ImageLoader.getInstance().displayImage(
                        ThumnailUrlUtils.getThumbnailUrl(webtoon.getLatestEpisodeImageUrl(),
                                ThumnailUrlUtils.Size._237x137), thumbnailImageView);
                this.titleTextView.setText(webtoon.title);
                if (webtoon.cartoon != null) {
                    this.artistsTextView.setText(Artist.joinArtistsPenName(webtoon.cartoon.artists));
                } else {
                    this.artistsTextView.setText("");
                }
                // The icon is hidden first so a reused row drops its old icon. Rest is checked
                // after up, so an item that is both up and on rest shows the rest icon.
                webtoonStateInfoImageView.setVisibility(View.INVISIBLE);
                if (webtoon.latestWebtoonEpisode != null) {
                    this.episodeTitleTextView.setText(webtoon.latestWebtoonEpisode.title);
                    if (webtoon.latestWebtoonEpisode.isUp()) {
                        if (settings.usingNightMode().get()) {
                            webtoonStateInfoImageView.setImageResource(R.drawable.night_ico_toon_up);
                        } else {
                            webtoonStateInfoImageView.setImageResource(R.drawable.ico_toon_up);
                        }
                        webtoonStateInfoImageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.episodeTitleTextView.setText("");
                }
                if (webtoon.isRest()) {
                    // The rest icon has no night variant, unlike the up icon.
                    webtoonStateInfoImageView.setImageResource(R.drawable.ico_toon_rest);
                    webtoonStateInfoImageView.setVisibility(View.VISIBLE);
                }
                // Only an ageGrade of exactly 19 shows the badge; INVISIBLE rather than GONE keeps
                // the row layout from shifting.
                if (webtoon.ageGrade == 19) {
                    adultlImageView.setVisibility(View.VISIBLE);
                } else {
                    adultlImageView.setVisibility(View.INVISIBLE);
                }
            } else {
                
                contentLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                
                try {
                    VPAdView vpAdView = null;
                    
                    // The ad view is created once, made to fill adLayout, and reused from index 0
                    // on later binds.
                    if(adLayout.getChildCount() > 0) {
                        vpAdView = (VPAdView)adLayout.getChildAt(0);
                    } else {
                        vpAdView = new VPAdView(getContext());
                        vpAdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        adLayout.addView(vpAdView);
                    }
                    // Ad items must be AdWebtoon instances; any exception here, the cast included,
                    // is printed and swallowed, so the ad area stays visible but may be empty.
                    AdWebtoon adWebtoon = (AdWebtoon) webtoon;
                    vpAdView.load(adWebtoon.getPlacement(), adWebtoon.getAd());
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

}
