/*
 * Grid cell that shows one leaguetoon's thumbnail and title. bind fills it and sets a click that
 * hands the same leaguetoon back to the dialog fragment, which opens it and closes itself.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A leaguetoon of the same agency in the leaguetoon info dialog's grid. The leaguetoon twin of
 * RelatedWebtoonListItemView.
 */
@EViewGroup(R.layout.related_toon_list_item_view)
public class RelatedLeaguetoonListItemView extends RelativeLayout {

	@ViewById
	protected ImageView thumbnailImageView;
	@ViewById
	protected TextView titleTextView;

	public RelatedLeaguetoonListItemView(Context context) {
		super(context);
	}

	public void bind(final Leaguetoon leaguetoon, final LeaguetoonInfoDialogFragment leaguetoonInfoDialogFragment) {
		// A leaguetoon without an image gets an empty URL here, rather than a NullPointerException
		// on image.url.
		String imageUrl = leaguetoon.image != null ? leaguetoon.image.url : "";
		ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(imageUrl, ThumnailUrlUtils.Size._187x108), thumbnailImageView);
		titleTextView.setText(leaguetoon.title);
		// The listener is replaced on every bind, so a recycled cell opens the leaguetoon it shows
		// now.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				leaguetoonInfoDialogFragment.startViewActivityAndDismissSelf(leaguetoon);
			}
		});
	}
}
