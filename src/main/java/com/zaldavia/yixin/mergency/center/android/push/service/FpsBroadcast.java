/*
 * Declares shared string constants: two intent action names and two extra keys for message content
 * and the retained (batch) flag.
 */
package com.zaldavia.yixin.mergency.center.android.push.service;

public class FpsBroadcast {

    public static final String ACTION_FPS_MESSAGE = "action.yixin.mergency.center.fps.message";
    public static final String ACTION_DAMEONPROCESS_START = "action.yixin.mergency.center.daemonprocess.start";
    public static final String KEY_MESSAGE_CONTENT = "key.yixin.message.content";
	// 是否是批量消息
	public static final String KEY_MESSAGE_RETAIN = "key.yixin.message.retain";
}
