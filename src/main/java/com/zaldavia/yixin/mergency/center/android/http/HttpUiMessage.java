package com.zaldavia.yixin.mergency.center.android.http;

/**
 * Http的返回结果传递给UI的消息类型
 * 
 * @see HttpKit
 */
public class HttpUiMessage {

    /** 消息号基址 */
    private static final int MSG_BASE = 10000;

    /**
     * 更新下载的进度消息类型，携带当前下载的当前字节数和总字节数
     */
    public static final int TYPE_UPDATE_DOWNLOAD_PROGRESS = MSG_BASE + 1;
    /**
     * 下载APK的消息类型，携带下载文件位置信息
     */
    public static final int TYPE_DOWNLOAD_APK = MSG_BASE + 2;
    /**
     * 检测升级的消息类型，携带回包需升级信息
     */
    public static final int TYPE_CHECK_UPGRADE = MSG_BASE + 3;
    /**
     * 没有网络的消息类型
     */
    public static final int TYPE_NO_NETWORK = MSG_BASE + 4;
    /**
     * 升级包下载完成或其它的通告消息
     */
    public static final int TYPE_DOWNLOAD_PATCH = MSG_BASE + 5;


}
