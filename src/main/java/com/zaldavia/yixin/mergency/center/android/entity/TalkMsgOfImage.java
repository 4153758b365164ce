/*
 * Creates image messages for a conversation: one for a local image the current account will send,
 * and one for an image described by another sender. The outgoing form derives mime, name and size
 * from the path, while the incoming form copies them from the caller. Both return null on invalid
 * input.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

/**
 * 关于对话的图片消息
 */
public class TalkMsgOfImage extends BaseTalkMsg {
    /**
     * 构建待发送的图片消息
     *
     * @param talkid
     * @param imagePath
     * @return
     */
    public static TalkMsgOfImage buildSendImageMsg(final String talkid,
                                                   final String imagePath) {
        // Null is returned for an empty talk id or image path.
        TalkMsgOfImage obj = null;
        // 参数健全性检查
        if (TextUtils.isEmpty(talkid) || TextUtils.isEmpty(imagePath)) {
            return obj;
        }

        final long currUid = YiXin.config.getLong("key.account.uid", 0L);
        obj = new TalkMsgOfImage();
        obj.talkId = talkid;
        obj.msgSerialNum = TalkUtils.createMsgSerialNum(currUid);
        obj.regUid = currUid;
        obj.senderUid = currUid;
        // The mime is derived from the path rather than fixed, unlike the file message, which
        // always uses a generic binary type.
        obj.mime = TalkUtils.getFileMime(imagePath, 1);
        obj.type = 1;
        obj.direction = 1;
        obj.status = 1;
        obj.fileName = TalkUtils.getFileName(imagePath);
        obj.filePath = imagePath;
        // Size is read from the path at build time.
        obj.fileSize = TalkUtils.getFileSize(imagePath);
        obj.createTime = System.currentTimeMillis();
        // Outgoing messages always take the current time in seconds.
        obj.msgTime = (obj.createTime / 1000);

        return obj;
    }

    /**
     * 构造待接收的图片消息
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
    public static TalkMsgOfImage buildReceiveImageMsg(final String talkid,
                                                      final String msgSerialNum,
                                                      final long senderUid, final String mime,
                                                      final String fileName, final long fileSize,
                                                      final long msgTime) {
        // Unlike the file message, an empty file name is accepted here; only talk id, serial
        // number, a positive sender uid, mime and a positive size are required.
        TalkMsgOfImage obj = null;
        // 参数健全性检查
        if (TextUtils.isEmpty(talkid) || TextUtils.isEmpty(msgSerialNum) || senderUid <= 0
                || TextUtils.isEmpty(mime) || fileSize <= 0) {
            return obj;
        }

        final long currUid = YiXin.config.getLong("key.account.uid", 0L);
        obj = new TalkMsgOfImage();
        obj.talkId = talkid;
        // The serial number comes from the incoming data, and filePath is left unset.
        obj.msgSerialNum = msgSerialNum;
        obj.regUid = currUid;
        obj.senderUid = senderUid;
        obj.mime = mime;
        obj.type = 9;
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
