/*
 * Names the columns of the local user-profile table and builds its drop and create statements.
 * Rows are keyed by uid and kept unique by mobile number. Profile fields sit beside client-side
 * and server-side version numbers and a last-sync time. Unlike most tables here, it declares no
 * INDEX constants; the CREATE statement lists uid first and last_sync_time last.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

/**
 * 一键联 系 人数据库 （原来的用户数据库）
 */
public interface YiXinNumbersColumns {

    String TABLE_NAME = "mergencycenter_user";  // 紧急救助中心用户表

    /**
     * INTEGER PRIMARY KEY, so uid is the rowid and each user is stored once.
     */
    String UID = "uid"; // 用户uid 主键（身份识别唯一标识）
    /**
     * UNIQUE NOT NULL: every row needs a mobile, and a second user with the same number is
     * rejected even when the uid differs.
     */
    String MOBILE = "mobile"; // 手机号码：用来和通讯录匹配（唯一键）
    String PRIVILEGE_ID = "privilege_id"; // 用户权限

    /**
     * Defaults to 0 when an insert leaves it out.
     */
    String SEX = "sex"; // 用户性别（0：女，1：男，未设置默认0）
    String BIRTHDAY = "birthday"; // 用户生日：1982-09-30
    /**
     * Defaults to -1 when an insert leaves it out, which keeps it apart from the 0 and 1 settings.
     */
    String CHECK_TYPE = "check_type";  // 加为好友验证方式（0：无需验证；1：需要验证；-1：设置默认值）

    String USER_NAME = "user_name"; // 我的名字
    String CARD_ID = "card_id"; // 身份证号码
    String EMAIL = "email"; // 邮箱

    String BIRTH_PLACE = "birth_place"; // 自定义：出生地
    String LIVE_PLACEINFO = "live_placeinfo"; // 自定义：具体地址。（猜想：上面两个表示我的地址）
    String LIVE_PLACE = "live_place"; // 自定义：国家及所在地。

    String SKILL = "skill"; // 我的技能。
    String BLOOD = "blood"; // 我的血型。
    /**
     * Stored as INTEGER, as are duty, auth, sex and check_type. The other profile fields are TEXT.
     */
    String CLOCK = "clock"; // 我的身高。

    String HOSPITAL = "hospital"; // 医院名称（用工作单位标识）。
    String RECOLLECTION = "recollection"; // 工作经历。
    String SKYNAME = "skyname"; // （行业分区确定）

    String DUTY = "duty"; // 职务。
    String AUTH = "auth"; // 用户验证。
    String HONOUR = "honour"; // 荣耀标志。（猜想：个人成就？）

    String SUMMARY = "summary"; // 个人简介。
    String DOCVURL = "docvurl"; // 个人认证证书连接。
    String SHOP_NAME = "shop_name"; // （猜想：公司名字/单位名称）

    String USER_PHOTO = "thumbnail_image_url"; // 缩略图URL， 可修改

    /* --------- 用于记录版本，做资料更新用 ------ */
    String CLIENT_PROFILE_VERSION = "client_profile_version"; // 客户端端基本资料的版本。
    /**
     * All version columns and last_sync_time are INTEGER with no default, so a newly inserted row
     * holds null in them until they are written.
     */
    String SERVER_PROFILE_VERSION = "server_profile_version"; // 服务器端基本资料的版本。
    String CLIENT_THUMBAVATAR_VERSION = "client_thumbavatar_version"; // 客户端端缩略图头像的版本
    String CLIENT_AVATAR_VERSION = "client_avatar_version"; // 客户端大头像版本号
    String SERVER_AVATAR_VERSION = "server_avatar_version"; // 服务端大头像版本号
    String LAST_SYNC_TIME = "last_sync_time"; // 最后同步时间（用于查询服务器是否有同步

    // 创建用户表sole.
    String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);
    /**
     * Concatenated once, when the interface is initialized. The column order in this statement,
     * not the declaration order above, is the table's order, for example uid at 0 and mobile at 1.
     */
    String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            UID + " INTEGER PRIMARY KEY," +
            MOBILE + " TEXT UNIQUE NOT NULL," + // unique 手机号不能重复添加
            PRIVILEGE_ID + " TEXT," +
            SEX + " INTEGER DEFAULT 0," +
            BIRTHDAY + " TEXT," +
            CHECK_TYPE + " INTEGER DEFAULT -1," +
            USER_NAME + " TEXT," +
            CARD_ID + " TEXT," +
            EMAIL + " TEXT," +
            BIRTH_PLACE + " TEXT," +

            LIVE_PLACEINFO + " TEXT," +
            LIVE_PLACE + " TEXT," +
            SKILL + " TEXT," +
            BLOOD + " TEXT," +
            CLOCK + " INTEGER," +
            HOSPITAL + " TEXT," +
            RECOLLECTION + " TEXT," +
            SKYNAME + " TEXT," +
            DUTY + " INTEGER," +
            AUTH + " INTEGER," +
            HONOUR + " TEXT," +
            SUMMARY + " TEXT," +
            DOCVURL + " TEXT," +

            SHOP_NAME + " TEXT," +
            USER_PHOTO + " TEXT," +

            CLIENT_PROFILE_VERSION + " INTEGER," +
            SERVER_PROFILE_VERSION + " INTEGER," +
            CLIENT_THUMBAVATAR_VERSION + " INTEGER," +
            CLIENT_AVATAR_VERSION + " INTEGER," +
            SERVER_AVATAR_VERSION + " INTEGER," +
            LAST_SYNC_TIME + " INTEGER" +
            ");";
}
