/*
 * Binds a Cabinet entry in the sliding list, showing its webtoon or, when that is null, its
 * leaguetoon, with a thumbnail and a title. An id of 0 disables the row and gives it the empty
 * background, while any other id enables it with the normal selector. Missing image data falls
 * back to the no-thumbnail drawable, and a missing title to empty text. A Cabinet with neither a
 * webtoon nor a leaguetoon gets the placeholder image, an empty title and the empty background.
 */
package net.daum.android.webtoon19.gui.list;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.Cabinet;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.slide_cabinet_list_item_view)
public class SlideCabinetListItemView extends RelativeLayout implements ItemViewBinder<Cabinet> {
	@ViewById protected ImageView thumbnailImageView;
	@ViewById protected TextView titleTextView;
	@ViewById protected TextView episodeTextView;
	
	public SlideCabinetListItemView(Context context) {
		super(context);
	}

	@Override
	public void bind(Cabinet item, int position) {
		// webtoon is checked before leaguetoon, so a Cabinet holding both shows the webtoon.
		if (item.webtoon != null) {
			if(item.webtoon.id==0){
				// Both the enabled state and the background are set in each case, so a reused row
				// does not keep the previous item's look.
				this.setEnabled(false);
				this.setBackgroundResource(R.drawable.my_sliding_list_empty_selector_background);
			}else{
				this.setBackgroundResource(R.drawable.my_sliding_list_selector_background);
				this.setEnabled(true);
			}
			// Both the image object and its url must be non-null before loading; otherwise the
			// placeholder is set, which also replaces an earlier thumbnail on a reused row.
			if(item.webtoon.appThumbnailImage!=null&&item.webtoon.appThumbnailImage.url!=null){
				ImageLoader.getInstance().displayImage(item.webtoon.appThumbnailImage.url, thumbnailImageView);
			}else{
				thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
			}
			if(item.webtoon!=null&&item.webtoon.title!=null){
				titleTextView.setText(item.webtoon.title);
			}else{
				// Clearing the text keeps a reused row from showing the previous item's title.
				titleTextView.setText("");
			}
		}else if(item.leaguetoon!=null){
			if(item.leaguetoon.id==0){
				this.setEnabled(false);
				this.setBackgroundResource(R.drawable.my_sliding_list_empty_selector_background);
			}else{
				this.setBackgroundResource(R.drawable.my_sliding_list_selector_background);
				this.setEnabled(true);
			}
			if(item.leaguetoon.image!=null&&item.leaguetoon.image.url!=null){
				ImageLoader.getInstance().displayImage(item.leaguetoon.image.url, thumbnailImageView);
			}else{
				thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
			}
			if(item.leaguetoon!=null&&item.leaguetoon.title!=null){
				titleTextView.setText(item.leaguetoon.title);
			}else{
				titleTextView.setText("");
			}
		}else{
			thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
			titleTextView.setText("");
			this.setBackgroundResource(R.drawable.my_sliding_list_empty_selector_background);
		}
	}

}
