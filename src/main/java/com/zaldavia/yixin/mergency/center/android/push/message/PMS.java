/*
 * Maps the keys time, pmsid and expire to fields in both directions. parseNotifyMsg reads through
 * the PushMessage helpers, so a missing time or expire becomes -1 and a missing pmsid becomes
 * null; the catch turns any other exception into a null result.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PMS消息的类型(PushMessage(推送消息)的子类，PMS消息的“请求命令”实体类)
 */
public class PMS extends PushMessage {
	public final String type = "PMS";
	/**
	 * 消息推送时间
	 */
	public long time = 0;
	/**
	 * 推送ID
	 */
	public String pmsid = null;
	/**
	 * 推送ID的过期时间
	 */
	public long expire = 0;

	@Override
	public String getType() {
		return this.type;
	}

	@Override
	public String getJson() {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("type", type);
			obj.put("time", time);
			// A null pmsid leaves the key out, because org.json's put removes a mapping given a
			// null value.
			obj.put("pmsid", pmsid);
			obj.put("expire", expire);

			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// 解析推送通知之PMS推送
	public static PMS parseNotifyMsg(JSONObject jsonObj) {
		PMS pmc = null;
		try {
			pmc = new PMS();
			pmc.time = getLong(jsonObj, "time");
			pmc.pmsid = getString(jsonObj, "pmsid");
			pmc.expire = getLong(jsonObj, "expire");
		} catch (Exception e) {
			Print.e("PMS", "parseNotifyMsg -- error info=" + e.getMessage());
			pmc = null;
		}
		return pmc;
	}

}
