/*
 * Entity for one conversation whose public fields hold its ids, type, counters, member uids and
 * last message, with -1 marking a value not yet set. matchName builds a highlighted copy of the
 * talk name for search results. getKey and getTime let it sit in an IndexedList keyed by talkId.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import java.util.List;
import java.util.Locale;

/**
 * <会话基本属性实体对象>
 * 
 */

public class BaseTalk implements Indexable {

    private static final String TAG = BaseTalk.class.getSimpleName();
    /**
     * Built once when the class loads, so YiXin.context must already be set by then. The same span
     * instance is shared by every talk that matchName highlights.
     */
    private static BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(YiXin.context.getResources().getColor(R.color.search_Highlight));
    /**
     * Exclusive-exclusive means text inserted right at either edge of the highlight is not covered
     * by it.
     */
    private static int HIGH_LIGHT_FLAG = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    public long regUid = -1;                    // 创建该会话信息记录的用户
    public long createUid = -1;                 // 创建该会话信息的用户
    public int state = -1;                      // 会话状态.
    public String talkId;                       // 会话id
    public String talkName;                     // 会话名称
    public int talkType = -1;                   // 会话类型:两人(single)，多人(group)
    public int isRemind = -1;                   // 是否提醒
    public long lastMsgId = -1;                 // 最后一条消息id
    public long lastMsgTime = -1;               // 最后一条消息时间
    public long createTime = -1;              // 创建时间
    public long lastSyncTime = -1;              // 最后同步的时间
    public int unReadMsgCnt = -1;               // 未读消息数量
    public SpannableStringBuilder highLightName;// 会话列表中用来高亮匹配的联系人名字
    public int maxMembersCnt = -1;              // 最大会话成员数量
    public List<Long> membersUid;               // 成员uid列表
    public BaseTalkMsg lastMsgObj;              // 本地最后一条消息对象
    public PersonalBaseInfo personInfo;         // 对方的个人信息

    /**
     * 给单条会话匹配查询匹配名字进行高亮显示
     *
     * @param filterStr 查询的字符串
     */
    public void matchName(String filterStr) {
        // Cleared first, so a talk that no longer matches keeps no highlight from an earlier
        // search.
        highLightName = null;
        String tmpTalkName = talkName == null ? "" : talkName;
        String upperTalkName = tmpTalkName.toUpperCase(Locale.getDefault());
        // filterStr must not be null. Both sides are upper-cased so the match ignores case:
        // talkName "Team" with filter "ea" gives index 1.
        String upperFilterStr = filterStr.toUpperCase(Locale.getDefault());
        int index = upperTalkName.indexOf(upperFilterStr);
        if (index != -1) {
            // The end comes from the filter length, so in that example the span covers indexes 1
            // to 3, the letters "ea".
            int end = index + filterStr.length();
            // Type 2 appends a count one more than membersUid.size(), so three uids give
            // "Team(4)"; membersUid must be non-null here. The highlight indexes still fit because
            // the name starts the title.
            if (talkType == 2) {
                String title = String.format("%s(%d)", tmpTalkName, membersUid.size() + 1);
                highLightName = new SpannableStringBuilder(title);
            } else {
                highLightName = new SpannableStringBuilder(tmpTalkName);
            }
            highLightName.setSpan(backgroundColorSpan, index, end, HIGH_LIGHT_FLAG);
        }
    }

    /**
     * 重写此方法,输出所有属性内容
     * 为打印日志,调试方便查看而重写
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append(" [").append("talkId=").append(talkId).append(", regUid=")
                .append(regUid).append(", state=").append(state).append(", createUid=")
                .append(createUid).append(", talkName=").append(talkName).append(", talkType=")
                .append(talkType).append(", isRemind=").append(isRemind).append(", lastMsgId=")
                .append(lastMsgId).append(", lastMsgTime=").append(lastMsgTime)
                .append(", maxMembersCnt=").append(maxMembersCnt).append(", lastSyncTime=")
                .append(lastSyncTime).append(", unReadMsgCnt=").append(unReadMsgCnt)
                .append(", membersUid=").append(membersUid).append(", lastMsgObj=")
                .append(lastMsgObj).append("]");
        return sb.toString();
    }

    @Override
    public String getKey() {
        return talkId;
    }

    @Override
    public long getTime() {
        // Returns the last message time, so time-based ordering of talks follows their latest
        // message.
        return lastMsgTime;
    }


}
