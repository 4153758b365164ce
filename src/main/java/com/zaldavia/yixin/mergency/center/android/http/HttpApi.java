/*
 * Holds the fixed addresses the Android client uses to reach its server, with no behaviour of its
 * own. Every constant is built at class load by joining ROOT_HOST_NAME with either the URL_BASE
 * path and a script name (JSON-style API calls) or an "/firstaid/innerweb/..." path (web pages
 * shown to the user). Interface fields are implicitly public, static and final. Because each value
 * is a constant expression of string literals, javac copies the finished strings into every class
 * that reads them, so editing the host or base path means recompiling those callers too.
 */
package com.zaldavia.yixin.mergency.center.android.http;

/**
 * Callers read these values directly, either by name through HttpApi or by implementing the
 * interface; the interface has no methods.
 */
public interface HttpApi {
	public static String ROOT_HOST_NAME = "http://api.example";
	
	/**
	 * Starts and ends with "/", so script names appended after it need no leading slash. Dropping
	 * the trailing slash would fuse the version segment with each file name.
	 */
	public  static  String URL_BASE ="/firstaid/1.0/";
	
	
	/**
	 * A separate path root with a trailing slash; a constant built from it needs ROOT_HOST_NAME in
	 * front and a route appended after it.
	 */
	public  static  String URL_WEB = "/shopweb/index.php/";
	
	
	/**
	 * Kept as a two-character String rather than a number, so the leading zero survives when it is
	 * passed on as text.
	 */
	public static  String unionPayMode="00";//银联支付环境模式
	
	/**获取联系人好友状态信息**/
	public static  String GET_FRIENDS_BASE_INFO_URL = ROOT_HOST_NAME+URL_BASE+"get_friends_base_info.php";
	/**设置联系人好友状态见面提醒或监护**/
	public static  String CHANGE_MY_FRIEND_STATE = ROOT_HOST_NAME+URL_BASE+"change_my_friend_state.php";
	/**获取超能力列表**/
	public static  String OWER_STRAW =  ROOT_HOST_NAME+URL_BASE+"get_super_power_list.php";
	/**获取好友见面提醒或监护信息**/
	public static  String GET_FRIENDS_VERSION_INFO = ROOT_HOST_NAME+URL_BASE+"get_friends_version_info.php";
	/**添加好友**/
	public static  String ADD_FRIEND = ROOT_HOST_NAME+URL_BASE+"wish_add_friend.php";
	
	/**删除好友**/
	public static  String DELETE_FRIEND = ROOT_HOST_NAME+URL_BASE+"delete_friend.php";
	/**获取联系人列表**/
	public static  String GET_LINKMAN_FRIEND_LIST = ROOT_HOST_NAME+URL_BASE+"get_linkman_friend_list_new.php";
	/**获取联系人**/
	public static  String GET_STRAWS = ROOT_HOST_NAME+URL_BASE+"get_linkman.php";
	/**一键报警**/
	public static  String SEND_SOSMSG= ROOT_HOST_NAME+URL_BASE+"send_sosmsg.php";
	/**获取救援卡信息**/
	public static  String GET_RESCUE_CARD= ROOT_HOST_NAME+URL_BASE+"get_rescue_card.php";
	/**上传救援卡信息**/
	public static  String SET_RESCUE_CARD= ROOT_HOST_NAME+URL_BASE+"set_rescue_card.php";
	/**设置救援卡联系人**/
	public static  String SET_RESCUE_CARD_LINKMAN= ROOT_HOST_NAME+URL_BASE+"set_rescue_card_linkman.php";
	
	/**设置联系人**/
	public static  String SET_STRAW= ROOT_HOST_NAME+URL_BASE+"set_linkman.php";
	/**获取救援现场列表**/
	public static  String GET_SCENE_INFO= ROOT_HOST_NAME+URL_BASE+"get_rescue_scene_list.php";
	/**获取救援现场信息**/
	public static  String GET_SCENE_DESC= ROOT_HOST_NAME+URL_BASE+"get_rescue_scene_info.php";
	/**发布目击**/
	public static  String PUBLISH_SCENE_INFO= ROOT_HOST_NAME+URL_BASE+"create_rescue_scene.php";
	/**获取用户apk版本信息**/
	public static  String CHECK_UPGRADE_URL= ROOT_HOST_NAME+URL_BASE+"check_update.php";
	
	/**评论目击**/
	public static  String COMMENT_SCENE= ROOT_HOST_NAME+URL_BASE+"add_rescue_scene_comment.php";
	/**获取目击评论信息**/
	public static  String SCENE_COMMENT= ROOT_HOST_NAME+URL_BASE+"get_rescue_scene_comment_list.php";
	/**获取目击明细**/
	public static  String SHARE_WATCH_PRE = ROOT_HOST_NAME+"/firstaid/innerweb/witness/index.php?rsid=";
	/**修改目击信息**/
	public static  String UPDATE_SOS_STATE= ROOT_HOST_NAME+URL_BASE+"update_rescue_scene_state.php";
	/**增加目击描述**/
	public static  String ADD_SCENE= ROOT_HOST_NAME+URL_BASE+"update_rescue_scene_content.php";
	/**设置监护围栏**/
	public static  String SET_FENCE= ROOT_HOST_NAME+URL_BASE+"set_user_activity_range.php";
	/**获取监护围栏**/
	public static  String GET_FENCE= ROOT_HOST_NAME+URL_BASE+"get_user_activity_range.php";
	/**获取监护信息**/
	public static  String GET_MONITORING= ROOT_HOST_NAME+URL_BASE+"get_damoclean_info.php";
	/**监护时规划路径**/
	public static  String GET_ROUTE = ROOT_HOST_NAME+URL_BASE+"get_damoclean_lbs_now.php";
	/**强制开启关闭监护**/
	public static  String SET_MONITORING_ON_OFF = ROOT_HOST_NAME+URL_BASE+"set_on_off.php";
	/**清除监护信息**/
	public static  String CLEAN_WARN= ROOT_HOST_NAME+URL_BASE+"clean_warn_info.php";
	/**获取我的守护信息**/
	public static  String GET_MY_GUARD_INFO= ROOT_HOST_NAME+URL_BASE+"get_my_guard_info.php";
	/**我关注的**/
	public static  String GET_WANT_MONITORING= ROOT_HOST_NAME+URL_BASE+"get_linkman_add_friend_list.php";
	/**我的关注中的确认添加**/
	public static  String CONFIRM_ADD_FRIEND_INFO= ROOT_HOST_NAME+URL_BASE+"confirm_add_friend.php";
	/**我的关注中的范围自动提醒**/
	public static  String GET_ADD_FRIENDS_INFO = ROOT_HOST_NAME+URL_BASE+"get_user_add_friends_info.php";
	/**我的关注中的删除**/
	public static  String DEL_USER_ADD_FRIENDS_INFO= ROOT_HOST_NAME+URL_BASE+"del_user_add_friends_info.php";
	/**获取我的业绩**/
	public static  String GET_MY_CHART = ROOT_HOST_NAME+URL_BASE+"get_my_chart.php";
	/**获取排行榜**/
	public static  String GET_THE_CHARTS = ROOT_HOST_NAME+URL_BASE+"get_the_charts.php";
	
	/**
	 * A complete web page address with no query string, so it can be loaded as is.
	 */
	public static  String USER_PROTOCOL = ROOT_HOST_NAME+"/firstaid/innerweb/agreement/first_aid_service_agreement.php";//服务协议
	
	/**获取银联支付流水号**/
	public static  String GET_UNION_PAY_TN= ROOT_HOST_NAME+URL_BASE+"eg_union_tn_query.php";
	/**获取用户相关的认证信息**/
	public static  String GET_USER_APPLY_AUTH_INFO= ROOT_HOST_NAME+URL_BASE+"get_user_apply_auth_info.php";
	/**上传我的位置**/
	public static  String UPLOAD_MY_LOCATION= ROOT_HOST_NAME+URL_BASE+"update_my_location.php";
	/**获取我的好友**/
	public static  String GET_MY_FRIENDS_LBS= ROOT_HOST_NAME+URL_BASE+"get_my_friends_lbs.php";
	/**提交用户申请认证信息**/
	public static  String USER_AUTH_APPLY= ROOT_HOST_NAME+URL_BASE+"user_auth_apply.php";
	/**获取参与的活动详情**/
	public static  String GET_ORG_ACTIVEDETAIL= ROOT_HOST_NAME+URL_BASE+"get_org_activedetail.php";
	/**获取我的资料**/
	public static  String GET_MY_PROFILE_URL= ROOT_HOST_NAME+URL_BASE+"get_my_profile.php";
	/**提交参与的活动**/
	public static  String SET_ORG_ACTIVE= ROOT_HOST_NAME+URL_BASE+"set_org_active.php";
	/**参与机构认证申请**/
	public static  String SET_ORG_APPLY= ROOT_HOST_NAME+URL_BASE+"set_org_apply.php";
	/**获取图片对应的信息**/
	public static  String GET_AVATAR_INFO= ROOT_HOST_NAME+URL_BASE+"get_avatar.php";
	/**获取当前图片对应作者的信息**/
	public static  String GET_PERSONAL_INFO_URL= ROOT_HOST_NAME+URL_BASE+"get_personal_info.php";
	/**上传用户照片**/
	public static  String UPLOAD_USER_PHOTO= ROOT_HOST_NAME+URL_BASE+"update_avatar.php";
	/**上传图片**/
	public static  String UPLOAD_URL_IMG= ROOT_HOST_NAME+URL_BASE+"upload_url_img.php";
	/**个人信息修改*/
	public static  String UPDATE_PERSONAL_INFO= ROOT_HOST_NAME+URL_BASE+"update_personal_info.php";
	/**救援评价信息*/
	public static  String GET_COMMENT_LOCALE_SCORE= ROOT_HOST_NAME+URL_BASE+"get_comment_locale_score.php";
	/**登录*/
	public static  String lOGIN_URL= ROOT_HOST_NAME+URL_BASE+"login.php";
	/**注册*/
	public static  String REGISTER_AUTH_CODE = ROOT_HOST_NAME+URL_BASE+"register.php";
	/**验证码*/
	public static  String AUTH_CODE = ROOT_HOST_NAME+URL_BASE+"resend_sms.php";
	/**重置密码*/
	public static  String USER_FIND_PASSWORD_GET_MSG = ROOT_HOST_NAME+URL_BASE+"reset_pw.php";
	/**注册短信验证*/
	public static  String USER_REGISTER = ROOT_HOST_NAME+URL_BASE+"reg_sms_validate.php";
	/**提交重置密码*/
	public static  String USER_RESET_PASSWORD_COMMIT = ROOT_HOST_NAME+URL_BASE+"reset_pw_commit.php";
	/**修改密码*/
	public static  String CHANGE_PW = ROOT_HOST_NAME+URL_BASE+"change_pw.php";
	/** 更新当前邮箱地址信息 */
	public static final String BINDING_MAILBOX_FOR_ACCOUNT = ROOT_HOST_NAME+URL_BASE+"binding_mailbox_for_account.php";
	
	/** 获取用户邮箱地址状态信息 */
	public static final String GET_USER_EMAIL_INFO_STATE = ROOT_HOST_NAME+URL_BASE+"get_user_email_info_state.php";
	
	/** 上传通讯录 **/
	public static final String UPLOAD_ADDRESS_BOOK = ROOT_HOST_NAME+URL_BASE+"uppb.php";
	/**获取短信通知信息**/
	public static  String GET_SMS_MESSAGE_INFO= ROOT_HOST_NAME+URL_BASE+"get_sms_message_info.php";
	/**获取用户手机号**/
	public static  String GET_USER_PHONE= ROOT_HOST_NAME+URL_BASE+"get_user_phone.php";
	
	/**获取消息**/
	public static  String API_GET_MESSAGE = ROOT_HOST_NAME+URL_BASE+"get_message.php";
	/**确认消息**/
	public static  String API_ACK_MESSAGE = ROOT_HOST_NAME+URL_BASE+"ack_message.php";
	/**获取彩信**/
	public static  String API_GET_MMS = ROOT_HOST_NAME+URL_BASE+"get_mms.php";
	/**发送彩信**/
	public static  String API_SEND_MMS = ROOT_HOST_NAME+URL_BASE+"send_mms.php";
	/**群发消息**/
	public static  String API_SEND_MMS_GROUP = ROOT_HOST_NAME+URL_BASE+"Message/sendGroup";
	/**按地区获取医院信息**/
	public static  String API_GET_HOSPITAL_BY_AREA = ROOT_HOST_NAME+URL_BASE+"get_sys_hospital_info.php";
	/**获取广告列表**/
	public static  String GET_AD_LIST = ROOT_HOST_NAME+URL_BASE+"get_sys_ad.php";
	
	
	/**
	 * Goes through the same versioned API base as the data endpoints rather than through the
	 * innerweb page paths.
	 */
	public static  String ALIPAY_SIGN = ROOT_HOST_NAME+URL_BASE+"eg_alipay_sign.php";
	
	/**
	 * Also an API script under URL_BASE, not a page URL, so it expects a request rather than being
	 * opened in a web view.
	 */
	public static  String WEIXIN_PAY = ROOT_HOST_NAME+URL_BASE+"eg_weixin.php";
	
	/** 获取全部志愿者**/
	public static  String GET_ALL_VOLUNTEER= ROOT_HOST_NAME+URL_BASE+"get_postulant_nums.php";
	
	
	/**专家咨询：提交首次咨询信息**/
	public static String PUT_NEW_CONCULTATION = ROOT_HOST_NAME + URL_BASE + "create_user_question_mms.php";
	
	/**专家咨询：获取自己咨询的问题列表**/
	public static String GET_USER_QUESTION = ROOT_HOST_NAME + URL_BASE + "get_user_question.php";
	
	/**专家咨询：根据Question_id获取自己咨询当前问题的详细信息**/
	public static String GET_USER_QUESTION_INFO = ROOT_HOST_NAME + URL_BASE + "get_user_question_info.php";
	
	/**专家咨询：设置咨询问题**/
	public static String SET_USER_QUESTION = ROOT_HOST_NAME + URL_BASE + "set_user_question.php";
	
	/**专家咨询：通过获取每个提问列表再获取详细信息得到MMSId**/
	public static String GET_USER_QUESTION_MMS = ROOT_HOST_NAME + URL_BASE + "get_user_question_mms.php";
	
	/**专家咨询：通过获取每个答案列表再获取详细信息得到MMSId**/
	public static String ANSWER_USER_QUESTION = ROOT_HOST_NAME + URL_BASE + "answer_user_question.php";


	/**
	 * Paired with CHECK_USER_SIGNED below; both are plain API scripts under URL_BASE.
	 */
	public static String USER_SIGN_IN_URL = ROOT_HOST_NAME + URL_BASE +"checkin_everyday.php";//每日签到




	/**
	 * Only the check is done here; recording the sign-in is the separate USER_SIGN_IN_URL
	 * endpoint.
	 */
	public static  String CHECK_USER_SIGNED = ROOT_HOST_NAME + URL_BASE +"check_user_signed.php";//检查用户是否签到


	/**
	 * Ends in "?ss=" with an empty value, so the caller must append the parameter. For example
	 * TAST_AND_POINT + "abc" yields ".../integral/index.php?ss=abc".
	 */
	public static String TAST_AND_POINT = ROOT_HOST_NAME +"/firstaid/innerweb/integral/index.php?ss=";
	
	
	/**
	 * A static .html page that still ends in "?ss=", so the value must be appended like the .php
	 * pages.
	 */
	public static String HUODONG = ROOT_HOST_NAME +"/firstaid/innerweb/firstaid_active/huodong.html?ss=";
	
	/**
	 * Shares the cooperation directory with PUB_RECORD, but takes "ss" where PUB_RECORD takes
	 * "oid".
	 */
	public static String COOPERATION = ROOT_HOST_NAME +"/firstaid/innerweb/cooperation/cooperation.php?ss=";
	
	/**
	 * Another page prefix whose "ss" value is left empty for the caller to append.
	 */
	public static String REPAY = ROOT_HOST_NAME +"/firstaid/innerweb/kind/kind.php?ss=";
	
	
	/**
	 * Follows the same rule: the string ends at "ss=" and is not usable until a value is added.
	 */
	public static String CHARITY_ACTION = ROOT_HOST_NAME +"/firstaid/innerweb/activity/public_list.php?ss=";
	
	/**
	 * Same pattern again; opening it without appending a value sends an empty "ss" parameter.
	 */
	public static String REG_ALLIANCE_URL = ROOT_HOST_NAME +"/firstaid/innerweb/volunteer/vltform.php?ss=";
	/**
	 * Ends in "oid=" rather than "ss=", so the caller appends an id of a different kind than the
	 * other innerweb pages.
	 */
	public static String PUB_RECORD = ROOT_HOST_NAME +"/firstaid/innerweb/cooperation/pubrecord.php?oid=";
	
    /**
     * Unlike the other "?ss=" prefixes, this one lives under URL_BASE instead of innerweb, yet it
     * still needs the value appended.
     */
    public static String CREDIT_URL =  ROOT_HOST_NAME + URL_BASE +"login_credits_shop.php?ss=";
    /**
     * 如何赚积分页面
     */
    public static String RU_HE_ZHUAN_JI_FEN = ROOT_HOST_NAME +"/firstaid/innerweb/integral/earn_points.html?ss=";
    
    /**
     * Complete as written, with no query parameter to add.
     */
    public static String KNOWLEDGE = ROOT_HOST_NAME +"/firstaid/innerweb/firstaid_knowledge/index.html";
    
    /**
     * Holds exactly the same string as EMERGENCY_ACTION_RECORD, so both names open the same page.
     */
    public static String SCHEME = ROOT_HOST_NAME +"/firstaid/innerweb/ergency_action/emergency_action.php?ss=";
    
    /**
     * Same directory as SCHEME, with the "ss" value appended by the caller.
     */
    public static String EQUIP = ROOT_HOST_NAME +"/firstaid/innerweb/ergency_action/emergency_equipment.php?ss=";
    
    /**
     * Shares the packageGoods directory with PACKAGE_GOODS and PACKAGE_GOODS_RECORD; all three end
     * in "?ss=".
     */
    public static String STRAW_BALE = ROOT_HOST_NAME +"/firstaid/innerweb/packageGoods/package.php?ss=";

    /**
     * The only page here whose query value is fixed ("oid=1"), so callers use it as is and must
     * not append anything.
     */
    public static String EMER_GOODS_RECORD = ROOT_HOST_NAME +"/firstaid/innerweb/ergency_action/order_manage.php?oid=1";
    
	/**
	 * Needs the "ss" value appended, like the other packageGoods pages.
	 */
	public static String PACKAGE_GOODS = ROOT_HOST_NAME +"/firstaid/innerweb/packageGoods/receive.php?ss=";
	
	/**
	 * Needs the "ss" value appended, like the other packageGoods pages.
	 */
	public static String PACKAGE_GOODS_RECORD = ROOT_HOST_NAME +"/firstaid/innerweb/packageGoods/records.php?ss=";
	
	/**
	 * Carries a trailing space after the closing quote's content is not part of the value; the
	 * string itself is identical to SCHEME.
	 */
	public static String EMERGENCY_ACTION_RECORD = ROOT_HOST_NAME +"/firstaid/innerweb/ergency_action/emergency_action.php?ss="; 
	
	
	/**
	 * A read endpoint; the matching write endpoint is ADD_USER_AUTH_IMAGES_INFO below.
	 */
	public static String GET_USER_AUTH_IMAGES_INFO = ROOT_HOST_NAME + URL_BASE + "get_user_auth_images_info.php";//获取用户认证图片信息
	
	/**
	 * One script serves both adding and changing the images, so the client does not choose between
	 * two URLs.
	 */
	public static String ADD_USER_AUTH_IMAGES_INFO = ROOT_HOST_NAME + URL_BASE + "add_user_auth_images_info.php";//添加或者修改用户认证图片信息
	
	/**
	 * Last of the API scripts under URL_BASE, built the same way as the rest: host +
	 * "/firstaid/1.0/" + file name.
	 */
	public static String JUDGE_WHETHER_COMPLETE_TASK = ROOT_HOST_NAME + URL_BASE + "judge_whether_complete_task.php"; //是否完成任务
}
