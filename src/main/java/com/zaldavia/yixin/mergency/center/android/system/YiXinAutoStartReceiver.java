/*
 * Receives system broadcasts about battery, charger and boot, and reacts with log lines, file log
 * entries and toasts. It keeps no state between calls. Each broadcast has its action logged first,
 * and then one branch is picked by a case-insensitive match on the action string. The low-battery
 * branch turns the level and scale extras into a percentage and shows toasts based on it.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zaldavia.yixin.mergency.center.android.utility.FileLog;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

public class YiXinAutoStartReceiver extends BroadcastReceiver {
	private String TAG= YiXinAutoStartReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Print.i(TAG, intent.getAction());

		FileLog.log("com.rongke.yixin.mergency.center.android.system.YiXinAutoStartReceiver&&&&&&&&&++++=====" , intent.getAction());
		    
	
		// Compared in the chain below; the first match wins, and other actions only get the log
		// lines above.
		String action = intent.getAction();
		intent.getIntExtra("status", -1);
		// For a battery change, only a file log entry and a toast are produced.
		if(action.equalsIgnoreCase(intent.ACTION_BATTERY_CHANGED)){
			FileLog.log("手机电池电量发生改变", "持续改变中》》》");
			OtherUtilities.showToastText("手机电池电量发生改变");
		}else if(action.equalsIgnoreCase(intent.ACTION_BATTERY_LOW)){
			int rawlevel = intent.getIntExtra("level", -1);
	        int scale = intent.getIntExtra("scale", -1);
	        // Stays -1 when an extra is missing or scale is 0, which then falls into the level <=
	        // 10 branch.
	        int level = -1;
	        if(rawlevel >= 0 && scale > 0){    
	              // Integer percentage, truncated: raw 15 of scale 100 gives 15; raw 7 of scale 50
	              // gives 14.
	              level = rawlevel * 100 / scale;
	        }
	        // The two chains are checked independently: level 5 gets only the first toast, level
	        // 15 only the second, and level 99 or 100 gets the second toast here plus another from
	        // the next chain.
	        if(level <= 10){
	        	Log.i(TAG+"======手机电池电量低", "超低电量报警中》》》==level <= 10");
	        	OtherUtilities.showToastText("超低电量报警中==level <= 10");
	        }else if(level <= 100){
	        	OtherUtilities.showToastText("处于低电量中===level >= 99");
	        	Log.i(TAG+"======手机电池电量低", "低电量中》》》=====level <= 100");
	        }
	        if(level >= 99){
	        	Log.i(TAG+"======手机电池电量低", "超低电量报警中》》》");
	        	OtherUtilities.showToastText("超低电量报警中=====level >= 99");
	        }else if(level >= 100){
	        	OtherUtilities.showToastText("处于低电量中====level >= 100");
	        	Log.i(TAG+"======手机电池电量低", "低电量中》》》");
	        }
			FileLog.log(TAG, "======android.intent.action.ACTION_BATTERY_LOW++++++++》》》》》》》》》》》》》》电量值"+level);
		}else if(action.equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY)){
			OtherUtilities.showToastText("电池电量恢复正常");
			Log.i(TAG+"======手机电池电量恢复正常", "电池电量正常》》》");
			FileLog.log(TAG, "android.intent.action.ACTION_BATTERY_OKAY++++++++》》》》》》》》》》》》》》");
		}else if(action.equalsIgnoreCase("android.intent.action.ACTION_POWER_CONNECTED")){
			Log.i(TAG+"======充电电源已连接", "充电电源已连接》》》");
			FileLog.log(TAG, "android.intent.action.ACTION_POWER_CONNECTED++++++++》》》》》》》》》》》》》》");
		}else if(action.equalsIgnoreCase("android.intent.action.ACTION_POWER_DISCONNECTED")){
			Log.i(TAG+"======充电电源断开", "充电电源断开》》》");
			FileLog.log(TAG, "android.intent.action.ACTION_POWER_DISCONNECTED++++++++》》》》》》》》》》》》》》");
		}
		else if(action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){
			Log.i("开机启动", "开机启动》》》》》》》》》》》》》》");
			OtherUtilities.showToastText("开机启动程序");
			
			Log.i(TAG, "======android.intent.action.BOOT_COMPLETED》》》》》》》》》》》》》》");
			FileLog.log(TAG, "======android.intent.action.BOOT_COMPLETED++++++++》》》》》》》》》》》》》》");
	
			}
		 
		
	}

}
