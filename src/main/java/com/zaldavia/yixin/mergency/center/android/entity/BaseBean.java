/*
 * Generic reply envelope that Gson fills by field name. There are no setters, so code, msg and
 * result are set only by deserialization or left at their defaults.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

/**
 * 接口返回的统一外壳: {"code": 1, "msg": "...", "result": ...}
 *
 * <p>
 * Gson builds it as BaseBean&lt;cls&gt; (HttpRequest.request / uploadFile), so result arrives
 * already decoded as cls; callers read it through getResult() and cast.
 * </p>
 * <p>
 * code 1 means success. A BaseBean made with the no-arg constructor also reads as success: the
 * volley file downloads report a stored file with new BaseBean(), and screens that drop every
 * reply whose code is not 1 would otherwise never see them. A server reply always carries its
 * own code, which replaces this default.
 * </p>
 */
public class BaseBean<T> {

    /**
     * A reply with no "code" key also leaves this at 1, because Gson uses the no-arg constructor
     * and does not touch fields it does not find.
     */
    private int code = 1;
    private String msg;
    private T result;

    public BaseBean() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }
}
