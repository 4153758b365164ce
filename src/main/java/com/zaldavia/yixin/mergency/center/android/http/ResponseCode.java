/*
 * Integer result codes. Values 0 to 3 cover no network, HTTP resolving and data errors, and larger
 * values mark specific outcomes such as an invalid session; only 1 means success.
 */
package com.zaldavia.yixin.mergency.center.android.http;

/**
 * 返回码，值为 1 为正常
 */
public class ResponseCode {
    /** 成功 */
    public static final int OK = 1;

    /** 没有网络 */
    public static final int NO_NETWORK = 0;

    /** HTTP解析错误 */
    public static final int CLIENT_HTTP_RESOLVING_ERROR = 2;

    /** 数据错误 */
    public static final int CLIENT_PROTOCOL_ERROR = 3;

    /** 加好友须验证 */
    public static final int ADD_FRIEND_NEED_VERIFY = 1031;

    /** 等待对方回复验证 */
    public static final int ADD_FRIEND_WAIT_VERIFY = 1033;

    /** 多媒体文件不存在 */
    public static final int MMS_FILE_NOT_EXIST = 2006;

    /** session 丢失 */
    public static final int INVALID_SESSION = 1011;
    
    /** 被Ban用户 */
    public static final int BANNED_USER = 1999;
    
    /** 工作单位已经存在 */
    public static final int JOB_PLACE_IS_EXIST = 5009;
    
    /**
     * True only for 1; for example, INVALID_SESSION (1011) returns false.
     */
    public static boolean OK(int responseCode) {
        return responseCode == OK;
    }
}
