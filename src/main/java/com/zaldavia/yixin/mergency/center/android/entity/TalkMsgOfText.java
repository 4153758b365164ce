/*
 * Creates plain text messages for a conversation, either outgoing from the current account or
 * incoming from another sender. Both builders return null on invalid input rather than throwing.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

/**
 * 关于对话的文本消息
 */
public class TalkMsgOfText extends BaseTalkMsg {
	/**
	 * 构建待发送的文本消息
	 * 
	 * @param talkid
	 * @param content
	 * @return
	 */
	public static TalkMsgOfText buildSendTextMsg(final String talkid, final String content) {
		// Null is returned for an empty talk id or content.
		TalkMsgOfText obj = null;
		// 参数健全性检查
		if (TextUtils.isEmpty(talkid) || TextUtils.isEmpty(content)) {
			return obj;
		}

		final long currUid = YiXin.config.getLong("key.account.uid", 0L);
		obj = new TalkMsgOfText();
		obj.talkId = talkid;
		// The serial number is generated from the current account uid.
		obj.msgSerialNum = TalkUtils.createMsgSerialNum(currUid);
		obj.regUid = currUid;
		obj.senderUid = currUid;
		obj.mime = "text/plain";
		obj.type = 0;
		obj.direction = 1;
		obj.status = 1;
		obj.content = content;
		obj.createTime = System.currentTimeMillis();
		// Sent messages always take the current time in seconds.
		obj.msgTime = (obj.createTime / 1000);

		return obj;
	}

	/**
	 * 构造待接收的文本消息
	 * 
	 * @param talkid
	 * @param msgSerialNum
	 * @param senderUid
	 * @param content
	 * @param msgTime
	 * @return
	 */
	public static TalkMsgOfText buildReceiveTextMsg(final String talkid, final String msgSerialNum, final long senderUid, final String content, final long msgTime) {
		// A serial number and a positive sender uid are also required.
		TalkMsgOfText obj = null;
		// 参数健全性检查
		if (TextUtils.isEmpty(talkid) || TextUtils.isEmpty(msgSerialNum) || senderUid <= 0 || TextUtils.isEmpty(content)) {
			return obj;
		}

		final long currUid = YiXin.config.getLong("key.account.uid", 0L);
		obj = new TalkMsgOfText();
		// The serial number is copied from the sender, not generated.
		obj.msgSerialNum = msgSerialNum;
		obj.talkId = talkid;
		obj.regUid = currUid;
		obj.senderUid = senderUid;
		obj.mime = "text/plain";
		obj.type = 8;
		obj.direction = 2;
		obj.status = 8;
		obj.content = content;
		obj.createTime = System.currentTimeMillis();
		// A non-positive sender time falls back to now, in seconds.
		obj.msgTime = (msgTime <= 0 ? (obj.createTime / 1000) : msgTime);

		return obj;
	}
}
