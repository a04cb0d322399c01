/*
 * Renders one keyword as a grid cell: its label goes into a text view, and its two images are
 * combined into a state-dependent icon. The pressed image shows while the cell is pressed,
 * selected or focused, and the normal image shows otherwise.
 */
package net.daum.android.webtoon19.gui.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.SearchOperationKeyword;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The child views are bound only after the layout is inflated by the AndroidAnnotations subclass,
 * so bind works only on instances built through that subclass.
 */
@EViewGroup(R.layout.search_operation_keyword_list_item_view)
public class SearchOperationKeywordListItemView extends LinearLayout
		implements ItemViewBinder<SearchOperationKeyword> {
	@ViewById
	protected ImageView iconImageView;

	@ViewById
	protected TextView nameTextView;

	public SearchOperationKeywordListItemView(Context context) {
		super(context);
	}

	@Override
	public void bind(SearchOperationKeyword searchOperationKeyword, int position) {
		setIconImageView(searchOperationKeyword);
		
		nameTextView.setText(searchOperationKeyword.name);
		// Keeping the label unfocusable stops it taking focus, so taps reach the grid as item
		// clicks.
		nameTextView.setFocusable(false);
	}
	
	private static final int STATE_PRESSED = android.R.attr.state_pressed;
	private static final int STATE_FOCUSED = android.R.attr.state_focused;
	private static final int STATE_WINDOW_FOCUSED = android.R.attr.state_window_focused;
	private static final int STATE_CHECKED = android.R.attr.state_checked;

	/**
	 * The AndroidAnnotations subclass runs this body on the UI thread, since it changes the image
	 * view.
	 */
	@UiThread
	protected void setIconImageView(SearchOperationKeyword searchOperationKeyword) {
		// A StateListDrawable shows the first entry whose states all match, so the pressed,
		// selected and focused entries must come before the off entries; the empty state set at
		// the end matches anything and acts as the fallback.
		StateListDrawable stateListDrawable = new StateListDrawable();
		
        // onDrawable is drawn for the pressed, selected and focused states, and offDrawable for
        // every other state.
        Drawable onDrawable = searchOperationKeyword.androidOnImage.onDrawableImage;
        Drawable offDrawable = searchOperationKeyword.androidOffImage.offDrawableImage;

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, onDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, onDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, onDrawable);

        stateListDrawable.addState(new int[]{android.R.attr.state_active}, offDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_window_focused}, offDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, offDrawable);
        stateListDrawable.addState(new int[]{}, offDrawable);

        iconImageView.setImageDrawable(stateListDrawable);
	}

}
