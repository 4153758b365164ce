/*
 * Runs app start-up loading on the IntentService's worker thread: managers first, then the
 * database, then server setup, listener registration and background services for a registered
 * account whose six server settings are all present. The load-completed broadcast is sent only for
 * the app-start action.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.db.YiXinDb;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.manager.PayManager;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.manager.SettingManager;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;

public class YiXinLoaderService extends IntentService {
    private static final String TAG = YiXinLoaderService.class.getSimpleName();
    
    final static String ACTION_YIXIN_APP_START = "action.yixin.mergency.center.app.start";
    
    public YiXinLoaderService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = null;
        // The intent may be null; action then stays null, so loading still runs but no broadcast
        // is sent.
        if (intent != null) {
            action = intent.getAction();
        }
        
        //第一步：初始化manager
        YiXin.initManager();
        
        //第二步：在非主线程上初始化数据库
        YiXinDb.getInstance();
        
        //第三步：获取账户信息
        AccountManager accountManager = AccountManager.getInstance();
        
        //第四步：要已经注册，并且注册的信息的完整的
        if (accountManager.hasRegistered()) {
            // Missing keys fall back to null and 0, which the check below treats as unset.
            String lpsIp = YiXin.config.getString("key.lps.ip", null);
            int lpsPort = YiXin.config.getInt("key.lps.port", 0);
            
            String apiIp = YiXin.config.getString("key.api.ip", null);
            int apiPort = YiXin.config.getInt("key.api.port", 0);
            
            String mecIp = YiXin.config.getString("key.mec.ip", null);
            int mecPort = YiXin.config.getInt("key.mec.port", 0);
            
            // All six values must be set; for example, a stored api port of 0 skips steps five to
            // seven entirely. The lps pair only gates this step and is not passed on.
            if (!TextUtils.isEmpty(lpsIp) && lpsPort != 0 && !TextUtils.isEmpty(apiIp) && apiPort != 0 && !TextUtils.isEmpty(mecIp) && mecPort != 0) {
                //第五步：初始化
                YiXin.kit.initServerInfos(apiIp, apiPort, mecIp, mecPort);
                
                //第六步：注册listener
                YiXin.kit.registerListenerAfterLogin(PersonalManager.getInstance(), TalkManager.getInstance(), SettingManager.getInstance(), PayManager.getInstance());
                
                //第七步：启动后台服务
                accountManager.startServices();
            }
        }
        
        // Only the app-start action gets the broadcast.
        if (ACTION_YIXIN_APP_START.equals(action)) {
            //发送数据加载完毕的广播
            Intent startIntent = new Intent("action.yixin.mergency.center.load.completed");
            // Sent through the context held in YiXin.context.
            YiXin.context.sendBroadcast(startIntent);
        }
    }
}
