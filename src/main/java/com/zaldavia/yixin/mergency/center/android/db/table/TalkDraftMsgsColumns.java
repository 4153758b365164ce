/*
 * Defines the table holding one draft text per conversation and registrant, with cursor indexes in
 * column order and statements to drop and create it.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

/**
 * 数据库表 会话草稿列表
 */
public interface TalkDraftMsgsColumns {
	String TABLE_NAME = "talk_draft_msgs"; // 会话草稿列表表名

	String TALK_ID = "talk_id"; // 会话id号（唯一）
	static final int INDEX_TALK_ID = 0;

	/**
	 * Together with talk_id this forms the primary key. Saving a second draft for the same pair
	 * needs an update or replace.
	 */
	String REG_UID = "reg_uid"; // 注册客户id号（唯一）
	static final int INDEX_REG_UID = 1;

	String CONTENT = "content"; // 草稿内容
	static final int INDEX_CONTENT = 2;

	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME); // 删除会话草稿列表表的SQL

	/** 创建会话草稿列表表的SQL */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			TALK_ID + " TEXT NOT NULL," + // 会话id号
			REG_UID + " INTEGER," + // 注册者id号
			CONTENT + " TEXT," + // 草稿内容
			"PRIMARY KEY(" + TALK_ID + "," + REG_UID + ")" +
			");";
}
