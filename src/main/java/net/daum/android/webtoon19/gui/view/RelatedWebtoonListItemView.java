/*
 * Grid cell for a related webtoon. bind loads the app thumbnail and the title, and wires a tap to
 * the InfoDialogFragment passed in.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A related webtoon in the info dialog's grid. A tap loads it into the host screen and closes the
 * dialog.
 */
@EViewGroup(R.layout.related_toon_list_item_view)
public class RelatedWebtoonListItemView extends RelativeLayout {

	@ViewById
	protected ImageView thumbnailImageView;
	@ViewById
	protected TextView titleTextView;

	public RelatedWebtoonListItemView(Context context) {
		super(context);
	}

	public void bind(final Webtoon webtoon, final InfoDialogFragment infoDialogFragment) {
		// The URL comes from the webtoon's app thumbnail, resized through ThumnailUrlUtils to the
		// same 187x108 size the leaguetoon cell uses.
		ImageLoader.getInstance().displayImage(ThumnailUrlUtils.getThumbnailUrl(webtoon.getAppThumbnailImageUrl(), ThumnailUrlUtils.Size._187x108), thumbnailImageView);
		titleTextView.setText(webtoon.title);
		// Each bind sets a fresh listener that captures this webtoon and fragment, so a reused
		// cell opens its current item.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				infoDialogFragment.startViewActivityAndDismissSelf(webtoon);
			}
		});
	}
}
