/*
 * Defines the Message.what codes for push-client commands as one consecutive block starting above
 * 8000.
 */
package com.zaldavia.yixin.mergency.center.android.push.service;

public class FpsOperateMessage {
	/**
	 * Every code is offset from this base; for example, MSG_PING is 8000 + 6 = 8006.
	 */
	private static final int MSG_BASE = 8000;
	
    public static final int MSG_NEW_CLIENT = MSG_BASE + 1;
    public static final int MSG_CONNECT = MSG_BASE + 2;
    public static final int MSG_RECONNECT = MSG_BASE + 3;
    public static final int MSG_PENDING_RECONNECT = MSG_BASE + 4;
    public static final int MSG_DISCONNECT = MSG_BASE + 5;
    public static final int MSG_PING = MSG_BASE + 6;
	
}
