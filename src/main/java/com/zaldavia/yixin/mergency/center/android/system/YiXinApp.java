/*
 * Application entry point that runs once per process before other components. It installs the
 * crash handler, builds the global YiXin state, starts crash reporting and launches
 * YiXinLoaderService. It also keeps a weak set of live screens, so that exit() can finish them all
 * and then end the process. getCurProcessName finds this process's name by matching its pid
 * against the running processes.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class YiXinApp extends Application {
	private static final String TAG = YiXinApp.class.getSimpleName();
	/** Held weakly, so that destroyed screens are not kept until the process ends. */
	private Set<Activity> activityList = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	private static YiXinApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		Context context = getApplicationContext();
		// The handler is set up before YiXin.create, so the global state is built after it is in
		// place.
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(context);
		// 初始化全局对象
		YiXin.create(context);
		CrashReport.initCrashReport(getApplicationContext(), "900028308", false);
		// Used only for the log line; it may be null.
		String pname = getCurProcessName(context);
		Print.i(TAG, "YiXin application create--"+pname);
		
		// 启动YiXinLoaderService
		Intent loaderService = new Intent(context,YiXinLoaderService.class);
		loaderService.setAction("action.yixin.mergency.center.app.start");
		context.startService(loaderService);
		
	}

	public static String getCurProcessName(Context context) {

	int pid = android.os.Process.myPid();
	
	ActivityManager mActivityManager = (ActivityManager) context
	
	.getSystemService(Context.ACTIVITY_SERVICE);
	
	// Returns the name of the first entry whose pid equals this process's pid, or null when none
	// matches.
	for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
	
	.getRunningAppProcesses()) {
	
	if (appProcess.pid == pid) {
	
	return appProcess.processName;
	
	}
	
	}
	
	return null;
	
	}
	
	/**
	 * get Instance
	 * 
	 * @return YiXinApp
	 */
	public static YiXinApp getInstance() {
		// Constructs one with new on the first call and returns that same object afterwards.
		if (null == instance) {
			instance = new YiXinApp();
		}
		return instance;
	}

	/**
	 * 添加Activity到容器中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// The set keeps one entry even if the same screen is added twice.
		activityList.add(activity);
	}

	/**
	 * finish 容器中的activity，然后退出进程
	 */
	public void exit() {
		// Screens that are finished but not yet collected are finished again here, which does nothing.
		for (Activity activity : activityList) {
			Print.d(TAG, "==锁屏退出程序======AAAA=" + activity);
			activity.finish();
		}
		// This ends the process right after the finish requests, so nothing after it runs.
		System.exit(0);
	}
}
