package com.zaldavia.yixin.mergency.center.android.manager.listener;

/** 定义支付系统的网络监听回调方法. */
public interface PayListener extends BaseListener {

}
