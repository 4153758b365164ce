/*
 * Mutable description of one HTTP call. The constructor fixes type, host and url; the HttpKit API
 * methods then assign method, form params, upload files, download path and size, and pass-through
 * values directly on the public fields. requesterId is the key used for cancellation. Type tells
 * apart calls that share a URL; for example, four MMS download kinds use one endpoint.
 */
package com.zaldavia.yixin.mergency.center.android.http;

import com.zaldavia.yixin.mergency.center.android.manager.listener.BaseListener;

import java.io.File;
import java.util.HashMap;

import org.apache.http.HttpHost;

/**
 * In HttpKit, mBaseListener is set only for message retrieve and ack calls; other requests leave
 * it null.
 */
public class Request {
    /**
     * 具体HTTP的请求类型，用于业务区分
     */
    public enum Type {
        /** 检测升级 */
        CHECK_UPGRADE,

        /** 获取本人资料 */
        GET_MY_RPOFILE,

        /** 获取本人资料 */
        GET_PERSONAL_INFO,

        /** 获取朋友列表 */
        GET_FRIENDS_BASE_INFO,

        /** 获取朋友/陌生人资料 */
        GET_FRIEND_PERSONAL_INFO,

        /** 通过ID查询朋友信息 */
        GET_USER_BY_ID_URL,

        /** 获取对方的基本信息 */
        GET_USER_BASE_INFO,

        /** 下载头像缩略图 */
        GET_AVATAR_THUMB,

        /** 下载头像原图 */
        GET_AVATAR,

        /** 发送实时消息 */
        SEND_MMS,

        /** 下载多媒体消息 缩略图 */
        DOWNLOAD_THUMBNAIL,

        /** 下载多媒体资源文件 */
        DOWNLOAD_ATTACHMENT,

        /** 获取群成员信息 */
        GET_GROUP_MEMBERS,

        /** 获取所在群列表 */
        GET_MY_GROUPS,

        /** 发送群实时消息 */
        SEND_MMS_GROUP,

        /** 根据地域ID获取医院某一科目信息 */
        GET_HOSPITAL_BY_AREAID,

        /** 获取消息 */
        RETRIEVE_MESSAGE,

        /** 发送消息 */
        SEND_MESSAGE,

        /** 确认消息 */
        ACK_MESSAGE,

        /** 回复消息 */
        REPLY_MESSAGE,

        /** 绑定邮箱 */
        BINDING_EMAILE,

        /** 邮箱激活 */
        ACTIVATE_EMAIL,

        /** 请求新版本必要信息 */
        GET_FRIENDS_VERSION_INFO,

        /** 上传位置 */
        UPDATE_MY_LOCATION,
        
        /** 下载天气数据*/
        DOWNLOAD_WEATHER,

        /** 关注定位好友 */
        OPERATE_ATTENTION_FRIEND,
        /** 获取健康数据*/
        GET_PERSONAL_HEALTH_INFO,
        /**
         * 下载升级补丁文件包
         */
        DOWNLOAD_PATCH,
        /**
         *  下载APK
         */
        DOWNLOAD_APK,
        
        /**
         * 获取历史评价记录
         */
        GET_EVALUATE_RECORD,
        
        /**
         * 获取建议与反馈的医生信息
         */
        GET_EVALUATE_HOMEDOC_RECORD,
        
        /**
         * 获取历史评价记录数
         */
        GET_EVALUATE_SCORE_COUNT,
        
        
        /**
         * 获取医生资询记录
         */
        GET_CONSULT_RECORD,

        /**
         * 结束咨询会话
         */
        END_CONSULT_TALK,
        

        /**
         * 设置服务号与专家
         */
        SET_SERVICENUM_AND_EXPERT,
        
        /**
         * ams缩略图
         */
        DOWNLOAD_AMS_THUMBNAIL,
        
        /**
         * ams原图
         */
        DOWNLOAD_AMS_ATTACHMENT,
        
        /**
         * 专家咨询关联或取消
         * 
         */
        GET_LINK_ON_OR_OFF,
        
        /**
         *所有通信请求类型
         */
        COMM_REQEST_TYPE,

    }

    /**
     * HTTP METHOD
     */
    public enum Method {
        /** POST */
        POST,

        /** GET */
        GET,
    }

    // ----- 由业务接口设置的属性 -----
    /** 此Request的具体HTTP类型，见{@link Type} */
    public Type type = null;

    /** 此Request的HTTP METHOD，默认为POST */
    public Method method = Method.POST;

    /** 服务器地址 */
    public HttpHost host = null;

    /** 请求的URL */
    public String url = null;

    /** 访问URL时的参数 */
    public HashMap<String, String> params = null;

    /** POST的文件参数 */
    public HashMap<String, File> files = null;

    /** 标识是哪个任务请求 */
    public String requesterId = null;

    /**
     * 想要存到文件或返回的参数，例如要存储到文件的路径信息
     */
    public String filePath = null;

    /**
     * Expected download size. HttpKit's download methods narrow their long argument to int here,
     * and it stays 0 for every other request.
     */
    public int fileSize =0;

    /** 想要返回的参数，例如让界面显示的头像，可以直接传入对象 */
    public Object obj = null;

    /** 想要返回的参数，例如语音的ID */
    public int arg0 = 0;

    /** 网络消息监听者 **/
    public BaseListener mBaseListener = null;

    /**
     * Only type, host and url are set here. method stays POST and params stays null, so a caller
     * must assign a map before addSessionExecute writes the session into it.
     */
    public Request(Type aType, HttpHost aHost, String aUrl) {
        type = aType;
        host = aHost;
        url = aUrl;
    }
}
