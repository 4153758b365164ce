/*
 * Converts a reply notification between push JSON and public fields under identical key names.
 * parseNotifyMsg reads every field through the PushMessage helpers, so an absent key becomes null
 * (or -1 for time, src and pav) rather than failing the parse. getJson writes the same keys back
 * out.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class RSC extends PushMessage {
	public final String type = "RSC";
	/**
	 * 部署人的信息
	 */
	public long src = 0;
	public String srcm = null;
	public String rsid = null;
	/**
	 * 通知时间
	 */
	public long time = 0;
	public String uuid = null;
	/**
	 * 电干、追踪
	 */
	public String mcid = null;
	/**
	 * SOS应答标识
	 */
	public int pav = 0;
	/**
	 * SOS标识
	 */
	public String msg_id = null;
	/**
	 * 操作名称 (电干、追踪)
	 */
	public String name = null;
	/**
	 * 回复内容
	 */
	public String ct = null;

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
			// Null string fields are dropped from the output, because org.json's put removes a key
			// given null. Parsing then restores them as null, so a round trip keeps the values.
			obj.put("src", src);
			obj.put("srcm", srcm);
			obj.put("time", time);
			obj.put("uuid", uuid);
			obj.put("pav", pav);
			obj.put("msg_id", msg_id);
			obj.put("rsid", rsid);
			obj.put("mcid", mcid);
			obj.put("name", name);
			obj.put("ct", ct);
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// 解析推送通知之应答通知
	public static RSC parseNotifyMsg(JSONObject jsonObj) {
		RSC sm = null;
		try {
			sm = new RSC();
			sm.time = getLong(jsonObj, "time");
			sm.src = getLong(jsonObj, "src");
			sm.srcm = getString(jsonObj, "srcm");
			sm.uuid = getString(jsonObj, "uuid");
			sm.pav = getInt(jsonObj, "pav");
			sm.msg_id = getString(jsonObj, "msg_id");
			sm.mcid = getString(jsonObj, "mcid");
			sm.ct = getString(jsonObj, "ct");
			sm.rsid = getString(jsonObj, "rsid");
			sm.name = getString(jsonObj, "name");

		} catch (Exception e) {
			Print.e("RSC", "parseNotifyMsg -- error info=" + e.getMessage());
			sm = null;
		}
		return sm;
	}
}
