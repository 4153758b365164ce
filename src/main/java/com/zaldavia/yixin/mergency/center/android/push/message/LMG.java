/*
 * Carries a leave-group notification. parseNotifyMsg builds an instance from a pushed JSON object:
 * scalar fields are read through the PushMessage helpers, and the "leave" array becomes a map from
 * uid to mobile. getJson writes the same keys back out. Any exception during parsing yields null
 * rather than a half-filled object. getJson needs leaveMembers to be set first, either by parsing
 * or by the caller.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LMG消息的类型(PushMessage(推送消息)的子类，LMG消息的“请求命令”实体类)
 */
public class LMG extends PushMessage {
	public final String type = "LMG";

	/**
	 * 通知时间
	 */
	public long time = 0;
	
	public int groupType = 0;
	/**
	 * 操作类型：0-撤离组，1-紧急寻人，2-突发事件
	 */
	public int opeType = 0;
	/**
	 * 发起撤离组成员的组ID
	 */
	public String talkId = null;

	public long opeUid = 0;
	public String opeMobile = null;

	public Map<Long, String> leaveMembers = null;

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
			obj.put("gt", groupType);
			obj.put("ltype", opeType);
			obj.put("group", talkId);
			obj.put("src", opeUid);
			obj.put("srcm", opeMobile);
			JSONArray leaveList = new JSONArray();
			// Iterates a HashMap, so the order of the "leave" entries in the output need not match
			// the order in which they were parsed.
			for (Long uid : leaveMembers.keySet()) {
				JSONObject member = new JSONObject();
				member.put("uid", uid);
				member.put("mobile", leaveMembers.get(uid));
				leaveList.put(member);
			}
			obj.put("leave", leaveList);
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// 解析推送通知之离组通知
	public static LMG parseNotifyMsg(JSONObject jsonObj) {
		LMG lmc = null;
		try {
			lmc = new LMG();
			lmc.time = getLong(jsonObj, "time");
			lmc.groupType = getInt(jsonObj, "gt");
			lmc.opeType = getInt(jsonObj, "ltype");
			lmc.talkId = getString(jsonObj, "group");
			lmc.opeUid = getLong(jsonObj, "src");
			lmc.opeMobile = getString(jsonObj, "srcm");
			lmc.leaveMembers = new HashMap<Long, String>();
			// getJSONArray throws when "leave" is absent or not an array, so such a message parses
			// to null; an empty array still gives an empty, non-null map.
			JSONArray leaveList = jsonObj.getJSONArray("leave");
			if (leaveList.length() > 0) {
				JSONObject member;
				for (int i = 0; i < leaveList.length(); i++) {
					member = new JSONObject((leaveList.get(i)).toString());
					// A missing uid or mobile in any one entry fails the whole message, and a
					// repeated uid keeps the last mobile seen.
					lmc.leaveMembers.put(member.getLong("uid"), member.getString("mobile"));
				}
			}
		} catch (Exception e) {
			Print.e("LMG", "parseNotifyMsg -- error info=" + e.getMessage());
			lmc = null;
		}
		return lmc;
	}

}
