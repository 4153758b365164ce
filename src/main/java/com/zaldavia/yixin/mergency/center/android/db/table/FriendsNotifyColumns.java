/*
 * Describes the friend-notification table and the statements that drop and create it. Each row
 * records who a notice concerns, its type and handling status, its text, a name for strangers and
 * a read flag.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

/**
 * 数据库表 --> 个人好友通知消息表
 */
public interface FriendsNotifyColumns {
	String TABLE_NAME = "friends_notify"; // 群组通知消息表

	String REG_UID = "reg_uid"; // 注册者uid
	static final int INDEX_REG_UID = 0;

	String FRIEND_UID = "friend_uid"; // 操作的好友id号 (如果是群通知，则是群id号)
	static final int INDEX_FRIEND_UID = 1;

	/**
	 * TYPE is part of the primary key with reg_uid and friend_uid. The same pair can therefore
	 * hold one row per notification type, and inserting the same three values again conflicts.
	 */
	String TYPE = "type"; // 消息类型 (0:陌生人发来的信息 1:申请添加注册者为好友 2:注册者申请添加好友 3:添加好友通知消息 4:删除好友通知消息 5：好友通过搜索加注册者为好友 6：好友通过扫二维码加注册者为好友)
	static final int INDEX_TYPE = 2;

	String STATUS = "status"; // 消息状态 (0:未处理 1:已处理)
	static final int INDEX_STATUS = 3;

	String CONTENT = "content"; // 消息内容
	static final int INDEX_CONTENT = 4;

	String SYS_NAME = "sys_name"; // 系统名称，用于陌生人的备注名
	static final int INDEX_SYS_NAME = 5;

	/**
	 * Defaults to 0 (unread) when an insert leaves it out.
	 */
	String READ_STATUS = "read_status"; // 是否已读(0:未读 1:已读)
	static final int INDEX_READ_STATUS = 6;

	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME); // 删除群通知消息表的SQL

	/** 创建群通知消息表的SQL */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			REG_UID + " INTEGER," +
			FRIEND_UID + " INTEGER," +
			TYPE + " INTEGER," +
			STATUS + " INTEGER," +
			CONTENT + " TEXT," +
			SYS_NAME + " TEXT," +
			READ_STATUS + " INTEGER DEFAULT 0," +
			"PRIMARY KEY(" + REG_UID + "," + FRIEND_UID + "," + TYPE + ")" +
			");";
}
