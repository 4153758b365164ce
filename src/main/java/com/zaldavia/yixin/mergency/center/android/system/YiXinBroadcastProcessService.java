/*
 * Handles intents one at a time on the IntentService worker thread, for two actions: an incoming
 * push message and daemon startup. Both paths use the global HttpKit in YiXin and need a current
 * account with a non-empty session before any network call. When a message arrives before
 * YiXin.create has run in this process, the service opens the welcome screen instead of fetching.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.entity.Account;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.ui.login.WelcomeActivity;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

public class YiXinBroadcastProcessService extends IntentService {

	private static final String TAG =YiXinBroadcastProcessService.class.getSimpleName();

	public YiXinBroadcastProcessService() {
		// The name passed up is used for the worker thread.
		super(TAG);;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents with any other action are consumed with no effect.
		String action = intent.getAction();
		
		// 接收到FPS服务器的消息，收取用户中心服务器给对应用户的消息
		
		if ("action.yixin.mergency.center.fps.message".equals(action)) {
			
			String msg = intent
					.getStringExtra("key.yixin.message.content");
			Print.i(TAG, intent.getAction() + ":" + msg);
			// 程序尚未初始化时，启动欢迎页
			if (YiXin. kit == null) {
				Intent i = new Intent(this, WelcomeActivity. class);
				// A Service context has no activity task, so startActivity from it needs NEW_TASK
				// or it throws.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				// 程序已初始化，正常接收消息
			} else {
				Account account = AccountManager.getCurrentAccount();
				// Without a session the message is not fetched, and the intent is still consumed.
				if (account != null
						&& !TextUtils.isEmpty(account.session)) {

					YiXin. kit.retrieveMessage();
				}

			}
			// 守护进程启动，获取对应账号下好友的基本信息
		} else if ("action.yixin.mergency.center.daemonprocess.start".equals(action)) {
			
			Account account = AccountManager.getCurrentAccount();
			if (account != null
					&& !TextUtils.isEmpty(account.session)) {
				// Fetches the friends' basic data for the logged-in account.
				YiXin. kit.getFriendsBaseInfo();
			}

		}

	}

}
