/*
 * Holds the table name, its single text column and the drop and create statements for a table of
 * phone numbers, so SQL is built from shared constants.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

/**
 * 数据库表 
 *         通讯录列表 
 */
public interface AddressBookColumns {
	String TABLE_NAME = "address_book"; // 通讯录列表表名

	String MOBIE = "mobie"; // 电话号码

	/**
	 * Position of mobie in a cursor that selects the table's columns in order.
	 */
	static final int INDEX_MOBIE = 0;

	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME); // 删除通讯列表数据库

	/** 创建通讯录列表表的SQL */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + MOBIE
			+ " TEXT" + ");";
}
