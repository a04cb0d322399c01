/*
 * Fills one artist row. It shows the app image or a placeholder, a role label chosen from
 * artistType, the pen name, and the non-blank links, each on its own line. The position only
 * decides whether the divider above the row is shown.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Artist;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang.StringUtils;

/**
 * One artist in the webtoon info dialog: picture, role, pen name and the artist's links.
 */
@EViewGroup(R.layout.artist_info_list_item_view)
public class ArtistInfoListItemView extends RelativeLayout {

	@ViewById
	protected View artistDividerView;
	@ViewById
	protected ImageView artistImageView;
	@ViewById
	protected TextView artistTypeTextView;
	@ViewById
	protected TextView penNameTextView;
	@ViewById
	protected TextView artistLinksTextView;

	public ArtistInfoListItemView(Context context) {
		super(context);
	}

	/**
	 * The divider above the row is hidden for the first artist. Links that are blank are left out;
	 * with none, the links line is hidden.
	 */
	public void bind(Artist artist, int position) {
		artistDividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

		// The placeholder is set whenever there is no usable URL, so an image from an earlier bind
		// does not stay.
		if (artist.appImage != null && StringUtils.isNotBlank(artist.appImage.url)) {
			ImageLoader.getInstance().displayImage(artist.appImage.url, artistImageView);
		} else {
			artistImageView.setImageResource(R.drawable.img_my_toon_nothumb);
		}

		// Any other artistType, null included, gets the picture-only label.
		if (Artist.ARTIST_TYPE_STORY_AND_PICTURE.equals(artist.artistType)) {
			artistTypeTextView.setText(R.string.core_artist_type_story_and_picture);
		} else if (Artist.ARTIST_TYPE_STORY.equals(artist.artistType)) {
			artistTypeTextView.setText(R.string.core_artist_type_story);
		} else {
			artistTypeTextView.setText(R.string.core_artist_type_picture);
		}
		penNameTextView.setText(artist.penName);

		StringBuilder links = new StringBuilder();
		// Links keep this fixed order. Worked example: homepage " h ", blog null and email "e"
		// give "h\ne".
		for (String link : new String[] { artist.homepage, artist.blog, artist.cafe, artist.fancafe, artist.facebook, artist.twitter, artist.email }) {
			if (StringUtils.isNotBlank(link)) {
				if (links.length() > 0) {
					links.append('\n');
				}
				links.append(link.trim());
			}
		}
		artistLinksTextView.setText(links.toString());
		// GONE rather than INVISIBLE, so a row without links takes up no space for them.
		artistLinksTextView.setVisibility(links.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
