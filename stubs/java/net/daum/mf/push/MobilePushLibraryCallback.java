// Stand-in for the mobile push library: what the app is told about registration and incoming messages.
package net.daum.mf.push;

import android.content.Context;

public interface MobilePushLibraryCallback {

	void onSuccessRegisterForPushNoti(Context context, String serviceType, String deviceToken);

	void onErrorRegisterForPushNoti(Context context, String serviceType, String errorMessage);

	void onRecivePushNotiMessage(Context context, String serviceType, String messageBody);
}
