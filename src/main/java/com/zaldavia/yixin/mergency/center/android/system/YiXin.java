/*
 * Holds process-wide state in static fields that create() fills once from a Context: the debug
 * flag, Config, HttpKit and the screen size. The single instance also listens for network changes
 * so it can reconnect a registered account. The heartbeat and location alarms go through
 * AlarmManager with the stored context. For that reason create() must run before startHeartbeat,
 * the stop methods or initManager.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.zaldavia.yixin.mergency.center.android.http.HttpKit;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.manager.UpgradeManager;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

public class YiXin implements NetworkStatusListener {

	/**
	 * Both are 0 until the constructor reads the display metrics.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static Context context = null;
	/**
	 * Starts as true and is replaced by the manifest debuggable flag in the constructor, so it
	 * reads true before create() runs.
	 */
	public static boolean debugModel = true;

	public static Config config = null;

	public static HttpKit kit = null;

	public static Messenger serviceMessenger = null;

	public static YiXinDaemonServiceConnection serviceConnection = null;

	private static YiXin mInstance = null;
	private static final String TAG = YiXin.class.getSimpleName();
	/**
	 * Heartbeat period in milliseconds: 100000 ms is 100 seconds between broadcasts.
	 */
	private static final long HEATBEAT_INTERVAL = 100000;

	/**
	 * Kept so that stopHeartbeat can cancel the same PendingIntent that startHeartbeat registered;
	 * it stays null until the heartbeat is first started.
	 */
	private static PendingIntent heartBeatOperation = null;
	private static PendingIntent updateLocation = null;

	/**
	 * The constructor writes every static field, so a second instance would overwrite them;
	 * create() makes sure only one is built.
	 */
	private YiXin(Context c) {
		context = c;
		// 判断是不是DEBUG模式
		debugModel = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		// 获取全局的设置信息的相关对象
		config = new Config(context);
		// 获取HttpKit对象
		kit = new HttpKit(context);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		Print.d(TAG, "screenWidth=" + screenWidth + ", screenHeight="
				+ screenHeight);

		// 注册网络监听者
		NetworkDetector.registerNetworkStatusListener(this);
	}

	@Override
	public void onNetworkStatusChanged(boolean status) {
		// Only a change to connected (true) with a registered account reconnects; losing the
		// network does nothing here.
		if (status) {
			if (AccountManager.getInstance().hasRegistered())
			NotifiProcess.fpsReConnect();
		} 
	}

	public static void create(Context c) {

		// Only the first call builds the instance; later calls ignore their Context, so the fields
		// keep the first one.
		if (mInstance == null) {
			mInstance = new YiXin(c);
		}
	}

	public static void startHeartbeat() {
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The first alarm fires 100 s after now on the elapsed-realtime clock, which keeps
		// counting in sleep, and WAKEUP wakes the device; the inexact repeat lets the system batch
		// alarms, so the period is approximate.
		long startTime = SystemClock.elapsedRealtime() + HEATBEAT_INTERVAL;
		Intent intent = new Intent("action.zaldavia.yixin.mergency.center.heartbeat");
		heartBeatOperation = PendingIntent.getBroadcast(context, 0, intent, 0);
		alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				startTime, HEATBEAT_INTERVAL, heartBeatOperation);
	}

	public static void stopHeartbeat() {
		if (null != heartBeatOperation) {
			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// The field is not cleared, so stopHeartbeat can be called again and cancels the same
			// operation.
			alarmMgr.cancel(heartBeatOperation);
		}
	}
	
	public static void stopUpdateLocation(){
	
		if(null!=updateLocation){
			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.cancel(updateLocation);
			
		}
	}
	
	/**
	 * Uses kit, which exists only after create().
	 */
	public static void initManager() {

		kit.registerListenerBeforeLogin(
				UpgradeManager.getInstances(),
				AccountManager.getInstance());
	}
}
