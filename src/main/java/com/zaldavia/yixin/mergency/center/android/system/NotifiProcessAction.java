/*
 * Action strings shared by NotifiProcess, which sends them, and ProcessReciver, which dispatches
 * on them with equals. Each value must stay distinct, or two commands would reach the same branch.
 */
package com.zaldavia.yixin.mergency.center.android.system;

/**
 * 通知事件
 */
public interface NotifiProcessAction {
    String ACTION_FPS_CONNECT = "action.yixin.mergency.center.cross.fps.connect";
    String ACTION_FPS_DISCONNECT = "action.yixin.mergency.center.cross.fps.disconnect";
    String ACTION_FPS_CREATE_CLIENT = "action.yixin.mergency.center.cross.fps.create";
    String ACTION_FPS_RECONNECT = "action.yixin.mergency.center.cross.fps.reconnect";
    String ACTION_FPS_PING = "action.yixin.mergency.center.cross.fps.ping";
    String ACTION_START_PROCESS_CLIENT = "action.yixin.mergency.center.cross.fps.start";
    String ACTION_SET_HTTPCLIENT = "action.yixin.mergency.center.cross.fps.set.httpclient";
}
