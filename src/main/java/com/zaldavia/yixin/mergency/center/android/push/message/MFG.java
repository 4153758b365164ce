/*
 * Converts a group-change notification between the push JSON keys (src, srcm, sg, dg, time) and
 * public fields. parseNotifyMsg fills the fields through the PushMessage helpers and returns null
 * on any escaping exception; getJson writes the same keys.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MFG消息的类型(PushMessage(推送消息)的子类，MFG消息的“请求命令”实体类)
 * 
 */
public class MFG extends PushMessage {
	public final String type = "MFG";

	/**
	 * 通知时间
	 */
	public long time = 0;
	/**
	 * 发送者的Uid
	 */
	public long uid = 0;
	/**
	 * 发送者的手机号码
	 */
	public String mobile = null;
	/**
	 * 源组别(0-亲情，1-友情，2-同事，3-闺蜜)
	 */
	public int srcGroupType = -1;
	/**
	 * 目的组别(0-亲情，1-友情，2-同事，3-闺蜜)
	 */
	public int destGroupType = -1;

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getJson() {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("type", type);
			obj.put("time", time);
			obj.put("src", uid);
			obj.put("srcm", mobile);
			obj.put("sg", srcGroupType);
			obj.put("dg", destGroupType);
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	// 解析推送通知之组别变更通知
	public static MFG parseNotifyMsg(JSONObject jsonObj) {
		MFG rfm = null;
		try {
			rfm = new MFG();
			rfm.time = getLong(jsonObj, "time");
			rfm.uid = getLong(jsonObj, "src");
			rfm.mobile = getString(jsonObj, "srcm");
			// A missing sg or dg reads as -1 from getInt, which matches these fields' own default,
			// so an absent group type looks the same whether it was parsed or never set.
			rfm.srcGroupType = getInt(jsonObj, "sg");
			rfm.destGroupType = getInt(jsonObj, "dg");
		} catch (Exception e) {
			Print.e("ACC", "parseNotifyMsg -- error info=" + e.getMessage());
			rfm = null;
		}
		return rfm;
	}
}
