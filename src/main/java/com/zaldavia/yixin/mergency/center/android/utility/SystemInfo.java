/*
 * Reads app, device and SIM details through the application context in YiXin.context, so no
 * Activity is needed, but that field must be set first. The telephony readers catch every
 * exception and give "", which makes a missing value look the same as a refused one. Failures are
 * logged with Print.w.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zaldavia.yixin.mergency.center.android.system.YiXin;

/**
 * 系统与设备信息, read through the application context YiXin.context.
 */
public class SystemInfo {
	private static final String TAG = SystemInfo.class.getSimpleName();

	/**
	 * The app's versionName, or "" if it cannot be read.
	 */
	public static String getVersionName() {
		try {
			return YiXin.context.getPackageManager()
					.getPackageInfo(YiXin.context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Print.w(TAG, "getVersionName -- error, info=" + e.getMessage());
			return "";
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Device id; empty when the device has none, the phone state permission is missing or the
	 * system refuses it.
	 */
	public static String getImei() {
		try {
			// The broad catch also covers SecurityException from the telephony service.
			return emptyIfNull(getTelephonyManager().getDeviceId());
		} catch (Exception e) {
			Print.w(TAG, "getImei -- error, info=" + e.getMessage());
			return "";
		}
	}

	/**
	 * Subscriber id of the SIM; empty when not readable.
	 */
	public static String getImsi() {
		try {
			return emptyIfNull(getTelephonyManager().getSubscriberId());
		} catch (Exception e) {
			Print.w(TAG, "getImsi -- error, info=" + e.getMessage());
			return "";
		}
	}

	/**
	 * Serial number of the SIM card; empty when not readable.
	 */
	public static String getSimNumber() {
		try {
			return emptyIfNull(getTelephonyManager().getSimSerialNumber());
		} catch (Exception e) {
			Print.w(TAG, "getSimNumber -- error, info=" + e.getMessage());
			return "";
		}
	}

	public static boolean isGpsEnable() {
		LocationManager lm = (LocationManager) YiXin.context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, not network location.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Asks the settings power widget to toggle GPS. Only older systems honour this; newer ones
	 * ignore the broadcast and GPS stays as the user set it.
	 */
	public static void openGPS() {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		// Addresses the settings widget receiver by class name; sendBroadcast returns no result,
		// so check isGpsEnable afterwards to learn the state.
		intent.addCategory("android.intent.category.ALTERNATIVE");
		intent.setData(Uri.parse("custom:3"));
		YiXin.context.sendBroadcast(intent);
	}

	/**
	 * Looks the service up again on every call; nothing is cached.
	 */
	private static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) YiXin.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Turns a null from telephony into "", so callers always get a string.
	 */
	private static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}
}
