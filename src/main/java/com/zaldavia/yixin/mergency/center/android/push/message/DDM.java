/*
 * Holds a "DDM" push message. parseNotifyMsg reads src, srcm, qid, time, uuid, msg_id and ft from
 * received JSON, and getJson writes the same keys plus "type". A message can therefore be parsed
 * and re-serialised under identical key names.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class DDM extends PushMessage {
	public final String type = "DDM";
	public long src = 0;
	public String srcm = null;
	public long time = 0;
	public String qid = null;
	public String uuid = null;
	public String msg_id = null;
	public String ft = null;

	@Override
	public String getType() {
		return type;
	}
	
	@Override
	public String getJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("type", type);
			json.put("src", src);
			json.put("srcm", srcm);
			json.put("time", time);
			json.put("qid", qid);
			json.put("uuid", uuid);
			json.put("msg_id", msg_id);
			json.put("ft", ft);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}
	
	/**
	 * 分析接收消息
	 * @param json
	 * @return DDM
	 */
	public static DDM parseNotifyMsg(JSONObject json) {
		DDM notifyMsg = null;
		try {
			notifyMsg = new DDM();
			notifyMsg.src = getLong(json, "src");
			notifyMsg.srcm = getString(json, "srcm");
			notifyMsg.qid = getString(json, "qid");
			notifyMsg.time = getLong(json, "time");
			notifyMsg.uuid = getString(json, "uuid");
			notifyMsg.msg_id = getString(json, "msg_id");
			notifyMsg.ft = getString(json, "ft");
		} catch (Exception e) {
			// Any lookup failure is logged under tag "DDM" and discards the whole message,
			// returning null.
			Print.e("DDM", "parseNotifyMsg -- error info=" + e.getMessage());
			notifyMsg = null;
		}

		return notifyMsg;
	}
	
}
