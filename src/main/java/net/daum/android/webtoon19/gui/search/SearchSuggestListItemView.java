/*
 * List row view that shows one suggested search keyword. bind sets the title text and, when the
 * night-mode preference is on, swaps the row background and the title text colours. The view
 * fields, the drawable and the settings are filled in by the generated subclass before bind can
 * use them.
 */
package net.daum.android.webtoon19.gui.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.SuggestKeyword;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EViewGroup(R.layout.search_suggest_list_item_view)
public class SearchSuggestListItemView extends RelativeLayout implements ItemViewBinder<SuggestKeyword> {

    protected static final Logger logger = LoggerFactory.getLogger(SearchSuggestListItemView.class);

    @ViewById
    protected RelativeLayout suggestListItemViewLayout;

    @ViewById
    protected TextView titleTextView;

    @DrawableRes
    protected Drawable night_search_suggest_list_background;

    @Pref
    protected GlobalSettings_ settings;

    public SearchSuggestListItemView(Context context) {
        super(context);
    }

    private void setNightMode() {
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            suggestListItemViewLayout.setBackgroundDrawable(night_search_suggest_list_background);
        } else {
            suggestListItemViewLayout.setBackground(night_search_suggest_list_background);
        }
        // The colour state list is loaded from a resource in the drawable folder.
        titleTextView.setTextColor(getResources().getColorStateList(R.drawable.night_search_suggest_title_text_color));
    }

    @Override
    public void bind(SuggestKeyword suggestKeyword, int position) {
        // The preference is read on every bind, so a change reaches a row the next time it is
        // bound.
        if (settings.usingNightMode().get()) {
            setNightMode();
        }

        titleTextView.setText(suggestKeyword.keyword);
    }

}
