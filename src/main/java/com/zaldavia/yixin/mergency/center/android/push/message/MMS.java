/*
 * Carries a chat notification without group fields that recognises three text-like MIME types.
 * "text/plain", "link/touch" and "sos/nearby" carry their payload in "text". Every other type
 * carries a file size and name, plus a duration for audio or video. parseNotifyMsg and getJson
 * branch the same way, and parsing yields null when the MIME type is missing or empty or any step
 * throws.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MMS消息的类型(PushMessage(推送消息)的子类，MMS消息的“请求命令”实体类)
 * 
 */
public class MMS extends PushMessage {
	public final String type = "MMS";

	/**
	 * 通知时间
	 */
	public long time = 0;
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
			obj.put("id", msgSerialNum);
			obj.put("src", senderUid);
			obj.put("srcm", senderMobile);
			obj.put("mime", mime);
			// All three text types write "text" unchanged. Any other type falls to the file
			// branch: "video/mp4" writes size, filename and duration, while "image/png" omits
			// duration.
			if (mime.equals("text/plain")) {
				obj.put("text", content);
			} else if (mime.equals("link/touch")) {
				obj.put("text", content);
			} else if (mime.equals("sos/nearby")) {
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
	public static MMS parseNotifyMsg(JSONObject jsonObj) {
		MMS cm = null;
		try {
			String mime = getString(jsonObj, "mime");
			// The MIME type decides which keys are read next, so an empty or absent one ends
			// parsing before an instance is made.
			if (TextUtils.isEmpty(mime)) {
				return null;
			}
			cm = new MMS();
			cm.time = getLong(jsonObj, "time");
			cm.msgSerialNum = getString(jsonObj, "id");
			cm.senderUid = getLong(jsonObj, "src");
			cm.senderMobile = getString(jsonObj, "srcm");
			cm.mime = mime;
			if (cm.mime.equals("text/plain")) {
				cm.content = getString(jsonObj, "text");
				// Only plain text is URL-decoded, so "a%2Bb" becomes "a+b". A missing "text" key
				// or a malformed escape throws, and the message parses to null.
				cm.content = URLDecoder.decode(cm.content, "UTF-8");
			} else if (cm.mime.equals("link/touch") || cm.mime.equals("sos/nearby")) {
				// link/touch and sos/nearby bodies are kept as received, without URL decoding. A
				// missing "text" simply leaves content null instead of failing the parse.
				cm.content = getString(jsonObj, "text");
			} else {
				cm.fileSize = getLong(jsonObj, "size");
				cm.fileName = getString(jsonObj, "filename");
				if (cm.mime.contains("audio") || cm.mime.contains("video")) {
					cm.duration = getLong(jsonObj, "duration");
				}
			}
		} catch (Exception e) {
			Print.e("MMS", "parseNotifyMsg -- error info=" + e.getMessage());
			cm = null;
		}
		return cm;
	}
}
