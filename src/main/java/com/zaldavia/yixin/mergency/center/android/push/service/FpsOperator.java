/*
 * Static entry points that turn connection commands into Message objects carrying
 * FpsOperateMessage codes and send them through YiXin.serviceMessenger. Every call first reads the
 * LPS address from config and does nothing when it is empty. Only createClient carries data: a
 * bundle with ip, port and account id. The others send a bare code. When the messenger is null or
 * send throws RemoteException, connect, reconnect and ping restart the daemon service, while
 * createClient and disconnect only log.
 */
package com.zaldavia.yixin.mergency.center.android.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.zaldavia.yixin.mergency.center.android.entity.Account;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.system.Config;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinDaemonService;
import com.zaldavia.yixin.mergency.center.android.system.YiXinDaemonServiceConnection;
import com.zaldavia.yixin.mergency.center.android.utility.FileLog;

public class FpsOperator {

    private static final String TAG = FpsOperator.class.getSimpleName();

    /**
     * Sends MSG_NEW_CLIENT only when an address, the messenger and a current account all exist.
     */
    public static void createClient() {
        FileLog.log("com.zaldavia.yixin.mergency.center.android","FpsOperator====>>开始创建链接");
        String ip = YiXin.config.getString("key.lps.ip", null);
        int port = YiXin.config.getInt("key.lps.port", 0);
        // An empty address triggers one reload of YiXin.config, replacing the global object,
        // before the checks below give up.
        if (TextUtils.isEmpty(ip)) {
            YiXin.config = new Config(YiXin.context);
            ip = YiXin.config.getString("key.lps.ip", null);
            port = YiXin.config.getInt("key.lps.port", 0);
        }
        FileLog.log("com.zaldavia.yixin.mergency.center.android","11FpsOperator====>>开始创建链接"+ip);


        if (!TextUtils.isEmpty(ip) && YiXin.serviceMessenger != null) {
            FileLog.log("com.zaldavia.yixin.mergency.center.android","22FpsOperator====>>开始创建链接"+ip);

            Account acc = AccountManager.getCurrentAccount();

            if (acc != null) {
                FileLog.log("com.zaldavia.yixin.mergency.center.android","33FpsOperator====>>开始创建链接"+ip);
                Message msg = new Message();
                msg.what = FpsOperateMessage.MSG_NEW_CLIENT;
                Bundle data = new Bundle();
                data.putString("ip", ip);
                // Values travel as strings: port 1883 becomes "1883", a missing port is sent as
                // "0", and the uid is converted to a string the same way.
                data.putString("port", Integer.toString(port));
                data.putString("id",  String.valueOf(acc.uid));
                msg.setData(data);
                 Log.i("com.zaldavia.yixin.mergency.center.android","创建链接 _根据用户id创建链接"+FpsOperateMessage.MSG_NEW_CLIENT);

           try {
                    YiXin.serviceMessenger.send(msg);
               } catch (RemoteException e) {
                    // No restart here, unlike connect(), so a failed create is only logged.
                    FileLog.log(TAG, "Fps Connect Failed");
               }
            }

        }
    }

    /**
     * Requires a current account, as createClient does, but sends the code with no bundle.
     */
    public static void connect() {
        FileLog.log(TAG, "connect");

        String ip = YiXin.config.getString("key.lps.ip", null);
        if ( !TextUtils.isEmpty(ip) ) {
             if ( YiXin.serviceMessenger != null ) {
                  Account acc = AccountManager.getCurrentAccount();
                  if ( acc != null ) {
                      Message msg = new Message();
                      msg.what = FpsOperateMessage.MSG_CONNECT;
                      try {
                          YiXin.serviceMessenger.send(msg);
                          Log.i("com.zaldavia.yixin.mergency.center.android","开始链接！"+FpsOperateMessage.MSG_NEW_CLIENT);
                      } catch (RemoteException e) {
                          FileLog.log(TAG, "Fps Connect Failed");
                          // RemoteException from send means the receiving side can no longer be
                          // reached, so the daemon service is restarted.
                          restartDaemonService();
                      }
                  }
             } else {
                  // A null messenger also forces a restart here, unlike disconnect().
                  restartDaemonService();
             }
        }
    }

    /**
     * Never restarts the service, even when the messenger is null or the send fails.
     */
    public static void disconnect() {
        FileLog.log(TAG, "disconnect");
        String ip = YiXin.config.getString("key.lps.ip", null);
        if ( !TextUtils.isEmpty(ip) ) {
             if( YiXin.serviceMessenger != null ) {
                 Message msg = new Message();
                 msg.what = FpsOperateMessage.MSG_DISCONNECT;
                 try {
                       YiXin.serviceMessenger.send(msg);
                 } catch (RemoteException e) {
                         FileLog.log(TAG, "Fps Disconnect Failed");
                 }
             }
        }
    }

    /**
     * Sends MSG_PENDING_RECONNECT, not MSG_RECONNECT, and follows the same send-or-restart pattern
     * as connect() but without the account check.
     */
    public static void reconnect() {
        FileLog.log(TAG, "reconnect");
        String ip = YiXin.config.getString("key.lps.ip", null);
        if ( !TextUtils.isEmpty(ip) ) {
             if ( YiXin.serviceMessenger != null ) {
                 Message msg = new Message();
                 msg.what = FpsOperateMessage.MSG_PENDING_RECONNECT;
                 try {
                     YiXin.serviceMessenger.send(msg);
                 } catch (RemoteException e) {
                     FileLog.log(TAG, "Fps Reconnect Failed");
                     restartDaemonService();
                 }
             } else {
                 restartDaemonService();
             }
        }
    }

    /**
     * Same send-or-restart pattern as reconnect(), with MSG_PING.
     */
    public static void ping() {
        FileLog.log(TAG, "ping");
        String ip = YiXin.config.getString("key.lps.ip", null);
        if ( !TextUtils.isEmpty(ip) ) {
        if ( YiXin.serviceMessenger != null ) {
            Message msg = new Message();
            msg.what = FpsOperateMessage.MSG_PING;
            try {
                YiXin.serviceMessenger.send(msg);
            } catch (RemoteException e) {
                FileLog.log(TAG, "Ping Fps Failed");
                restartDaemonService();
            }
        } else {
            restartDaemonService();
        }
        }
    }

    private static void restartDaemonService() {
        // Stops the daemon service before starting it again, then binds to it.
        FileLog.log(TAG, "restartDaemonService");
        Intent daemonService = new Intent(YiXin.context, YiXinDaemonService.class);

        // Stop it first
        YiXin.context.stopService(daemonService);

        // Re-start the service
        YiXin.context.startService(daemonService);
        // BIND_AUTO_CREATE creates the service if it is not running when the bind is made; a new
        // YiXinDaemonServiceConnection object is created on every restart.
        YiXin.context.bindService(new Intent(YiXin.context, YiXinDaemonService.class), new YiXinDaemonServiceConnection(), Context.BIND_AUTO_CREATE);
    }
}
