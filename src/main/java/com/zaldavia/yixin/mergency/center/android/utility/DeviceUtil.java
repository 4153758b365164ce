/*
 * Reports handset quirks by matching Build.MODEL and Build.BRAND against fixed model lists, so
 * callers can choose the voice stream, speaker routing, long-press and amplitude handling for each
 * device. getDeviceAudioMode lowercases brand and model, then picks an AudioManager mode by brand,
 * model and SDK level, falling back to MODE_NORMAL. The camera and SIM checks read the static
 * YiXin.context, so it must be set before they run, and checkSIM shows a toast whenever it returns
 * false.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import java.util.Locale;

public class DeviceUtil {
	public static final String TAG = DeviceUtil.class.getSimpleName();

	/**
	 * Returns false only for the listed models; any other model, including an unknown one, is
	 * treated as supporting the voice-call stream.
	 */
	public static boolean isSupportStreamVoiceCall() {
		String model = Build.MODEL;
		// Removes every run of spaces before comparing, so a model reported as "Lenovo A765e"
		// becomes "LenovoA765e" and matches.
		model = model.replaceAll(" +", "");
		Print.i(TAG, "Build.MODEL=" + Build.MODEL);
		if ("GM800".equalsIgnoreCase(model) || "ZTE-CN760".equalsIgnoreCase(model) || "ZTE-UV880".equalsIgnoreCase(model)
				|| "5860A".equalsIgnoreCase(model) || "5680A".equalsIgnoreCase(model) || "LenovoA765e".equalsIgnoreCase(model)
				|| "huaweig520-0000".equalsIgnoreCase(model)) {
			return false;
		}
		return true;
	}
	public static boolean isMultiSimCardDevice() {
		String model = Build.MODEL;
		// Substring test, so "XT800+" or any model containing "XT800" also counts as multi-SIM.
		if (model.contains("XT800")) {
			return true;
		}
		return false;
	}
	
	public static boolean isVoiceSpeakerOutDevice() {		
		String model = Build.MODEL;
		// Compares the raw model with its spaces kept, which is why "ZTE-U V880" is written with a
		// space here but not in isSupportStreamVoiceCall.
		if ("SCH-i909".equalsIgnoreCase(model) 
				|| "ZTE-U V880".equalsIgnoreCase(model)
				|| "GT-I5700".equalsIgnoreCase(model)) {
			return true;
		}
		return false;
	}
	
	public static boolean isRingbackSpeakerOutDevice() {		
		String model = Build.MODEL;
		if ("ZTE-U V880".equalsIgnoreCase(model)) {
			return true;
		}
		return false;
	}
	
	public static boolean isMI() {
		String model = Build.MODEL;		
		// Case-sensitive prefix test: "MI 2" matches, but "mi 2" does not.
		if (model.startsWith("MI")) {
			return true;
		}
		return false;		
	}
	
	public static boolean isNotSupportLongPress() {		
		String model = Build.MODEL;
		// Only whole-model matches count, ignoring case; "ME525+" and "XT800+" are listed
		// separately because partial matches are not accepted.
		if ("MB525".equalsIgnoreCase(model) 
				|| "ME860".equalsIgnoreCase(model) 
				|| "MotoA953".equalsIgnoreCase(model) 
				|| "U8800".equalsIgnoreCase(model) 
				|| "U8500".equalsIgnoreCase(model) 
				|| "ME525".equalsIgnoreCase(model) 
				|| "ME525+".equalsIgnoreCase(model)
				|| "XT800+".equalsIgnoreCase(model)
				|| "XT800".equalsIgnoreCase(model)
				|| "MB526".equalsIgnoreCase(model)) {
			return true;
		}
		return false;
	}
	
	public static boolean isNotSupportMaxAmplitude() {
		String model = Build.MODEL;
		if ("HTC Incredible S".equalsIgnoreCase(model)) {
			return true;
		}
		return false;
	}
	
	public static int getDeviceAudioMode(){
		int audioMode=AudioManager.MODE_NORMAL;//默认MODE_NORMAL模式
		// With spaces stripped and the result lowercased below, "HTC One S" becomes "htcones",
		// which equalsIgnoreCase("HTCOneS") accepts and equals against a lowercase literal also
		// accepts.
		String model = Build.MODEL.replaceAll(" +", "");
		String brand = Build.BRAND;
		int sdkver = Build.VERSION.SDK_INT;
		model = model!=null?model.toLowerCase(Locale.getDefault()):"unknown";
		brand = brand!=null?brand.toLowerCase(Locale.getDefault()):"unknown";
		Print.d(TAG, String.format("model=%s, brand=%s, sdkVer=%d", model, brand, sdkver));
			// Only the first matching branch runs, so the model-only checks for "gm800" and
			// "htcdesirehda9191" apply only when the brand matched none of the branches above.
			if (brand.startsWith("htc")){				
				if (model.equalsIgnoreCase("HTCOneS")
					|| model.equalsIgnoreCase("HTCT328w")						
					|| model.equalsIgnoreCase("HTCEVO3DX515m")
					|| model.equalsIgnoreCase("HTCT328d")
					|| model.equalsIgnoreCase("HTCSensationXEwithBeatsAudioZ715e")) {					
					audioMode = AudioManager.MODE_IN_CALL;						
				} else if (model.equalsIgnoreCase("HTCOneX")){
					audioMode = AudioManager.MODE_IN_COMMUNICATION;
				} else if("htct528d".equals(model)) {
					audioMode = AudioManager.MODE_IN_CALL;
				}
			} else if (brand.equals("coolpad")){
				if (model.contains("7260") 
						|| model.contains("8150")
						|| model.contains("9100")) {
					audioMode = AudioManager.MODE_IN_CALL;
				} else if (model.contains("9900") && sdkver>10) {
					audioMode = AudioManager.MODE_IN_COMMUNICATION;
				}else {
					audioMode = AudioManager.MODE_IN_CALL;
				}
			} else if (brand.equals("lge")) {
				// sdkver above 10 means API 11 or later, where MODE_IN_COMMUNICATION is available;
				// older releases fall back to MODE_IN_CALL.
				if (sdkver > 10) {
					audioMode = AudioManager.MODE_IN_COMMUNICATION;
				} else {
					audioMode = AudioManager.MODE_IN_CALL;
				}
			} else if (brand.equals("semc") || brand.equals("sony")) {
				if ("L36h".equals(model)) {
	
				} 
				if (sdkver > 10) {
					audioMode = AudioManager.MODE_IN_COMMUNICATION;
				} else {
					audioMode = AudioManager.MODE_IN_CALL;
				}
			}else if (brand.equals("moto")) {
				if ("mb860".equals(model)) {
					audioMode = AudioManager.MODE_IN_COMMUNICATION;
				} else {
					audioMode = AudioManager.MODE_IN_CALL;
				}
			}else if (brand.equals("motorola")) {
				// On API 10 or lower the mode stays MODE_NORMAL for this brand, unlike the other
				// brands, which switch to MODE_IN_CALL.
				if (sdkver > 10) {
					audioMode = AudioManager.MODE_IN_COMMUNICATION;
				}else {
					//默认
				}
			}else if (brand.equals("zte") || brand.equals("generic")){
				if (sdkver > 10) {
					audioMode = AudioManager.MODE_IN_COMMUNICATION;
				}else if (sdkver == 8) {
					audioMode = AudioManager.MODE_IN_COMMUNICATION;
				}else {
					audioMode = AudioManager.MODE_IN_CALL;
				}
			}else if (brand.equals("huawei")) {
				if (model.equals("huaweig520-0000")) {
					audioMode = AudioManager.MODE_IN_CALL;
				} else if (sdkver > 10) {
						audioMode = AudioManager.MODE_IN_COMMUNICATION;
				}else {
					audioMode = AudioManager.MODE_IN_CALL;
				}
			}else if (brand.equals("samsung")) {//samsung
				if (model.equalsIgnoreCase("SCH-I699")
					|| model.equalsIgnoreCase("GT-S7562")
					|| model.contains("8250") //GT-I8250N, GT-I8250L...
					|| model.equalsIgnoreCase("GT-S7562")) {
					audioMode = AudioManager.MODE_IN_COMMUNICATION;
				}else if (model.equalsIgnoreCase("SCH-I919U")) {
					if (model.equals("gt-i9300")) {
						audioMode = AudioManager.MODE_IN_CALL;
					}
				} else {
					audioMode = AudioManager.MODE_IN_CALL;
				}
			}else if (brand.equals("lenovo")) {
				if (model.contains("a298t")) {
					audioMode = AudioManager.MODE_IN_COMMUNICATION;
				} else {
					audioMode = AudioManager.MODE_IN_CALL;
				}
			} else if ("gm800".equals(model)) {
				if(sdkver>10){
					audioMode=AudioManager.MODE_IN_COMMUNICATION;
				} else {
					audioMode = AudioManager.MODE_IN_CALL;
				}
			}else if ("xiaomi".equals(brand)) {
				if ("mi1s".equals(model)) {
					audioMode = AudioManager.MODE_IN_COMMUNICATION;
				} else {
					audioMode = AudioManager.MODE_IN_CALL;
				}
			}else if ("htcdesirehda9191".equals(model)) {
				audioMode = AudioManager.MODE_IN_CALL;
			}
	
		return audioMode;		
	} 
	
	/**
	 * Check if this device has a camera
	 */
	public static boolean checkCameraHardware() {
	    // Asks the package manager for the camera system feature on the shared application
	    // context.
	    if (YiXin.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
	        // this device has a camera
	    	return true;
	    } else {
	    	return false;
	    }
	}
	
	/**
	 * Whether there is a usable SIM card
	 */
	public static boolean checkSIM() {
	    // Starts as true so that only the READY case keeps it; every other state clears it.
	    boolean isHaveSIM = true;
		TelephonyManager mTelephonyManager = (TelephonyManager)YiXin.context.getSystemService(Context.TELEPHONY_SERVICE);
		// SIM_STATE_UNKNOWN gets a toast asking the user to confirm the card is inserted; every
		// other non-ready state, such as absent or locked, gets the "SIM card unavailable" toast.
		int simState = mTelephonyManager.getSimState();
		switch (simState) {
		case TelephonyManager.SIM_STATE_READY:
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			OtherUtilities.showToastText("请确认SIM卡是否插入");
			isHaveSIM = false;
			break;
		default:
			OtherUtilities.showToastText("SIM卡不可用！");
			isHaveSIM = false;
			break;
		}
	    return isHaveSIM;
	}
}
