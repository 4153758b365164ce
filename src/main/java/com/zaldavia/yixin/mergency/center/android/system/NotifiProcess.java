/*
 * Static helpers that turn push-connection commands into broadcasts carrying the
 * NotifiProcessAction action strings, sent through YiXin.context. ProcessReciver receives these
 * broadcasts and calls the matching FpsOperator method.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.content.Intent;

/**
 * 消息通知
 */
public class NotifiProcess implements NotifiProcessAction {
	private static final String TAG = NotifiProcess.class.getSimpleName();

	public static void fpsConnect() {
		sendBroanCastReciver(ACTION_FPS_CONNECT);
	}
	
	public static void fpsReConnect() {
		sendBroanCastReciver(ACTION_FPS_RECONNECT);
	}

	public static void fpsCreateClient() {
		sendBroanCastReciver(ACTION_FPS_CREATE_CLIENT);
	}

	public static void fpsDisConnect() {
		sendBroanCastReciver(ACTION_FPS_DISCONNECT);
	}

	public static void fpsPing() {
		sendBroanCastReciver(ACTION_FPS_PING);
	}

	public static void checkBackgroundProcess() {
		
	}

	public static void stopBackgroundProcess() {
		
	}
	
	public static void setHttpClientIp(){
		sendBroanCastReciver(ACTION_SET_HTTPCLIENT);
	}

	public static void startBackgroundProcess() {
		sendBroanCastReciver(ACTION_START_PROCESS_CLIENT);
	}
	
	/**
	 * The intent carries only an action, with no extras and no target component, so every receiver
	 * registered for that action gets it. YiXin.context must be set before any helper is called.
	 */
	protected static void sendBroanCastReciver(String action) {
		YiXin.context.sendBroadcast(new Intent(action));
	}

}
