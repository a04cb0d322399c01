/*
 * Row view for the list of recently viewed episodes: bind fills a thumbnail, a series title and an
 * episode title from a ViewerHistory. An id of 0 marks an empty placeholder row, which is disabled
 * and shown with placeholder art. The data comes from either a regular episode or a leaguetoon
 * episode, chosen by isWebtoonEpisode.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
import net.daum.android.webtoon19.model.ViewerHistory;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.slide_recent_seen_list_item_view)
public class SlideRecentSeenListItemView extends RelativeLayout implements ItemViewBinder<ViewerHistory> {

	@ViewById protected ImageView thumbnailImageView;
	@ViewById protected TextView titleTextView;
	@ViewById protected TextView episodeTextView;
	
	public SlideRecentSeenListItemView(Context context) {
		super(context);
	}

	@Override
	public void bind(ViewerHistory viewerHistory, int position) {
		if (viewerHistory != null) {
			// A history with id 0 gets the empty background, the placeholder image and blank
			// texts; the episode branch below can still overwrite them if that history carries an
			// episode.
			if (viewerHistory.id == 0) {
				setEnabled(false);
				setBackgroundResource(R.drawable.my_sliding_list_empty_selector_background);
				thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
				titleTextView.setText("");
				episodeTextView.setText("");
			}
			else {
				setEnabled(true);
				setBackgroundResource(R.drawable.my_sliding_list_selector_background);
			}
	
			// When isWebtoonEpisode is false, the row is filled from leaguetoonEpisode instead.
			if (viewerHistory.isWebtoonEpisode()) {
				Episode episode = viewerHistory.episode;
				if (episode != null) {
					// Falls back to the placeholder image when there is no URL, so the row never
					// keeps an image set by an earlier bind.
					if (episode.thumbnailImage != null && episode.thumbnailImage.url != null) {
						ImageLoader.getInstance().displayImage(episode.thumbnailImage.url, thumbnailImageView);
					}
					else {
						thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
					}
		
					// A missing series or title gives blank text rather than leaving the old text
					// in place.
					if (episode.webtoon != null && episode.webtoon.title != null) {
						titleTextView.setText(episode.webtoon.title);
					} else {
						titleTextView.setText("");
					}
		
					if (episode.title != null) {
						episodeTextView.setText(episode.title);
					} else {
						episodeTextView.setText("");
					}
				}
			} else {
				LeaguetoonEpisode leaguetoonEpisode = viewerHistory.leaguetoonEpisode;
				if (leaguetoonEpisode != null) {
					if (leaguetoonEpisode.image != null && leaguetoonEpisode.image.url != null) {
						ImageLoader.getInstance().displayImage(leaguetoonEpisode.image.url, thumbnailImageView);
					} else {
						thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
					}
		
					if (leaguetoonEpisode.leaguetoon != null && leaguetoonEpisode.leaguetoon.title != null) {
						titleTextView.setText(leaguetoonEpisode.leaguetoon.title);
					} else {
						titleTextView.setText("");
					}
		
					if (leaguetoonEpisode.title != null) {
						episodeTextView.setText(leaguetoonEpisode.title);
					} else {
						episodeTextView.setText("");
					}
				}
			}
		}
	}
}
