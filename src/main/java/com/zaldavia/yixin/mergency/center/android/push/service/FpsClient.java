/*
 * Wraps a Paho MQTT client that subscribes to one topic per client and hands each payload that
 * arrives to a FpsMessageReceivedListener. connect() builds a fresh client and subscribes.
 * reconnect(), ping() and the MqttCallback methods reuse that client, so connect() must run first.
 * Every failure path ends in pendingReconnect(), which arms a single AlarmManager broadcast ten
 * seconds ahead. reconnect() limits how often it re-arms through a retry counter that all
 * instances share.
 */
package com.zaldavia.yixin.mergency.center.android.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.zaldavia.yixin.mergency.center.android.utility.FileLog;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class FpsClient implements MqttCallback {
    public static final String TAG = FpsClient.class.getSimpleName();

    /**
     * Number of consecutive failures in reconnect() that re-arm the alarm before it gives up; see
     * the trace in reconnect().
     */
    private static final int MAX_RETRY_TIMES = 2;
    /**
     * Static, so every FpsClient shares one count. It is reset to 0 on a successful reconnect and
     * when the limit is reached.
     */
    private static int mRetryCount = 0;

    // Qos and retain of message
    private static final int FPS_QOS = 2;

    // MQTT client
    private PingClient mMqttClient = null;
    private MqttConnectOptions mConnOpts = null;

    // Timer for reconnection
    private static final long RECONNECT_TIME = 10 * 1000;
    private AlarmManager mAlarmManager;
    /**
     * A single PendingIntent for the reconnect broadcast; reusing the same instance is what lets
     * set() replace the one pending alarm and cancel() remove it.
     */
    private PendingIntent mReconnectPendingIntent;

    // FPS parameter
    private static final int KEEP_ALIVE = 20 * 60;
    /**
     * Like KEEP_ALIVE (20 * 60 = 1200 s), this value is in seconds, the unit MqttConnectOptions
     * takes.
     */
    private static final int CONN_TIMEOUT = 15;
    /**
     * The suffix is empty, so the subscribed topic is exactly the client id.
     */
    private static final String TOPIC_SUFFIX = "";

    // MQTT broker connection info
    private String mHost = null;
    private String mClientId = null;
    private String mTopic = null;

    private FpsMessageReceivedListener mListener = null;

    public FpsClient(Context context, String ip, String port, String clientId,
                     FpsMessageReceivedListener listener, Handler handler) {
        super();
        
        this.mClientId = clientId;
        this.mListener = listener;

        StringBuffer buf = new StringBuffer();
        buf.append("tcp://").append(ip).append(":").append(port);
        this.mHost = buf.toString();

        this.mTopic = mClientId + TOPIC_SUFFIX;

        // Create MqttConnectOptions
        mConnOpts = new MqttConnectOptions();
        mConnOpts.setKeepAliveInterval(KEEP_ALIVE);
        mConnOpts.setConnectionTimeout(CONN_TIMEOUT);
        // With a clean session the broker keeps no subscriptions between connections, which is why
        // connect() and reconnect() both subscribe again after connecting.
        mConnOpts.setCleanSession(true);

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mReconnectPendingIntent = PendingIntent.getBroadcast(context, 0, 
                                            new Intent("action.yixin.mergency.center.fps.reconnect"), 0);


        FileLog.log(TAG, String.format("construct--ip=%s, port=%s, clientId=%s", ip, port, clientId));

    }

    /**
     * True when either the rebuilt URI or the client id differs from what this instance was built
     * with; a null clientId yields true because String.equals(null) is false.
     */
    public boolean isConnectInfroChanged(String ip, String port, String clientId) {
        StringBuffer buf = new StringBuffer();
        buf.append("tcp://").append(ip).append(":").append(port);
        return (!mHost.equals(buf.toString())) || (!mClientId.equals(clientId));
    }

    /**
     * Returns true only if both connect and subscribe succeed. Each call replaces mMqttClient with
     * a new client and registers this object as its callback. With no network it only arms the
     * reconnect alarm and returns false.
     */
    public boolean connect() {
        boolean rst = false;
        FileLog.log(TAG, String.format("connect -- host=%s, mTopic=%s", mHost, mTopic));

        try {
          mMqttClient = new PingClient(mHost, mClientId);
          mMqttClient.setCallback(this);
          
          if (OtherUtilities.isNetworkAvaliable()) {
    	    FileLog.log(TAG, "start connect 1");
    		mMqttClient.connect(mConnOpts);
    	      
    	    FileLog.log(TAG, "start subscibe 2");
    	    // QoS 2 requests exactly-once delivery for this subscription.
    	    mMqttClient.subscribe(mTopic, FPS_QOS);
    		
    	    FileLog.log(TAG, "connect success.");
    	    Log.i("-----com.zaldavia.yixin.mergency.center.android.push.service.FpsClient","长连接成功");
    		
    	    rst = true;
    	} else {
    		// pending reconnect
    		pendingReconnect();
    		FileLog.log(TAG, "NetWork is unavailable,so connect do nothing just pendingReconnect.");		
        }
       } catch (MqttException e) {
           if(e != null && e.getCause() != null) {
              FileLog.log(TAG, "connect failed, mqtt exception" + e.getCause().toString());
           }else {
              FileLog.log(TAG, "connect failed, mqtt exception");
           }
          
          // disconnect() cancels the alarm, so it must come before pendingReconnect(); in the
          // other order no reconnect would be left scheduled.
          disconnect();
          pendingReconnect();
       }
        
        return rst;
    }

    /**
     * Reuses the client created by connect(), so calling this before connect() meets a null
     * mMqttClient. Returns true only when connect and subscribe both succeed.
     */
    public boolean reconnect() {

        boolean rst = false;
        FileLog.log(TAG, String.format("reconnect -- host=%s, mTopic=%s", mHost, mTopic));

        try {
        	
            if (OtherUtilities.isNetworkAvaliable()) {
          	    FileLog.log(TAG, "----1. reconnect, connect");
          	    mMqttClient.connect(mConnOpts);

          	    FileLog.log(TAG, "----2. reconnect, subscribe");
          	    mMqttClient.subscribe(mTopic, FPS_QOS);

          	    FileLog.log(TAG, "----3. reconnect, success");
          	    mRetryCount = 0;
          	    rst = true;
            } else {
            	FileLog.log(TAG, "NetWork is unavailable,so reconnect do nothing just pendingReconnect.");
            	// try reconnect
            	if(mRetryCount<MAX_RETRY_TIMES){
            		mRetryCount += 1;
            		FileLog.log(TAG, "reconnect failed,try reconnect count = " + mRetryCount);
            	    pendingReconnect();
            	    
            	}else{
            		FileLog.log(TAG, "reconnect failed,not try reconnect because trycount = "+ mRetryCount);
            		mRetryCount = 0;

            	}
            }

        } catch (MqttException e) {
        	if(e != null && e.getCause() != null){
        		FileLog.log(TAG, "reconnect failed, mqtt exception " + e.getCause().toString());
        	}
        	else{
        		FileLog.log(TAG, "reconnect failed, mqtt exception");
        	}
        	
            // Disconnecting also cancels any pending alarm; the retry branch below then arms a
            // fresh one.
            disconnect();
            // try reconnect
            if(mRetryCount<MAX_RETRY_TIMES){
            	mRetryCount += 1;
        		FileLog.log(TAG, "reconnect failed,try reconnect count = " + mRetryCount);
        	    pendingReconnect();
            }else{
        		FileLog.log(TAG, "reconnect failed,not try reconnect because trycount = "+ mRetryCount);
        		mRetryCount = 0;

            }
           
        }

        return rst;
    }

    public boolean isConnect() {
        // False until connect() has created a client.
        return (null == mMqttClient)? false: mMqttClient.isConnected();
    }

     /**
     * start reconnet alarm
     */
    private void startHeartbeat() {
         
        FileLog.log(TAG, "Start reconnect alarm" + ", timeout = " + RECONNECT_TIME);
        // Elapsed realtime includes time spent asleep and ignores wall-clock changes; the WAKEUP
        // type wakes the device to deliver the broadcast.
        long triggerAtTime = SystemClock.elapsedRealtime() + RECONNECT_TIME;
        
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                          triggerAtTime, mReconnectPendingIntent);
    }

    /**
     * stop reconnect alarm
     */
    private void stopHeartbeat() {
        mAlarmManager.cancel(mReconnectPendingIntent);
    }

    /**
     * pending reconnect
     */
    public void pendingReconnect() {
        // Cancel followed by set leaves at most one pending alarm, and each call moves it to ten
        // seconds from now, so repeated failures postpone the reconnect instead of stacking
        // several.
        stopHeartbeat();
        startHeartbeat();
    }

    public void disconnect() {
        
        FileLog.log(TAG, "disconnect");
        if(isConnect()) {
            try {
                mMqttClient.disconnect(1000);
            } catch (MqttException e) {
                FileLog.log(TAG, "disconnect failed, mqtt exception");
            }
        }
          
        // Runs even when not connected, so a disconnect always leaves no reconnect alarm behind.
        stopHeartbeat();
    }

    /**
     * Send the pingreq message.
     */
    public boolean ping() {
        FileLog.log(TAG, "ping");
        // Returns true only when a connected client sent the ping without error. A disconnected
        // client triggers reconnect(), and the result is still false whatever reconnect()
        // achieves.
        boolean rst = false;
        
        // check the network
        if (!OtherUtilities.isNetworkAvaliable()) {
        	FileLog.log(TAG, "NetWork is unavailable, so ping do nothing return.");
        	return rst;
        }

        if(isConnect()) {
            try {
                mMqttClient.ping();
                rst = true;
            } catch (MqttException e) {
               if(e != null && e.getCause() != null){
                 FileLog.log(TAG, "ping failed, mqtt exception " + e.getCause().toString());
               }
               else{
                  FileLog.log(TAG, "ping failed, mqtt exception");
               }
              // A failed ping arms the alarm without disconnecting, so the existing client stays
              // in place for the next attempt.
              pendingReconnect();
            }
        } else {
            FileLog.log(TAG, "ping failed, mqtt client is not ready");

            reconnect();
        }

        return rst;
    }

    @Override	
    public void connectionLost(Throwable cause) {
        // Paho calls this when an established connection drops; recovery is left to the alarm
        // instead of reconnecting here.
        FileLog.log(TAG, "Connection lost:" + cause.getMessage());
        pendingReconnect();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message)
            throws Exception {
        if (null != mListener) {
            // Decoded with the platform default charset.
            String msg = new String(message.getPayload());
            Log.i("收到消息啦","msg arrived " + msg + "--收到消息 ======>>>>>>" +
            		"message.isRetained()" + message.isRetained());
            
            // The listener runs first, so it sees a retained message before the broker's stored
            // copy is cleared below.
            mListener.onReceivedMessage(msg, message.isRetained());
            

        }
        
        // Clear the retained (batch) message on the server
        if(message.isRetained()){
        	// Publishing an empty retained payload to the same topic makes the broker drop its
        	// stored retained message, so it is not delivered again after the next subscribe. This
        	// also runs when no listener is set.
        	MqttMessage mm = new MqttMessage(new byte[0]);
        	mm.setQos(0);
        	mm.setRetained(true);
        	mMqttClient.getTopic(topic).publish(mm);
        }
    }

    /**
     * Nothing to track here; the only messages this class publishes are the empty clearing
     * messages above.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /** Paho 1.x has no ping() on MqttClient: this sends the keep-alive PINGREQ when it is due. */
    private static class PingClient extends MqttClient {
        PingClient(String host, String clientId) throws MqttException {
            super(host, clientId, null);
        }

        void ping() throws MqttException {
            // checkPing returns null when no ping was sent. Otherwise, waiting on the token makes
            // a failed ping surface as an MqttException in FpsClient.ping().
            IMqttToken token = aClient.checkPing(null, null);
            if (token != null) {
                token.waitForCompletion();
            }
        }
    }


}
