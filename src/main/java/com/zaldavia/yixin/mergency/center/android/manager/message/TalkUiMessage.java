/*
 * Defines the message ids used by the conversation screens, each as a fixed offset from the
 * private base 30000, so every public value falls between 30001 and 30152. Only these derived
 * values are visible outside the class; the base itself cannot be read elsewhere. The constants
 * are declared out of numeric order, but the 54 offsets are all distinct. They also stay clear of
 * the other id blocks shown here: 20000 for account, 70000 for personal and 85000 for payment. A
 * new id needs an offset that is not already taken; for example, 104 to 106 are used and 107 is
 * free.
 */
package com.zaldavia.yixin.mergency.center.android.manager.message;

/**
 * ************************************************************************ <b>项目名称</b>：
 * YiXin <br/>
 * <b>同步交互ID消息ID定义类</b>：<br/>
 * 会话相关页面的消息id常量集中在此 <br/>
 * <b>类描述</b>：<br/>
 * <b>备注</b>：
 * ************************************************************************
 */
public class TalkUiMessage {
    /**
     * 基本消息ID
     */
    private static final int MSG_BASE = 30000;

    /**
     * 自己发送消息
     */
    public static final int MSG_SEND_SELF = MSG_BASE + 1;
    /**
     * SD卡未安装消息
     */
    public static final int MSG_SEND_SD_NOT_EXIST = MSG_BASE + 2;
    /**
     * SD卡满无法发送消息
     */
    public static final int MSG_SEND_SD_ERROR = MSG_BASE + 3;
    /**
     * SC-MU-01:申请对话
     */
    public static final int APPLY_TALK = MSG_BASE + 54;
    /**
     * SL-MU-01:同步对话详情
     */
    public static final int GET_TALK_INFO = MSG_BASE + 55;
    /**
     * SL-MU-06:一对多确认好友请求，进入本地服务器
     */
    public static final int MMS_RECEIVED_JMG = MSG_BASE + 56;
    /**
     * LFL-GA-05：应用后台推动聊天消息
     */
    public static final int MMS_RECEIVED_LMG_LEAVE = MSG_BASE + 57;
    /**
     * SC-MU-04:加入微群
     */
    public static final int INVITE_MEMBER_TO_TALK = MSG_BASE + 58;
    /**
     * SC-MU-05:自己退出微群
     */
    public static final int QUIT_TALK = MSG_BASE + 59;
    /**
     * SC-MU-06:群主踢自己出微群
     */
    public static final int KICK_MEMBER_FROM_TALK = MSG_BASE + 60;
    /**
     * LGA-LI-02：群主踢自己离开微群
     */
    public static final int MMS_RECEIVED_LMG_KICKOUT = MSG_BASE + 61;

    /**
     * LFL-GA-02:应用后台推动解散微群
     */
    public static final int MMS_RECEIVED_LMG_DISMISS = MSG_BASE + 62;

    /**
     * 一对多聊天
     */
    public static final int GET_MULTALK_INFO = MSG_BASE + 64;

    /**
     * 一对多聊天
     */
    public static final int SET_MULTALK_INFO = MSG_BASE + 63;

    /**
     * 所有好友载入完成
     */
    public static final int QUERY_ALLFRIENDS_FINISH = MSG_BASE + 10;

    /**
     * 查询结果结束消息
     */
    public static final int QUERY_SEARCH_FRIEND_FINISH = MSG_BASE + 11;
    /**
     * 获取我的医生列表完毕
     */
    public static final int QUERY_MYDOCTORS_FINISH = MSG_BASE + 20;
    /**
     * 获取全部会话列表完毕
     */
    public static final int QUERY_ALLTALKS_FINISH = MSG_BASE + 50;

    /**
     * 获取过滤后的会话列表完毕
     */
    public static final int QUERY_SEARCH_TALK_FINISH = MSG_BASE + 51;
    /**
     * 获取会话成员完毕
     */
    public static final int QUERY_TALK_MEMBERS_FINISH = MSG_BASE + 121;
    /**
     * 取消对话
     */
    public static final int TALK_DELETE_ALL = MSG_BASE + 53;
    /**
     * 删除会话中的单个消息
     */
    public static final int TALK_DELETE_SINGLE = MSG_BASE + 52;
    /**
     * 流程完成，载入界面数据
     */
    public static final int MSG_LOAD_DATA_FINISH = MSG_BASE + 80;
    /**
     * 载入历史消息完成
     */
    public static final int MSG_LOAD_HISTROY_DATA_FINISH = MSG_BASE + 81;

    /**
     * 已处理完正在发送、下载中的消息完毕,处理未读消息
     */
    public static final int PROCESS_SENDING_DOWNING_FINISH = MSG_BASE + 84;

    /**
     * 更新好友，微群等基本信息完毕
     */
    public static final int UPDATE_VCARDS_INFO_FINISHED = MSG_BASE + 83;

    /**
     * 执行将所有状态为“正在发送”的消息重置为“发送失败”
     */
    public static final int EXECUTE_UPDATE_SENDINGMSG_TO_FAILED = MSG_BASE + 86;

    /**
     * 执行将所有状态为“正在下载”的消息重置为“下载失败”
     */
    public static final int EXECUTE_UPDATE_DOWNINGMSG_TO_FAILED = MSG_BASE + 87;

    /**
     * 重新发送发送失败的消息
     */
    public static final int RESEND_SENDFAILED_MSG = MSG_BASE + 88;

    /**
     * 批量删除，离婚，被踢还有解散微群
     */
    public static final int PROCESS_BATCH_MRD = MSG_BASE + 92;

    /**
     * 删除正在发送或者下载中的消息，插入示新消息到数据库，
     */
    public static final int PROCESS_BATCH_MMS_AND_MMG = MSG_BASE + 93;

    /**
     * 删除单个消息
     */
    public static final int MSG_DELETE_SINGLE = MSG_BASE + 94;
    /**
     * 删除全部消息
     */
    public static final int MSG_DELETE_ALL = MSG_BASE + 95;
    /**
     * 再次下载缩略图
     */
    public static final int MSG_DOWNLOAD_THUMNAIL = MSG_BASE + 96;
    /**
     * 再次下载附件
     */
    public static final int MSG_DOWNLOAD_ATTACHMENT = MSG_BASE + 97;
    /**
     * 监听到消息状态变化时，重新赋值消息实体
     */
    public static final int MSG_STATE_CHANGE = MSG_BASE + 98;
    /**
     * 表情滑动选择事件
     */
    public static final int MSG_SELECTED_EMOJI = MSG_BASE + 99;
    /**
     * 播放正在播放音频
     */
    public static final int MSG_PLAY_PLAYING_AUDIO = MSG_BASE + 100;
    /**
     * 停止正在播放音频
     */
    public static final int MSG_PLAY_STOP_AUDIO = MSG_BASE + 101;
    /**
     * 消息区域列表定位到最底部
     */
    public static final int SCROLL_MSG_BOTTOM = MSG_BASE + 102;

    /**
     * 发送成功，更新到界面
     */
    public static final int MSG_SEND_MMS = MSG_BASE + 85;

    /**
     * 收到任何消息，更新底部未读标签
     */
    public static final int MSG_RECEIVE_MMS = MSG_BASE + 89;

    /**
     * 隐藏未读标签消息，手机滑动到底部
     */
    public static final int HIDDEN_TIP_NEWMSG_TIMER = MSG_BASE + 91;

    /**
     * 在线时，无消息，隐藏未读标签消息
     */
    public static final int HIDDEN_TIP_NEWMSG = MSG_BASE + 90;
    
    /**
     * 消息区域列表定位到最顶部
     */
    public static final int SCROLL_LISTVIEW_TOP = MSG_BASE + 150;
    /**
     * 消息区域列表定位到最中间
     */
    public static final int SCROLL_LISTVIEW_MIDDLE = MSG_BASE + 151;
    /**
     * 消息区域列表定位到最底部
     */
    public static final int SCROLL_LISTVIEW_BOTTOM = MSG_BASE + 152;
    /**
     * 更新导航区圈圈显示提示
     */
    public static final int UPDATE_YIXIN_TABBAR_STATUS = MSG_BASE + 140;
    /**
     * 获取对话详情界面，联系人名字，呼叫，返回按钮，联系人人数，发送失败日志完毕
     */
    public static final int GET_CONV_INFO_FINISH = MSG_BASE + 82;
    /**
     * 同步会话信息和成员信息
     */
    public static final int SYNC_TALKINFO_AND_MEMBERINFO = MSG_BASE + 120;
    /**
     * 压缩完成
     */
    public static final int IMAGE_COMPRESS_SUCCESS = MSG_BASE + 103;
    /**
     * 压缩失败
     */
    public static final int IMAGE_COMPRESS_FAILED = MSG_BASE + 104;
    /**
     * 发送通知消息
     */
    public static final int INSERT_FRIENDNOTIFY_MSG = MSG_BASE + 105;
    
    /**
     * Resolves to 30000 + 106 = 30106, one above INSERT_FRIENDNOTIFY_MSG. Unlike its neighbours it
     * has no description. SCROLL_MSG_BOTTOM (30102) and SCROLL_LISTVIEW_BOTTOM (30152) are
     * likewise separate ids, even though their descriptions read alike.
     */
    public static final int INSERT_BATCH_FRIENDNOTIFY_MSGS = MSG_BASE + 106;
}
