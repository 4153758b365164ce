/*
 * Keeps a long-lived push connection running from a foreground service. Bound clients send
 * Messages through a Messenger to ServiceHandler on the main thread, which copies each one onto
 * FpsHandler. FpsHandler's own HandlerThread carries out the create, connect, reconnect, ping and
 * disconnect requests on the single FpsClient, so mFpsClient and the stored fpsIp, fpsPort and
 * clientId are changed one message at a time; only onDestroy's final disconnect runs elsewhere.
 * Each worker message holds the partial wake lock while it runs. Incoming push text, and a fixed
 * string after each successful connect, goes to YiXinBroadcastProcessService as a started-service
 * intent.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.zaldavia.yixin.mergency.center.android.push.service.FpsClient;
import com.zaldavia.yixin.mergency.center.android.push.service.FpsMessageReceivedListener;
import com.zaldavia.yixin.mergency.center.android.utility.FileLog;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.push.service.FpsOperateMessage;

public class YiXinDaemonService extends Service implements FpsMessageReceivedListener {
    private static final String TAG = YiXinDaemonService.class.getSimpleName();
    /**
     * Connection settings copied from the latest MSG_NEW_CLIENT bundle; they stay null until one
     * arrives and are reused when MSG_PING has to build a client.
     */
    private String fpsIp = null;
    private String fpsPort = null;
    private String clientId = null;
    
    /**
     * Broadcast action that makes the receiver below queue MSG_RECONNECT on the worker thread.
     */
    public final static String ACTION_YiXin_FPS_RECONNECT = "action.yixin.mergency.center.fps.reconnect";
    
    /**
     * Binder returned by onBind; every Message sent to it lands on mHandler first.
     */
    private Messenger mMessenger;
    private ServiceHandler mHandler;
    private FpsHandler mFpsHandler;
    /**
     * The single push client; it is replaced only when MSG_NEW_CLIENT brings changed settings or
     * MSG_PING finds it null.
     */
    private FpsClient mFpsClient;
    private FpsMessageReceivedListener mFpsListener;
    /**
     * Partial wake lock taken around each worker message; onDestroy sets it to null, so later
     * acquires do nothing.
     */
    private PowerManager.WakeLock sWakeLock;
    private Looper mLooper;
    
    /**
     * Registered for both the reconnect action and connectivity changes, but only the reconnect
     * action starts work; connectivity broadcasts are just logged.
     */
    private BroadcastReceiver netDetec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            FileLog.log(TAG, "onReceive -- action: " + action);
            if (YiXinDaemonService.ACTION_YiXin_FPS_RECONNECT.equals(action)) {
                // onReceive runs on the main thread, so it only queues the reconnect for the
                // worker thread instead of touching the client here.
                mFpsHandler.sendEmptyMessage(FpsOperateMessage.MSG_RECONNECT);
            }
        }
    };
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Sent once on every creation, before the receiver or handlers exist.
        this.sendBroadcast(new Intent("action.yixin.mergency.center.hide.all.notification"));
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_YiXin_FPS_RECONNECT);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(netDetec, intentFilter);

        mHandler = new ServiceHandler();
        // mHandler is built on the thread running onCreate, the main thread, so Messenger traffic
        // arrives there before being forwarded.
        mMessenger = new Messenger(mHandler);
        
        HandlerThread handlerThread = new HandlerThread("yixin_mqtt_handlerThread");
        handlerThread.start();
        mLooper = handlerThread.getLooper();
        mFpsHandler = new FpsHandler(mLooper);
        // Message 7 starts a self-rescheduling status check 5 seconds after creation; later checks
        // run every 10 seconds.
        mFpsHandler.sendEmptyMessageDelayed(7, 5000L);
        
        mFpsListener = this;
        
        PowerManager pw = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is only created here; FpsHandler acquires and releases it around each message.
        sWakeLock = pw.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        
        /**
         * 提升daemonService进程的优先级，把daemonService变成一个前台进程
         */
        this.startForeground(333, new Notification());
        
        // Starts YiXinBroadcastProcessService with its start action each time this service is
        // created.
        Intent intent = new Intent(this, YiXinBroadcastProcessService.class);
        intent.setAction("action.yixin.mergency.center.daemonprocess.start");
        this.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients can reach this service only by sending Messages through this binder.
        return mMessenger.getBinder();
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered first so no new reconnect is queued; quitting the looper
        // then drops any still-pending messages, including the queued status check.
        this.unregisterReceiver(netDetec);
        mLooper.quit();
        
        this.stopForeground(true);
        
        // destroy=true releases the lock if held and clears the reference, so any later
        // wakeUpAcquire finds null and does nothing.
        this.wakeUpRelease(true);
        
        // This disconnect runs on the main thread, after the worker looper has been told to quit.
        if (mFpsClient != null) {
            mFpsClient.disconnect();
        }
    }

    @Override
    public void onReceivedMessage(String message, boolean isRetain) {
        // Null and empty payloads are dropped; anything else is forwarded unchanged.
        if (!TextUtils.isEmpty(message)) {
            this.retrieveMessage(message);
        }
    }
    
    // 将推送消息转交给YiXinBroadcastProcessService处理
    private void retrieveMessage(String message) {
        Print.d(TAG, "retrieveMessage msg = " + message);
        
        Intent intent = new Intent(this, YiXinBroadcastProcessService.class);
        intent.setAction("action.yixin.mergency.center.fps.message");
        // The text travels as an intent extra; the receiving service does the actual handling.
        intent.putExtra("key.yixin.message.content", new String(message));
        this.startService(intent);
    }
    
    //------------------------ FpsHandler ---------------------------------//
    private class FpsHandler extends Handler {  
        FpsHandler(Looper looper) {  
            super(looper);  
        }
        
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, including any what value that matches no case, gets one acquire here
            // and one release in the finally block, so an exception from the client still frees
            // the lock.
            YiXinDaemonService.this.wakeUpAcquire();
            try {
                switch (msg.what) {
                    // Stores the bundle's ip, port and id. It builds a client if none exists, or
                    // disconnects and rebuilds it when isConnectInfroChanged reports a difference;
                    // this case never calls connect.
                    case FpsOperateMessage.MSG_NEW_CLIENT: {
                        Print.i("com.zaldavia.yixin.mergency.center.android", "开始创建------MSG_NEW_CLIENT-----！=====MSG_NEW_CLIENT");
                        FileLog.log(TAG, "receiver fps new client action -- begin -- ");
                        Bundle bundle = msg.getData();
                        fpsIp = bundle.getString("ip");
                        fpsPort = bundle.getString("port");
                        clientId = bundle.getString("id");
                        
                        FileLog.log(TAG, String.format("fpsIp=%s, fpsPort=%s, clientId=%s", fpsIp, fpsPort, clientId));
                        
                        if (mFpsClient == null) {  // if fps client is null, just create it.
                            FileLog.log(TAG, "fpsclient is null, so new fps client.");
                            // The client is given mHandler, so anything it posts there is relayed
                            // back to this worker thread.
                            mFpsClient = new FpsClient(YiXinDaemonService.this, fpsIp, fpsPort, clientId, mFpsListener, mHandler);
                        } else {  // if fps client is not null, check now.
                            if (mFpsClient.isConnectInfroChanged(fpsIp, fpsPort, clientId)) {  // if connection's infor has been changed, so disconnect first, recreate second;
                                FileLog.log(TAG, "fpsclient is not null, and connection's infor has been changed, so disconect first, and new fps client second.");
                                mFpsClient.disconnect();  // first, disconnect;
                                mFpsClient = new FpsClient(YiXinDaemonService.this, fpsIp, fpsPort, clientId, mFpsListener, mHandler);  // recreate fpsClient with new infor
                            } else {  // if connection's infor has not been changed, do nothing.
                                FileLog.log(TAG, "fpsclient is not null, but connect infor is not changed, so do nothing.");
                            }
                        }
                        FileLog.log(TAG, "receiver fps new client action -- end -- ");
                        
                        break;
                    }
                    // If connected, it only pings. Otherwise it connects and, on success, sends
                    // the fixed string through retrieveMessage. With a null client it does
                    // nothing, so MSG_NEW_CLIENT has to run first.
                    case FpsOperateMessage.MSG_CONNECT: {
                        Print.i("fpstt", "MSG_CONNECT status=" + (mFpsClient != null && mFpsClient.isConnect()));
                        Print.i("com.zaldavia.yixin.mergency.center.android", "==================链接中...........=====MSG_CONNECT");
                        FileLog.log(TAG, "receiver fps connect action -- begin -- ");
                        if (mFpsClient != null) {
                            FileLog.log(TAG, "fps client is not null.");
                            if (mFpsClient.isConnect()) {  // if connected, ping.
                                FileLog.log(TAG, "fps is connected , so just do one ping.");
                                mFpsClient.ping();
                            } else {  // if not connected, connect first, if connect success, get messages.
                                if (mFpsClient.connect()) {
                                    retrieveMessage("NMN");
                                    FileLog.log(TAG, "fps connect success, so retrieve messages.");
                                    Print.i("com.zaldavia.yixin.mergency.center.android", "=========fps ===已链接上获取。。。。。NMN.....消息=========MSG_PING===========！=====MSG_CONNECT");
                                } else {
                                    FileLog.log(TAG, "fps connect failed.");
                                }
                            }
                        }
                        
                        FileLog.log(TAG, "receiver fps connect action -- end -- ");
                        
                        break;
                    }
                    // Works like MSG_CONNECT but calls reconnect() when the link is down; a failed
                    // reconnect leaves only the end log.
                    case FpsOperateMessage.MSG_RECONNECT: {
                        Log.i("fpstt", "MSG_RECONNECT   status=" + (mFpsClient != null && mFpsClient.isConnect()));
                        FileLog.log(TAG, "receiver fps reconnect action -- begin -- ");
                        if (mFpsClient != null) {
                            if (mFpsClient.isConnect()) {  // if connected, ping.
                                Print.i("com.zaldavia.yixin.mergency.center.android", "=======fps client is not null, and connected, so just ping once.！=====MSG_RECONNECT");
                                mFpsClient.ping();
                            } else {  // if not connected, reconnect first, if connect success, get messages.
                                FileLog.log(TAG, "fps client is not null, so execute reconnect. ");
                                if (mFpsClient.reconnect()) {
                                    FileLog.log(TAG, "reconnect success, so retrieve messages. ");
                                    retrieveMessage("NMN");
                                }
                            }
                        }
                        FileLog.log(TAG, "receiver fps reconnect action -- end -- ");
                        
                        break;
                    }
                    // Unlike the other cases, a null client is built here from the stored
                    // settings, which are still null if no MSG_NEW_CLIENT has arrived, and is then
                    // connected.
                    case FpsOperateMessage.MSG_PING: {
                        Print.i("com.zaldavia.yixin.mergency.center.android", "==================MSG_PING===========！=====MSG_CONNECT");
                        FileLog.log(TAG, "receiver fps ping action -- begin -- ");
                        if (mFpsClient != null) {  // if fpsclient is not null, ping.
                            FileLog.log(TAG, "fps client is not null, so execute ping operation. ");
                            mFpsClient.ping();
                        } else {
                            FileLog.log(TAG, "fps client is null, so new fps client. ");
                            mFpsClient = new FpsClient(YiXinDaemonService.this, fpsIp, fpsPort, clientId, mFpsListener, mHandler);
                            if (mFpsClient.connect()) {  // if fps connection has been created success, get messages.
                                FileLog.log(TAG, "fps client connect success, so retrieve messages. ");
                                retrieveMessage("NMN");
                            }
                        }
                        FileLog.log(TAG, "receiver fps ping action -- end -- ");
                        
                        break;
                    }
                    // Does nothing when no client exists.
                    case FpsOperateMessage.MSG_PENDING_RECONNECT: {
                        FileLog.log(TAG, "receiver fps pending reconnect action -- begin -- ");
                        if (mFpsClient != null) {
                            FileLog.log(TAG, "fps client is not null, so pending reconnect.");
                            mFpsClient.pendingReconnect();
                        }
                        FileLog.log(TAG, "receiver fps pending reconnect action -- end -- ");
                        
                        break;
                    }
                    // Disconnects but keeps the object, so a later connect or ping reuses the same
                    // client.
                    case FpsOperateMessage.MSG_DISCONNECT: {
                        FileLog.log(TAG, "receiver fps disconnect action -- begin -- ");
                        if (mFpsClient != null) {
                            FileLog.log(TAG, "fps client is not null, so execute disconnect operation.");
                            mFpsClient.disconnect();
                        }
                        FileLog.log(TAG, "receiver fps disconnect action -- end -- ");
                        
                        break;
                    }
                    // Removing any queued 7 first keeps at most one pending copy: if 7 was queued
                    // twice, the first run drops the second and still schedules just one check 10
                    // s later. It only logs isConnect() and never reconnects.
                    case 7: {
                        this.removeMessages(7);
                        if (mFpsClient != null) {
                            Log.i("fpsmqtt", "check fps status = " + mFpsClient.isConnect());
                        }
                        
                        this.sendEmptyMessageDelayed(7, 10000L);
                        
                        break;
                    }
                }
            } finally {
                YiXinDaemonService.this.wakeUpRelease(false);
            }
        }
    }
    
    /**
     * Synchronized on the service so it cannot interleave with wakeUpRelease(true) clearing the
     * lock from the main thread.
     */
    private void wakeUpAcquire() {
        synchronized(this) {
            if (sWakeLock != null) {
                sWakeLock.acquire();
            }
        }
    }
    
    /**
     * The isHeld check skips releasing a lock that isn't held, which would throw; destroy=true
     * also drops the reference for good.
     */
    private void wakeUpRelease(boolean destroy) {
        synchronized(this) {
            if (sWakeLock != null) {
                if (sWakeLock.isHeld()) {
                    sWakeLock.release();
                }
                if (destroy) {
                    sWakeLock = null;
                }
            }
        }
    }
    
    //------------------------ ServiceHandler ------------------------------//
    private class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Print.d(TAG, "ServiceHandler -- HandleMessage msg.what=" + msg.what);
            // The message is copied because the original is recycled once this method returns; the
            // copy keeps what and the data bundle and is delivered to FpsHandler instead.
            YiXinDaemonService.this.mFpsHandler.sendMessage(Message.obtain(msg));
        }
    }
}
