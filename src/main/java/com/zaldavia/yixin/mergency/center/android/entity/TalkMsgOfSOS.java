/*
 * Creates nearby SOS messages for a conversation, holding the request text in content with a fixed
 * mime. Like the other message builders, it offers an outgoing form sent by the current account
 * and an incoming form built from the sender's serial number and uid. Both return null on invalid
 * input.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

/**
 * 关于对话的SOS求救消息（附近求助）
 */
public class TalkMsgOfSOS extends BaseTalkMsg {

    /**
     * 构建即将发送的SOS消息
     *
     * @param talkid
     * @param content
     * @return
     */
    public static TalkMsgOfSOS buildSendSOSMsg(final String talkid,final String content) {
        // Null is returned for an empty talk id or content.
        TalkMsgOfSOS obj = null;
        // 参数健全性检查
        if (TextUtils.isEmpty(talkid) || TextUtils.isEmpty(content)) {
            return obj;
        }

        final long currUid = YiXin.config.getLong("key.account.uid", 0L);
        obj = new TalkMsgOfSOS();
        obj.talkId = talkid;
        // The serial number is generated from the current account uid.
        obj.msgSerialNum = TalkUtils.createMsgSerialNum(currUid);
        obj.regUid = currUid;
        obj.senderUid = currUid;
        obj.mime = "sos/nearby";
        obj.type = 5;
        obj.direction = 1;
        obj.status = 1;
        obj.content = content;
        obj.createTime = System.currentTimeMillis();
        // Outgoing messages always use the current time in seconds.
        obj.msgTime = (obj.createTime / 1000);

        return obj;
    }

    /**
     * 构建即将接收的SOS消息
     *
     * @param talkid
     * @param msgSerialNum
     * @param senderUid
     * @param content
     * @param msgTime
     * @return
     */
    public static TalkMsgOfSOS buildReceiveSOSMsg(final String talkid,
                                                    final String msgSerialNum, final long senderUid,
                                                    final String content, final long msgTime) {
        // A serial number and a positive sender uid are also required.
        TalkMsgOfSOS obj = null;
        // 参数健全性检查
        if (TextUtils.isEmpty(talkid) || TextUtils.isEmpty(msgSerialNum) || senderUid <= 0
                || TextUtils.isEmpty(content)) {
            return obj;
        }

        // The owner is the current account, while the sender is the given uid.
        final long currUid = YiXin.config.getLong("key.account.uid", 0L);
        obj = new TalkMsgOfSOS();
        obj.msgSerialNum = msgSerialNum;
        obj.talkId = talkid;
        obj.regUid = currUid;
        obj.senderUid = senderUid;
        obj.mime = "sos/nearby";
        obj.type = 14;
        obj.direction = 2;
        obj.status = 8;
        obj.content = content;
        obj.createTime = System.currentTimeMillis();
        // A non-positive sender time falls back to now, in seconds.
        obj.msgTime = (msgTime <= 0 ? (obj.createTime / 1000) : msgTime);

        return obj;
    }

}
