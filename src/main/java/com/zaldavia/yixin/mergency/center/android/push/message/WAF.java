/*
 * Maps the keys ft, src, srcm, role, cc, time, uuid and msg_id to fields of the same names.
 * parseNotifyMsg fills each one through the PushMessage helpers, so an absent key gives null, or
 * -1 for role, src and time. An escaping exception gives null, and getJson writes the keys back
 * out.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请对方加入好友
 *
 */
public class WAF extends PushMessage {
	public final String type = "WAF";

	public String ft = null;
	public long src = 0;
	public String srcm = null;
	public int role = 0;
	public String cc = null;
	public long time = 0;
	public String uuid = null;
	public String msg_id = null;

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
			obj.put("ft", ft);
			// Output keys are the keys parseNotifyMsg reads, so this JSON parses back into the
			// same fields.
			obj.put("src", src);
			obj.put("srcm", srcm);
			obj.put("role", role);
			obj.put("cc", cc);
			obj.put("time", time);
			obj.put("uuid", uuid);
			obj.put("msg_id", msg_id);

			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static WAF parseNotifyMsg(JSONObject jsonObj) {
		WAF pim = null;
		try {
			pim = new WAF();
			pim.cc = getString(jsonObj, "cc");
			pim.ft = getString(jsonObj, "ft");
			// Because role is read as an int, a non-numeric value falls back to -1 through getInt
			// rather than failing the message.
			pim.role = getInt(jsonObj, "role");
			pim.src = getLong(jsonObj, "src");
			pim.srcm = getString(jsonObj, "srcm");
			pim.time = getLong(jsonObj, "time");
			pim.uuid = getString(jsonObj, "uuid");
			pim.msg_id = getString(jsonObj, "msg_id");
		} catch (Exception e) {
			Print.e("PMS", "parseNotifyMsg -- error info=" + e.getMessage());
			pim = null;
		}
		return pim;
	}

}
