/*
 * Carries an SOS notification with a sender, ids, a flag and a position, read from and written to
 * push JSON under the same key names. Coordinates stay strings end to end, so no numeric
 * conversion or range check happens here. Absent keys parse to null, or to -1 for time, src and
 * pav. Any escaping exception makes parseNotifyMsg return null.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SOS消息类型
 * 
 */
public class SOM extends PushMessage {
	public final String type = "SOM";
	public long src = 0;
	public String srcm = null;
	public String ot = null;
	public long time = 0;
	public String uuid = null;
	public String msg_id = null;
	public String longitude = null;
	public String latitude = null;
	public int pav = 0;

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
			obj.put("src", src);
			obj.put("srcm", srcm);
			obj.put("ot", ot);
			obj.put("time", time);
			obj.put("uuid", uuid);
			obj.put("pav", pav);
			obj.put("msg_id", msg_id);
			obj.put("longitude", longitude);
			obj.put("latitude", latitude);
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public static SOM parseNotifyMsg(JSONObject jsonObj) {
		SOM gm = null;
		try {
			gm = new SOM();
			gm.time = getLong(jsonObj, "time");
			gm.src = getLong(jsonObj, "src");
			gm.srcm = getString(jsonObj, "srcm");
			gm.ot = getString(jsonObj, "ot");
			gm.uuid = getString(jsonObj, "uuid");
			// A missing or non-numeric pav reads as -1, not this field's initializer 0.
			gm.pav = getInt(jsonObj, "pav");
			gm.msg_id = getString(jsonObj, "msg_id");
			gm.latitude = getString(jsonObj, "latitude");
			gm.longitude = getString(jsonObj, "longitude");

		} catch (Exception e) {
			Print.e("SOM", "parseNotifyMsg -- error info=" + e.getMessage());
			gm = null;
		}
		return gm;
	}
}
