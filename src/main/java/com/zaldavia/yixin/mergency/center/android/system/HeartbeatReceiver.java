/*
 * Handles the heartbeat broadcast. Every heartbeat asks for a push-connection ping, and at most
 * once per 24 hours the heartbeat also records the time and runs an account check. Nothing happens
 * while YiXin.config is still unset.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.entity.Account;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

public class HeartbeatReceiver extends BroadcastReceiver {
    private static final String TAG = HeartbeatReceiver.class.getSimpleName();
    static final String ACTION_ZALDAVIA_HEARTBEAT = "action.zaldavia.yixin.mergency.center.heartbeat";


    @Override
    public void onReceive(Context context, Intent intent) {
        // Without the config store there is no stored check time to compare against, so the ping
        // is skipped as well.
        if (YiXin.config == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_ZALDAVIA_HEARTBEAT.equals(action)) {
            long curTime = System.currentTimeMillis();
            long lastCheckServerTime = YiXin.config.getLong(ConfigKey.KEY_LAST_CHECK_SERVER_TIME, 0);
            // The window is 24*60*60*1000 = 86,400,000 ms. The time is written before the check
            // runs, so the next check waits a full day even if this one returns early.
            if (curTime - lastCheckServerTime > 24 * 60 * 60 * 1000) {
                YiXin.config.put(ConfigKey.KEY_LAST_CHECK_SERVER_TIME, curTime);
                checkAccount(context);
            }
            checkFpsConnection(context);
        }
    }

    private void checkAccount(final Context context) {
        if (OtherUtilities.isNetworkAvaliable()) {
            Account account = AccountManager.getCurrentAccount();
            if (account == null || TextUtils.isEmpty(account.session)) {
                return;
            }

        }
    }

    private void checkFpsConnection(Context context) {
        // fpsPing sends the ping broadcast that ProcessReciver turns into FpsOperator.ping().
        NotifiProcess.fpsPing();
    }
}
