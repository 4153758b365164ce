package com.zaldavia.yixin.mergency.center.android.manager.message;

/**
 * ************************************************************************ <b>项目名称</b>：
 * YiXin <br/>
 * <b>同步交互ID消息ID定义类</b>：
 * 个人信息/实名认证/用户登录/找回密码/医生认证/推送消息(恢复)/我的医生/好友/云病历/最近通话等页面的消息id常量集中在此 <br/>
 * <b>类描述</b>：<br/>
 * <b>备注</b>：
 * ************************************************************************
 */
public class PersonalUiMessage {
    /**
     * 基本消息ID
     */
    private static final int MSG_BASE = 70000;

    /**
     * 同步个人头像
     */
    public static final int SYNC_PERSONAL_AVATAR = MSG_BASE + 1;
    /**
     * 修改个人资料
     */
    public static final int MODIFY_SELF_PERSONAL_PROFILE = MSG_BASE + 2;
    /**
     * 修改个人权限
     */
    public static final int MODIFY_SELF_PERMISSION = MSG_BASE + 3;

    /**
     * VC-LOG-01:意见反馈
     */
    public static final int FEEDBACK = MSG_BASE + 4;
    /**
     * SL-FM-02:修改好友备注
     */
    public static final int MODIFY_FRIEND_REMARK = MSG_BASE + 5;
    /**
     * SL-FL-04:删除好友
     */
    public static final int DELETE_FRIENDS = MSG_BASE + 6;
    /**
     * SL-FL-03:同步好友资料
     */
    public static final int SYNC_FRIENDS_PROFILE = MSG_BASE + 8;

    /**
     * 同步个人信息
     */
    public static final int SYNC_PERSONAL_PROFILES = MSG_BASE + 7;
    /**
     * SL-FL-07:同步个人头像缩略图
     */
    public static final int SYNC_PERSONAL_THUMB_AVATAR = MSG_BASE + 9;
    /**
     * SL-CN-05:同意添加好友，医患关系
     */
    public static final int CONFIRM_ADD_FRIEND = MSG_BASE + 11;
    /**
     * DL-CN-09:同意添加自己的医生为好友
     */
    public static final int CONFIRM_ADD_MYDOCTOR = MSG_BASE + 12;
    /**
     * SL-CN-03:添加医生等为好友，医患关系
     */
    public static final int ADD_FRIEND = MSG_BASE + 13;
    /**
     * 添加我关注的
     */
    public static final int ADD_MY_FAVORITE = MSG_BASE + 14;
    /**
     * 接收我关注的医生康复天数分析结果
     */
    public static final int RECEIVED_NOTIFY_MFG = MSG_BASE + 15;
    /**
     * 我关注的医生发送给我群聊消息
     */
    public static final int RECEIVED_NOTIFY_IYM = MSG_BASE + 16;
    /**
     * 我的有效关注者发来会话消息
     */
    public static final int RECEIVED_NOTIFY_WAF = MSG_BASE + 17;
    /**
     * 好友操作（删除，添加）的通知
     */
    public static final int RECEIVED_NOTIFY_CAF = MSG_BASE + 10;

    /**
     * SL-FL-13:同步好友详细资料
     */
    public static final int SYNC_FRIEND_DETAIL_INFO = MSG_BASE + 18;
    /**
     * SL-FL-06:关注某人或取消关注某人（包括加自己的医生，排除康护伴）
     */
    public static final int OPE_ATTENTION_ACTION = MSG_BASE + 19;
    /**
     * SL-HP-01:同步关注的医生
     */
    public static final int SYNC_ATTENTIONED_DOCTORS = MSG_BASE + 25;

    /**
     * SL-HP-02:获取云病历的认证等级资料
     */
    public static final int SYNC_DOC_CERTIFICATION_INFO = MSG_BASE + 23;
    /**
     * SL-SY-04:获取紧急联系人详细资料
     */
    public static final int SYNC_FRIEND_URGENCY_INFO = MSG_BASE + 24;
    /**
     * SL-SY-05:同步个人权限控制文件的版本
     */
    public static final int SYNC_PERSONAL_VERSIONS = MSG_BASE + 22;
    
    /**
     * SC-FL-10:手机通讯录匹配
     */
    public static final int MATCH_MOBILE_ADDRESSLIST = MSG_BASE + 26;

    /**
     * SL-FL-11:增加好友详细资料
     */
    public static final int ADD_FIREND_INFO = MSG_BASE + 27;
    /**
     * SL-FL-12:删除好友详细资料
     */
    public static final int DELETE_FIREND_INFO = MSG_BASE + 28;

    /**
     * SL-SL-06：修改紧急联系人信息
     */
    public static final int SOS_INFO = MSG_BASE + 29;

    /**
     * SL-MU-03：添加我的医生
     */
    public static final int ADD_MY_DOCTOR = MSG_BASE + 20;

    /**
     * SL-SY-08;修改个人头像
     */
    public static final int MODIFY_SELF_AVATAR = MSG_BASE + 30;

    /**
     * SL-VC-05;修改认证申请
     */
    public static final int MODIFY_DOC_CERTIFICATION = MSG_BASE + 31;

    /**
     * SL-VC-08;删除认证申请
     */
    public static final int DELETE_DOC_CERTIFICATION = MSG_BASE + 32;

    /**
     * SL-SY-01:同步用户登陆后的信息
     */
    public static final int SYNC_SELF_PERONAL_INFO = MSG_BASE + 21;
    /**
     * 从地区获取医院列表
     */
    public static final int MSG_GET_HOSPITAL_BY_AREA = MSG_BASE + 85;

    /**
     * 商家业务消息返回处理
     */
    public static final int MERCHANT_YEWU_CHAT_MSG = MSG_BASE + 35;
    /**
     * 同步好友详细资料
     */
    public static final int SYNC_FRIENDS_PROFILE_BY_ID = MSG_BASE + 36;
    /**
     * 后台服务获取的推送类型主题
     */
    public static final int PUSH_MSG_DDM_ = MSG_BASE + 86;
    /**
     * 后台服务获取的推送类型主题
     */
    public static final int PUSH_MSG_FAH = MSG_BASE + 87;
    /**
     * 后台服务获取的推送类型主题
     */
    public static final int PUSH_MSG_RSC = MSG_BASE + 88;
}
