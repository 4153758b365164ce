/*
 * Receives notification broadcasts and routes each action defined in NotificationBroadcast to the
 * shared INotificationManager instance. A hide action becomes hideNotifaction with a fixed id per
 * category: 1 for MMS, then FAH, DLF, WAF, CAF, nearby and DDM, up to 8 for RSC. A show action
 * forwards the full intent, so the manager can read its extras. Actions without a case fall
 * through and nothing happens.
 */
package com.zaldavia.yixin.mergency.center.android.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 通知接收广播
 *
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The manager is fetched again on every broadcast instead of being cached in a field. The
		// receiver therefore holds no state between calls.
		INotificationManager notificationManager = INotificationManager.getInstance();
		String action = intent.getAction();
		switch (action) {
		case NotificationBroadcast.ACTION_HIDE_MMS_NOTIFICATION:
			// The id is the only argument a hide passes. For example, ACTION_HIDE_DLF_NOTIFICATION
			// becomes hideNotifaction(3), so each category must keep its number unchanged.
			notificationManager.hideNotifaction(1);
			break;
		case NotificationBroadcast.ACTION_SHOW_MMS_NOTIFICATION:
			notificationManager.showMmsNotifacation(intent);
			break;
		case NotificationBroadcast.ACTION_HIDE_FAH_NOTIFICATION:
			notificationManager.hideNotifaction(2);
			break;
		case NotificationBroadcast.ACTION_SHOW_FAH_NOTIFICATION:
			notificationManager.showFAHNotifacation(intent);
			break;
		case NotificationBroadcast.ACTION_HIDE_DLF_NOTIFICATION:
			notificationManager.hideNotifaction(3);
			break;
		case NotificationBroadcast.ACTION_SHOW_DLF_NOTIFICATION:
			notificationManager.showDLFNotifacation(intent);
			break;
		case NotificationBroadcast.ACTION_HIDE_WAF_NOTIFICATION:
			notificationManager.hideNotifaction(4);
			break;
		case NotificationBroadcast.ACTION_SHOW_WAF_NOTIFICATION:
			notificationManager.showWAFNotifacation(intent);
			break;
		case NotificationBroadcast.ACTION_HIDE_CAF_NOTIFICATION:
			notificationManager.hideNotifaction(5);
			break;
		case NotificationBroadcast.ACTION_SHOW_CAF_NOTIFICATION:
			notificationManager.showCAFNotifacation(intent);
			break;		
		case NotificationBroadcast.ACTION_HIDE_NEARBY_NOTIFICATION:
			notificationManager.hideNotifaction(6);
			break;
		case NotificationBroadcast.ACTION_SHOW_NEARBY_NOTIFICATION:
			notificationManager.showNearbyNotifacation(intent);
			break;
		case NotificationBroadcast.ACTION_HIDE_DDM_NOTIFICATION:
			notificationManager.hideNotifaction(7);
			break;
		case NotificationBroadcast.ACTION_SHOW_DDM_NOTIFICATION:
			notificationManager.showDDMNotifacation(intent);
			break;
		case NotificationBroadcast.ACTION_HIDE_RSC_NOTIFICATION:
			notificationManager.hideNotifaction(8);
			break;
		case NotificationBroadcast.ACTION_SHOW_RSC_NOTIFICATION:
			notificationManager.showRSCNotifacation(intent);
			break;
		// Hide-all takes no id and ends every category in one call.
		case NotificationBroadcast.ACTION_HIDE_ALL_NOTIFICATION:
			notificationManager.hideAllNotifacations();
			break;
		}
	}

}
