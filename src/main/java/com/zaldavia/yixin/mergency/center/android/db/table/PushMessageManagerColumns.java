/*
 * Names the push-message table's columns and builds its drop and create statements. Unlike the
 * interfaces beside it, this is a class whose column-name fields are public static but not final,
 * and it declares no cursor index constants.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

/**
 * 数据库表 -  推送消息数据表
 */
public class PushMessageManagerColumns {
    public static final String TABLE_NAME = "push_m_m_table"; // 推送消息数据表表名

    /**
     * _id is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns a value when
     * an insert leaves it out.
     */
    public static String _ID = "_id";  // ID
    public static String TYPE = "type"; // 推送类型 ，
    public static String ID = "id";//ID
    public static String TITLE = "title"; //标题

    public static String UID = "uid";//接收者ID
    public static String MOBILE = "mobile";//接收者手机号
    public static String TIME = "time";//接收时间
    public static String READ_STATS = "read_Stats";//是否已读

    public static String MONEY_CONUT = "money_conut";//完成任务结束已获得的紧急币
    public static String OT = "ot";//特定的推送消息参数：如：现场签到，现场签退

    public static String CONTENT = "content";//消息内容
    public static String SET_LINK = "link_man";//好友列表搜索接口所属的类型

    public static String LONGITUDE = "longitude";//经度
    public static String LATITUDE = "latitude";//纬度
    public static String MY_UID = "my_uid";//我的uid（添加时间（紧急救助时间））
    public static String MSG_ID = "msg_id";//信息ID（救助者的uid）

    public static String USER_NAME = "user_Name";//名片（申请）
    public static String USER_PAV = "pav";//救助者头像的原文件名称

    public static String RSID = "rsid";
    public static String MCID = "mcid";//任务的ID
    public static String UUID= "uuid";//任务的ID

    public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME); // 删除推送消息数据表的SQL
    /**
     * The string is concatenated once, when the class initializes, from the field values at that
     * moment. Reassigning a column field later changes neither this string nor an existing table.
     * Every column except _id is TEXT, so read status, coordinates and coin counts are stored as
     * text. Column order in the table follows this statement, not the field declarations.
     */
    public static final String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            _ID + " INTEGER PRIMARY KEY," +
            UID + " TEXT," +
            ID + " TEXT," +
            MOBILE + " TEXT," +
            TYPE + " TEXT," +
            TITLE + " TEXT," +
            TIME + " TEXT," +
            READ_STATS + " TEXT," +
            MONEY_CONUT + " TEXT," +
            OT + " TEXT," +
            CONTENT + " TEXT," +
            LONGITUDE + " TEXT," +
            LATITUDE + " TEXT," +
            MY_UID + " TEXT," +
            MSG_ID + " TEXT," +
            USER_PAV + " TEXT," +
            USER_NAME + " TEXT," +
            RSID + " TEXT," +
            UUID + " TEXT," +
            MCID + " TEXT," +
            SET_LINK + " TEXT);";
}
