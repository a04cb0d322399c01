/*
 * Renders one notice row: bind sets the HTML-decoded subject, the regDate formatted with '.' as
 * delimiter, and either a new badge or a more arrow, applying night colours first when that
 * setting is on.
 */
package net.daum.android.webtoon19.gui.setting;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.GaiaArticle;
import net.daum.android.webtoon19.util.DateUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.setting_notice_list_item_view)
public class NoticeListItemView extends RelativeLayout implements ItemViewBinder<GaiaArticle>{
	private static final String DATE_DELIMITER=".";
	
	@ViewById
	protected RelativeLayout noticeListItemViewLayout;
	@ViewById
	protected TextView titleTextView;
	@ViewById
	protected ImageView newOrMoreImageView;
	@ViewById
	protected TextView dateTextView;
	
	@Pref
	protected GlobalSettings_ settings;

	public NoticeListItemView(Context context) {
		super(context);
	}

	private void setNightMode() {
		//set root layout
		if(Build.VERSION.SDK_INT < 16){
			noticeListItemViewLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_setting_list_background));
		}else{
			noticeListItemViewLayout.setBackground(getResources().getDrawable(R.drawable.night_setting_list_background));	
		}

		//set item text view color
		titleTextView.setTextColor(getResources().getColor(R.color.night_list_item_view_text_color));
		dateTextView.setTextColor(getResources().getColor(R.color.night_list_item_view_description_text_color));
	}

	@Override
	public void bind(GaiaArticle gaiaArticle, int position) {
		if(settings.usingNightMode().get()){
			setNightMode();
		}

		titleTextView.setText(Html.fromHtml(gaiaArticle.subject));
		dateTextView.setText(DateUtils.getFormattedDate(gaiaArticle.regDate, DATE_DELIMITER));

		//공지사항 new 이미지 설정
		long lastSeenNoticeArticleId = settings.lastSeenNoticeArticleId().get();
		// Badge rule: the article id must be above the stored last seen notice id and the
		// registration date within 7 days, as DateUtils.isInDaysFromNow decides. With last seen
		// 120, article 125 from 3 days ago gets the new icon, while article 118 or a 10-day-old
		// article 125 gets the arrow; both branches set the image, so a view bound again never
		// keeps the previous article's icon.
		if(lastSeenNoticeArticleId < gaiaArticle.id && DateUtils.isInDaysFromNow(gaiaArticle.getRegisterDate(), 7)){
			newOrMoreImageView.setImageResource(R.drawable.ico_toon_my_new);
		}else{
			newOrMoreImageView.setImageResource(R.drawable.btn_setting_list_more);
		}

	}


}
