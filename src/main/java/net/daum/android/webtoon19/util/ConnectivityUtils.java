/*
 * Decides whether the app may use the network, by asking ConnectivityManager about Wi-Fi, mobile
 * (falling back to WiMAX) and Bluetooth. The mobileNetwork preference in GlobalSettings_ then
 * decides whether a mobile-only connection is allowed. canUseNetworkOrShowUi is the entry point:
 * it shows a toast when nothing is connected, or a dialog offering to allow mobile data. A
 * singleton subclass supplies the context and settings fields.
 */
package net.daum.android.webtoon19.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = EBean.Scope.Singleton)
public class ConnectivityUtils {

	/**
	 * Run only after the user taps the positive button in the mobile-network dialog and the
	 * preference has been switched on.
	 */
	public static interface ChangingIsUsingMobileNetwordDialogPositiveButtonCallback {
		void doWhenCalledBack();
	}
	
	@RootContext
	protected Context context;
	
	@Pref
	protected GlobalSettings_ settings;
	
	private static final Logger logger = LoggerFactory.getLogger(ConnectivityUtils.class);
	
	/**
	 * True only when Wi-Fi info exists, is available and connected, and its detailed state is
	 * exactly CONNECTED.
	 */
	public boolean isWiFiConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);		
		
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		logger.debug("##WiFi networkInfo.isAvailable() : " + (wifiInfo != null && wifiInfo.isAvailable()));

		if ( wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected() ) { 
			NetworkInfo.DetailedState ds = wifiInfo.getDetailedState();
			if (ds == NetworkInfo.DetailedState.CONNECTED) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * When no TYPE_MOBILE info exists, the answer depends only on WiMAX being available and
	 * connected or connecting. Otherwise a mobile link that is not connected or connecting returns
	 * false at once.
	 */
	public boolean isMobileConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        
        if ( mobileInfo == null ) {
			mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			
			if ( mobileInfo != null && mobileInfo.isAvailable() ) {
				if ( mobileInfo.isConnectedOrConnecting() ) {
					return true;
				} 
			}
			return false;
        	
        } else {
        	if ( !mobileInfo.isConnectedOrConnecting() ) {
        		return false;
        	}
        }
        
        String typeName = mobileInfo.getSubtypeName();
        // For HSDPA or UMTS subtypes, or the dataDisabled reason, only availability decides. For
        // example, a connected UMTS link that reports unavailable gives false.
        if ( SUB_TYPE_NAME_HSDPA.equals(typeName) || SUB_TYPE_NAME_UMTS.equals(typeName) || REASON_DATA_DISABLED.equals(mobileInfo.getReason()) ) {
        	logger.debug("##Mobile networkInfo.isAvailable() : " + mobileInfo.isAvailable());
        	return mobileInfo.isAvailable();
        }
        
        logger.debug("##Mobile networkInfo.isAvailable() : " + mobileInfo.isAvailable());
        // isConnectedOrConnecting is already known true here, so in practice this reduces to
        // isAvailable.
        if ( mobileInfo.isAvailable() && mobileInfo.isConnectedOrConnecting() ) {
        	return true;
        }
        return false;
	}
	
	/**
	 * Compared against NetworkInfo subtype names and the reason string in isMobileConnected.
	 */
	public static final String SUB_TYPE_NAME_HSDPA = "HSDPA";
	public static final String SUB_TYPE_NAME_UMTS = "UMTS";
	public static final String REASON_DATA_DISABLED = "dataDisabled";
	
	@SuppressLint("NewApi")
	public boolean isBluetoothConnected() {
		boolean isConnected = false;
			
		// TYPE_BLUETOOTH is only queried on API 11 and later; older devices always report false.
		if (Build.VERSION.SDK_INT >= 11) {
		    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo btInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
	        if ( btInfo != null && btInfo.isAvailable() && btInfo.isConnectedOrConnecting() ) {
	        	isConnected = true;
	        } else {
	        	isConnected = false;
	        }
	    }
		
		return isConnected;
	}
	
	/**
	 * Turns Wi-Fi on only while a mobile connection is up. Otherwise it does nothing.
	 */
	public void setWifiEnabled() {
		boolean isMobileConnected = isMobileConnected();
		if ( isMobileConnected ) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(true);
		}
	}

	public boolean isAvailableNetwork() {
		return ( isWiFiConnected() || isMobileConnected() || isBluetoothConnected() ); 
	}
	
	/**
	 * True when mobile data is the only usable link and the user has turned mobile use off. For
	 * example: preference false, Wi-Fi down, LTE up gives true. Bluetooth is not considered here.
	 */
	public boolean isNotAllowedMobileConnectionOnly(final boolean isUsingMobileNetwork) {
		return ( !isUsingMobileNetwork && !isWiFiConnected() && isMobileConnected() );
	}
	
	public boolean isNotAllowedMobileConnectionOnly() {
		boolean isUsingMobileNetwork = settings.usingMobileNetwork().get();
		return isNotAllowedMobileConnectionOnly(isUsingMobileNetwork);
	}
	
	/**
	 * Builds the dialog on the context passed in, not the injected one. Because it cannot be
	 * cancelled, the user must pick a button. Yes saves the preference with apply (written
	 * asynchronously) before running the callback. No only shows the no-network toast.
	 */
	public void showChangingIsUsingMobileNetwordDialog(final Context context, final ChangingIsUsingMobileNetwordDialogPositiveButtonCallback callback) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("네트워크 설정");
		
		String confirmMsg = "현재 3G/4G 네트워크만 사용 가능하지만 3G/4G 네트워크를 사용하지 않도록 설정되어있습니다. 설정을 변경하고 계속 진행하시겠습니까?";
		alertDialogBuilder
			.setMessage(confirmMsg)
			.setCancelable(false)
			.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					settings.edit().usingMobileNetwork().put(true).apply();
					
					callback.doWhenCalledBack();
				}
			})
			.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					CustomToastUtils.showAtBottom(context, R.string.common_noAvailableNetwork_message);
				}
			});
	
		alertDialogBuilder.show();
	}
	
	/**
	 * Checks run in order: no network at all shows a toast, then a forbidden mobile-only
	 * connection shows the dialog. Both return false at once, and in the dialog case the callback
	 * may continue the work later.
	 */
	public boolean canUseNetworkOrShowUi(final Context context, final ChangingIsUsingMobileNetwordDialogPositiveButtonCallback callback) {
		if ( !isAvailableNetwork() ) {
			logger.debug("사용 가능한 네트워크가 없습니다.");
			CustomToastUtils.showAtBottom(context, R.string.common_noAvailableNetwork_message);
			return false;
		}
		
		if ( isNotAllowedMobileConnectionOnly() ) {
			logger.debug("모바일 네트워크만 사용 가능하지만 설정에서 사용하지 않음으로 설정되어있습니다.");
			
			showChangingIsUsingMobileNetwordDialog(context, callback);
			
			return false;
		}
		return true;
	}

}
