/*
 * Outcome of a Request: it echoes the type, requesterId and pass-through values, and carries an
 * operation code plus data, messages, values or a file.
 */
package com.zaldavia.yixin.mergency.center.android.http;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * HTTP 请求结果，由HttpClient层构建，用于和业务层对接 该Result对象要么携带一般HTTP请求的数据，要么携带文件对象，不可同时携带
 */
public class Result {
    public Result(Request.Type aType) {
        type = aType;
    }

    // 透传
    public Object obj = null;

    public String requesterId = null;

    public int arg0 = 0;

    // 由HttpClient层提供
    public Request.Type type = null;

    /**
     * Compare with ResponseCode.OK, or pass it to ResponseCode.OK(int), to test for success.
     */
    public int opCode;

    // 由业务层插入
    public byte[] data = null;

    public List<String> messages = null;

    public HashMap<String, String> values = null;

    public File file;
}
