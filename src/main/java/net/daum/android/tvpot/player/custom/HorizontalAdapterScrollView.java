/*
 * Every item view of a BaseAdapter is laid out in one horizontal LinearLayout inside the scroller.
 * A data-set observer redraws the whole row on each change or invalidation.
 */
package net.daum.android.tvpot.player.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal scroller that shows the views of an adapter side by side, rebuilt when its data
 * changes.
 */
public class HorizontalAdapterScrollView extends HorizontalScrollView {
	private LinearLayout container;
	private BaseAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalAdapterScrollView(Context context) {
		super(context);
		init();
	}

	public HorizontalAdapterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView holds a single child, so all item views go into this container.
		// Its width wraps the items, so the row can grow wider than the screen.
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(BaseAdapter adapter) {
		// Unregisters from the old adapter first, so that adapter's later changes no longer
		// rebuild this row.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillViews();
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	private void fillViews() {
		// Views are never recycled: getView always gets null, so each change builds every item
		// view again. A null adapter leaves the row empty.
		container.removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				container.addView(adapter.getView(i, null, container));
			}
		}
	}
}
