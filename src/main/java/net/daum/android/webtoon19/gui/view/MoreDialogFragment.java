/*
 * Menu dialog for one webtoon. show posts a fragment transaction that replaces any dialog already
 * under the tag. On each resume, a background method downloads the webtoon's thumbnail into
 * shortCutDrawable. The shortcut button then crops that image into a launcher icon and broadcasts
 * an install request, or shows a failure toast when no image is there yet. Page events are tracked
 * when the dialog is created, on share and on shortcut. They use the page id of the hosting
 * activity, which must be a WebtoonBaseActivity because of the cast in trackPage.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.model.Webtoon;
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
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Menu dialog for one webtoon, offering share, home-screen shortcut and cancel. The webtoon twin of
 * LeaguetoonMoreDialogFragment.
 */
@EFragment
public class MoreDialogFragment extends DialogFragment implements UriGetter {
	private final static Logger logger = LoggerFactory.getLogger(MoreDialogFragment.class);

	@FragmentArg
	protected Webtoon webtoon;

	private static final String FRAGMENT_TAG = "MoreDialogFragment";
	/**
	 * Returned by getUriString. It is the page tracked when the dialog is created and the
	 * footprint passed to the activity tracker.
	 */
	private final static String URI_PATTERN = "daumwebtoon19://view/more/";

	@Bean
	protected ActivityTracker activityTracker;
	@Bean
	protected ShareUtils shareUtils;

	/**
	 * Written by the background download and read on the UI thread by shortcutButtonClicked.
	 */
	private Drawable shortCutDrawable;

	/**
	 * Runs off the UI thread. shortCutDrawable stays null until the download has finished.
	 */
	@Background
	protected void getShortCutImageDrawable() {
		// With a blank thumbnail URL nothing is downloaded, the drawable stays null, and the
		// shortcut button can only show the failure toast.
		if (StringUtils.isNotBlank(webtoon.getAppThumbnailImageUrl())) {
			shortCutDrawable = ImageUtils.loadImageFromWeb(webtoon.getAppThumbnailImageUrl());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentDialogFragment);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the dialog starts another download.
		getShortCutImageDrawable();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_more_dialog_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Locks the hosting activity, not only the dialog, to portrait.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activityTracker.addFootprint(this);
		// The page URI is recorded for the dialog as soon as it is attached to its activity.
		trackPage(getUriString());
	}

	/**
	 * Both kinds of webtoon, plain and multi (isMulti), get the same menu.
	 */
	public static void show(final Handler handler, final FragmentManager fragmentManager, final Webtoon webtoon, final boolean isMulti) {
		// Posted, so the transaction runs on the handler's thread. A dialog already shown under the
		// tag is removed in the same transaction.
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					MoreDialogFragment moreDialogFragment = (MoreDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
					if (moreDialogFragment != null) {
						fragmentTransaction.remove(moreDialogFragment);
					}
					// The generated builder stores the webtoon as a fragment argument, and showing
					// with the transaction commits the remove and the add together.
					MoreDialogFragment_.builder().webtoon(webtoon).build().show(fragmentTransaction, FRAGMENT_TAG);
				} catch (RuntimeException ignore) {
					logger.debug("더보기 다이얼로그를 표시하지 못했습니다.", ignore);
				}
			}
		});
	}

	@Click
	void shareButtonClicked() {
		dismiss();
		// Share text is the title, " - " and the share URL; for example, a title "Foo" gives "Foo
		// - " followed by the URL.
		shareUtils.sharePage(getActivity(), getString(R.string.common_shareWebtoonTitle_text), webtoon.title + " - " + webtoon.getShareUrl());
		trackPage("daumwebtoon19://view/share/");
	}

	@Click
	protected void shortcutButtonClicked() {
		try {
			// The shortcut reopens this webtoon by id through the app's URI scheme.
			Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("daumwebtoon19://view/" + webtoon.id));
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			if (shortCutDrawable != null) {
				// Assumes the download produced a BitmapDrawable; a ClassCastException is caught
				// below and leads to the same toast.
				BitmapDrawable bd = (BitmapDrawable) shortCutDrawable;
				int size = (int) getResources().getDimension(android.R.dimen.app_icon_size);
				// The launcher icon size is a pixel dimension. extractThumbnail scales and crops
				// around the centre, so a 237x137 image becomes a square of that size.
				Bitmap bitmap = ThumbnailUtils.extractThumbnail(bd.getBitmap(), size, size);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
				// Asks the launcher not to add a second shortcut for the same webtoon.
				shortcut.putExtra("duplicate", false);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, webtoon.title);

				getActivity().sendBroadcast(shortcut);
			} else {
				CustomToastUtils.showAtBottom(getActivity(), "바로가기 생성에 실패했습니다. 다시 시도해 주세요.");
			}
		} catch (Exception x) {
			CustomToastUtils.showAtBottom(getActivity(), "바로가기 생성에 실패했습니다. 다시 시도해 주세요.");
		} finally {
			// Tracking and dismissal run on success, on the null-image path and after an exception
			// alike.
			trackPage("daumwebtoon19://view/shortcut/");
			dismiss();
		}
	}

	@Click
	void cancelButtonClicked() {
		dismiss();
	}

	private void trackPage(String uri) {
		// Needs the hosting activity to be a WebtoonBaseActivity, whose page unique id links the
		// event to that screen.
		TiaraEventTrackParamsBuilder eventTrackParamsBuilder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", uri, ((WebtoonBaseActivity) getActivity()).getPageUniqueId(), null);
		TiaraManager.getInstance().trackEvent(eventTrackParamsBuilder);
	}

	@Override
	public String getUriString() {
		return URI_PATTERN;
	}
}
