// Stand-in for the mobile login library: opening web pages and the device-user check.
package net.daum.mf.login.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.support.v4.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonUtils {

	private static final Logger logger = LoggerFactory.getLogger(CommonUtils.class);

	/** The login screens handle this request code when a redirect page returns. */
	public static final int REQUEST_CODE_REDIRECT = 2000;
	public static final String EXTRA_ACCOUNT_TYPE = "extra.account_type";

	/** Uids of one Android user span this range; user 0 is the device owner. */
	private static final int PER_USER_RANGE = 100000;

	/** Accounts can be changed only by the device's owner, not by a secondary user. */
	public static boolean shouldDisableModifyAccounts(Context context) {
		return Process.myUid() / PER_USER_RANGE != 0;
	}

	public static void startEmbeddedBrowserActivity(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			logger.debug("no activity for {}", url);
		}
	}

	public static void startEmbeddedBrowserActivityForRedirect(Fragment fragment, String url) {
		startForRedirect(fragment, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void startEmbeddedBrowserActivityForRedirect(Fragment fragment, String url, int accountType) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
		startForRedirect(fragment, intent);
	}

	private static void startForRedirect(Fragment fragment, Intent intent) {
		try {
			fragment.startActivityForResult(intent, REQUEST_CODE_REDIRECT);
		} catch (ActivityNotFoundException e) {
			logger.debug("no activity for {}", intent.getData());
		}
	}
}
