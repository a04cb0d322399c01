/*
 * Row view for one help article: bind shows the article subject, parsed as HTML, and applies
 * night-mode colors when the shared setting is on. Its views and settings are filled in by
 * HelpListItemView_, so rows should be created through HelpListItemView_.build.
 */
package net.daum.android.webtoon19.gui.setting;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.GaiaArticle;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.setting_help_list_item_view)
public class HelpListItemView extends RelativeLayout implements ItemViewBinder<GaiaArticle>{
    @ViewById
    protected RelativeLayout helpListItemViewLayout;
    @ViewById
    protected TextView titleTextView;

    @Pref
    protected GlobalSettings_ settings;

    public HelpListItemView(Context context) {
        super(context);
    }

    private void setNightMode() {
        // setBackground exists only from API 16, so older versions set the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            helpListItemViewLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_setting_list_background));
        } else {
            helpListItemViewLayout.setBackground(getResources().getDrawable(R.drawable.night_setting_list_background));
        }

        titleTextView.setTextColor(getResources().getColor(R.color.night_list_item_view_text_color));
    }

    @Override
    public void bind(final GaiaArticle gaiaArticle, int position) {
        // Checked on every bind, so a change to the setting shows up on rows bound after it.
        if (settings.usingNightMode().get()) {
            setNightMode();
        }

        // Html.fromHtml turns tags and entities in the subject into styled text.
        titleTextView.setText(Html.fromHtml(gaiaArticle.subject));
    }
}
