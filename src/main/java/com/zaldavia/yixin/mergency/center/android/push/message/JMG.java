/*
 * Carries a "JMG" push notice that lists users joining a group conversation. parseNotifyMsg turns
 * the "join" array of {uid, mobile} objects into a map keyed by uid, along with the group type,
 * conversation id and operator. getJson rebuilds the same structure from that map. Both directions
 * refuse a message with no members: parsing returns null for an empty array, and serialising
 * returns null for an empty or null map.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * **********************************************************************
 * <b>项目名称</b>：
 * YiXin <br/>
 *  一对多，自己或群（对话）主加入好友T，进入本地服务器
 * <p>
 *      <code>
 * {<br/>
 *  "type": "JMG",          // 消息类型：一对多，自己或群主加入好友 == SL-MU-06<br/>
 *  "time": 2423423434353,  // 毫秒级时间戳时间<br/>
 *  "gt": 1,                //微群类型（1〜9）<br/>
 *  "group": 56785678,      // 会话ID <br/>
 *  "src": 11415789525,     // 源​用户​UID<br/>
 *  "srcm": "xxx",          // 消息源​用户​手机号码 <br/>
 *  "join": []              // 用户UID的列表 <br/>
 * }<br/>
 *      </code>
 * </p>
 * <b>备注</b>：
 * **********************************************************************
 */
public class JMG extends PushMessage {
    public final String type = "JMG";
    public long time = 0;
    public int groupType = 0; // 微群类型
    public String talkId = null; // 会话ID
    public long opeUid = 0; // 源​用户​UID
    public String opeMobile = null; // 消息源​用户​手机号码
    /**
     * Filled only by parseNotifyMsg or by the caller. It must hold at least one entry for getJson
     * to produce output.
     */
    public Map<Long, PersonalBaseInfo> joinMembers = null;// 加入成员列表
    
    @Override
    public String getType() {
        return type;
    }
    
    @Override
    public String getJson() {
        // Without members there is nothing to announce, so no JSON is built.
        if (joinMembers == null || joinMembers.size() == 0) {
            return null;
        }
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", type);
            json.put("time", time);
            json.put("gt", groupType);
            json.put("group", talkId);
            json.put("src", opeUid);
            json.put("srcm", opeMobile);
            
            JSONArray array = new JSONArray();
            JSONObject subGrpMembers = null;
            PersonalBaseInfo member = null;
            // HashMap iteration order is not defined, so the written "join" array may list members
            // in a different order than they were received.
            Iterator<Long> iterator = joinMembers.keySet().iterator();
            while (iterator.hasNext()) {
                long key = iterator.next();
                member = joinMembers.get(key);
                
                subGrpMembers = new JSONObject();
                subGrpMembers.put("uid", key);
                subGrpMembers.put("mobile", member.mobile);
                
                array.put(subGrpMembers);
            }
            json.put("join", array);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    /**
     * 分析接收消息
     * @param json
     * @return JMG
     */
    public static JMG parseNotifyMsg(JSONObject json) {
        JMG notifyMsg = null;
        try {
            // getJSONArray throws when "join" is missing or is not an array. The catch below then
            // turns that into a null result.
            JSONArray array = json.getJSONArray("join");
            if(array.length() == 0){
                return null;
            }
            notifyMsg = new JMG();
            notifyMsg.time = getLong(json, "time");
            notifyMsg.groupType = getInt(json, "gt");
            notifyMsg.talkId = getString(json, "group");
            notifyMsg.opeUid = getLong(json, "src");
            notifyMsg.opeMobile = getString(json, "srcm");
      
            JSONObject subjson = null;
            PersonalBaseInfo baseInfo = null;
            
            // Sized to the array length, since each element adds at most one entry.
            notifyMsg.joinMembers = new HashMap<Long, PersonalBaseInfo>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Each element is re-parsed from its string form and must contain both "uid" and
                // "mobile". One bad element makes the whole message null.
                subjson = new JSONObject(array.get(i).toString());
                baseInfo = new PersonalBaseInfo();
                baseInfo.uid = subjson.getLong("uid");
                baseInfo.mobile = subjson.getString("mobile");
                
                // A repeated uid overwrites the earlier entry. For example, two elements with uid
                // 5 leave one map entry, so the map can be smaller than the array.
                notifyMsg.joinMembers.put(baseInfo.uid, baseInfo);
            }
            
        } catch (Exception e) {
            Print.e("JMG", "parseNotifyMsg -- error info=" + e.getMessage());
            notifyMsg = null;
        }
        return notifyMsg;
    }
    
}
