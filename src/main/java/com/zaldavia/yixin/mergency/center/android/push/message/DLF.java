package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * **********************************************************************
 * <b>项目名称</b>： YiXin <br/>
 * 
 * <p>
 * <code>
 * {<br/>
 *  "type": "DLF",          // 消息类型：删除好友 == SL-FL-04<br/>
 *  "src": 11,              // 源​用户​UID<br/>
 *  "srcm": "xxx",          // 消息源​用户​手​机号码<br/>
 *  "time": 2423423434353,  // 毫秒级时间戳时间<br/>
 *  "uuid": 1234,           // 服务端在MMS_NOTIFY的多播表uuid+1<br/>
 *  "msg_id":"12345"        // 设备请求注册时分配的唯一ID<br/>
 * }
 * </code>
 * </p>
 * <b>备注</b>： **********************************************************************
 */
public class DLF extends PushMessage {
	public final String type = "DLF";
	public long src = 0;
	public String srcm = null;
	public long time = 0;
	public String uuid = null;
	public String msg_id = null;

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
			// Written as "src" and "srcm", the same keys that parsing reads. Keep both sides
			// in mind before changing either one.
			json.put("src", src);
			json.put("srcm", srcm);
			json.put("time", time);
			json.put("uuid", uuid);
			json.put("msg_id", msg_id);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}

	/**
	 * 分析接收消息
	 * @param json
	 * @return DLF
	 */
	public static DLF parseNotifyMsg(JSONObject json) {
		DLF notifyMsg = null;
		try {
			notifyMsg = new DLF();
			notifyMsg.src = getLong(json, "src");
			notifyMsg.srcm = getString(json, "srcm");
			notifyMsg.time = getLong(json, "time");
			notifyMsg.uuid = getString(json, "uuid");
			notifyMsg.msg_id = getString(json, "msg_id");
		} catch (Exception e) {
			// The log is tagged "PMS", so DLF failures share a tag with other classes in the logs.
			Print.e("PMS", "parseNotifyMsg -- error info=" + e.getMessage());
			notifyMsg = null;
		}

		// Null means parsing failed; callers must check for it before use.
		return notifyMsg;
	}
}
