/*
 * Defines the emergency-info table keyed by user uid. It holds allergic drugs, two emergency
 * contacts and a family doctor, each with name and mobile, plus five spare text columns. Each
 * INDEX constant matches its column's position in the CREATE statement, from uid at 0 to excol_5
 * at 12. The SQL constants drop and create the table.
 */
package com.zaldavia.yixin.mergency.center.android.db.table;

/**
 * 数据库表 --> 紧急联系人列表
 */
public interface UrgencyInfoColumns {
	static final String TABLE_NAME = "urgency_info"; // 紧急联系人列表名称

	/**
	 * INTEGER PRIMARY KEY makes uid the rowid. Each user has at most one row, and inserting the
	 * same uid again conflicts unless replaced.
	 */
	String UID = "uid"; // 用户uid
	static final int INDEX_UID = 0;

	String ALLERGIC_DRUG = "allergic_drug"; // 过敏药物
	static final int INDEX_ALLERGIC_DRUG = 1;

	/**
	 * The contact and doctor columns are plain TEXT with no NOT NULL or default. Any of them may
	 * be stored as null.
	 */
	String CONTACT1_NAME = "contact1_name"; // 紧急联系人1姓名
	static final int INDEX_CONTACT1_NAME = 2;

	String CONTACT1_MOBILE = "contact1_mobile";
	static final int INDEX_CONTACT1_MOBILE = 3; // 紧急联系人1手机号码

	String CONTACT2_NAME = "contact2_name"; // 紧急联系人2姓名
	static final int INDEX_CONTACT2_NAME = 4;

	String CONTACT2_MOBILE = "contact2_mobile"; // 紧急联系人2手机号码
	static final int INDEX_CONTACT2_MOBILE = 5;

	String DOCTOR_NAME = "doctor_name"; // 家庭医生姓名
	static final int INDEX_DOCTOR_NAME = 6;

	String DOCTOR_MOBILE = "doctor_mobile"; // 家庭医生手机号码
	static final int INDEX_DOCTOR_MOBILE = 7;

	String EXCOL_1 = "excol_1"; // 第一个扩展字段
	static final int INDEX_EXCOL_1 = 8;

	String EXCOL_2 = "excol_2"; // 第二个扩展字段
	static final int INDEX_EXCOL_2 = 9;

	String EXCOL_3 = "excol_3"; // 第三个扩展字段
	static final int INDEX_EXCOL_3 = 10;

	String EXCOL_4 = "excol_4"; // 第四个扩展字段
	static final int INDEX_EXCOL_4 = 11;

	String EXCOL_5 = "excol_5"; // 第五个扩展字段
	static final int INDEX_EXCOL_5 = 12;

	String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME); // 删除联系人列表名称Sql

	/** 創建聯繫人列表名称Sql */
	String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + UID + " INTEGER PRIMARY KEY," + ALLERGIC_DRUG + " TEXT," + // 过敏药物
			CONTACT1_NAME + " TEXT," + // 联系人1姓名
			CONTACT1_MOBILE + " TEXT," + // 联系人1手机号码
			CONTACT2_NAME + " TEXT," + // 联系人2姓名
			CONTACT2_MOBILE + " TEXT," + // 联系人2手机号码
			DOCTOR_NAME + " TEXT," + // 医生姓名
			DOCTOR_MOBILE + " TEXT," + // 医生手机号码
			EXCOL_1 + " TEXT," + // 第一个扩展字段
			EXCOL_2 + " TEXT," + // 第二个扩展字段
			EXCOL_3 + " TEXT," + // 第三个扩展字段
			EXCOL_4 + " TEXT," + // 第四个扩展字段
			EXCOL_5 + " TEXT" + // 第五个扩展字段
			");";
}
