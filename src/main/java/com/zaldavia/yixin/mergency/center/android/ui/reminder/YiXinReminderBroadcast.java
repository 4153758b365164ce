/*
 * Holds the intent action strings that select which dialog YiXinReminderActivity shows, and the
 * extra keys that carry each dialog's data: notice text, the upgrade's version, description, size
 * and URL, and a phone number.
 */
package com.zaldavia.yixin.mergency.center.android.ui.reminder;

public class YiXinReminderBroadcast {
	public static final String ACTION_YIXIN_REMIND_PUBLIC_NOTICE = "action.yixin.mergency.center.remind.public.notice";
	public static final String ACTION_YIXIN_REMIND_UPGRADE = "action.yixin.mergency.center.remind.upgrade";
	public static final String ACTION_YIXIN_REMIND_FORCE_UPGRADE = "action.yixin.mergency.center.remind.force.upgrade";
	public static final String ACTION_YIXIN_REMIND_SYSTEM_CALL = "action.yixin.mergency.center.remind.system.call";
	public static final String ACTION_YIXIN_REMIND_KICKED_USER = "action.yixin.mergency.center.remind.kicked.user";
	public static final String ACTION_YIXIN_REMIND_BANNED_USER = "action.yixin.mergency.center.remind.banned.user";
	
	/**
	 * The notice text is read as a title, a colon, then the content, with <br> marking line
	 * breaks.
	 */
	public static final String KEY_NOTICE_TEXT = "key.notice.text";
	public static final String KEY_UPGRADE_NEW_VER = "key.upgrade.new.ver";
	public static final String KEY_UPGRADE_DESC = "key.upgrade.desc";
	public static final String KEY_UPGRADE_FILESIZE = "key.upgrade.filesize";
	public static final String KEY_UPGRADE_TOTAL_APKSIZE = "key.upgrade.total.apksize";
	public static final String KEY_UPGRADE_URL = "key.upgrade.url";
	
	/**
	 * Dialed as given when the user continues from the phone-call prompt.
	 */
	public static final String KEY_MOBILE_NUMBER = "key.mobile.number";
	
	public static final String KEY_YIXIN_REMIND_MMS_FORWARD = "key.yixin.remind.mms.forward";
	
}
