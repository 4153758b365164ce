/*
 * Stores the bound daemon's Messenger and this connection in YiXin's static fields while bound and
 * clears both on disconnect. When a logged-in account exists, it also asks FpsOperator to create
 * and connect the push client.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.entity.Account;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.push.service.FpsOperator;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

public class YiXinDaemonServiceConnection implements ServiceConnection {
    private static final String TAG = YiXinDaemonServiceConnection.class.getSimpleName();
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Print.i(TAG, "onServiceConnected -- start");

        YiXin.serviceConnection = this;
        YiXin.serviceMessenger = new Messenger(service);
        
        Account account = AccountManager.getCurrentAccount();
        // Both a current account and a non-empty session are required; otherwise binding only
        // stores the Messenger.
        if (account != null && !TextUtils.isEmpty(account.session)) {
            FpsOperator.createClient();
            FpsOperator.connect();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Print.i(TAG, "onServiceDisconnected -- start");

        YiXin.serviceMessenger = null;
        YiXin.serviceConnection = null;
    }
}
