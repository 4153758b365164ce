/*
 * Posts and cancels status-bar notifications for several message kinds, each under its own fixed
 * id from 1 to 8, through one lazily built instance. Each show method reads a title and content
 * from the incoming intent and posts nothing if either is empty. It reads the sound and vibration
 * preferences, which default to true, and usually retargets that same intent at MainActivity with
 * an action and talk id. It then wraps the intent in a PendingIntent and posts a green-LED,
 * auto-cancel notification. setNotificationMode adds sound and vibration according to call state
 * and ringer mode. The notification and pendingIntent fields are shared and overwritten by every
 * show call.
 */
package com.zaldavia.yixin.mergency.center.android.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;
import com.zaldavia.yixin.mergency.center.android.utility.AudioUtil;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

/**
 * 信息通知管理类
 */
public class INotificationManager {
	/**
	 * Log tag used by setNotificationMode.
	 */
	private static final String TAG = INotificationManager.class.getSimpleName();

	/** 通知标识：短信 */
	static final int ID_MMS = 1;

	/** 通知标识：围栏 */
	static final int ID_FAH = 2;

	/** 通知标识：防遗落 */
	static final int ID_DLF = 3;

	/** 通知标识：防走失 */
	static final int ID_WAF = 4;

	/** 通知标识：定点进出 */
	static final int ID_CAF = 5;

	/** 通知标识：附近 */
	static final int ID_NEAR = 6;

	/** 通知标识：结对信息 */
	static final int ID_DDM = 7;

	/** 通知标识：签收信息 */
	static final int ID_RSC = 8;

	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	private static INotificationManager instance;
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Holds whichever notification was built last; each show method replaces it before configuring
	 * it.
	 */
	private Notification notification;
	/**
	 * Likewise replaced on each post; nothing reads the previous value.
	 */
	private PendingIntent pendingIntent;

	private INotificationManager(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only a placeholder, since each show method builds a fresh Notification before posting.
		this.notification = new Notification();
	}

	public static INotificationManager getInstance() {
		if (instance == null) {
			// Binds to YiXin.context, so that context must be set before the first call.
			instance = new INotificationManager(YiXin.context);
		}

		return instance;
	}

	/**
	 * 隐藏所有通知
	 */
	public void hideAllNotifacations() {
		// Cancels ids 1 through 8; a notification posted under any other id is left in place.
		notificationManager.cancel(ID_MMS);
		notificationManager.cancel(ID_FAH);
		notificationManager.cancel(ID_DLF);
		notificationManager.cancel(ID_WAF);
		notificationManager.cancel(ID_CAF);
		notificationManager.cancel(ID_NEAR);
		notificationManager.cancel(ID_DDM);
		notificationManager.cancel(ID_RSC);
	}

	/**
	 * 隐藏指定通知
	 * 
	 * @param notifacationId
	 *            通知标识
	 */
	public void hideNotifaction(int notifacationId) {
		// Accepts any id, but only removes notifications this manager posted under the same id.
		notificationManager.cancel(notifacationId);
	}

	/**
	 * 通知类型：附近
	 * 
	 * @param intent
	 */
	public void showNearbyNotifacation(Intent intent) {
		String title = intent.getStringExtra("key.mms.notification.title");
		String content = intent
				.getStringExtra("key.mms.notification.content");
		intent.getBooleanExtra(
				"key.mms.notification.enter.msglist", false);
		// Both title and content must be non-empty. Unlike the other show methods, this one posts
		// without checking the enter-message-list flag and fires the incoming intent unchanged.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {

			boolean isPlayAudio = YiXin.config.getBoolean(
					"key.mms.notification.sound", true);
			boolean isLibration = YiXin.config.getBoolean("key.mms.notification.vibration",
					true);

			// The content doubles as the ticker text, timestamped now.
			notification = new Notification(R.mipmap.ic_mms_new_msg,
					content, System.currentTimeMillis());

			// Request code 0 with FLAG_CANCEL_CURRENT, so creating it cancels any previous matching
			// pending intent with request code 0 and replaces its extras.
			pendingIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			setLatestEventInfo(notification, context, title, content,
					pendingIntent);
			// Assigning rather than OR-ing clears earlier flags, so FLAG_SHOW_LIGHTS must be added
			// after this line or it would be lost.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// Green LED on for 300 ms and off for 1000 ms per blink cycle.
			notification.ledARGB = Color.GREEN;
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
			// May set DEFAULT_VIBRATE, which is why the later defaults update uses OR rather than
			// assignment.
			setNotificationMode(notification, isPlayAudio, isLibration);

			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;

			// Reusing ID_NEAR replaces any nearby notification still showing instead of stacking a
			// second one.
			notificationManager.notify(ID_NEAR, notification);

		}
	}

	/**
	 * 通知类型：定点进出
	 * 
	 * @param intent
	 */
	public void showCAFNotifacation(Intent intent) {
		String title = intent.getStringExtra("key.mms.notification.title");
		String content = intent
				.getStringExtra("key.mms.notification.content");
		// When this flag is false the method posts nothing, even with a valid title and content.
		boolean enterMsgList = intent.getBooleanExtra(
				"key.mms.notification.enter.msglist", false);
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {

			boolean isPlayAudio = YiXin.config.getBoolean(
					"key.mms.notification.sound", true);
			boolean isLibration = YiXin.config.getBoolean(
					"key.mms.notification.vibration",
					true);

			if (enterMsgList) {
				String convId = intent
						.getStringExtra("key.mms.notification.talk.id");

				// The incoming intent is mutated in place and pointed at MainActivity;
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity
				// context.
				intent.setClass(context, MainActivity.class);
				intent.setAction("common_information.key");
				intent.putExtra("key.navi.talkid", convId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				notification = new Notification(R.mipmap.ic_mms_new_msg,
						content, System.currentTimeMillis());

				// Request code ID_CAF gives this kind its own PendingIntent slot, so
				// FLAG_CANCEL_CURRENT only replaces an earlier CAF intent that matches.
				pendingIntent = PendingIntent.getActivity(context, ID_CAF, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				setLatestEventInfo(notification, context, title, content,
						pendingIntent);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				setNotificationMode(notification, isPlayAudio, isLibration);

				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				// Posting under ID_CAF replaces any CAF notification still shown.
				notificationManager.notify(ID_CAF, notification);
			}

		}
	}

	/**
	 * 通知类型：防走失
	 * 
	 * @param intent
	 */
	public void showWAFNotifacation(Intent intent) {
		String title = intent.getStringExtra("key.mms.notification.title");
		String content = intent
				.getStringExtra("key.mms.notification.content");
		boolean enterMsgList = intent.getBooleanExtra(
				"key.mms.notification.enter.msglist", false);
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {

			boolean isPlayAudio = YiXin.config.getBoolean(
					"key.mms.notification.sound", true);
			boolean isLibration = YiXin.config.getBoolean(
					"key.mms.notification.vibration",
					true);

			// Same flow as showCAFNotifacation, differing only in the request code and
			// notification id, both ID_WAF.
			if (enterMsgList) {
				String convId = intent
						.getStringExtra("key.mms.notification.talk.id");

				intent.setClass(context, MainActivity.class);
				intent.setAction("common_information.key");
				intent.putExtra("key.navi.talkid", convId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				notification = new Notification(R.mipmap.ic_mms_new_msg,
						content, System.currentTimeMillis());

				pendingIntent = PendingIntent.getActivity(context, ID_WAF, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				setLatestEventInfo(notification, context, title, content,
						pendingIntent);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				setNotificationMode(notification, isPlayAudio, isLibration);

				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				notificationManager.notify(ID_WAF, notification);
			}

		}
	}

	/**
	 * 通知类型：防遗落
	 * 
	 * @param intent
	 */
	public void showDLFNotifacation(Intent intent) {
		String title = intent.getStringExtra("key.mms.notification.title");
		String content = intent
				.getStringExtra("key.mms.notification.content");
		boolean enterMsgList = intent.getBooleanExtra(
				"key.mms.notification.enter.msglist", false);
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {

			boolean isPlayAudio = YiXin.config.getBoolean(
					"key.mms.notification.sound", true);
			boolean isLibration = YiXin.config.getBoolean(
					"key.mms.notification.vibration",
					true);

			// Same flow again, keyed by ID_DLF for both the PendingIntent request code and the
			// notification id.
			if (enterMsgList) {
				String convId = intent
						.getStringExtra("key.mms.notification.talk.id");

				intent.setClass(context, MainActivity.class);
				intent.setAction("common_information.key");
				intent.putExtra("key.navi.talkid", convId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				notification = new Notification(R.mipmap.ic_mms_new_msg,
						content, System.currentTimeMillis());

				pendingIntent = PendingIntent.getActivity(context, ID_DLF, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				setLatestEventInfo(notification, context, title, content,
						pendingIntent);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				setNotificationMode(notification, isPlayAudio, isLibration);

				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				notificationManager.notify(ID_DLF, notification);
			}

		}
	}

	/**
	 * 通知类型：结对信息
	 * 
	 * @param intent
	 */
	public void showDDMNotifacation(Intent intent) {
		String title = intent.getStringExtra("key.mms.notification.title");
		String content = intent
				.getStringExtra("key.mms.notification.content");

		// Read before the title check and forwarded to MainActivity under the shorter keys "ft"
		// and "quid".
		String ft = intent.getStringExtra("action.yixin.mergency.center.ddm.ft");
		String quid = intent.getStringExtra("action.yixin.mergency.center.ddm.uqid");
		boolean enterMsgList = intent.getBooleanExtra(
				"key.mms.notification.enter.msglist", false);

		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {

			boolean isPlayAudio = YiXin.config.getBoolean(
					"key.mms.notification.sound", true);
			boolean isLibration = YiXin.config.getBoolean(
					"key.mms.notification.vibration",
					true);

			if (enterMsgList) {
				String convId = intent
						.getStringExtra("key.mms.notification.talk.id");

				intent.setClass(context, MainActivity.class);
				// Uses its own action, unlike the CAF, WAF, DLF and RSC kinds, which share
				// common_information.key.
				intent.setAction("ddm_information.key");
				intent.putExtra("key.navi.talkid", convId);
				intent.putExtra("ft", ft);
				intent.putExtra("quid", quid);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notification = new Notification(R.mipmap.ic_mms_new_msg,
						content, System.currentTimeMillis());

				// Request code 0 is also used by the nearby and mms methods; PendingIntent
				// matching also compares action and component, so this intent is only replaced by
				// another one with the same action and target.
				pendingIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				setLatestEventInfo(notification, context, title, content,
						pendingIntent);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				setNotificationMode(notification, isPlayAudio, isLibration);

				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				// Posted under ID_DDM even though the PendingIntent used request code 0.
				notificationManager.notify(ID_DDM, notification);
			}

		}
	}

	/**
	 * 通知类型：签收信息
	 * 
	 * @param intent
	 */
	public void showRSCNotifacation(Intent intent) {
		String title = intent.getStringExtra("key.mms.notification.title");
		String content = intent
				.getStringExtra("key.mms.notification.content");
		intent.getStringExtra("action.yixin.mergency.center.ddm.ft");
		// Only the uqid extra is forwarded, as "quid"; no "ft" extra is added here.
		String quid = intent.getStringExtra("action.yixin.mergency.center.ddm.uqid");
		
		
		boolean enterMsgList = intent.getBooleanExtra(
				"key.mms.notification.enter.msglist", false);

		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {

			boolean isPlayAudio = YiXin.config.getBoolean(
					"key.mms.notification.sound", true);
			boolean isLibration = YiXin.config.getBoolean(
					"key.mms.notification.vibration",
					true);

			if (enterMsgList) {
				String convId = intent
						.getStringExtra("key.mms.notification.talk.id");

				intent.setClass(context, MainActivity.class);
				intent.setAction("common_information.key");
				intent.putExtra("key.navi.talkid", convId);
				intent.putExtra("quid", quid);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				notification = new Notification(R.mipmap.ic_mms_new_msg,
						content, System.currentTimeMillis());

				// Request code and notification id are both ID_RSC.
				pendingIntent = PendingIntent.getActivity(context, ID_RSC, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				setLatestEventInfo(notification, context, title, content,
						pendingIntent);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				setNotificationMode(notification, isPlayAudio, isLibration);

				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				notificationManager.notify(ID_RSC, notification);
			}

		}
	}

	/**
	 * 通知类型：FAH
	 * 
	 * @param intent
	 *            意图
	 */
	public void showFAHNotifacation(Intent intent) {
		String title = intent.getStringExtra("key.mms.notification.title");
		String content = intent
				.getStringExtra("key.mms.notification.content");
		boolean enterMsgList = intent.getBooleanExtra(
				"key.mms.notification.enter.msglist", false);
		// This ft value selects the screen MainActivity is asked to open.
		String ft = intent.getStringExtra("action.yixin.mergency.center.sos.fah.ft");

		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
			boolean isPlayAudio = YiXin.config.getBoolean(
					"key.mms.notification.sound", true);

			boolean isLibration = YiXin.config.getBoolean(
					"key.mms.notification.vibration",
					true);

			if (enterMsgList) {
				// "5" and "6" both lead to electronic.fence; any other value, including a missing
				// extra, falls through to common_information.key.
				if ("5".equals(ft)) {
					String convId = intent
							.getStringExtra("key.mms.notification.talk.id");

					intent.setClass(context, MainActivity.class);
					intent.setAction("electronic.fence");
					intent.putExtra("key.navi.talkid", convId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}else if ("6".equals(ft)) {
					String convId = intent
							.getStringExtra("key.mms.notification.talk.id");

					intent.setClass(context, MainActivity.class);
					intent.setAction("electronic.fence");
					intent.putExtra("key.navi.talkid", convId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}else {
					String convId = intent
							.getStringExtra("key.mms.notification.talk.id");

					intent.setClass(context, MainActivity.class);
					intent.setAction("common_information.key");
					intent.putExtra("key.navi.talkid", convId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				notification = new Notification(R.mipmap.ic_mms_new_msg,
						content, System.currentTimeMillis());

				// All three branches share request code ID_FAH, so a newer fence notification
				// replaces the intent of an older one with the same action.
				pendingIntent = PendingIntent.getActivity(context, ID_FAH, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				setLatestEventInfo(notification, context, title, content,
						pendingIntent);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				setNotificationMode(notification, isPlayAudio, isLibration);

				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				notificationManager.notify(ID_FAH, notification);
			}
		}
	}

	/**
	 * 显示图片信箱通知
	 * 
	 * @param intent
	 *            意图
	 */
	public void showMmsNotifacation(Intent intent) {
		String title = intent.getStringExtra("key.mms.notification.title");
		String content = intent
				.getStringExtra("key.mms.notification.content");
		boolean enterMsgList = intent.getBooleanExtra(
				"key.mms.notification.enter.msglist", false);

		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {

			boolean isPlayAudio = YiXin.config.getBoolean(
					"key.mms.notification.sound", true);
			boolean isLibration = YiXin.config.getBoolean(
					"key.mms.notification.vibration",
					true);

			// Read before the flag check, but only used when the flag is true.
			String convId = intent
					.getStringExtra("key.mms.notification.talk.id");

			YiXin.config.getString("yixin_shoppin_privilege_id", null);
			if (enterMsgList) {
				// Opens MainActivity with action.navi.to.msg and the talk id.
				intent.setClass(context, MainActivity.class);
				intent.setAction("action.navi.to.msg");
				intent.putExtra("key.navi.talkid", convId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("action.navi.to.msg");
				intent.putExtra("key.navi.talkid", convId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				notification = new Notification(R.mipmap.ic_mms_new_msg,
						content, System.currentTimeMillis());

				// Shares request code 0 with the nearby and DDM methods.
				pendingIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				setLatestEventInfo(notification, context, title, content,
						pendingIntent);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				setNotificationMode(notification, isPlayAudio, isLibration);

				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				// Reuses ID_MMS, so each new message notification replaces the previous one.
				notificationManager.notify(ID_MMS, notification);
			}

		}
	}

	/**
	 * 根据声音设置铃声及震动
	 * 
	 * @param notification
	 *            通知
	 * @param isPlayAudio
	 *            是否开启声音
	 * @param isLibration
	 *            是否开启震动
	 */
	private void setNotificationMode(Notification notification,
			boolean isPlayAudio, boolean isLibration) {
		TelephonyManager t = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// During a call, whether ringing or off-hook, the notification gets no sound or vibration
		// and only the LED settings apply.
		if (t.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
			Print.i(TAG, "GSM phone is calling.");
		}else{
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// Silent mode adds nothing. Vibrate mode adds vibration only if the preference is on.
			// Normal mode adds sound and vibration, each under its own preference. Any other
			// ringer mode adds nothing.
			switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				Print.d(TAG, "setNotificationMode -- silent mode");
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				Print.d(TAG, "setNotificationMode -- vibrate mode");
				if (isLibration) {
					// Added with OR so the caller's later DEFAULT_LIGHTS keeps this bit too.
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.vibrate = AudioUtil.VIBRATE_PATTERN_NEW_MMS;
				}
	
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				Print.d(TAG, "setNotificationMode -- ringer mode");
				if (isPlayAudio) {
					// Set only in normal ringer mode; vibrate mode never adds a sound even when
					// the sound preference is on.
					notification.sound = AudioUtil.getNotificationUri();
				}
	
				if (isLibration) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.vibrate = AudioUtil.VIBRATE_PATTERN_NEW_MMS;
				}
				break;
			}
		}
	}

	/** Notification.setLatestEventInfo is gone from the platform: the same title, text and intent. */
	private static void setLatestEventInfo(Notification notification, Context context,
			CharSequence title, CharSequence content, PendingIntent intent) {
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);
		// Tapping the notification fires this PendingIntent, and the FLAG_AUTO_CANCEL set by each
		// caller then removes the notification.
		notification.contentIntent = intent;
	}

}
