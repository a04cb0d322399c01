/*
 * A transparent dialog offering share, home-screen shortcut, info and agency actions for one
 * Leaguetoon passed in as a fragment argument. The static show method replaces any open copy by
 * tag. On each resume the title image is downloaded in the background into shortCutDrawable, which
 * the shortcut action needs. Each action dismisses the dialog, and the info and agency actions
 * open their own dialogs through a back-stacked transaction. Page and action events go to
 * TiaraManager, and the host activity must be a LeaguetoonViewActivity because its page id is read
 * by cast.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.ImageUtils;
import net.daum.android.webtoon19.util.ShareUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class LeaguetoonMoreDialogFragment extends DialogFragment implements UriGetter {
	private final static Logger logger = LoggerFactory.getLogger(LeaguetoonMoreDialogFragment.class);

	@FragmentArg
	protected Leaguetoon leaguetoon;

	private static final String FRAGMENT_TAG = "LeaguetoonMoreDialogFragment";
	/**
	 * Page URI returned by getUriString and reported by the page-view tracking in
	 * onActivityCreated.
	 */
	private final static String URI_PATTERN = "daumwebtoon19://leagueview/more/";
	
	@Bean
	protected ActivityTracker activityTracker;
	@Bean
	protected DaumLoginListener daumLoginListener;
	@Bean
	protected ShareUtils shareUtils;

	@ViewById
	Button agencyButton;
	
	/**
	 * Written by the background download and read on the UI thread by shortcutButtonClicked; null
	 * until a download succeeds.
	 */
	private Drawable shortCutDrawable;
	
	@Background
	protected void getShortCutImageDrawable(){
		// Runs off the main thread; when the leaguetoon has no image, the field keeps its earlier
		// value.
		if(leaguetoon.image != null)
			shortCutDrawable = ImageUtils.loadImageFromWeb(leaguetoon.image.url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set in onCreate so the style is in place before the dialog and its view are created.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentDialogFragment);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts a fresh download on every resume, so the drawable can still be null if the
		// shortcut is tapped right after the dialog appears.
		getShortCutImageDrawable();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.leaguetoon_view_more_dialog_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Same condition that agencyButtonClicked checks, based on the first artist only; hiding
		// the button avoids offering an action whose click would do nothing.
		if(leaguetoon.cartoon == null || leaguetoon.cartoon.artists  == null || leaguetoon.cartoon.artists.get(0).agency == null){
			agencyButton.setVisibility(View.GONE);
		}
		
		// The request applies to the whole host activity, not only to the dialog.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activityTracker.addFootprint(this);
		// The cast requires the host to be a LeaguetoonViewActivity, else a ClassCastException is
		// thrown here.
		TiaraEventTrackParamsBuilder eventTrackParamsBuilder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), ((LeaguetoonViewActivity)getActivity()).getPageUniqueId(), null);
		TiaraManager.getInstance().trackEvent(eventTrackParamsBuilder);

	}

	public static void show(final Handler handler, final FragmentManager fragmentManager, final Leaguetoon leaguetoon) {
		// Posted, so the transaction runs on the handler's thread at a later pass rather than
		// inside the caller's current work.
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					// Removing a dialog under the same tag in the same transaction means repeated
					// calls leave one dialog instead of stacking copies.
					LeaguetoonMoreDialogFragment moreDialogFragment = (LeaguetoonMoreDialogFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG);
					if (moreDialogFragment != null) {
						fragmentTransaction.remove(moreDialogFragment);
					}
					// show commits the transaction; a RuntimeException, such as a commit after the
					// activity saved its state, is swallowed and no dialog appears.
					LeaguetoonMoreDialogFragment_.builder().leaguetoon(leaguetoon).build().show(fragmentTransaction, FRAGMENT_TAG);
				} catch (RuntimeException ignore) {
				}
			}
		});
	}

	@ViewById
	Button shareButton;
	
	@Click
	void shareButtonClicked(){
		dismiss();
		// Share text is the title, a spaced dash and the share URL, e.g. title "Night" with URL
		// "u" gives "Night - u".
		shareUtils.sharePage(getActivity(), getString(R.string.common_shareWebtoonTitle_text),  leaguetoon.title + " - " + leaguetoon.getShareUrl());
		TiaraEventTrackParamsBuilder eventTrackParamsBuilder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", "daumwebtoon19://leagueview/share/", ((LeaguetoonViewActivity)getActivity()).getPageUniqueId(), null);
		TiaraManager.getInstance().trackEvent(eventTrackParamsBuilder);
	}
	
	@Click
	protected void shortcutButtonClicked(){
		try{
			// Deep link back to this leaguetoon: the view scheme prefix followed by the id, so id
			// 42 ends the URI in 42.
			Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("daumwebtoon19://leagueview/"+leaguetoon.id));
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// Without a downloaded image, no shortcut is sent and a retry toast is shown instead.
			if(shortCutDrawable != null){ // 작품이미지를 이용한 바로가기 생성
				// Assumes the drawable is a BitmapDrawable; any other type throws and ends in the
				// catch below.
				BitmapDrawable bd = (BitmapDrawable) shortCutDrawable;
				int size = (int)getResources().getDimension(android.R.dimen.app_icon_size);
				// Crops and scales the bitmap to a square of the platform's launcher icon size.
				Bitmap bitmap = ThumbnailUtils.extractThumbnail(bd.getBitmap(), size, size);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
				// Asks the launcher not to add a second shortcut when a matching one already
				// exists.
				shortcut.putExtra("duplicate", false);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, leaguetoon.title);
	
				getActivity().sendBroadcast(shortcut);
			}else{
				CustomToastUtils.showAtBottom(getActivity(), "바로가기 생성에 실패했습니다. 다시 시도해 주세요.");
			}
			
		}catch(Exception x){
			// Any exception while building or sending the shortcut ends in the same retry toast.
			CustomToastUtils.showAtBottom(getActivity(), "바로가기 생성에 실패했습니다. 다시 시도해 주세요.");
		}finally{
			// Runs on every path, so the event is tracked and the dialog dismissed whether or not
			// a shortcut was sent.
			TiaraEventTrackParamsBuilder eventTrackParamsBuilder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", "daumwebtoon19://leagueview/shoercut/", ((LeaguetoonViewActivity)getActivity()).getPageUniqueId(), null);
			TiaraManager.getInstance().trackEvent(eventTrackParamsBuilder);
			dismiss();
		}
	}
	
	@Click
	void infoButtonClicked(){
		dismiss();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Any info dialog already under this tag is removed in the same transaction before the new
		// one is shown.
		Fragment previousFragment =getFragmentManager().findFragmentByTag("LeaguetoonInfoDialogFragment");
		if (previousFragment != null) {
			fragmentTransaction.remove(previousFragment);
		}
		// Back-stacked, so pressing back pops the info dialog's transaction.
		fragmentTransaction.addToBackStack(null);
		LeaguetoonInfoDialogFragment_.builder().leaguetoon(leaguetoon).build().show(fragmentTransaction, "LeaguetoonInfoDialogFragment");
	}

	@Click
	void agencyButtonClicked(){
		// Repeats the visibility check from onActivityCreated; without an agency on the first
		// artist the click does nothing, not even dismiss.
		if(leaguetoon.cartoon != null && leaguetoon.cartoon.artists  != null && leaguetoon.cartoon.artists.get(0).agency != null){
			dismiss();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			Fragment previousFragment =getFragmentManager().findFragmentByTag("AgencyDialogFragment");
			if (previousFragment != null) {
				fragmentTransaction.remove(previousFragment);
			}
			fragmentTransaction.addToBackStack(null);
			AgencyDialogFragment_.builder().leaguetoon(leaguetoon).build().show(fragmentTransaction, "AgencyDialogFragment");
		}
	}					

	@Click
	void cancelButtonClicked() {
		dismiss();
	}

	@Override
	public String getUriString() {
		return URI_PATTERN;
	}
}
