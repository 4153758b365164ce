/*
 * Defines a table counting how often each resource file path is used, with statements to drop and
 * create it. The path is the primary key, so there is one row per path.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

/**
 * 数据库表 --> 會話資源記錄表
 */
public interface TalkResRecordColumns {
	/**
	 * @Description 会话资源记录表表名
	 */
	String TABLE_NAME = "talk_res_record";

	/**
	 * @Description 资源路径(图片缩略文件路径，录音文件路径，健康提示音文件路径)
	 */
	String RESOURCE_PATH = "res_path";
	static final int INDEX_RESOURCE_PATH = 0;

	/**
	 * @Description 记录使用次数
	 */
	String COUNT = "count";
	/**
	 * Stored in a TEXT NOT NULL column with default 0, so a path inserted without a count starts
	 * at 0.
	 */
	static final int INDEX_COUNT = 1;

	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME); // 删除会话资源记录表的SQL

	/**
	 * @Description 創建會話資源記錄表的SQL
	 */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + RESOURCE_PATH + " TEXT NOT NULL PRIMARY KEY," + //资源路径
			COUNT + " TEXT NOT NULL DEFAULT 0" + // 使用次数
			");";
}
