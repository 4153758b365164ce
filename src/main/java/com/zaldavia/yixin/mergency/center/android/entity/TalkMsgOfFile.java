/*
 * Creates file messages for a conversation: one for a local file the current account will send,
 * and one for a file described by another sender that has yet to arrive. Both return null on
 * invalid input instead of throwing.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

/**
 * 关于对话的文件消息
 */
public class TalkMsgOfFile extends BaseTalkMsg {
    /**
     * 构建待发送的文件消息
     *
     * @param talkid
     * @param filePath
     * @return
     */
    public static TalkMsgOfFile buildSendFileMsg(final String talkid, final String filePath) {
        // Null is returned for an empty talk id or path, so callers must check.
        TalkMsgOfFile obj = null;
        // 参数健全性检查
        if (TextUtils.isEmpty(talkid) || TextUtils.isEmpty(filePath)) {
            return obj;
        }

        // The current account is the sender, and its uid also seeds the new serial number.
        final long currUid = YiXin.config.getLong("key.account.uid", 0L);
        obj = new TalkMsgOfFile();
        obj.talkId = talkid;
        obj.msgSerialNum = TalkUtils.createMsgSerialNum(currUid);
        obj.regUid = currUid;
        obj.senderUid = currUid;
        obj.mime = "application/octet-stream";
        obj.type = 3;
        obj.direction = 1;
        obj.status = 1;
        // Name and size are read from the local path at build time, not when the message is sent.
        obj.fileName = TalkUtils.getFileName(filePath);
        obj.filePath = filePath;
        obj.fileSize = TalkUtils.getFileSize(filePath);
        obj.createTime = System.currentTimeMillis();
        // Outgoing messages always use the current time in seconds; no caller time is accepted.
        obj.msgTime = (obj.createTime / 1000);

        return obj;
    }

    /**
     * 构造待接收的文件消息
     *
     * @param talkid
     * @param msgSerialNum
     * @param senderUid
     * @param mime
     * @param fileName
     * @param fileSize
     * @param msgTime
     * @return
     */
    public static TalkMsgOfFile buildReceiveFileMsg(final String talkid, final String msgSerialNum,
                                                    final long senderUid, final String mime,
                                                    final String fileName, final long fileSize,
                                                    final long msgTime) {
        // A mime, a file name and a positive size are all required, since only the sender's
        // description can supply them.
        TalkMsgOfFile obj = null;
        // 参数健全性检查
        if (TextUtils.isEmpty(talkid) || TextUtils.isEmpty(msgSerialNum) || senderUid <= 0
                || TextUtils.isEmpty(mime) || TextUtils.isEmpty(fileName) || fileSize <= 0) {
            return obj;
        }

        final long currUid = YiXin.config.getLong("key.account.uid", 0L);
        obj = new TalkMsgOfFile();
        obj.talkId = talkid;
        // The serial number is taken from the incoming data rather than generated, and filePath is
        // left unset.
        obj.msgSerialNum = msgSerialNum;
        obj.regUid = currUid;
        obj.senderUid = senderUid;
        obj.mime = mime;
        obj.type = 11;
        obj.direction = 2;
        obj.status = 8;
        obj.fileName = fileName;
        obj.fileSize = fileSize;
        obj.createTime = System.currentTimeMillis();
        // A non-positive sender time falls back to now, in seconds.
        obj.msgTime = (msgTime <= 0 ? (obj.createTime / 1000) : msgTime);

        return obj;
    }
}
