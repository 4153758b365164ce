/*
 * Defines the message table, with one row per stored message. A row holds the conversation,
 * receiver and sender, type, direction and status, text or file details, timestamps, a read flag
 * and five spare columns. The interface extends BaseColumns to reuse its _id name as the integer
 * key. Each INDEX constant matches its column's position in the CREATE statement, from _id at 0 to
 * excol_5 at 22.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

import android.provider.BaseColumns;

/**
 * 数据库表 --> 会话消息列表
 */
public interface TalkMsgsColumns extends BaseColumns {
	String TABLE_NAME = "talk_msgs"; // 会话消息列表表名

	// _ID: 记录ID, long, 主键, 自增长 (BaseColumns中提供)
	static final int INDEX_ID = 0;

	/**
	 * Declared UNIQUE, so a second message with the same serial number is rejected unless the
	 * insert names another conflict rule. Rows whose serial number is null are not compared
	 * against each other.
	 */
	String MSG_SERIAL_NUM = "msg_serial_num"; // 信息编号（唯一）
	static final int INDEX_MSG_SERIAL_NUM = 1;

	String TALK_ID = "talk_id"; // 会话id号（群组/讨论组）
	static final int INDEX_TALK_ID = 2;

	String REG_UID = "reg_uid"; // 接收人id号（口信系统中的注册者id号）
	static final int INDEX_REG_UID = 3;

	String SENDER_UID = "sender_uid"; // 发送人id号（群组/讨论组中的成员id/个人通讯录好友id号）
	static final int INDEX_SENDER_UID = 4;

	String MIME = "mime"; // 消息类型
	static final int INDEX_MIME = 5;

	String TYPE = "type"; // 消息类型
	static final int INDEX_TYPE = 6;

	String DIRECTION = "direction"; // 消息方向(0:发送 1:接收)
	static final int INDEX_DIRECTION = 7;

	String STATUS = "status"; // 消息状态(0:收到的信息 1:成功发送 2:发送失败 3:发送中)
	static final int INDEX_STATUS = 8;

	String CONTENT = "content"; // 会话信息内容

	static final int INDEX_CONTENT = 9;

	String FILE_NAME = "file_name"; // 文件名称
	static final int INDEX_FILE_NAME = 10;

	String FILE_SIZE = "file_size"; // 文件大小
	static final int INDEX_FILE_SIZE = 11;

	String DURATION = "duration"; // 文件时长
	static final int INDEX_DURATION = 12;

	/**
	 * @Description 缩略图儿存储地址
	 */
	String THUMBNAIL_PATH = "thumbnail_path";
	static final int INDEX_THUMBNAIL_PATH = 13;

	/**
	 * @Description 存储地址(文件存储路径)
	 */
	String FILE_PATH = "file_path";
	static final int INDEX_FILE_PATH = 14;

	/**
	 * Defaults to 0, as do create_time and read_status. A row inserted without times holds 0 in
	 * both, and one without a read flag counts as unread.
	 */
	String MSG_TIME = "msg_time"; // 会话消息发送时间戳(服务器产生). 消息状态为“发送”时有效
	static final int INDEX_MSG_TIME = 15;

	String CREATE_TIME = "create_time"; // 仅用于存储，不提供显示，会话创建时间戳.
	static final int INDEX_CREATE_TIME = 16;

	/**
	 * @Description 是否已读 (0:未读 1:已读)
	 */
	String READ_STATUS = "read_status"; // 仅用于存储，不提供显示，接收未读/已读
	static final int INDEX_READ_STATUS = 17;

	String EXCOL_1 = "excol_1"; // 第一个扩展字段
	static final int INDEX_EXCOL_1 = 18;

	String EXCOL_2 = "excol_2"; // 第二个扩展字段
	static final int INDEX_EXCOL_2 = 19;

	String EXCOL_3 = "excol_3"; // 第三个扩展字段
	static final int INDEX_EXCOL_3 = 20;

	String EXCOL_4 = "excol_4"; // 第四个扩展字段
	static final int INDEX_EXCOL_4 = 21;

	String EXCOL_5 = "excol_5"; // 第五个扩展字段
	static final int INDEX_EXCOL_5 = 22;

	/**
	 * This table has no composite key: rows are told apart only by _id. Many rows may share
	 * talk_id and reg_uid.
	 */
	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME); // 删除会话消息列表表的SQL

	/** 创建会话消息列表表的SQL */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			_ID + " INTEGER PRIMARY KEY," +
			MSG_SERIAL_NUM + " TEXT UNIQUE," + // 信息编号
			TALK_ID + " TEXT NOT NULL," + // 会话id号
			REG_UID + " INTEGER NOT NULL," + // 注册者id号
			SENDER_UID + " INTEGER NOT NULL," + // 信息发送者id号
			MIME + " TEXT," + // 类型
			TYPE + " INTEGER," + // 信息类型
			DIRECTION + " INTEGER," + // 消息方向
			STATUS + " INTEGER," + // 发送状态
			CONTENT + " TEXT," + // 信息内容
			FILE_NAME + " TEXT," + // 文件名
			FILE_SIZE + " INTEGER," + // 文件大小
			DURATION + " INTEGER," + // 文件时长
			THUMBNAIL_PATH + " TEXT," + // 缩略图儿存储地址
			FILE_PATH + " TEXT," + // 文件存储路径
			MSG_TIME + " INTEGER DEFAULT 0," + // 发送时间
			CREATE_TIME + " INTEGER DEFAULT 0," +
			READ_STATUS + " INTEGER DEFAULT 0," + // 是否已读
			EXCOL_1 + " TEXT," +
			EXCOL_2 + " TEXT," +
			EXCOL_3 + " TEXT," +
			EXCOL_4 + " TEXT," +
			EXCOL_5 + " TEXT" +
			");";
}
