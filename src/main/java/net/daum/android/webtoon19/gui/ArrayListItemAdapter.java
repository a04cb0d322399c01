/*
 * An array adapter whose rows are created by an ItemViewBuilder and filled by ItemViewBinder.bind.
 * getView reuses a recycled row when one is given and binds the item for each enabled position.
 * addAllForAll adds a whole collection on any API level.
 */
package net.daum.android.webtoon19.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collection;

/**
 * TModelView must also implement ItemViewBinder<TModel>: getView casts to that interface without
 * checking, so any other view throws ClassCastException.
 */
public class ArrayListItemAdapter<TModel, TModelView extends View> extends ArrayAdapter<TModel> {

    private Context context;
    private ItemViewBuilder<TModelView> itemViewBuilder;

    public ArrayListItemAdapter(Context context, int textViewResource, ItemViewBuilder<TModelView> itemViewBuilder) {
        super(context, textViewResource);
        // The context is stored only for an Activity context. The builder is always stored, as
        // getView needs it to create new rows.
        this.itemViewBuilder = itemViewBuilder;
        if (context instanceof Activity) {
            this.context = context;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TModelView itemView;

        if (convertView == null) {
            // When the constructor got a context that is not an Activity, the adapter's own
            // getContext() is used instead.
            itemView = itemViewBuilder.build(context != null ? context : getContext());
        } else {
            // Assumes convertView is a row this adapter built earlier, so the cast to TModelView
            // holds.
            itemView = (TModelView) convertView;
        }

        if (isEnabled(position)) {
            try {
                // An IndexOutOfBoundsException from getItem is swallowed, and a null item is
                // skipped. In both cases the row is returned unbound, and a recycled row keeps
                // what it showed before.
                TModel model = getItem(position);

                if (model != null) {
                    ((ItemViewBinder<TModel>) itemView).bind(model, position);
                }
            } catch (IndexOutOfBoundsException e) {
            }
        }

        return itemView;
    }

    @SuppressLint("NewApi")
    public void addAllForAll(Collection<? extends TModel> modelList) {
        // ArrayAdapter.addAll exists only from API 11. Older devices add the items one by one in
        // iteration order.
        if (Build.VERSION.SDK_INT >= 11) {
            addAll(modelList);
        } else {
            for (TModel model : modelList) {
                add(model);
            }
        }
    }
}
