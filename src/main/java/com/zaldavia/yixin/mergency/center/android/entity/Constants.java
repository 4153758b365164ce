/*
 * Shared constants: storage paths built by String.format on ROOT_PATH (or on DOWNLOAD_PATH beneath
 * it), plus timings, image sizes, intent keys and identifiers. Interface fields are static and
 * final and are initialised in declaration order when the interface is first used. A path may
 * therefore only build on paths declared above it.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import com.zaldavia.yixin.mergency.center.android.utility.SDCardUtil;

/**
 * <常用静态变量>
 * 
 */

public interface Constants {
    /**
     * Joins SDCardUtil.getESDString() with the app folder. Every directory path here ends in "/"
     * so names can be appended directly.
     */
    public static final String ROOT_PATH = String.format("%s%s", SDCardUtil.getESDString(), "/YiXinMergencyCenter/");  //   根目录名

    /**
     * With root R this gives R + "log/"; the directory constants below follow the same pattern.
     */
    public static final String LOG_PATH = String.format("%slog/", ROOT_PATH);  // 目录名

    public static final String CRASH_PATH = String.format("%scrash/", ROOT_PATH);  // 目录名

    public static final String DOWNLOAD_PATH = String.format("%sdownload/", ROOT_PATH);  // 目录名

    public static final String AUDIO_PATH = String.format("%smms/audio/", ROOT_PATH);  // 目录名

    public static final String IMAGE_PATH = String.format("%smms/image/", ROOT_PATH);

    public static final String AVATAR_PATH = String.format("%savatar/", ROOT_PATH);    // 目录名

    public static final String CIRCLE_IMAGE_PATH = String.format("%scircle/image/", ROOT_PATH);

    public static final String CIRCLE_DOCTOR_IMAGE_PATH = String.format("%scircledoctor/image/", ROOT_PATH);

    public static final String TEMP_FILE_PATH = String.format("%stemp/", ROOT_PATH);    // 目录名

    public static final String EMERGENCY_CARD_PATH = String.format("%semergencycard/", ROOT_PATH); // 目录名

    /**
     * A file, not a directory, so it has no trailing slash; the patch path below is built the same
     * way.
     */
    public static final String UPGRADE_APK_PATH = String.format("%s%s", ROOT_PATH, "空中急救.apk");  // 客户端更新路径

    public static final String UPGRADE_PATCH_PATH = String.format("%s%s", ROOT_PATH, "skyhospital.patch");  // 客户端增量更新路径
    /**
     * Nested under DOWNLOAD_PATH, giving R + "download/newsimg/"; the weather path below becomes R
     * + "download/weather/".
     */
    public static final String NEWS_IMAGE_PATH = String.format("%snewsimg/", DOWNLOAD_PATH);   // 健闻图片下载路径
    public static final String WEATHER_CITY_PATH = String.format("%sweather/", DOWNLOAD_PATH);   // 天气城市压缩包下载解压路径
    public static final String TIJIAN_PATH = String.format("%stijian/", ROOT_PATH);   // 体检目录
    public static final String CERTIFICATION = String.format("%sdoccertifition/", ROOT_PATH);   // 医生认证资料目录

    public static final String FAVORITE_PATH = String.format("%sfavorite/", ROOT_PATH);   // 收藏的图片

    public static final String SAVE_PICTURE_PATH = String.format("%spicture/", ROOT_PATH);   // 保存图片的路径

    public static final String FIRSTAID_FILE_PATH = String.format("%sfirstaid/", ROOT_PATH);   // 急救

    public static final String DDDOCTOR_FILE_PATH = String.format("%sdddoctorfile/", ROOT_PATH);   // 名医

    public static final int LOG_EXPIRED_TIME = 10;  // 日志文件留存天数
    public static final String OLD_DATE = "old_date";      // 设置更新期限的时间

    public static final int TIME_RESULT_CODE = 100;   // 消息提醒的交互码
    public static final int CHECK_K_SERVICE_INFO_INTERVAL = 300000;  // 检查服务信息的间隔时间 300s
    public static final int CIRCLE_DEFAULT_WIDTH = 200;   // 发现界面中显示的图片的默认宽度
    public static final int CIRCLE_DEFAULT_HEIGHT = 200;   // 发现界面中显示的图片的默认高度
    /**
     * The high-resolution default is four times the thumbnail default on each side, 800 against
     * 200.
     */
    public static final int CIRCLE_DEFAULT_IMG_WIDTH = 800;   // 默认高清大图的默认宽
    public static final int CIRCLE_DEFAULT_IMG_HEIGHT = 800;   // 默认高清大图的默认高
    public static final String YIXIN_NAME_SPACE = "http://www.app.example";
    public static final String SMS_CONTENT_MARKING = "空中急救";   // 短信标识
    public static final String SERVICE_INFO = "service@mail.example"; // 客服信息
    /**
     * The standard Android broadcast action sent when an SMS arrives.
     */
    public static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";  // 短消息广播
    public static final int SMS_RECV_TIMEOUT = 30;  // 短信验证码接收超时时间
    public static final String DOCTOR_AUTHO_IMAGE = "DOCTOR_AUTHO_IMAGE";  // 扫描图片
    public static final String AGE = "age";   // 年龄
    public static final String DOCTOR_UID = "doctorUid";  // 医生编号
    public static final String CHECK_PERSON = "check_person"; //序列化传值
    public static final String BACK_TIME = "back_time"; //开启时间
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, one day. The int product fits before it is widened to
     * long.
     */
    public static final long CHECK_TIME_INTERVAL = 1000 * 60 * 60 * 24;  // 检查版本的时间间隔

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";   // 微信appid
}
