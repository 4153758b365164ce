/*
 * Builds audio chat messages for both directions and fills the inherited BaseTalkMsg fields. Each
 * builder returns null when its input fails the checks, so callers must handle null.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

public class TalkMsgOfAudio extends BaseTalkMsg{

	/**
	 * 构建发送录音消息对象
	 */
	public static TalkMsgOfAudio buildSendAudioMsg(String talkId, 
			String filePath, long duration){
		// A send needs a file size above 0 and a duration above AUDIO_MIN_DURATION. Because
		// duration is a long compared against 0.5, it must be at least 1.
		long fileSize = TalkUtils.getFileSize(filePath);
		if(fileSize > 0 && 
				duration > TalkConstants.AUDIO_MIN_DURATION){
			// The account uid is read from config and defaults to 0. It is used as the owner and
			// sender and seeds the serial number.
			long uid = YiXin.config.getLong("key.account.uid", 0L);
			TalkMsgOfAudio msg = new TalkMsgOfAudio();
			msg.talkId = talkId;
			msg.msgSerialNum = TalkUtils.createMsgSerialNum(uid);
			msg.regUid = uid;
			msg.senderUid = uid;
			msg.mime = TalkUtils.getFileMime(filePath, TalkConstants.MMS_TYPE_SEND_AUDIO);
			msg.type = TalkConstants.MMS_TYPE_SEND_AUDIO;
			msg.direction = TalkConstants.MMS_DIRECTION_SEND;
			msg.status = TalkConstants.MMS_STATUS_SEND_SENDING;
			msg.fileName = TalkUtils.getFileName(filePath);
			msg.filePath = filePath;
			msg.fileSize = fileSize;
			// duration is capped at 60 seconds
			msg.duration = duration * 1000 < 60000L ? duration : 60L;
			msg.createTime = System.currentTimeMillis();
			// msgTime is in seconds, taken from the millisecond creation time.
			msg.msgTime = msg.createTime / 1000;
			return msg;
		}else{
			return null;
		}
	}
	
	public static TalkMsgOfAudio buildReceiveAudioMsg(String talkId, 
			String msgSerialNum, long senderUid, String mime, 
			String fileName, long fileSize, long duration, long msgTime){
		// Rejects an empty talkId, serial number or mime, a senderUid of 0 or below, and a
		// duration of 0 or below. fileName may be null.
		if(TextUtils.isEmpty(talkId) || TextUtils.isEmpty(msgSerialNum) || 
				senderUid <= 0 || TextUtils.isEmpty(mime) || 
				duration <= TalkConstants.AUDIO_MIN_DURATION){
			return null;
		}else{
			long regUid = YiXin.config.getLong("key.account.uid", 0L);
			TalkMsgOfAudio msg = new TalkMsgOfAudio();
			msg.talkId = talkId;
			msg.msgSerialNum = msgSerialNum;
			msg.regUid = regUid;
			msg.senderUid = senderUid;
			msg.mime = mime;
			msg.type = TalkConstants.MMS_TYPE_RECEIVE_AUDIO;
			msg.direction = TalkConstants.MMS_DIRECTION_RECEIVE;
			msg.status = TalkConstants.MMS_STATUS_RECEIVE_RECEIVED;
			msg.fileName = fileName;
			msg.fileSize = fileSize;
			// duration is capped at 60 seconds
			msg.duration = duration * 1000 < 60000L ? duration : 60L;
			msg.createTime = System.currentTimeMillis();
			// A msgTime of 0 or below falls back to the local creation time in seconds.
			msg.msgTime = msgTime > 0 ? msgTime : msg.createTime / 1000;
			return msg;
		}
	}
}
