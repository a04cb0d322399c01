// Stand-in for the mobile common network library: builds the app's User-Agent.
package net.daum.mf.common.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class HttpProtocolUtils {

	public static String getUserAgent(Context context, String service) {
		String version = "0";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// keeps "0"
		}
		return service + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") " + context.getPackageName();
	}
}
