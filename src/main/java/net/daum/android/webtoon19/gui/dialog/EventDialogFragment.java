/*
 * Shows an event popup image over the list screen and, when the image is tapped, opens the event
 * page with a token and device id added to its URL. The static show() checks its arguments, stores
 * the event and activity in static fields, decides from stored preferences whether to show the
 * popup, and posts a fragment transaction to the handler. The fragment built there reads those
 * same static fields to load the image and build the URL, and onDetach clears them.
 */
package net.daum.android.webtoon19.gui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.gui.list.ListActivity;
import net.daum.android.webtoon19.model.Event;
import net.daum.android.webtoon19.model.EventToken;
import net.daum.mf.tiara.DeviceUniqueIdGenerator;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The host activity must be a ListActivity, because the logging in AfterViews and
 * eventImageViewClicked casts getActivity() to it.
 */
@EFragment
public class EventDialogFragment extends DialogFragment {

	private final static Logger logger = LoggerFactory.getLogger(EventDialogFragment.class);
	private final static String FRAGMENT_TAG = "EventDialogFragment";
	private final static String ENCODING_UTF_8 = "UTF-8";
	private final static String EMPTY_STRING = "";
	/**
	 * Set by show() and read by the instance it builds, which gets no arguments otherwise;
	 * volatile because openEventUrl reads them on a background thread, and both become null in
	 * onDetach.
	 */
	private static volatile Activity activity;
	private static volatile Event fragmentEvent;

	@Pref protected GlobalSettings_ settings;

	@ViewById protected ImageView eventImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentDialogFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_dialog_fragment, container, false);
		return view;
	}

	@AfterViews
	protected void AfterViews() {
		/*
		 * 이미지 세팅
		 */
		if (fragmentEvent != null && StringUtils.isNotBlank(fragmentEvent.eventImage)) {
			ImageLoader.getInstance().displayImage(fragmentEvent.eventImage, eventImageView);
		}

		/*
		 * Tiara 로깅
		 */
		TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createBuilder("daumcomics19", "Android", "Banner", "List eventPopup view", ((ListActivity) getActivity()).getPageUniqueId(), null, ((ListActivity) getActivity()).getClickRawPosX(),
				((ListActivity) getActivity()).getClickRawPosY());
		TiaraManager.getInstance().trackEvent(builder);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
		fragmentEvent = null;
	}

	/**
	 * Runs on a background thread. A failed token fetch leaves the token empty but still opens the
	 * page, a RuntimeException while building or launching is only logged, and the dialog is
	 * dismissed either way.
	 */
	@Background protected void openEventUrl() {
		logger.debug("openEventUrl 시작합니다.");

		if (fragmentEvent != null && StringUtils.isNotBlank(fragmentEvent.eventUrl)) {
			try {
				// 토큰
				String eventToken = EMPTY_STRING;
				try {
					eventToken = EventToken.get();
					eventToken = getTrimmedUrlEncodedString(eventToken);
				} catch (WebtoonException we) {
					logger.debug("\t토큰을 받아오지 못 했습니다. :(", we);
				}

				// 디바이스 유니크 아이디
				String uniqueDeviceId = DeviceUniqueIdGenerator.getDeviceUniqueId(activity.getApplicationContext());
				uniqueDeviceId = getTrimmedUrlEncodedString(uniqueDeviceId);

				/*
				 * 이벤트 페이지 URL 구성
				 */
				StringBuilder eventUrl = new StringBuilder(fragmentEvent.eventUrl);
				if (eventUrl.indexOf("?") == -1) {
					eventUrl.append("?");
				} else {
					eventUrl.append("&");
				}
				eventUrl.append("t=").append(eventToken);
				eventUrl.append("&d=").append(uniqueDeviceId);

				logger.debug("\teventUrl : {}", fragmentEvent.eventUrl);

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventUrl.toString()));
				activity.startActivity(intent);
			} catch (RuntimeException re) {
				logger.debug("\t이벤트 URL을 여는 중 예외가 발생했습니다.", re);
			}
		}

		logger.debug("openEventUrl 종료합니다.");

		dismissAllowingStateLoss();
	}

	/**
	 * openEventUrl returns at once because it runs in the background, so the click is logged while
	 * the URL is still being built.
	 */
	@Click void eventImageViewClicked() {

		openEventUrl();

		/*
		 * Tiara 로깅
		 */
		TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createBuilder("daumcomics19", "Android", "Banner", "List eventPopup click", ((ListActivity) getActivity()).getPageUniqueId(), null, ((ListActivity) getActivity()).getClickRawPosX(),
				((ListActivity) getActivity()).getClickRawPosY());
		TiaraManager.getInstance().trackEvent(builder);
	}

	@Click void cancelButtonClicked() {
		try {
			dismiss();
		} catch (Exception e) {
			logger.debug("cancel 버튼 클릭 오류");
		}
	}

	/**
	 * Stores showingEventAgain as false, so show() skips the popup until it meets an event URL
	 * that differs from the last seen one and sets the flag back to true.
	 */
	@Click void eventCloseButtonClicked() {
		settings.edit().showingEventAgain().put(false).apply();
		dismiss();
	}

	public static void show(final Handler handler, final Activity activity, final FragmentManager fragmentManager, Event event, GlobalSettings_ settings) {
		logger.debug("show 시작합니다. handler : {}, activity : {}, fragmentManager : {}, appInfoService : {}, settings : {}", handler, activity, fragmentManager, event, settings);

		// The statics are stored only after this check, so a call that returns here leaves the
		// stored event as it was.
		if (handler == null || activity == null || fragmentManager == null || event == null || settings == null) {
			logger.debug("show 종료합니다. 필수인 요소가 null입니다!");
			return;
		}

		// 이벤트를 정적 필드에 저장
		fragmentEvent = event;
		EventDialogFragment.activity = activity;

		if (event != null && event.isEventAvailable() && StringUtils.isBlank(event.eventUrl) == false) {
			// 마지막으로 본 이벤트 페이지 URL 꺼내기
			String lastSeenEventUrl = settings.lastSeenEventUrl().get();

			// 마지막 본 이벤트 URL과 현재 앱 정보의 이벤트 URL이 다르기 때문에 다시 이벤트를 보여줌
			if (StringUtils.isNotBlank(lastSeenEventUrl) && lastSeenEventUrl.equals(event.eventUrl) == false) {
				logger.debug("마지막 본 이벤트 URL과 현재 앱 정보의 이벤트 URL이 다르기 때문에 다시 이벤트를 보여줄 것인지 여부에 true를 설정합니다. lastSeenEventUrl : {}, event.eventUrl : {}", lastSeenEventUrl, event.eventUrl);
				settings.edit().showingEventAgain().put(true).apply();

			}

			// 동일한 이벤트에 대해서 중복 모달을 방지하기 위한 조건식
			if (settings.eventAlreadyShown().get() == false && settings.showingEventAgain().get().booleanValue()) {

				// 이벤트 URL 변수를 현재 이벤트 URL로 업데이트
				settings.edit().lastSeenEventUrl().put(event.eventUrl).apply();

				// 이벤트가 이미 보여졌다는 변수를 true로 업데이트
				settings.eventAlreadyShown().put(true);

				// Runs on the handler's thread. Any fragment under the same tag is removed in the
				// same transaction, and a RuntimeException, such as when the activity is gone, is
				// logged and dropped.
				handler.post(new Runnable() {

					public void run() {

						try {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							EventDialogFragment fragment = (EventDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
							if (fragment != null) {
								fragmentTransaction.remove(fragment);
							}

							fragmentTransaction.addToBackStack(null);
							EventDialogFragment_.builder().build().show(fragmentTransaction, FRAGMENT_TAG);
						} catch (RuntimeException ignore) {
							logger.debug("\t다이얼로그를 표시하기 직전에 Activity가 사라진 것으로 의심된 상황이 발생했습니다. 무시되지만 로그만 출력합니다.", ignore);
						}
					}
				});

				logger.debug("show 종료합니다.");

			}
		}

	}

	/**
	 * Returns the empty string for null; otherwise trims and URL-encodes in UTF-8, so " a b "
	 * becomes "a+b". If the encoding is unsupported, the empty string is returned.
	 */
	private String getTrimmedUrlEncodedString(String encodingString) {
		String resultString = EMPTY_STRING;
		try {
			resultString = encodingString == null ? StringUtils.EMPTY : URLEncoder.encode(encodingString.trim(), ENCODING_UTF_8);
		} catch (UnsupportedEncodingException e) {

		}
		return resultString;
	}
}
