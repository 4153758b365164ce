package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * **********************************************************************
 * <b>项目名称</b>：
 * YiXin <br/>
 *  审批我的关注心跳推送消息
 * <p>
 *      <code>
 * {<br/>
 *    "type": "IYM",    //  消息类型：审批我的关注心跳推送<br/>
 *    "time": 1234,        //服务器截入时间<br/>
 *    "src": 1234,        // 源用户ID <br/>
 *    "srcm": 1234,         //源用户手机号码<br/>
 *    "role":100，           //角色 <br/>
 * }<br/>
 *      </code>
 * </p>
 * <b>备注</b>：
 * **********************************************************************
 */
public class IYM extends PushMessage {
    public final String type = "IYM";
    public long time = 0;
    /**
     * Filled from the wire key "src", and mobile from "srcm". getJson writes back the same keys,
     * so the output can be parsed again.
     */
    public long uid = 0;
    public int role = 0;
    public String mobile = null;
    
    @Override
    public String getType() {
        return type;
    }
    
    @Override
    public String getJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", type);
            json.put("time", time);
            json.put("src", uid);
            json.put("srcm", mobile);
            json.put("role", role);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }
    
    /**
     * 分析接收消息
     * <p>
     *      <code>
     *{<br/>
     *    "type": "IYM",    //  消息类型：审批我的关注心跳推送<br/>
     *    "time": 1234,        //服务器截入时间<br/>
     *    "src": 1234,        // 源用户ID <br/>
     *    "srcm": 1234,         //源用户手机号码<br/>
     *    "role":100，           //角色 <br/>
     * }<br/>
     *      </code>
     * </p>
     * @param json
     * @return IYM
     */
    public static IYM parseNotifyMsg(JSONObject json) {
        IYM notifyMsg = null;
        try {
            notifyMsg = new IYM();
            // No field is treated as required. Which keys may be missing depends on the getLong,
            // getInt and getString helpers in PushMessage, but any exception they throw makes the
            // result null.
            notifyMsg.time = getLong(json, "time");
            notifyMsg.uid = getLong(json, "src");
            notifyMsg.mobile = getString(json, "srcm");
            notifyMsg.role = getInt(json, "role");
            
        } catch (Exception e) {
            // Discards the whole heartbeat on any error rather than keeping the fields parsed so
            // far.
            Print.e("IYM", "parseNotifyMsg -- error info=" + e.getMessage());
            notifyMsg = null;
        }
        return notifyMsg;
    }
    
}
