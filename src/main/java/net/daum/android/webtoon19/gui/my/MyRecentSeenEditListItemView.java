/*
 * Renders one viewer-history row with thumbnail, series title and episode title, and lets the user
 * delete that entry. bind stores the entry, applies night-mode styling when the setting is on, and
 * fills the views from either the webtoon episode or the league episode, depending on
 * isWebtoonEpisode. deleteButtonClicked removes the stored entry through
 * ViewerHistorySqliteService and, on success, sends a refresh broadcast. The view must be created
 * with a MyActivity context, since the constructor casts it.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.PreventMultiClickUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.my_recent_seen_edit_list_item_view)
public class MyRecentSeenEditListItemView extends RelativeLayout implements
		ItemViewBinder<ViewerHistory> {

	private MyActivity activity;

	@ViewById
	protected RelativeLayout myListItemViewLayout;
	@ViewById
	protected ImageView thumbnailImageView;
	@ViewById
	protected TextView titleTextView;
	@ViewById
	protected TextView episodeTextView;

	@Bean
	protected ViewerHistorySqliteService viewerHistoryService;
	@Bean
	protected PreventMultiClickUtils reventMultiClickUtils;

	@Pref
	protected GlobalSettings_ settings;

	@ViewById
	protected Button deleteButton;

	/**
	 * The entry last passed to bind; delete acts on this value, so it changes whenever the row is
	 * bound to another position.
	 */
	private ViewerHistory currentViewerHistory;

	public MyRecentSeenEditListItemView(Context context) {
		super(context);
		activity = (MyActivity) context;
	}

	private void setNightMode() {
		// setBackground exists only from API 16, so older versions set the same drawable through
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			myListItemViewLayout.setBackgroundDrawable(getResources()
					.getDrawable(
							R.drawable.night_bg_toon_list_background));
		} else {
			myListItemViewLayout.setBackground(getResources()
					.getDrawable(
							R.drawable.night_bg_toon_list_background));
		}

		titleTextView.setTextColor(getResources().getColor(
				R.color.night_list_item_view_text_color));
	}		
	
	@Override
	public void bind(ViewerHistory viewerHistory, int position) {
		if (settings.usingNightMode().get()) {
			setNightMode();
		}

		// Stored before the checks below, so an entry that returns early is still the one a delete
		// removes.
		this.currentViewerHistory = viewerHistory;

		// A null entry, or one with neither episode type set, returns without touching the views.
		if (viewerHistory == null || (viewerHistory.episode == null && viewerHistory.leaguetoonEpisode == null)) {
			return;
		}

		if (viewerHistory.isWebtoonEpisode()) {
			if (viewerHistory.episode != null) {
				// An id of 0 marks a removed episode, so the row is disabled and gets the empty
				// selector background; any other id re-enables it, which matters when a reused row
				// was disabled before.
				if (viewerHistory.episode.id == 0) {
					// [삭제]된게 있다면 셀렉터를 다르게 표현하고 클릭도 막아야 한다.
					this.setEnabled(false);
					this.setBackgroundResource(R.drawable.my_sliding_list_empty_selector_background);
				} else {
					this.setEnabled(true);
					this.setBackgroundResource(R.drawable.my_sliding_list_selector_background);
				}

				// Falls back to the bundled no-thumbnail image when the image or its URL is null.
				if (viewerHistory.episode.thumbnailImage != null && viewerHistory.episode.thumbnailImage.url != null) {
					ImageLoader.getInstance().displayImage(viewerHistory.episode.thumbnailImage.url, thumbnailImageView);
				} else {
					thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
				}

				// Missing titles are set to empty text rather than skipped, so a reused row does
				// not keep the previous entry's title.
				if (viewerHistory.episode.webtoon != null
						&& viewerHistory.episode.webtoon.title != null) {
					titleTextView.setText(viewerHistory.episode.webtoon.title);
				} else {
					titleTextView.setText("");
				}

				if (viewerHistory.episode.title != null) {
					episodeTextView.setText(viewerHistory.episode.title);
				} else {
					episodeTextView.setText("");
				}
			}
		} else {
			// League episodes read image instead of thumbnailImage and leaguetoon instead of
			// webtoon, with the same fallbacks, and leave the row's enabled state as it was.
			if (viewerHistory.leaguetoonEpisode != null) {
				if (viewerHistory.leaguetoonEpisode.image != null && viewerHistory.leaguetoonEpisode.image.url != null) {
					ImageLoader.getInstance().displayImage(viewerHistory.leaguetoonEpisode.image.url, thumbnailImageView);
				} else {
					thumbnailImageView.setImageResource(R.drawable.img_my_toon_nothumb);
				}

				if (viewerHistory.leaguetoonEpisode.leaguetoon != null
						&& viewerHistory.leaguetoonEpisode.leaguetoon.title != null) {
					titleTextView.setText(viewerHistory.leaguetoonEpisode.leaguetoon.title);
				} else {
					titleTextView.setText("");
				}

				if (viewerHistory.leaguetoonEpisode.title != null) {
					episodeTextView.setText(viewerHistory.leaguetoonEpisode.title);
				} else {
					episodeTextView.setText("");
				}
			}
		}
	}

	@Click
	public void deleteButtonClicked() {
		// reventMultiClickUtils.apply receives the button before the removal runs.
		reventMultiClickUtils.apply(deleteButton);
		// remove reports success as a boolean; only true leads to the toast and broadcast below.
		boolean processResult = viewerHistoryService.remove(this.currentViewerHistory);
		if(processResult){
			CustomToastUtils.showAtBottom(activity, "최근본 데이터가 삭제되었습니다.");
			Intent broadcastIntent = new Intent();
	        // The row does not take itself out of the adapter; any receiver registered for this
	        // action is left to reload the list.
	        broadcastIntent.setAction("net.daum.adnroid.webtoon19.recent_seen.edit.refresh");
	        activity.sendBroadcast(broadcastIntent);
		} else {
			CustomToastUtils.showAtBottom(activity, "최근본 데이터가 삭제 실패했습니다.");
		}
	}
}
