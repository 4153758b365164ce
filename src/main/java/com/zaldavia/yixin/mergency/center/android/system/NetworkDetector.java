/*
 * Tracks whether the device has a usable network and tells registered NetworkStatusListener
 * objects when that changes. onReceive keeps a static isAvaliable flag. A GTALK_CONNECTED action
 * forces the flag to true and notifies listeners. Any other broadcast re-checks connectivity, asks
 * for a push connection whenever the device is online, and notifies listeners only when the flag
 * flips. The static helpers query ConnectivityManager and LocationManager through YiXin.context.
 * The listener list and the flag are static, so every receiver instance shares them.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.zaldavia.yixin.mergency.center.android.utility.FileLog;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.ArrayList;
import java.util.List;

public class NetworkDetector extends BroadcastReceiver {
	private static String TAG = NetworkDetector.class.getSimpleName();
	/**
	 * This list is shared across receiver instances, and entries stay until
	 * unregisterNetworkStatusListener is called.
	 */
	private static ArrayList<NetworkStatusListener> mListenerList = new ArrayList<NetworkStatusListener>();
	private static boolean isAvaliable = false;

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.intent.action.GTALK_CONNECTED".equals(action)) {
			FileLog.log(TAG, "Avaliable, Gtalk connected");
			Log.i("fpstt", "Avaliable, Gtalk connected"+action);
		
			// This branch notifies listeners even when the flag was already true.
			isAvaliable = true;
			for (NetworkStatusListener listener : mListenerList) {
				listener.onNetworkStatusChanged(isAvaliable);
			}
		} else {
			boolean newIsavaliable = isNetworkAvaliable();
			Print.i(TAG, "Old:" + isAvaliable + "<------->New:" + newIsavaliable);
			if (newIsavaliable) {
				// A connect request is broadcast on every online check, even when availability has
				// not changed.
				NotifiProcess.fpsConnect();
			}
			if (isAvaliable == isNetworkAvaliable())
				return;
			// The equality test above has already returned when nothing changed, so toggling the
			// flag makes it equal the new state; for example, false with the network now up
			// becomes true.
			isAvaliable = isAvaliable ? false : true;
			if (isAvaliable) {
				FileLog.log(TAG, "Avaliable, connected");
				
			} else {
				FileLog.log(TAG, "Unavaliable, disconnected");
			
			}
			for (NetworkStatusListener listener : mListenerList) {
				listener.onNetworkStatusChanged(isAvaliable);
			}
		}
	}

	/**
	 * 注册网络监听
	 */
	public static void registerNetworkStatusListener(NetworkStatusListener listener) {
		// contains uses equals, so registering the same listener twice leaves a single entry and
		// one callback per change.
		if (!mListenerList.contains(listener))
			mListenerList.add(listener);
	}

	/**
	 * 反注册网络监听
	 */
	public static void unregisterNetworkStatusListener(NetworkStatusListener listener) {
		mListenerList.remove(listener);
	}

	/**
	 * 判断网络是否有效
	 */
	public synchronized static boolean isNetworkAvaliable() {
		ConnectivityManager connManager = (ConnectivityManager) YiXin.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = connManager.getActiveNetworkInfo();
		// A network counts as usable only if one is active and reports both available and
		// connected.
		if (netinfo == null || !netinfo.isAvailable() || !netinfo.isConnected()) {
			FileLog.log(TAG, "NetWork is unavailable");
			return false;
		}
		return true;
	}

	public static boolean isWifiAlwaysConnect() {
		ConnectivityManager connManager = (ConnectivityManager) YiXin.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = connManager.getActiveNetworkInfo();
		// Returns true when there is no network, when the active network is not Wi-Fi, or when the
		// Wi-Fi sleep policy is NEVER. It returns false only on Wi-Fi whose policy allows sleep.
		return netinfo == null || netinfo.getType() != ConnectivityManager.TYPE_WIFI
				|| Settings.System.getInt(YiXin.context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,
				Settings.System.WIFI_SLEEP_POLICY_DEFAULT) == Settings.System.WIFI_SLEEP_POLICY_NEVER;
	}

	public static String getNetworkName() {
		ConnectivityManager connManager = (ConnectivityManager) YiXin.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = connManager.getActiveNetworkInfo();
		// Returns the literal "No network" when nothing is active; otherwise it returns the
		// platform type name.
		return netinfo == null ? "No network" : netinfo.getTypeName();
	}

	public static boolean isGpsEnabled() {
		LocationManager locManager = (LocationManager) YiXin.context.getSystemService(Context.LOCATION_SERVICE);
		List<String> accessibleProviders = locManager.getProviders(true);
		// Any enabled provider counts, so with only the network provider on, this still returns
		// true.
		return accessibleProviders != null && accessibleProviders.size() > 0;
	}

	public static boolean isWiFiEnabled() {
		ConnectivityManager connManager = (ConnectivityManager) YiXin.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = connManager.getActiveNetworkInfo();
		// Returns false when no network is active.
		return netinfo != null && netinfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean is3GEnabled() {
		ConnectivityManager connManager = (ConnectivityManager) YiXin.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = connManager.getActiveNetworkInfo();
		// Returns false when no network is active.
		return netinfo != null && netinfo.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
