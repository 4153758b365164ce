package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * **********************************************************************
 * <b>项目名称</b>： YiXin <br/>
 * <p>
 * <code>
 * {<br/>
 *  "type": "FAH",              // 消息类型：关注此人 == SL-FM-07 <br/>
 *  "ot": "PA",                 // 操作类型(PA: 加关注)<br/> 
 *  "src": 1234,                // 源用户ID   <br/> 
 *  "srcm": 1234,               // 源用户手机号码<br/>
 *  "time": 1234,               // 服务器截入时间 <br/> 
 *  "pav": 1,                   // 保护者可视化 （0不可视，1可视）<br/> 
 *  "uuid": 1234,               // 服务端在MMS_NOTIFY的多播表uuid+1 <br/> 
 *  "msg_id":"12345",           // 设备请求注册时分配的唯一ID <br/>
 *  "longitude":"111111",       // 如果源是被监控者，表示其位置的经度 <br/>
 *  "latitude":"1231234"        // 如果源是被监控者，表示其位置的维度 <br/>
 * }
 * </code>
 * </p>
 * <b>备注</b>： 
 * **********************************************************************
 */
public class FAH extends PushMessage {
	public final String type = "FAH";
	public String ot = null;
	public long src = 0; // 源用户ID
	public String srcm = null;
	public long time = 0;
	/**
	 * The protector-visibility flag: 0 means not visible and 1 means visible, per the format
	 * above.
	 */
	public int pav = 0;
	public String uuid = null;
	public String msg_id = null;
	/** 经度 */
	public String longitude = null;
	/** 纬度 */
	public String latitude = null;
	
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
			json.put("ot", ot);
			json.put("src", src);
			json.put("srcm", srcm);
			json.put("time", time);
			json.put("uuid", uuid);
			json.put("msg_id", msg_id);
			json.put("pav", pav);
			// longitude and latitude stay strings end to end and are only meaningful when the
			// source is a monitored user; otherwise they may be null.
			json.put("longitude", longitude);
			json.put("latitude", latitude);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}

	/**
	 * 分析接收消息
	 * @param json
	 * @return FAH
	 */
	public static FAH parseNotifyMsg(JSONObject json) {
		FAH notifyMsg = null;
		try {
			notifyMsg = new FAH();
			notifyMsg.ot = getString(json, "ot");
			notifyMsg.src = getLong(json, "src");
			notifyMsg.srcm = getString(json, "srcm");
			notifyMsg.time = getLong(json, "time");
			notifyMsg.pav = getInt(json, "pav");
			notifyMsg.uuid = getString(json, "uuid");
			notifyMsg.msg_id = getString(json, "msg_id");
			notifyMsg.longitude = getString(json, "longitude");
			notifyMsg.latitude = getString(json, "latitude");
		} catch (Exception e) {
			// The log is tagged "ACC" rather than "FAH".
			Print.e("ACC", "parseNotifyMsg -- error info=" + e.getMessage());
			notifyMsg = null;
		}

		return notifyMsg;
	}
}
