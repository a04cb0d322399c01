/*
 * Shows one saved cabinet entry, either a webtoon or a leaguetoon, as an editable list row, and
 * removes that entry when its delete button is pressed. bind fills the thumbnail, title, artists,
 * score and rating from whichever nested model the cabinet type selects. It also keeps the cabinet
 * in currentCabinet so the click handler knows which id to remove. deleteButtonClicked throttles
 * repeated taps and checks login, then hands the removal to asyncProcessor. On success it shows a
 * toast and broadcasts a refresh action so the list can reload.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.Artist;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.service.PushService;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.LoginFormUtils;
import net.daum.android.webtoon19.util.PreventMultiClickUtils;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The generated subclass MyCabinetEditListItemView_ inflates this layout and fills the injected
 * fields, so rows should be created through its build method.
 */
@EViewGroup(R.layout.my_cabinet_edit_list_item_view)
public class MyCabinetEditListItemView extends RelativeLayout implements ItemViewBinder<Cabinet> {
	
	@ViewById
	protected Button deleteButton;
	@ViewById
	protected RatingBar ratingBar;
	@ViewById
	protected TextView titleTextView;
	@ViewById
	protected TextView artistsTextView;
	@ViewById
	protected TextView scoreTextView;
	@ViewById
	protected ImageView adultlImageView;
	@ViewById
	protected ImageView thumbnailImageView;
	@ViewById
	protected RelativeLayout myListItemViewLayout;
	
	@Pref
	protected GlobalSettings_ settings;
	@Bean
	protected PushService pushService;
	@Bean
	protected PreventMultiClickUtils reventMultiClickUtils;
	@Bean
	protected DaumLoginListener daumLoginListener;
	@Bean
	protected AsyncProcessor asyncProcessor;
	
	/**
	 * The constructor casts its context, so this view must be created with a MyActivity context;
	 * any other context fails with ClassCastException at construction.
	 */
	private MyActivity activity;
	
	public MyCabinetEditListItemView(Context context) {
		super(context);
		activity = (MyActivity) context;
	}
	
	/**
	 * setBackgroundDrawable is used below API 16 because setBackground only exists from JELLY_BEAN
	 * onward.
	 */
	private void setNightMode() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			myListItemViewLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
		}
		else {
			myListItemViewLayout.setBackground(getResources().getDrawable(R.drawable.night_bg_toon_list_background));
		}
		titleTextView.setTextColor(getResources().getColor(R.color.night_list_item_view_text_color));
	}
	
	/**
	 * Set on each bind that passes the null guard and read later by the delete task; it stays null
	 * until the first such bind.
	 */
	private Cabinet currentCabinet;
	
	@Override
	public void bind(Cabinet cabinet, int position) {
		// An early return leaves the row showing its previous content and keeps currentCabinet
		// unchanged. The guard only needs one of webtoon or leaguetoon to be set; the type string
		// must match whichever one is present.
		if (cabinet == null || (cabinet.webtoon == null && cabinet.leaguetoon == null)) {
			return;
		}
		currentCabinet = cabinet;
		
		if (settings.usingNightMode().get()) {
			setNightMode();
		}
		// Any cabinetType other than "webtoon", including null, takes the leaguetoon branch and
		// reads cabinet.leaguetoon.
		if ("webtoon".equals(cabinet.cabinetType)) {
			ImageLoader.getInstance().displayImage(
					ThumnailUrlUtils.getThumbnailUrl(cabinet.webtoon.getAppThumbnailImageUrl(), ThumnailUrlUtils.Size._237x137),
					thumbnailImageView);
			titleTextView.setText(cabinet.webtoon.title);
			// "%.1f" rounds to one decimal in the default locale, e.g. 8.46 shows as "8.5".
			scoreTextView.setText(String.format("%.1f", cabinet.webtoon.averageScore));
			artistsTextView.setText(Artist.joinArtistsPenName(cabinet.webtoon.cartoon.artists));
			// INVISIBLE rather than GONE keeps the space of the score and rating, so the row
			// layout does not shift between entries.
			if(cabinet.webtoon.isMultiToon()) {
				ratingBar.setVisibility(View.INVISIBLE);
				scoreTextView.setVisibility(View.INVISIBLE);
			}
			else {
				ratingBar.setVisibility(View.VISIBLE);
				scoreTextView.setVisibility(View.VISIBLE);
				// The score is floored before halving, so the bar moves in half steps: an average
				// of 8.7 gives 8 / 2 = 4.0, and 7.9 gives 7 / 2 = 3.5. Making the bar
				// non-focusable keeps it from taking focus inside the list row.
				ratingBar.setRating((float) (Math.floor(cabinet.webtoon.averageScore) / 2));
				ratingBar.setFocusable(false);
			}
			// 성인 마크 처리
			if (cabinet.webtoon.ageGrade == 19) {
				// The mark is shown only when ageGrade is exactly 19.
				adultlImageView.setVisibility(View.VISIBLE);
			} else {
				adultlImageView.setVisibility(View.INVISIBLE);
			}
		} else { //leaguetoon
			// Unlike the webtoon branch, there is no multi-toon check here: the score and rating
			// are always shown and the adult mark is always hidden.
			ImageLoader.getInstance().displayImage(
					ThumnailUrlUtils.getThumbnailUrl(cabinet.leaguetoon.image.url, ThumnailUrlUtils.Size._237x137),
					thumbnailImageView);
			titleTextView.setText(cabinet.leaguetoon.title);
			scoreTextView.setText(String.format("%.1f", cabinet.leaguetoon.averageScore));
			artistsTextView.setText(Artist.joinArtistsPenName(cabinet.leaguetoon.cartoon.artists));
			ratingBar.setVisibility(View.VISIBLE);
			scoreTextView.setVisibility(View.VISIBLE);
			ratingBar.setRating((float) (Math.floor(cabinet.leaguetoon.averageScore) / 2));
			ratingBar.setFocusable(false);
			// 성인 마크 처리
			adultlImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Click
	public void deleteButtonClicked() {
		// This runs before the login check, so even a tap that only ends at the login form goes
		// through the multi-click guard.
		reventMultiClickUtils.apply(deleteButton); //중복 클릭 방지
		if (!LoginFormUtils.isLoggedInOrShow(activity, daumLoginListener, true)) { //로그인 확인
			return;
		}
		
		// Three OnPostExecuteCallback instances are passed. The first two only show the failure
		// toast; the third inspects the Boolean result.
		asyncProcessor.run(activity, true, false, new AsyncProcessor.DoInBackgroundCallback<Boolean>() {
			@Override
			public Boolean doSomethingWhenCalledBack(Object... params) throws Throwable {
				// The id is chosen with the same type test as bind, using the webtoon id for
				// "webtoon" and the leaguetoon id otherwise. currentCabinet is read when the
				// background callback runs.
				if ("webtoon".equals(currentCabinet.cabinetType)) {
					return Cabinet.remove(currentCabinet.webtoon.id);
				}
				else {
					return Cabinet.removeByLeaguetoonId(currentCabinet.leaguetoon.id);
				}
			}
		}, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {
			@Override
			public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> asyncProcess, Boolean result,
					Throwable lastOccurredException) {
				CustomToastUtils.showAtBottom(activity, R.string.my_cabinet_delete_fail_message);
			}
		}, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {
			@Override
			public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> asyncProcess, Boolean result,
					Throwable lastOccurredException) {
				CustomToastUtils.showAtBottom(activity, R.string.my_cabinet_delete_fail_message);
			}
		}, new AsyncProcessor.OnPostExecuteCallback<Boolean>() {
			@Override
			public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Boolean> asyncProcess, Boolean result,
					Throwable lastOccurredException) {
				// result is unboxed here, so this callback relies on the background call having
				// returned a non-null Boolean.
				if (result) {
					CustomToastUtils.showAtBottom(activity, R.string.my_cabinet_delete_success_message);
					
					Intent intent = new Intent();
					// Receivers must register this exact action string. The broadcast carries no
					// extras, so a receiver cannot learn from it which entry was removed.
					intent.setAction("net.daum.adnroid.webtoon19.cabinet.edit.refresh");
					activity.sendBroadcast(intent);
				}
				else {
					CustomToastUtils.showAtBottom(activity, R.string.my_cabinet_delete_fail_message);
				}
			}
		}, null, null, null, null, new Object());
	}
	
}
