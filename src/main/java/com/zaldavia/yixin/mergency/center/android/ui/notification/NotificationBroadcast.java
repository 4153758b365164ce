/*
 * Defines the intent action strings and extra keys that senders and NotificationReceiver share for
 * showing and hiding each kind of alert notification. Most alert categories have a hide and a show
 * action; the receiver turns each hide action into a fixed numeric id and each show action into a
 * category-specific call that gets the whole Intent, so extras stored under the KEY_ constants
 * travel with it. ACTION_HIDE_ALL_NOTIFICATION clears every category at once. Each value must stay
 * distinct, because the receiver matches on the exact string.
 */
package com.zaldavia.yixin.mergency.center.android.ui.notification;

/**
 * 通知接收广播
 *
 */
public interface NotificationBroadcast {

	/**隐藏短信通知栏*/
	public final static String ACTION_HIDE_MMS_NOTIFICATION = "action.yixin.mergency.center.hide.mms.notification";
	/**显示短信通知栏*/
	public final static String ACTION_SHOW_MMS_NOTIFICATION = "action.yixin.mergency.center.show.mms.notification";
	/**
	 * Extra keys named for the MMS notification. Because the receiver hands the entire show intent
	 * to the manager, anything put under these keys reaches it unchanged.
	 */
	public final static String KEY_MMS_NOTIFICATION_TALK_ID = "key.mms.notification.talk.id";
	public final static String KEY_MMS_NOTIFICATION_TITLE ="key.mms.notification.title";
	public final static String KEY_MMS_NOTIFICATION_CONTENT="key.mms.notification.content";
	public final static String KEY_MMS_NOTIFICATION_ENTER_MSGLIST="key.mms.notification.enter.msglist";
	
	/**隐藏消息平台报警通知栏*/
	public final static String ACTION_HIDE_FAH_NOTIFICATION = "action.yixin.mergency.center.hide.fah.notification";
	/**显示消息平台报警通知栏*/
	public final static String ACTION_SHOW_FAH_NOTIFICATION = "action.yixin.mergency.center.show.fah.notification";
	/**
	 * NotificationReceiver has no case for this action, so a broadcast carrying it reaches none of
	 * that receiver's branches.
	 */
	public final static String ACTION_YIXIN_MERGENCY_CENTER_SOS_FAH_FT="action.yixin.mergency.center.sos.fah.ft";
	
	/**隐藏借货单报警通知栏*/
	public final static String ACTION_HIDE_DLF_NOTIFICATION = "action.yixin.mergency.center.hide.dlf.notification";
	/**显示借货单报警通知栏*/
	public final static String ACTION_SHOW_DLF_NOTIFICATION = "action.yixin.mergency.center.show.dlf.notification";
	
	/**隐藏WAF报警通知栏*/
	public final static String ACTION_HIDE_WAF_NOTIFICATION = "action.yixin.mergency.center.hide.waf.notification";
	/**显示WAF报警通知栏*/
	public final static String ACTION_SHOW_WAF_NOTIFICATION = "action.yixin.mergency.center.show.waf.notification";
	/**隐藏CAF报警通知栏*/
	public final static String ACTION_HIDE_CAF_NOTIFICATION = "action.yixin.mergency.center.hide.caf.notification";
	/**显示CAF报警通知栏*/
	public final static String ACTION_SHOW_CAF_NOTIFICATION = "action.yixin.mergency.center.show.caf.notification";
	/**隐藏周边警报报警通知栏*/
	public final static String ACTION_HIDE_NEARBY_NOTIFICATION = "action.yixin.mergency.center.hide.nearby.notification";
	/**显示周边警通知栏*/
	public final static String ACTION_SHOW_NEARBY_NOTIFICATION = "action.yixin.mergency.center.show.nearby.notification";
	/**隐藏灾事救援警报报警通知栏*/
	public final static String ACTION_HIDE_DDM_NOTIFICATION = "action.yixin.mergency.center.hide.ddm.notification";
	/**显示灾事救援警通知栏*/
	public final static String ACTION_SHOW_DDM_NOTIFICATION = "action.yixin.mergency.center.show.ddm.notification";
	/**
	 * Like the FAH constant above, neither DDM action string here matches a case in
	 * NotificationReceiver's switch.
	 */
	public final static String ACTION_YIXIN_MERGENCY_CENTER_DDM_FT="action.yixin.mergency.center.ddm.ft";
	public final static String ACTION_YIXIN_MERGENCY_CENTER_DDM_UQID="action.yixin.mergency.center.ddm.uqid";
	
	/**隐藏公共动态报警通知栏*/
	public final static String ACTION_HIDE_RSC_NOTIFICATION = "action.yixin.mergency.center.hide.rsc.notification";
	/**显示公共动态通知栏*/
	public final static String ACTION_SHOW_RSC_NOTIFICATION = "action.yixin.mergency.center.show.rsc.notification";
	/**
	 * An extra key for the RSC section. Nothing in NotificationReceiver reads it, so it only
	 * matters to code that handles the forwarded intent.
	 */
	public final static String KEY_CJG_NOTIFICATION_ENTER_MSGLIST="key.cjg.notification.enter.msglist";
	
	
	/**隐藏全部通知栏*/
	public final static String ACTION_HIDE_ALL_NOTIFICATION = "action.yixin.mergency.center.hide.all.notification";
}
