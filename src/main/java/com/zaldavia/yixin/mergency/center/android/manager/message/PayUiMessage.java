package com.zaldavia.yixin.mergency.center.android.manager.message;

/**
 * 支付相关页面的消息id常量集中在此,包括App支付、HomeDoctor逛服务医院,预约服务、支付前后检查
 * 
 */
public class PayUiMessage {
	/**
	 * 消息发送基准值
	 */
	private static final int MSG_BASE = 85000;
	/**
	 * 锁定私人医生服务器，处理预约K币服务，探视，智能问诊前后等操作
	 */
	public static final int MSG_LOCK_APPOINT_SERVER = MSG_BASE + 1;
	/**
	 * 检测私人医生服务器前后情况
	 */
	public static final int MSG_CHECK_PRIVATE_SERVER = MSG_BASE + 2;
	/**
	 * 获取支付宝签名信息
	 */
	public static final int MSG_GET_ALIPAY_SIGN = MSG_BASE + 3;
	/**
	 * 创建K币订单
	 */
	public static final int MSG_CREATE_K_ORDER = MSG_BASE + 4;
	/**
	 * 检查钱包密码
	 */
	public static final int MSG_CHECK_JBK_PWD = MSG_BASE + 5;

	/**
	 * 钱包支付K币服务
	 */
	public static final int MSG_JBK_PAY_K = MSG_BASE + 6;

	/**
	 * 支付宝支付完成跳转页面
	 */
	public static final int MSG_ALIPAY_CLIENT_END_APPOINT_HOMEDOC = MSG_BASE + 20;

	/**
	 * 支付宝支付完成跳转页面K服务
	 */
	public static final int MSG_ALIPAY_CLIENT_END_KSERVICE = MSG_BASE + 21;

	/**
	 * 服务单个项目购买流程后购买列表
	 */
	public static final int MSG_ALIPAY_CLIENT_END_PRODUCT = MSG_BASE + 22;

}
