/*
 * Carries a group chat notification whose payload shape depends on its MIME type. Plain text
 * carries a "text" body, and any other type carries a file size and name; audio or video types add
 * a duration. parseNotifyMsg and getJson branch the same way, so only the fields relevant to the
 * MIME type are read or written. Parsing returns null when the MIME type is missing or empty, or
 * when any step throws.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MMG消息的类型(PushMessage(推送消息)的子类，MMG消息的“请求命令”实体类)
 * 
 */
public class MMG extends PushMessage {
	public final String type = "MMG";

	/**
	 * 通知时间
	 */
	public long time = 0;
	/**
	 * 组类型组类型(0-亲情组，1-友情组，2-同事组，3-闺蜜组)
	 */
	public int groupType = 0;
	/**
	 * 组ID
	 */
	public String groupId = null;
	/**
	 * 消息序列号
	 */
	public String msgSerialNum = null;
	/**
	 * 发送者UID
	 */
	public long senderUid = 0;
	/**
	 * 发送者手机号
	 */
	public String senderMobile = null;
	/**
	 * 消息mime
	 */
	public String mime = null;
	/**
	 * 消息内容
	 */
	public String content = null;
	/**
	 * 文件名称
	 */
	public String fileName = null;
	/**
	 * 文件大小
	 */
	public long fileSize = 0;
	/**
	 * 语音或视频的长度
	 */
	public long duration = 0;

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
			obj.put("gt", groupType);
			obj.put("groupid", groupId);
			obj.put("id", msgSerialNum);
			obj.put("src", senderUid);
			obj.put("srcm", senderMobile);
			obj.put("mime", mime);
			// Needs mime to be set. A type such as "image/jpeg" takes the file branch and gets
			// size and filename but no duration, while "audio/amr" also gets duration.
			if (mime.equals("text/plain")) {
				obj.put("text", content);
			} else {
				obj.put("size", fileSize);
				obj.put("filename", fileName);
				if (mime.contains("audio") || mime.contains("video")) {
					obj.put("duration", duration);
				}
			}
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// 解析推送通知之聊天通知
	public static MMG parseNotifyMsg(JSONObject jsonObj) {
		MMG cm = null;
		try {
			String mime = getString(jsonObj, "mime");
			// Checked before anything else is read, because the MIME type decides which keys the
			// rest of the parse expects.
			if (TextUtils.isEmpty(mime)) {
				return null;
			}
			cm = new MMG();
			cm.time = getLong(jsonObj, "time");
			cm.groupType = getInt(jsonObj, "gt");
			cm.groupId = getString(jsonObj, "groupid");
			cm.msgSerialNum = getString(jsonObj, "id");
			cm.senderUid = getLong(jsonObj, "src");
			cm.senderMobile = getString(jsonObj, "srcm");
			cm.mime = mime;
			if (cm.mime.equals("text/plain")) {
				cm.content = getString(jsonObj, "text");
				// Only text bodies are URL-decoded as UTF-8, so "hi%20there" becomes "hi there". A
				// missing "text" key (null content) or a malformed escape throws here, and the
				// whole message parses to null. getJson writes the decoded text as it stands.
				cm.content = URLDecoder.decode(cm.content, "UTF-8");
			} else {
				cm.fileSize = getLong(jsonObj, "size");
				cm.fileName = getString(jsonObj, "filename");
				if (cm.mime.contains("audio") || cm.mime.contains("video")) {
					cm.duration = getLong(jsonObj, "duration");
				}
			}
		} catch (Exception e) {
			Print.e("MMG", "parseNotifyMsg -- error info=" + e.getMessage());
			cm = null;
		}
		return cm;
	}
}
