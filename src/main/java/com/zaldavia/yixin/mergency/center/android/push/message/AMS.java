/*
 * Carries one pushed chat message of type "AMS" in both directions. parseNotifyMsg fills the
 * fields from received JSON, and getJson writes them back under the same keys. The mime value
 * decides the shape of the payload. "text/plain" carries only "text". Any other mime carries
 * "size" and "filename", plus "duration" when it contains "audio" or "video". The getString,
 * getLong and getInt helpers used for reading come from PushMessage.
 */
package com.zaldavia.yixin.mergency.center.android.push.message;

import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * **********************************************************************
 * <b>项目名称</b>：
 * YiXin <br/>
 *  AMS推送消息，发送聊天消息
 * <p>
 *      <code>
 * {<br/>
 *  "type": "AMS",        // 消息类型：“发送聊天消息” == LCS-GA-06<br/>
 *  "time": 2423423434353 // 毫秒级时间戳时间<br/>
 *  "tid": 出租车,        // 会话ID<br/>
 *  "id": 12345,          // 消息序列号，同LGA-LI-01<br/>
 *  "src": 11415789525,   // 源​用户​UID<br/>
 *  "srcm": "xxx",        // 消息源​用户​手​机号码<br/>
 *  "mime": "image/jpeg", // 多用途邮件扩展（MIME）类型<br/>
 *  "size": 3000,         // 大小，仅“多媒体消息”有<br/>
 *  "filename": "1.jpg",  // 附件名，仅“多媒体消息”有<br/>
 *  "text": "你好"        // 文字内容，仅“文本消息”有<br/>
 * }
 *      </code>
 * </p>
 * <b>备注</b>：
 * **********************************************************************
 */
public class AMS extends PushMessage {
    /**
     * Constant key written as "type"; getType returns it so callers can tell message kinds apart.
     */
    public final String type = "AMS";
    public long time = 0;
    
    /** 会话ID */
    public String talkexId = null;
    /** 消息唯一ID，（单聊）对方用户 ID  */
    public String msgSerialNum = null;
    /** 源​用户​UID */
    public long senderUid = 0;  
    /** 消息源用户手机号码 */
    public String senderMobile = null;
    /** 多用途邮件扩展（MIME）类型 */
    public String mime = null; 
    /** 文字内容 */
    public String content = null;   
    /** 附件名，仅“多媒体消息”有 */
    public String fileName = null;  
    /** 大小，仅“多媒体消息”有 */
    public long fileSize = 0;  
    /** 语音的长度，仅“多媒体消息”,音频有 */
    public long duration = 0;  
    
    
    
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
            json.put("tid", talkexId);
            json.put("id", msgSerialNum);
            json.put("src", senderUid);
            json.put("srcm", senderMobile);
            
            json.put("mime", mime);
            // mime must be non-null before this call. Instances built by parseNotifyMsg always
            // meet this, because an empty mime is rejected there.
            if (mime.equals("text/plain")) {
                json.put("text", content);
            } else {
                json.put("size", fileSize);
                json.put("filename", fileName);
                
                // For example, "audio/amr" also writes duration, while "image/jpeg" writes only
                // size and filename.
                if (mime.contains("audio") || mime.contains("video")) {
                    json.put("duration", duration);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON write failure yields null instead of a partial string.
            return null;
        }
        return json.toString();
    }
    
    /**
     * 分析接收消息
     * @param json
     * @return AMS
     */
    public static AMS parseNotifyMsg(JSONObject json) {
        AMS notifyMsg = null;
        try {
            notifyMsg = new AMS();
            String mime= getString(json, "mime");
            // A missing or empty mime drops the whole message, because the payload shape cannot be
            // chosen without it.
            if(TextUtils.isEmpty(mime)){
                return null;
            }
            notifyMsg.time = getLong(json, "time");
            notifyMsg.msgSerialNum = getString(json, "id");
            notifyMsg.talkexId = getString(json,"tid");
            notifyMsg.senderUid = getLong(json, "src");
            notifyMsg.senderMobile = getString(json, "srcm");
            notifyMsg.mime = mime;
            if(notifyMsg.mime.equals("text/plain")){
                // The text is URL-decoded as UTF-8, so "a+b%21" becomes "a b!". getJson writes
                // content back without re-encoding it.
                notifyMsg.content = URLDecoder.decode(getString(json, "text"),"UTF-8"); 
            }else{
                notifyMsg.fileSize = getLong(json, "size");
                notifyMsg.fileName = getString(json, "filename");
                if(notifyMsg.mime.contains("audio") || notifyMsg.mime.contains("video")){
                    notifyMsg.duration = getLong(json, "duration");
                }
            }
        } catch (Exception e) {
            // Any failure here, including decoding or key lookup, is logged under tag "AMS" and
            // turns the result into null.
            Print.e("AMS", "parseNotifyMsg -- error info=" + e.getMessage());
            notifyMsg = null;
        }
        return notifyMsg;
    }


    
}
