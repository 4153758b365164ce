/*
 * Collects the string keys under which the app stores and reads values in its config store. Each
 * constant is only a key name, and the meaning of the stored value is decided by the code that
 * writes it. Within this package, AmapServer reads KEY_ACCOUNT_SESSION to attach the session to
 * location uploads, and HeartbeatReceiver keeps its daily check time under
 * KEY_LAST_CHECK_SERVER_TIME.
 */
package com.zaldavia.yixin.mergency.center.android.system;

/**
 * Fields of an interface are implicitly public static final, so these keys can be used qualified,
 * as ConfigKey.KEY_ACCOUNT_SESSION, or unqualified by any implementing class.
 */
public interface ConfigKey {
	String MSG_FONT_SIZE = "msg.font.size"; // 问题反馈页面、聊天页面、未读信息页面字体大小的标识
	String KEY_EMAIL_Account="key.email.account";//邮件发送人
	String KEY_EMAIL_STATE="key.email.state";//邮件发送是否成功
	String KEY_IS_REFRESH_STRAW="key.doc.first.isrefresh.id";//是否结束了中断
    String KEY_REGISTER_ENTER_PINCODE_UI = "key.register.enter.pincode.ui"; //用户是否已经进入输入短信验证码页面
    String KEY_FORGETPWD_ENTER_FLAG = "key.forgetpwd.enter.flag";//标识忘记密码，选择安全问题，获取验证码是否进入过该页面,1表示进入过，但是没有点击获取验证码,默认为2表示进入后获取了验证码。
    String KEY_START_FIRST_APP_IS_SHOW = "start_first_app_show_hint_toch";
    /**
     * Server endpoints are stored as IP and port pairs under separate keys, one pair per endpoint
     * kind.
     */
    String KEY_API_IP = "key.api.ip";
    String KEY_API_PORT = "key.api.port";
    String KEY_FILE_IP = "key.file.ip";
    String KEY_FILE_PORT = "key.file.port";
    String KEY_NEWS_IP = "key.mec.ip";
    String KEY_NEWS_PORT = "key.mec.port";
    String KEY_LPS_IP = "key.lps.ip";
    String KEY_LPS_PORT = "key.lps.port";

    //登录保存状态
    String KEY_ACCOUNT_SESSION = "key.account.session";
    String KEY_ACCOUNT_LOGIN_NAME = "key.account.login.name";
    String KEY_ACCOUNT_LOGIN_PWD = "key.account.login.pwd";
    String KEY_ACCOUNT_UID = "key.account.uid";
    String KEY_LAST_LOGIN_UID = "key.last.login.uid";

    String KEY_CHAT_GROUP_ID = "key.chat.groupid";

    String KEY_IS_LOGIN_SKYHOSPITAL = "key.is.login.skyhospital";
    String KEY_LAST_TAB_TAG = "key.last.tab.tag";

    String KEY_PROXIMITY_VALUE = "key.proximity.value";

    String KEY_WIZARD_VERSION = "key.wizard.version";//是否需要引导向导页的标识
    String KEY_LAST_SIGN = "key.last.sign";//签到时间

    String KEY_PUSH_SERVER_TYPE = "key.push.server.type";//连接服务器的IP等信息，即user_config的IP

    /**
     * 临时保存数据
     */
    String KEY_TEMP_REG_TYPE = "key.temp.reg.type";
    String KEY_TEMP_REG_NAME = "key.temp.reg.name";
    String KEY_TEMP_REG_PWD = "key.temp.reg.pwd";
    String KEY_TEMP_REG_REALNAME = "key.temp.reg.realname";
    String KEY_TEMP_REG_RECOMMENDER_NAME = "key.temp.reg.recommender.name";
    String KEY_TEMP_CHANGE_PWD = "key.temp.change.pwd";
    String KEY_TEMP_FORGETPWD_ACCOUNT = "key.temp.forgetpwd.account";
    String KEY_TEMP_FORGETPWD_TYPE = "key.temp.forgetpwd.type";
    String KEY_TEMP_FORGETPWD_PWD = "key.temp.forgetpwd.pwd";

    String KEY_CREATE_SHORTCUT = "key.create.shortcut";

    /**
     * HeartbeatReceiver stores System.currentTimeMillis() here and compares it against a 24-hour
     * window. When the key is absent, the default of 0 makes the first heartbeat always pass that
     * window.
     */
    String KEY_LAST_CHECK_SERVER_TIME = "key.last.check.server.time";
    String KEY_LAST_CHECK_UPGRADE_TIME = "key.last.check.upgrade.time";

    /**
     * The notification settings share the "key.mms.notification" prefix, with one key each for the
     * enable flag, vibration, sound and sound URI.
     */
    String KEY_MMS_NOTIFICATION = "key.mms.notification";
    String KEY_MMS_NOTIFICATION_VIBRATION = "key.mms.notification.vibration";
    String KEY_MMS_NOTIFICATION_SOUND = "key.mms.notification.sound";
    String KEY_MMS_NOTIFICATION_URI = "key.mms.notification.uri";

    String KEY_PUBLICNOTICE_LASTDATA = "key.publicnotice.lastdata";

    String KEY_MUTLITALK_MAX_COUNT = "key.multitalk.max.count";
    String KEY_PLAY_VOICE_MMS_IN_EARPHONE = "key.play.voice.mms.in.earphone";// 是否在听筒播放语音信息
    String KEY_MSG_POINT = "key.msg_point";
    String YIXIN_SHOPPIN_PRIVILEGE_ID = "yixin_shoppin_privilege_id";
    String KEY_DOC_FIRST_JOBPLACE_ID = "key.doc.first.jobplace.id";
    String USER_PERMISSION = "key.user.permission";
    String KEY_CONFIRM_BEFORE_SEND_MSG = "key.confirm.before.send.msg";
}
