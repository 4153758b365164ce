/*
 * Defines the conversation table, its drop and create statements, and five spare text columns.
 * Each row holds one conversation as seen by one registrant: its name, type, reminder flag,
 * last-message fields and sync time. Each INDEX constant matches its column's position in the
 * CREATE statement, for cursors that select all columns in order.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

/**
 * 数据库表 会话信息表
 */
public interface TalkColumns {
	String TABLE_NAME = "talk_info"; // 会话信息表名

	/**
	 * The primary key is (talk_id, reg_uid), so the same conversation id can appear once for each
	 * registrant.
	 */
	String TALK_ID = "talk_id"; // 会话id号（唯一）
	static final int INDEX_TALK_ID = 0;

	String REG_UID = "reg_uid"; // 注册客户id号（唯一）
	static final int INDEX_REG_UID = 1;

	String CREATER_UID = "creater_uid"; // 创建者id号
	static final int INDEX_CREATER_UID = 2;

	String TALK_NAME = "talk_name"; // 会话名称（群名、讨论组名）
	static final int INDEX_TALK_INFO_NAME = 3;

	/**
	 * Defaults to 1 when an insert leaves it out.
	 */
	String TALK_TYPE = "talk_type"; // 会话类型（一对一、群、讨论组，默认为1）
	static final int INDEX_TALK_INFO_TYPE = 4;

	/**
	 * Also defaults to 1, so a new conversation reminds unless it is set to 0.
	 */
	String IS_REMIND = "is_remind"; // 是否提醒（0:不提醒,1:提醒
	static final int INDEX_IS_REMIND = 5;

	String LAST_MSG_ID = "last_msg_id"; // 最后更新成员id
	static final int INDEX_LAST_MSG_ID = 6;

	String LAST_MSG_TIME = "last_msg_time"; // 最后一条信息时间
	static final int INDEX_LAST_MSG_TIME = 7;

	String MAX_MEMBERS_CNT = "max_members_cnt"; // 最大成员数量
	static final int INDEX_MAX_MEMBERS_CNT = 8;

	String CREATE_TIME = "create_time"; // 创建时间
	static final int INDEX_CREATE_TIME = 9;

	String LAST_SYNC_TIME = "last_sync_time"; // 最後同步時間，名片版本号
	static final int INDEX_LAST_SYNC_TIME = 10;

	String EXCOL_1 = "excol_1"; // 第一个扩展字段
	static final int INDEX_EXCOL_1 = 11;

	String EXCOL_2 = "excol_2"; // 第二个扩展字段
	static final int INDEX_EXCOL_2 = 12;

	String EXCOL_3 = "excol_3"; // 第三个扩展字段
	static final int INDEX_EXCOL_3 = 13;

	String EXCOL_4 = "excol_4"; // 第四个扩展字段
	static final int INDEX_EXCOL_4 = 14;

	String EXCOL_5 = "excol_5"; // 第五个扩展字段
	static final int INDEX_EXCOL_5 = 15;

	/**
	 * Drop uses IF EXISTS and create uses IF NOT EXISTS. Running drop then create rebuilds an
	 * empty table without failing, whether or not the table already exists.
	 */
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME); // 删除会话信息表的SQL

	/** 創建會話信息表的SQL */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			TALK_ID + " TEXT NOT NULL," + // 会话id号
			REG_UID + " INTEGER NOT NULL," + // 注册者id号
			CREATER_UID + " INTEGER NOT NULL," + // 创建者id号
			TALK_NAME + " TEXT," + // 会话名称
			TALK_TYPE + " INTEGER DEFAULT 1," + // 会话类型
			IS_REMIND + " INTEGER DEFAULT 1," + // 是否提醒
			LAST_MSG_ID + " INTEGER," + // 最后更新成员id号
			LAST_MSG_TIME + " INTEGER," + // 最后一条信息的时间
			MAX_MEMBERS_CNT + " INTEGER," + // 会话最大成员数量
			CREATE_TIME + " INTEGER," + // 创建时间
			LAST_SYNC_TIME + " INTEGER," +//最後同步時間
			EXCOL_1 + " TEXT," +//第1个扩展列
			EXCOL_2 + " TEXT," +//第2个扩展列
			EXCOL_3 + " TEXT," +//第3个扩展列
			EXCOL_4 + " TEXT," +
			EXCOL_5 + " TEXT," +
			"PRIMARY KEY(" + TALK_ID + "," + REG_UID + ")" +
			");";
}
