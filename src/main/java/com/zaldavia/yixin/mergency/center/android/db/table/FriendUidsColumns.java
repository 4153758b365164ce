/*
 * Defines a table linking each registrant uid to a friend uid with a group number, plus the
 * statements that drop and create it.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

/** 数据库表 --> 个人通讯录uid号列表 */
public interface FriendUidsColumns {

	String TABLE_NAME = "friend_uids"; // 个人通讯录uid号列表表名

	String REG_UID = "reg_uid"; // 注册者uid
	static final int INDEX_REG_UID = 0;

	String FRIEND_UID = "friend_uid"; // 注册者好友uid
	static final int INDEX_FRIEND_UID = 1;

	/**
	 * Defaults to 1 when an insert leaves it out. The primary key on reg_uid and friend_uid allows
	 * one row per registrant and friend pair.
	 */
	String GROUP_TYPE = "group_type"; // 所属组
	static final int INDEX_GROUP_TYPE = 2;

	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME); // 删除个人通讯录uid号列表表的SQL

	/** 创建个人通讯录uid号列表表的SQL */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			REG_UID + " INTEGER," +
			FRIEND_UID + " INTEGER," +
			GROUP_TYPE + " INTEGER DEFAULT 1," +
			"PRIMARY KEY(" + REG_UID + "," + FRIEND_UID + ")" +
			");";
}
