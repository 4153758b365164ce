/*
 * Defines the table of member uids for each conversation as seen by a registrant. It has three
 * spare text columns, cursor indexes in column order, and statements to drop and create it.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

/**
 * 数据库表 会话成员列表
 */
public interface TalkMembersColumns {
	String TABLE_NAME = "talk_members"; // 会话成员列表表名

	String TALK_ID = "talk_id"; // 会话id号（唯一）
	static final int INDEX_TALK_ID = 0;

	String REG_UID = "reg_uid"; // 注册客户id号（唯一）
	static final int INDEX_REG_UID = 1;

	/**
	 * @Description 成员帐户（群组中成员帐号，即组成人员id号）
	 */
	String UID = "uid"; // 群成员uid
	/**
	 * The key spans talk_id, reg_uid and uid, all NOT NULL. Each member therefore appears once per
	 * conversation and registrant.
	 */
	static final int INDEX_UID = 2;

	String EXCOL_1 = "excol_1"; // 第一个扩展字段
	static final int INDEX_EXCOL_1 = 3;

	String EXCOL_2 = "excol_2"; // 第二个扩展字段
	static final int INDEX_EXCOL_2 = 4;

	String EXCOL_3 = "excol_3"; // 第三个扩展字段
	static final int INDEX_EXCOL_3 = 5;

	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME); // 删除会话成员列表表的SQL

	/**
	 * @Description 創建會話成員列表表的SQL
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			TALK_ID + " TEXT NOT NULL," + // 会话id号
			REG_UID + " INTEGER NOT NULL," + // 注册者id号
			UID + " INTEGER NOT NULL," + // 群成员id号
			EXCOL_1 + " TEXT," + // 第一个扩展字段
			EXCOL_2 + " TEXT," + // 第二个扩展字段
			EXCOL_3 + " TEXT," +
			"PRIMARY KEY(" + TALK_ID + "," + REG_UID + "," + UID + ")" +
			");";
}
