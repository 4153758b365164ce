package com.zaldavia.yixin.mergency.center.android.manager.listener;

import com.zaldavia.yixin.mergency.center.android.http.Result;

/** Define the basic type network listener. */
public interface BaseListener {
    /**
     * 请求返回时回调一个数据实体。
     * 
     * @param result Result entity object.
     */
    void onThreadResponse(Result result);
}
