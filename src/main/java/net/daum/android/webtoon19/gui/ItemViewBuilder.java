/*
 * Creates one item view of type TModelView for a given Context.
 */
package net.daum.android.webtoon19.gui;

import android.content.Context;

public interface ItemViewBuilder<TModelView> {
    /**
     * @param context
     * @return
     */
    TModelView build(Context context);
}
