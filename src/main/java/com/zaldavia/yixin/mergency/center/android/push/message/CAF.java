package com.zaldavia.yixin.mergency.center.android.push.message;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * **********************************************************************
 * <b>项目名称</b>：
 * YiXin <br/>
 *  同意好友，医患关系
 * <p>
 *      <code>
 * {<br/>
 *  "type": "CAF",  // 消息类型：同意好友 == SL-CN-05<br/> 
 *  "ft":"G",       //好友类型（G：关注、F：好友）<br/>
 *  "src": 1234,    // 源用户ID<br/>
 *  "srcm": 1234,   // 源用户手机号码<br/>
 *  "role": 101,    // 源用户角色<br/>
 *  "time": 2423423434353,// 毫秒级时间戳时间<br/>
 *  "uuid": 1234,   // 服务端在MMS_NOTIFY的多播表uuid+1<br/>
 *  "msg_id":"12345"// 设备请求注册时分配的唯一ID<br/>
 * }
 *      </code>
 * </p>
 * <b>备注</b>：
 * **********************************************************************
 */
public class CAF extends PushMessage {
    /**
     * The wire tag for accept-friend notifications; getType returns it.
     */
    public final String type = "CAF"; // 肯定添加好友 == SL-CN-05
    /** 关注关系 */
    public String ft = null;
    /** 源用户ID */
    public long src = 0;
    /** 源用户手机号码 */
    public String srcm = null;
    /** 源用户角色 */
    public int role = 0;
    public long time = 0;
    /** 设备请求注册时分配的唯一ID */
    public String msg_id = null;
    public String uuid = null;
    
    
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
            json.put("ft", ft);
            // Outgoing keys "src" and "srcm" match the keys read in parseNotifyMsg, so this output
            // can be parsed back by this class.
            json.put("src", src);
            json.put("srcm", srcm);
            json.put("role", role);
            json.put("time", time);
            json.put("uuid", uuid);
            json.put("msg_id", msg_id);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }
    
    /**
     * 分析接收消息
     * @param json
     * @return CAF
     */
    public static CAF parseNotifyMsg(JSONObject json) {
        CAF notifyMsg = null;
        try {
            notifyMsg = new CAF();
            // The fields do not depend on each other, so their order does not matter. An exception
            // on any one of them sets the result to null.
            notifyMsg.ft = getString(json, "ft");
            notifyMsg.role =  getInt(json, "role");
            notifyMsg.src = getLong(json, "src");
            notifyMsg.srcm = getString(json, "srcm");
            notifyMsg.time = getLong(json, "time");
            notifyMsg.uuid = getString(json, "uuid");
            notifyMsg.msg_id = getString(json, "msg_id");
        } catch (Exception e) {
            // The log tag is "PMS", not this class's name, so search for that tag when tracing CAF
            // parse errors.
            Print.e("PMS", "parseNotifyMsg -- error info=" + e.getMessage());
            notifyMsg = null;
        }
        return notifyMsg;
    }
    
}
