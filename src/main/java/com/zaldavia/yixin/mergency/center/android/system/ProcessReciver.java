/*
 * Carries out the NotifiProcess broadcasts. While YiXin.serviceConnection is null, it starts and
 * binds the daemon service. It then maps each action to an FpsOperator call, or rebuilds
 * YiXin.config for the set-httpclient action. An unknown action does nothing beyond the service
 * check.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldavia.yixin.mergency.center.android.push.service.FpsOperator;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

/**
 * 申明Yixinservice接受的广播
 */
public class ProcessReciver extends BroadcastReceiver implements NotifiProcessAction {
	private static final String TAG = ProcessReciver.class.getSimpleName();

	public void onReceive(Context context, Intent intent) {
		try {
			// Every broadcast blocks the receiving thread for 100 ms before it is handled.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// While the connection field stays null, every broadcast repeats the start and bind, each
		// time with a new connection object. BIND_AUTO_CREATE creates the service if it is not
		// running.
		if (YiXin.serviceConnection == null) {
			YiXin.context.startService(new Intent(YiXin.context,YiXinDaemonService.class));
			YiXin.context.bindService(new Intent(YiXin.context,YiXinDaemonService.class), new YiXinDaemonServiceConnection(),Context.BIND_AUTO_CREATE);
		}

		String action = intent.getAction();
		Print.i("com.zaldavia.yixin.mergency.center.android==启动长连接====", "action==Lag=>>>>==建立或链接长连接 = " + action);
		
		if(ACTION_FPS_CREATE_CLIENT.equals(action)){
			FpsOperator.createClient();
			return;
		}
		
		if (ACTION_FPS_CONNECT.equals(action)) {
			FpsOperator.connect();
			return;
		}
		if(ACTION_FPS_RECONNECT.equals(action)){
			FpsOperator.reconnect();
			return;
		}
		if (ACTION_FPS_DISCONNECT.equals(action)) {
			FpsOperator.disconnect();
			return;
		}

		if (ACTION_FPS_PING.equals(action)) {
			FpsOperator.ping();
			return;
		}
		// The start action needs nothing beyond the service start and bind above.
		if (ACTION_START_PROCESS_CLIENT.equals(action)) {
			return;
		}
		if(ACTION_SET_HTTPCLIENT.equals(action)){
			// Replaces the shared YiXin.config with a new Config built from the application
			// context.
			YiXin.config=new Config(context.getApplicationContext());
			return;
		}

	}
}
