/*
 * Builds chat event messages for members joining or leaving a conversation, and turns their stored
 * content back into display text. The build methods pack the acting uid and the affected uids into
 * content as "<uid>@<uids>" for joins or "<uid>#<uids>" for leaves. getEventMsgForUI later splits
 * that string, parses the acting uid, and picks a string resource depending on whether the current
 * account is the actor, one of the targets or a bystander. Names come from PersonalManager lookups
 * and fall back to raw uids when no record exists.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关于对话的事件
 */
public class TalkMsgOfEvent extends BaseTalkMsg {
    /**
     * Join and leave content differ only in this character, which is how getEventMsgForUI tells
     * them apart; it tests the join separator first, so content holding both is read as a join.
     */
    private static final String SEPARATOR_JOIN = "@"; /* 加入事件的分隔符 */
    private static final String SEPARATOR_LEAVE = "#";/* 退出事件的分隔符 */

    /**
     * 构建邀请成员
     *
     * @param talkid
     * @param inviterUid
     * @param attendeeUids
     * @param msgTime
     * @return
     */
    public static TalkMsgOfEvent buildJoinEventMsg(final String talkid, final long inviterUid,
                                                   final String attendeeUids, final long msgTime) {
        // Null is returned when the talk id or uid list is empty or the inviter uid is not
        // positive, so callers must check for null.
        TalkMsgOfEvent obj = null;
        /* 参数健全性检查 */
        if (TextUtils.isEmpty(talkid) || inviterUid <= 0
                || TextUtils.isEmpty(attendeeUids)) {
            return obj;
        }
        // The current account uid, read with a fallback of 0, fills the serial number, owner and
        // sender, so the event is recorded as produced locally.
        final long currUid = YiXin.config.getLong("key.account.uid", 0L);
        obj = new TalkMsgOfEvent();
        obj.talkId = talkid;
        obj.msgSerialNum = TalkUtils.createMsgSerialNum(currUid);
        obj.regUid = currUid;
        obj.senderUid = currUid;
        obj.mime = "event/join";
        obj.type = 16;
        obj.direction = 1;
        obj.status = 5;
        // Stores the machine-readable form, not display text: inviter 1001 and attendees
        // "1002,1003" give "1001@1002,1003", which is rendered per viewer only when shown.
        obj.content = getJoinOriginMsg(inviterUid, attendeeUids);
        obj.createTime = System.currentTimeMillis();
        // createTime is in milliseconds and msgTime in seconds; with no positive caller time, a
        // createTime of 12345 gives msgTime 12.
        obj.msgTime = (msgTime <= 0 ? (obj.createTime / 1000) : msgTime);

        return obj;
    }

    /**
     * 构建退群
     *
     * @param talkid
     * @param executeUid
     * @param leaveUids
     * @param msgTime
     * @return
     */
    public static TalkMsgOfEvent buildLeaveEventMsg(final String talkid, final long executeUid,
                                                    final String leaveUids, final long msgTime) {
        // Same rules as the join builder: null on an empty talk id or uid list, or on a
        // non-positive executor uid.
        TalkMsgOfEvent obj = null;
        /* 参数健全性检查 */
        if (TextUtils.isEmpty(talkid) || executeUid <= 0
                || TextUtils.isEmpty(leaveUids)) {
            return obj;
        }
        final long currUid = YiXin.config.getLong("key.account.uid", 0L);
        obj = new TalkMsgOfEvent();
        obj.talkId = talkid;
        obj.msgSerialNum = TalkUtils.createMsgSerialNum(currUid);
        obj.regUid = currUid;
        obj.senderUid = currUid;
        obj.mime = "event/leave";
        obj.type = 17;
        obj.direction = 1;
        obj.status = 5;
        // For example, executor 1001 and leaving uids "1002" give "1001#1002".
        obj.content = getLeaveOriginMsg(executeUid, leaveUids);
        obj.createTime = System.currentTimeMillis();
        obj.msgTime = (msgTime <= 0 ? (obj.createTime / 1000) : msgTime);

        return obj;
    }

    /************************************************** 原始消息的生成和解析 **************************************************/
    /**
     * 获得加入对话的原始数据
     *
     * @param inviterUid
     * @param attendeeUids
     * @return
     */
    private static String getJoinOriginMsg(final long inviterUid,
                                           final String attendeeUids) {
        String content = "";
        if (inviterUid <= 0 || TextUtils.isEmpty(attendeeUids)) {
            return content;
        }
        content = inviterUid + SEPARATOR_JOIN + attendeeUids;
        return content;
    }

    /**
     * 获得退出对话原始数据
     *
     * @param executeUid
     * @param leaveUids 匹配规则，可接受多个uid，但如果有多个用逗号隔开
     * @return
     */
    private static String getLeaveOriginMsg(final long executeUid,
                                            final String leaveUids) {
        String content = "";
        if (executeUid <= 0 || TextUtils.isEmpty(leaveUids)) {
            return content;
        }
        content = executeUid + SEPARATOR_LEAVE + leaveUids;
        return content;
    }

    /**********************************
     * 获取对话里面进出事件 UI 显示内容
     **********************************/
    public static String getEventMsgForUI(String originMsg) {
        // The stored text is returned unchanged when it holds neither separator or when parsing
        // throws, so a plain or malformed message still shows something.
        String content = originMsg;
        if (!TextUtils.isEmpty(originMsg) && originMsg.contains(SEPARATOR_JOIN)) {
            try {
                // Splitting at the last separator means everything before it must parse as one
                // long: "1001@1002,1003" gives inviter 1001 and attendees "1002,1003", while a
                // non-numeric prefix throws and is swallowed.
                int pos = originMsg.lastIndexOf(SEPARATOR_JOIN);
                String inviterUid = originMsg.substring(0, pos);
                String attendeeUids = originMsg.substring(pos + 1);
                long inviterUidLong = Long.parseLong(inviterUid);
                content = buildJoinMsg(inviterUidLong, attendeeUids);
            } catch (Exception e) {
            }
        } else if (!TextUtils.isEmpty(originMsg) && originMsg.contains(SEPARATOR_LEAVE)) {
            try {
                int pos = originMsg.lastIndexOf(SEPARATOR_LEAVE);
                String executeUid = originMsg.substring(0, pos);
                String leaveUids = originMsg.substring(pos + 1);
                long executeUidLong = Long.parseLong(executeUid);
                content = buildLeaveMsg(executeUidLong, leaveUids);
            } catch (Exception e) {
            }
        }
        return content;
    }

    /**
     * 构建入群消息
     *
     * @param inviterUid
     * @param attendee_uids
     * @return
     */
    private static String buildJoinMsg(long inviterUid, String attendee_uids) {
        String content = "";
        final long curr_uid = YiXin.config.getLong("key.account.uid", 0L);
        // The uids are copied into a list this method owns because the branches below remove
        // entries from it.
        List<Long> memberUids = new ArrayList<Long>();
        memberUids.addAll(TalkUtils.splitUids(attendee_uids));
        // Three viewpoints: the viewer invited everyone (format1 lists all attendees), the viewer
        // is among the invitees (format2), or someone else invited others (format3).
        if (curr_uid == inviterUid) {/* 过滤出邀请成员 */
            content = YiXin.context.getString(R.string.talk_join_format1, getNameByUids(memberUids));
        } else {
            // Long.valueOf selects List.remove(Object), so the first matching uid is removed
            // rather than the element at index inviterUid.
            memberUids.remove(Long.valueOf(inviterUid));
            if (memberUids.contains(curr_uid)) {/* 被邀请 */
                memberUids.remove(Long.valueOf(curr_uid));
                String inviteStr = "";
                // The leading comma is added only when other invitees remain, so format2 gets an
                // empty string when the viewer was the sole invitee.
                if (memberUids.size() > 0) {
                    inviteStr = "," + getNameByUids(memberUids);
                }
                content = YiXin.context.getString(R.string.talk_join_format2, getNameByUid(inviterUid), inviteStr);
            } else {/* 其他成员邀请 */
                content = YiXin.context.getString(R.string.talk_join_format3, getNameByUid(inviterUid), getNameByUids(memberUids));
            }
        }
        memberUids.clear();
        return content;
    }

    /**
     * 退群成员
     *
     * @param executeUid
     * @param leaveUids
     * @return
     */
    private static String buildLeaveMsg(long executeUid, String leaveUids) {
        String content = "";
        final long curr_uid = YiXin.config.getLong("key.account.uid", 0L);
        List<Long> memberUids = TalkUtils.splitUids(leaveUids);
        // The viewer either performed the removal (format1) or did not (format2); both list the
        // leaving members.
        if (curr_uid == executeUid) {
            content = YiXin.context.getString(R.string.talk_leave_format1, getNameByUids(memberUids));
        } else {
            content = YiXin.context.getString(R.string.talk_leave_format2, getNameByUids(memberUids));
        }
        memberUids.clear();
        return content;
    }

    private static String getNameByUids(List<Long> uids) {
        // One batched lookup covers all uids; any uid missing from the returned map is shown as
        // its number.
        Map<Long, PersonalBaseInfo> membersInfo = PersonalManager.getInstance().getPersonBaseInfos(uids);
        /* 根据业务来整理显示名称，优先级：手机 -> uid */
        StringBuffer names = new StringBuffer();
        StringBuffer mobiles = new StringBuffer();
        StringBuffer uidnums = new StringBuffer();
        // Each uid contributes its mobile if its record has a non-empty one, otherwise the uid
        // itself; duplicate uids are kept.
        for (long uid : uids) {
            PersonalBaseInfo perObj = membersInfo.get(uid);
            if (perObj == null) {
                uidnums.append(uid).append(",");
                continue;
            }
            if (!TextUtils.isEmpty(perObj.mobile)) {
                mobiles.append(perObj.mobile).append(",");
            } else {
                uidnums.append(uid).append(",");
            }
        }
        StringBuffer retrurnStr = names;
        // All mobiles come before all bare uids, so output order can differ from input order: for
        // uids [1, 2] where only 2 has a mobile, the result is that mobile, a comma, then 1.
        if (retrurnStr.length() == 0) {
            retrurnStr = mobiles;
        } else if (mobiles.length() > 0) {
            retrurnStr.append(mobiles);
        }
        if (retrurnStr.length() == 0) {
            retrurnStr = uidnums;
        } else if (uidnums.length() > 0) {
            retrurnStr.append(uidnums);
        }
        // Every entry was appended with a trailing comma, so only the final one is dropped.
        if (retrurnStr.length() > 0 && retrurnStr.substring(retrurnStr.length() - 1).equals(",")) {
            retrurnStr.deleteCharAt(retrurnStr.length() - 1);
        }
        membersInfo.clear();
        return retrurnStr.toString();
    }

    private static String getNameByUid(long uid) {
        // Falls back to the uid as text when no record exists.
        PersonalBaseInfo perObj = PersonalManager.getInstance().queryPersonBaseInfo(uid);
        return (perObj != null ? perObj.getDiplayName() : String.valueOf(uid));
    }
}
