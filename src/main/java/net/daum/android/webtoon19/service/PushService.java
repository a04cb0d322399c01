/*
 * Keeps the device registered for push messages and turns incoming push payloads into Android
 * notifications. Registration goes through MobilePushLibrary, which reports back through
 * onSuccessRegisterForPushNoti; that callback stores the device token in the shared preferences
 * and sends the three notification flags to the server. The public entry points check the stored
 * token first: a blank token starts registration, otherwise the server state is updated directly
 * on a background thread. Incoming messages are parsed as JSON. Webtoon and leaguetoon updates
 * post a notification at once, while other notices may first load an image and then go through
 * notifyMessage.
 */
package net.daum.android.webtoon19.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.model.Push;
import net.daum.mf.push.MobilePushLibrary;
import net.daum.mf.push.MobilePushLibraryCallback;
import net.daum.mf.push.PushNotiException;
import net.daum.mf.report.MobileReportLibrary;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One shared instance, so the callback that stores the token and the callers that later read it
 * work on the same settings object.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PushService implements MobilePushLibraryCallback {

	protected static final Logger logger = LoggerFactory.getLogger(PushService.class);
	private static final transient String PACKAGE = "net.daum.android.webtoon19";
	public static final transient String SENDER_ID = "YOUR_GCM_SENDER_ID";
	@Pref
	protected GlobalSettings_ settings;

	@RootContext
	protected Context context;

	@StringRes(R.string.notification_setting_text)
	protected String notificationSettingText;

	@StringRes(R.string.notification_ticker)
	protected String notificationTickerText;

	@StringRes(R.string.notification_contentText)
	protected String notificationContentText;

	public void registNotification() {
		try {
			// The library reports the outcome through the callbacks below rather than a return
			// value, so the token is stored in onSuccessRegisterForPushNoti and not here.
			Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
			intent.putExtra("sender", SENDER_ID);
			intent.putExtra("package", PACKAGE); // package 필드에 현재 앱 package명
			MobilePushLibrary.getInstance().registerForPushNoti(context, intent);
		} catch (Exception e) {
			// The error is only logged. The token then stays blank, so the next call to either
			// entry point below tries registration again.
			logger.error("PushService - Push Library registerForPushNoti error : " + e.getMessage());
		}
	}

	public void unregistNotification() {
		try {
			// The stored device token is not cleared here, so later calls still take the path that
			// sees a token.
			MobilePushLibrary.getInstance().unregisterForPushNoti(context, false);
		} catch (PushNotiException e) {
			logger.error("PushService - Push Library unregisterForPushNoti error : " + e.getMessage());
		}
	}

	public void registNotificationAndPushStateToServer() {
		// A null, empty or whitespace-only token counts as blank. In that case the server is not
		// told "on" here; the success callback sends the three stored flags instead.
		if (StringUtils.isBlank(settings.deviceToken().get())) {
			registNotification();
		} else {
			registPushStateToServer();
		}
	}

	public void checkDeviceTokenAndRegistPush() {
		// With a token, the three stored flags are sent. Without one, they go out only after
		// registration succeeds and the callback runs.
		if (StringUtils.isBlank(settings.deviceToken().get())) {
			registNotification();
		} else {
			modifyPushStateToServer(settings.sendingCabinetNotification().get(), settings.sendingRecommendContentNotification().get(),
					settings.sendingNightNotification().get());
		}
	}

	@Background
	void registPushStateToServer() {
		try {
			// A null result is logged as a failure. Nothing is retried, and exceptions are only
			// logged.
			Push push = Push.onOff(settings.deviceToken().get(), "on");
			if (push != null) {
				logger.debug("PushService - registPushStateToServer : 알림등록에 성공하였습니다.");
			} else {
				logger.debug("PushService - registPushStateToServer : 알림등록에 실패하였습니다.");
			}
		} catch (Exception e) {
			logger.error("PushService - registPushStateToServer error : " + e.getMessage());
		}
	}

	@Background
	public void removePushStateToServer() {
		try {
			// Checking the token here makes the call a no-op on a device that never registered, so
			// no "off" request is sent with a blank token.
			if (StringUtils.isBlank(settings.deviceToken().get()) == false) {
				Push push = Push.onOff(settings.deviceToken().get(), "off");
				if (push != null) {
					logger.debug("PushService - removePushStateToServer : 알림삭제에 성공하였습니다.");
				} else {
					logger.debug("PushService - removePushStateToServer : 알림삭제에 실패하였습니다.");
				}
			}
		} catch (Exception e) {
			logger.error("PushService - removePushStateToServer error : " + e.getMessage());
		}
	}

	/**
	 * Each flag maps to "on" or "off". The token is not checked here, so callers must make sure
	 * one is stored. Calls go out one at a time, in order, so the server ends with the last state.
	 */
	@Background(serial = "push")
	public void modifyPushStateToServer(boolean cabinetPushOnOff, boolean recommendPushOnOff, boolean nightPushOnOff) {
		String cabinetPushOnOffString = (cabinetPushOnOff == true ? "on" : "off");
		String recommendPushOnOffString = (recommendPushOnOff == true ? "on" : "off");
		String nightPushOnOffString = (nightPushOnOff == true ? "on" : "off");
		try {
			// For example, the flags true, false, true are sent as "on", "off", "on" for cabinet,
			// recommend and night.
			Push push = Push.onOff(settings.deviceToken().get(), cabinetPushOnOffString, recommendPushOnOffString, nightPushOnOffString);
			if (push != null) {
				logger.debug("PushService - registPushStateToServer : 알림등록에 성공하였습니다." + " cabinetPushOnOff = " + cabinetPushOnOffString
						+ " recommendPushOnOff = " + recommendPushOnOffString + " nightPushOnOff = " + nightPushOnOffString);
			} else {
				logger.debug("PushService - registPushStateToServer : 알림등록에 실패하였습니다." + " cabinetPushOnOff = " + cabinetPushOnOffString
						+ " recommendPushOnOff = " + recommendPushOnOffString + " nightPushOnOff = " + nightPushOnOffString);
			}
		} catch (Exception e) {
			logger.error("PushService - registPushStateToServer error : " + e.getMessage());
		}
	}

	@Override
	public void onErrorRegisterForPushNoti(Context context, String serviceType, String errorMessage) {
		logger.debug("onErrorRegisterForPushNoti serviceType : {}, errorMessage : {}", serviceType, errorMessage);
	}

	@Override
	public void onRecivePushNotiMessage(final Context context, String serviceType, String messageBody) {
		// messageBody must be a JSON object whose "data" field is itself a JSON string, which is
		// why it is read with getString and then parsed a second time.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			JSONObject postObject = new JSONObject(messageBody);
			final JSONObject dataObject = new JSONObject(postObject.getString("data"));
			Intent intent;
			Notification notification;
			PendingIntent pendingIntent;
			String contentText;
			String tickerString;
			// The branch is chosen by key, in order: "webtoon", then "leaguetoon", and otherwise a
			// notice read from "message". A payload with both update keys takes the webtoon path.
			if (dataObject.has("webtoon")) {
				logger.debug("웹툰 업데이트 알림이 왔습니다.");
				JSONObject webtoonObject = new JSONObject(dataObject.getString("webtoon"));
				JSONObject webtoonEpisodeObject = new JSONObject(dataObject.getString("webtoonEpisode"));

				// The deep link carries the episode id. Episodes differ in URI, so each gets its
				// own PendingIntent even though the request code is always 0.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("daumwebtoon19://viewer/" + webtoonEpisodeObject.getString("id")));
				pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				contentText = String.format("'%s'의 %s가(이) 업데이트 되었습니다.", webtoonObject.getString("title"), webtoonEpisodeObject.getString("title"));

				tickerString = String.format("Daum 웹툰 (Full Ver.) - '%s'의 %s가(이) 업데이트 되었습니다.", webtoonObject.getString("title"),
						webtoonEpisodeObject.getString("title"));

				notification = new NotificationCompat.Builder(context).setContentText(contentText)
						.setContentTitle(context.getString(R.string.notification_contentTitle)).setSmallIcon(R.drawable.ico_push).setTicker(tickerString)
						.setAutoCancel(true).setContentIntent(pendingIntent).build();
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.defaults |= Notification.DEFAULT_SOUND;

				// The notification id is the hash of the ticker text, so a repeat message for the
				// same title and episode replaces the earlier notification. Different episodes
				// appear side by side.
				notificationManager.notify(tickerString.hashCode(), notification);
			} else if (dataObject.has("leaguetoon")) {
				logger.debug("리그툰 업데이트 알림이 왔습니다.");
				JSONObject leaguetoonObject = new JSONObject(dataObject.getString("leaguetoon"));
				JSONObject leaguetoonEpisodeObject = new JSONObject(dataObject.getString("leaguetoonEpisode"));

				// Same as the webtoon path, with the leaguetoon keys and the leagueviewer link.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("daumwebtoon19://leagueviewer/" + leaguetoonEpisodeObject.getString("id")));
				pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				contentText = String.format("'%s'의 %s가(이) 업데이트 되었습니다.", leaguetoonObject.getString("title"), leaguetoonEpisodeObject.getString("title"));

				tickerString = String.format("Daum 웹툰 (Full Ver.) - '%s'의 %s가(이) 업데이트 되었습니다.", leaguetoonObject.getString("title"),
						leaguetoonEpisodeObject.getString("title"));

				notification = new NotificationCompat.Builder(context).setContentText(contentText)
						.setContentTitle(context.getString(R.string.notification_contentTitle)).setSmallIcon(R.drawable.ico_push).setTicker(tickerString)
						.setAutoCancel(true).setContentIntent(pendingIntent).build();

				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.defaults |= Notification.DEFAULT_SOUND;

				notificationManager.notify(tickerString.hashCode(), notification);
			} else {
				logger.debug("공지 알림이 왔습니다.");
				final JSONObject messageObject = new JSONObject(dataObject.getString("message"));
				if (messageObject.has("image")) {
					// The image loads asynchronously, so the notification is posted from the
					// listener after this method has returned. A failed or cancelled load falls
					// back to a text-only notice.
					ImageLoader.getInstance().loadImage(messageObject.getString("image"), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							notifyMessage(messageObject, null);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							notifyMessage(messageObject, null);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							notifyMessage(messageObject, loadedImage);
						}
					});
				} else {
					notifyMessage(messageObject, null);
				}
				// When an image is loading, this log line is written before the notification is
				// posted.
				logger.debug("onRecivePushNotiMessage 종료합니다.");
			}
		} catch (JSONException jsone) {
			// A malformed body or a missing key ends here, and no notification is shown.
			// Exceptions thrown later in the image listener are not caught here.
			logger.debug("onRecivePushNotiMessage error : {}", jsone);
		} catch (RuntimeException re) {
			logger.debug("onRecivePushNotiMessage error : {}", re);
		}
	}

	@Override
	public void onSuccessRegisterForPushNoti(Context context, String serviceType, String deviceToken) {
		// A blank token is only logged, so nothing is stored or sent to the server.
		if (StringUtils.isNotBlank(deviceToken)) {
			// When settings is not available, the method returns early, so neither the token nor
			// the flags are saved or sent.
			if (settings == null) {
				logger.debug("settings is null");
				return;
			} else {
				// apply updates the in-memory preference at once, so modifyPushStateToServer
				// already reads the new token on its background thread.
				settings.edit().deviceToken().put(deviceToken).apply();
				modifyPushStateToServer(settings.sendingCabinetNotification().get(), settings.sendingRecommendContentNotification().get(),
						settings.sendingNightNotification().get());
			}
		} else {
			logger.debug("알림 토큰 등록에 실패하였습니다.");
		}
		logger.debug("onSuccessRegisterForPushNoti serviceType : {}, deviceToken : {}", serviceType, deviceToken);
	}

	/**
	 * The message needs "url" and "content". With an image on Jelly Bean or later, it also needs
	 * "expanded_content", "expanded_title" and "expanded_summary". Any exception, including a
	 * missing key, is sent as a crash report, and no notification is posted.
	 */
	private void notifyMessage(JSONObject messageObject, Bitmap loadedImage) {
		try {
			Intent settingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("daumwebtoon19://setting"));
			// Both PendingIntents here use request code 0, but their URIs differ, so the settings
			// action and the content tap stay separate.
			PendingIntent settingPendingIntent = PendingIntent.getActivity(context, 0, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageObject.getString("url")));
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setContentTitle(context.getString(R.string.notification_contentTitle)).setSmallIcon(R.drawable.ico_push)
					.setTicker(messageObject.getString("content")).setAutoCancel(true).setContentIntent(pendingIntent);

			// The notice gets an extra action button that opens the settings screen.
			builder.addAction(R.drawable.btn_notification_setting, notificationSettingText, settingPendingIntent);

			// The big picture style is used only with a bitmap and API 16 or later. Otherwise the
			// short "content" text is shown.
			if (loadedImage != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				builder.setContentText(messageObject.getString("expanded_content"));

				NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
				style.setBigContentTitle(messageObject.getString("expanded_title"));
				style.setSummaryText(messageObject.getString("expanded_summary"));
				style.bigLargeIcon(loadedImage);
				style.bigPicture(loadedImage);

				builder = builder.setStyle(style);
			} else {
				builder.setContentText(messageObject.getString("content"));
			}

			Notification notification = builder.build();
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_SOUND;

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// As with the update branches, the id is a hash, here of "content". A notice with the
			// same content replaces the one already shown.
			notificationManager.notify(messageObject.getString("content").hashCode(), notification);
		} catch (Exception e) {
			MobileReportLibrary.getInstance().sendCrashReport(e, null);
		}
	}

}
