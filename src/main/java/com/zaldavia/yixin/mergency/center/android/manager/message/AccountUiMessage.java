package com.zaldavia.yixin.mergency.center.android.manager.message;

/**
 * 注册页和登陆页的消息id常量集中在此
 * 
 */
public class AccountUiMessage {
	/**
	 * 消息发送基准值
	 */
	private static final int MSG_BASE = 20000;
	/**
	 * 修改密码
	 */
	public static final int MSG_CHANGE_PWD = MSG_BASE + 6;
	/**
	 * 检查是否为Kservice医生注册用户
	 */
	public static final int MSG_CHECK_DOC_REGIST_INFO = MSG_BASE + 7;
	
	/**
	 * 获取Kservice基本信息
	 */
	public static final int MSG_GET_K_SERVICE_INFO = MSG_BASE + 100;
}
