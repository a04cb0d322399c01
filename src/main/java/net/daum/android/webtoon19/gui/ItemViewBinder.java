package net.daum.android.webtoon19.gui;

/**
 * Fills an already built item view with the model at a given list position.
 */
public interface ItemViewBinder<TModel> {
    /**
     * @param model
     * @param position
     */
    void bind(TModel model, int position);
}
