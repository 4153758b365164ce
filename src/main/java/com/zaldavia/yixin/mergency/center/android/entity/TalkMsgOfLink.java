/*
 * Creates link messages for a conversation, carrying the link text in content with a fixed mime.
 * The send form is stamped with the current account as sender and a fresh serial number, while the
 * receive form takes the sender's serial number and uid. Each returns null when required input is
 * missing.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

/**
 * 关于对话的链接消息
 */
public class TalkMsgOfLink extends BaseTalkMsg {
    /**
     * 构建即将发送的链接消息
     *
     * @param talkid
     * @param content
     * @return
     */
    public static TalkMsgOfLink buildSendLinkMsg(final String talkid,
                                                 final String content) {
        // Null is returned for an empty talk id or content.
        TalkMsgOfLink obj = null;
        // 参数健全性检查
        if (TextUtils.isEmpty(talkid) || TextUtils.isEmpty(content)) {
            return obj;
        }

        final long currUid = YiXin.config.getLong("key.account.uid", 0L);
        obj = new TalkMsgOfLink();
        obj.talkId = talkid;
        // The serial number is generated from the current account uid.
        obj.msgSerialNum = TalkUtils.createMsgSerialNum(currUid);
        obj.regUid = currUid;
        obj.senderUid = currUid;
        obj.mime = "link/touch";
        obj.type = 5;
        obj.direction = 1;
        obj.status = 1;
        obj.content = content;
        obj.createTime = System.currentTimeMillis();
        // createTime is in milliseconds; msgTime is the same moment in seconds, e.g. 12345 gives
        // 12.
        obj.msgTime = (obj.createTime / 1000);

        return obj;
    }

    /**
     * 构建即将接收的链接消息
     *
     * @param talkid
     * @param msgSerialNum
     * @param senderUid
     * @param content
     * @param msgTime
     * @return
     */
    public static TalkMsgOfLink buildReceiveLinkMsg(final String talkid,
                                                    final String msgSerialNum, final long senderUid,
                                                    final String content, final long msgTime) {
        // Requires a serial number and a positive sender uid in addition to talk id and content.
        TalkMsgOfLink obj = null;
        // 参数健全性检查
        if (TextUtils.isEmpty(talkid) || TextUtils.isEmpty(msgSerialNum) || senderUid <= 0
                || TextUtils.isEmpty(content)) {
            return obj;
        }

        // The owner is the current account even though the sender is someone else.
        final long currUid = YiXin.config.getLong("key.account.uid", 0L);
        obj = new TalkMsgOfLink();
        obj.msgSerialNum = msgSerialNum;
        obj.talkId = talkid;
        obj.regUid = currUid;
        obj.senderUid = senderUid;
        obj.mime = "link/touch";
        obj.type = 13;
        obj.direction = 2;
        obj.status = 8;
        obj.content = content;
        obj.createTime = System.currentTimeMillis();
        // A non-positive sender time falls back to now, in seconds.
        obj.msgTime = (msgTime <= 0 ? (obj.createTime / 1000) : msgTime);

        return obj;
    }
}
