/*
 * Defines the avatar table keyed by user uid, with position indexes and drop and create
 * statements. Each row holds a thumbnail image as a BLOB, a file path and three spare columns.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

/**
 * 数据库表 --> 头像表
 */
public interface YiXinAvatarsColumns {
	static final String TABLE_NAME = "yixin_number_avatars"; // 数据表名

	/**
	 * Declared INTEGER PRIMARY KEY, so each uid has one avatar row.
	 */
	static final String UID = "uid"; // uid
	static final int INDEX_UID = 0;

	/**
	 * A BLOB column: the image bytes are stored in the row itself, next to the file path.
	 */
	static final String THUMBNAIL = "thumbnail"; // 缩略图BLOB字段
	static final int INDEX_THUMBNAIL = 1;

	static final String FILEPATH = "filepath"; // 包括文件名和路径信息，如：10.png
	static final int INDEX_FILEPATH = 2;

	static final String EXCOL_1 = "excol_1"; // 第1个扩展列
	static final int INDEX_EXCOL_1 = 3;

	static final String EXCOL_2 = "excol_2"; // 第2个扩展列
	static final int INDEX_EXCOL_2 = 4;

	static final String EXCOL_3 = "excol_3"; // 第3个扩展列
	static final int INDEX_EXCOL_3 = 5;

	public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME); // 删除头像表的SQL

	/** 创建头像表的SQL */
	public static final String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + UID + " INTEGER PRIMARY KEY," + THUMBNAIL + " BLOB," + FILEPATH + " TEXT," + EXCOL_1 + " TEXT," + // 第1个扩展列
			EXCOL_2 + " TEXT," + // 第2个扩展列
			EXCOL_3 + " TEXT" + // 第3个扩展列
			");";
}
