/*
 * Base for push notifications. build turns a raw JSON string into the subclass named by its "type"
 * field, and each subclass pairs a static parseNotifyMsg with getType and getJson for the reverse
 * direction. The package-private getters read one key and, instead of throwing, swap a missing or
 * wrongly typed value for a default. So subclass parsers fill absent fields with null or -1 and
 * fail only on their stricter direct reads.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送服务器消息的父类，包含了子类所表现出来的相同属性
 */
public abstract class PushMessage {
	private static final String TAG = PushMessage.class.getSimpleName();

	// 解析推送消息通知
	public static PushMessage build(String message) {
		PushMessage pm = null;
		// Each of these leaves pm null: null or empty input, a missing "type" (caught below), an
		// unrecognised type, or a failed subclass parse. Callers therefore need only a null check.
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject jsonObj = new JSONObject(message);
				// Matching is exact and case-sensitive, so "pms" matches no branch and yields
				// null.
				String type = jsonObj.getString("type");
				if (type.equals("PMS")) {
					pm = PMS.parseNotifyMsg(jsonObj);
				} else if (type.equals("IYM")) {
					pm = IYM.parseNotifyMsg(jsonObj);
				} else if (type.equals("MMS")) {
					pm = MMS.parseNotifyMsg(jsonObj);
				} else if (type.equals("MMG")) {
					pm = MMG.parseNotifyMsg(jsonObj);
				} else if (type.equals("AMS")) {
					pm = AMS.parseNotifyMsg(jsonObj);
				} else if (type.equals("JMG")) {
					pm = JMG.parseNotifyMsg(jsonObj);
				} else if (type.equals("LMG")) {
					pm = LMG.parseNotifyMsg(jsonObj);
				} else if (type.equals("MFG")) {
					pm = MFG.parseNotifyMsg(jsonObj);
				} else if (type.equals("FAH")) {
					pm = FAH.parseNotifyMsg(jsonObj);
				} else if (type.equals("WAF")) {
					pm = WAF.parseNotifyMsg(jsonObj);
				} else if (type.equals("CAF")) {
					pm = CAF.parseNotifyMsg(jsonObj);
				} else if (type.equals("DLF")) {
					pm = DLF.parseNotifyMsg(jsonObj);
				} else if (type.equals("SOM")) {
					pm = SOM.parseNotifyMsg(jsonObj);
				} else if (type.equals("DDM")) {
					pm = DDM.parseNotifyMsg(jsonObj);
				} else if (type.equals("RSC")) {
					pm = RSC.parseNotifyMsg(jsonObj);
				}
			} catch (Exception e) {
				Print.e(TAG, "build -- error info=" + e.getMessage());
			}
		}
		return pm;
	}

	// 获取消息类型
	public abstract String getType();

	// 把属性以JSON格式打包
	public abstract String getJson();

	/*
	 * 根据JSONObject,key的内容解析其value
	 */
	// String型
	static String getString(JSONObject obj, String key) {
		String value = null;
		try {
			value = obj.getString(key);
		} catch (JSONException e) {
			Print.w(TAG, "getString -- not find key =" + key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	// int 型
	static int getInt(JSONObject obj, String key) {
		// -1 rather than 0 is the not-found value, so a parsed field can read -1 even where that
		// field's own initializer is 0.
		int value = -1;
		try {
			value = obj.getInt(key);
		} catch (JSONException e) {
			Print.w(TAG, "getInt -- not find key =" + key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	// long型
	static long getLong(JSONObject obj, String key) {
		long value = -1;
		try {
			value = obj.getLong(key);
		} catch (JSONException e) {
			Print.w(TAG, "getLong -- not find key =" + key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

}
