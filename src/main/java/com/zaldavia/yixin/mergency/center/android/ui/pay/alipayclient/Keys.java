/*
 * Holds fixed Alipay client strings: a partner id, a seller account, and two strings named PUBLIC
 * and PRIVATE. All are exposed as public static constants.
 */
package com.zaldavia.yixin.mergency.center.android.ui.pay.alipayclient;

/**
 * keys defined here.
 * 
 */
public final class Keys {

	// 商户PID
	public static final String DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER_ID";

	// 商户收款账号
	public static final String DEFAULT_SELLER = "seller@shop.example";
	
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKK" +
			"MiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	
	public static final String PRIVATE = "xx";

}
