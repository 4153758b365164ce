/*
 * Keeps push messages in the SQLite table push_m_m_table and reads them back as
 * PushMessageManagerInfo objects. insertInfo checks an entry, and convertBSMInfoToCV turns it into
 * a row stamped with the current account uid (my_uid). Later calls filter on that account plus
 * type, uid, read state, ot, uuid or message id to count, list, fetch, update or delete rows.
 * Every reader fills PushMessageManagerInfo from the same columns in the same way. Database errors
 * are caught and printed, and the caller gets a default: 0, false, null or an empty list.
 */
package com.zaldavia.yixin.mergency.center.android.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.db.YiXinDb;
import com.zaldavia.yixin.mergency.center.android.db.table.PushMessageManagerColumns;
import com.zaldavia.yixin.mergency.center.android.entity.PushMessageManagerInfo;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.ArrayList;
import java.util.List;

public class PushMessageManagerDao {
	
	private static final String TAG = PushMessageManagerDao.class.getSimpleName();

	/**
	 * Database handle taken once in the constructor; every method goes through it, and only the
	 * count and list methods check it for null first.
	 */
	private SQLiteDatabase mDb;

	public PushMessageManagerDao() {
		this.mDb = YiXinDb.getInstance().getSqlDateBase();
	}

	/**
	 * Synchronized on this DAO instance, like updateLinkMan, queryDDMUpdate and queryUpdate; the
	 * read and delete methods take no lock.
	 */
	public synchronized long insertInfo(PushMessageManagerInfo obj) {
		long rowId = 0;
		// Rejects entries without a positive uid or a mobile number and returns 0 without touching
		// the database. For example, uid 0 or an empty mobile gives 0, which a caller must not
		// take for a row id.
		if (null == obj || obj.getUid() <= 0 || TextUtils.isEmpty(obj.getMoblie())) {
			return rowId;
		}
		ContentValues cv = convertBSMInfoToCV(obj);
		try {
			// A value caught by the catch below leaves rowId at 0; SQLiteDatabase.insert itself
			// returns -1 when it reports a failed insert.
			rowId = mDb.insert("push_m_m_table", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
			Print.w(TAG, "insertSinglePersonalBaseInfo -- execute db error, info="
					+ e.getMessage());
		}

		return rowId;
	}

	/**
	 * Puts a column only when its value is present (non-empty string, positive number, or non-null
	 * positive coordinate); any column left out of the ContentValues is simply not written by this
	 * insert.
	 */
	private ContentValues convertBSMInfoToCV(PushMessageManagerInfo obj) {
		ContentValues cv = new ContentValues();
		// From insertInfo the uid is already positive, so this check always passes on that path.
		if (obj.getUid() != -1) {
			cv.put(PushMessageManagerColumns.UID, obj.getUid());
		}
		// The owning account comes from config, not from the entry; with no stored account uid it
		// is 0. The my_uid filters in the queries below therefore see only rows saved while that
		// account was active.
		cv.put(PushMessageManagerColumns.MY_UID,YiXin.config.getLong
					("key.account.uid", 0l));
		if (!TextUtils.isEmpty(obj.getMoblie())) {
			cv.put(PushMessageManagerColumns.MOBILE, obj.getMoblie());
		}
		if (!TextUtils.isEmpty(obj.getTitle())) {
			cv.put(PushMessageManagerColumns.TITLE, obj.getTitle());
		}
		if (!TextUtils.isEmpty(obj.getType())) {
			cv.put(PushMessageManagerColumns.TYPE, obj.getType());
		}
		// The message id goes into ID here and again into MSG_ID below. Readers fill msg_id from
		// ID, deleteDDMInfo matches on ID, and queryDDMUpdate matches on MSG_ID, so both columns
		// must stay filled.
		if (!TextUtils.isEmpty(obj.getMsg_id())) {
			cv.put(PushMessageManagerColumns.ID, obj.getMsg_id());
		}
		if (!TextUtils.isEmpty(obj.getMsg_status())) {
			cv.put(PushMessageManagerColumns.READ_STATS, obj.getMsg_status());
		}
		// A time of 0 or below is not stored, and such rows then sort by whatever TIME the table
		// holds for them in the newest-first queries.
		if (obj.getTime() > 0) {
			cv.put(PushMessageManagerColumns.TIME, obj.getTime());
		}
		if (!TextUtils.isEmpty(obj.getFt())) {
			// The entry's ft value is stored in the OT column; readers copy OT back into ft.
			cv.put(PushMessageManagerColumns.OT, obj.getFt());
		}
		if (!TextUtils.isEmpty(obj.getContent())) {
			cv.put(PushMessageManagerColumns.CONTENT, obj.getContent());
		}
		if (!TextUtils.isEmpty(obj.getLikeMan())) {
			cv.put(PushMessageManagerColumns.SET_LINK, obj.getLikeMan());
		}
		// The null check comes first because getLongitude returns a boxed value that would throw
		// on unboxing. Zero and negative longitudes, and latitudes below, are not stored.
		if (null != obj.getLongitude() && obj.getLongitude() > 0) {
			cv.put(PushMessageManagerColumns.LONGITUDE, obj.getLongitude());
		}
		if (null != obj.getLatitude() && obj.getLatitude() > 0) {
			cv.put(PushMessageManagerColumns.LATITUDE, obj.getLatitude());
		}
		if (!TextUtils.isEmpty(obj.getMsg_id())) {
			cv.put(PushMessageManagerColumns.MSG_ID, obj.getMsg_id());
		}
		if (!TextUtils.isEmpty(obj.getUserName())) {
			cv.put(PushMessageManagerColumns.USER_NAME, obj.getUserName());
		}
		if (obj.getPav() > 0) {
			cv.put(PushMessageManagerColumns.USER_PAV, obj.getPav());
		}
		if (!TextUtils.isEmpty(obj.getMcid())) {
			cv.put(PushMessageManagerColumns.MCID, obj.getMcid());
		}
		if (!TextUtils.isEmpty(obj.getRsid())) {
			cv.put(PushMessageManagerColumns.RSID, obj.getRsid());
		}
		if (!TextUtils.isEmpty(obj.getUuid())) {
			cv.put(PushMessageManagerColumns.UUID, obj.getUuid());
		}
		return cv;
	}

	/**
	 * 雷达
	 */
	public boolean isExitsInfo(String id, String type) {
		// Matches on uid and type only, with no my_uid filter, so a row saved under any account
		// counts.
		String sql = "SELECT * FROM push_m_m_table WHERE "
				+ PushMessageManagerColumns.UID+ " = ? and " 
				+ PushMessageManagerColumns.TYPE + " = ?";
		// String.valueOf turns a null argument into the text "null", so a null id searches for
		// that text instead of throwing.
		Cursor c = mDb.rawQuery(sql, new String[] { String.valueOf(id), String.valueOf(type) });
		try {
			// True as soon as one matching row exists; the cursor is closed in finally on both
			// paths.
			if (c != null && c.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return false;
	}
	/**
	 * Deletes every row with this uid and type across all accounts. Returns true if at least one
	 * row went, and false when none matched or an exception was caught.
	 */
	public boolean deleteInfo(String uid, String type) {
		String where = PushMessageManagerColumns.UID + "=? and " + PushMessageManagerColumns.TYPE + "=?";
		String[] whereArgs = { uid, type};
		boolean deleteResult = false;

		try {
			int retcnt = mDb.delete("push_m_m_table", where, whereArgs);
			if (retcnt > 0) {
				deleteResult = true;
			} else {
				deleteResult = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleteResult;
	}
	
	/**
	 * The msgId is matched against the ID column, which insertInfo fills with the message id.
	 */
	public boolean deleteDDMInfo(String uid, String type,String msgId) {
		String where = PushMessageManagerColumns.UID + "=? and " + PushMessageManagerColumns.TYPE +
				"=? and "+PushMessageManagerColumns.ID+"=?";
		String[] whereArgs = { uid, type,msgId };
		boolean deleteResult = false;

		try {
			int retcnt = mDb.delete("push_m_m_table", where, whereArgs);
			if (retcnt > 0) {
				deleteResult = true;
			} else {
				deleteResult = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleteResult;
	}
	/**
	 * 雷达推送消息未读数 按消息类型
	 * 
	 */
	public int queryDDMUnReadCount(String myuid, String statu, String type,String ft) {
		int count = 0;
		// count(uid) counts only rows whose uid is not NULL. The aggregate always returns exactly
		// one row, so the loop below runs once; for example, 3 unread rows give count 3, and no
		// match gives 0.
		String sql = "select count(uid) as countNum from push_m_m_table e where e.my_uid=? and e.read_Stats=? and e.type=?"
				+ " and e.ot=?";
		if (null == mDb) {
			return count;
		}
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, new String[] { myuid, statu, type, ft });
			if (null != c && c.getCount() > 0) {
				while (c.moveToNext()) {
					// Column lookup by the alias countNum set in the SQL above.
					count = c.getInt(c.getColumnIndex("countNum"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return count;
	}
	/**
	 * 根据Uid查询 小雷达的条数 孤立报警
	 * 
	 */
	public int queryUidUnReadCount(String my_uid, String statu, String type) {
		int count = 0;
		// The same query as queryUnReadCount, so both give the same count for the same arguments.
		String sql = "select count(uid) as countNum from push_m_m_table e where e.my_uid=? and e.read_Stats=? and e.type=?";
		if (null == mDb) {
			return count;
		}
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, new String[] { my_uid, statu, type });
			if (null != c && c.getCount() > 0) {
				while (c.moveToNext()) {
					count = c.getInt(c.getColumnIndex("countNum"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return count;
	}
	/**
	 * 雷达推送消息未读数
	 * 
	 */
	public int queryUnReadCount(String my_uid, String statu, String type) {
		int count = 0;
		// Counts rows of one account, read state and type; statu must be in the stored form,
		// because the comparison is on text bound through rawQuery.
		String sql = "select count(uid) as countNum  from push_m_m_table"
				+" e where e.my_uid=? and e.read_Stats=? and e.type= ?";
		if (null == mDb) {
			return count;
		}
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, new String[] { my_uid, statu, type });
			if (null != c && c.getCount() > 0) {
				while (c.moveToNext()) {
					count = c.getInt(c.getColumnIndex("countNum"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return count;
	}
	/**
	 * 更新联动符
	 */
	public synchronized long updateLinkMan(List<String> listUid,String falg,String type, String uid) {
		// Only falg values "1" and "0" change anything. Any other value, including null, leaves
		// the table as it is and returns 0.
		long result = 0;
		String sql = "";
		 if("1".equals(falg)){
			// falg is joined into the SQL text, but only in the branch where it equals "1", so the
			// statement always sets SET_LINK to 1 for every row with this type and uid.
			sql = " update push_m_m_table set "+PushMessageManagerColumns.SET_LINK+" = "+falg+
					" where type =? and " +
					PushMessageManagerColumns.UID + " = ?";
			try {
				mDb.execSQL(sql, new Object[] { type, uid });
				result = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if("0".equals(falg)){
			// For "0" the stored value is 2, not 0.
			sql = " update push_m_m_table set "+PushMessageManagerColumns.SET_LINK+" = 2" +
					" where type =? and " +
					PushMessageManagerColumns.UID + " = ?";
			try {
				mDb.execSQL(sql, new Object[] { type, uid });
				// result is 1 once the statement ran without an exception, even if no row matched.
				result = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}	
	/**
	 * 雷达更新推送通知未读状态
	 */
	public synchronized long queryDDMUpdate(String my_uid, String read_stats,
			String type, String msgId) {
		long result = 0;
		// Finds rows of this account, type and message id that still have read state 0.
		String sqlse = "SELECT * FROM push_m_m_table WHERE "
				+ PushMessageManagerColumns.MY_UID + " = ? and "
				+ PushMessageManagerColumns.READ_STATS + " = 0 and "
				+ PushMessageManagerColumns.TYPE + " = ? and "
				+ PushMessageManagerColumns.MSG_ID + " = ?";
		// The update has no read-state filter, so once any unread match exists, every row with
		// this type, msg id and account gets read_stats, whether already read or not.
		String updateSql = " update push_m_m_table set "+PushMessageManagerColumns.READ_STATS+" = ? where type =?"
				+" and "+PushMessageManagerColumns.MSG_ID+" = ? and "+PushMessageManagerColumns.MY_UID+" = ?";	
		Cursor c = null;
		try {
			c = mDb.rawQuery(sqlse, new String[] { my_uid, type, msgId });
			if (null != c && c.getCount() > 0) {
				// The same update runs once per unread row found; three unread matches run it
				// three times with the same effect, and result becomes 1. With no unread match
				// nothing is written and 0 is returned.
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					mDb.execSQL(updateSql, new Object[] { read_stats, type, msgId, my_uid });
					result = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return result;
	}

	/*
	 * 雷达获取推送未读消息更多列表
	 */
	public List<PushMessageManagerInfo> queryDDMListData(
			String my_Uid, String read_stats, String type) {
		
		// Stays null until the query returns rows; the checks below turn both the null-database
		// and the no-rows cases into an empty list.
		List<PushMessageManagerInfo> listData = null;
		String sql = "SELECT * FROM push_m_m_table WHERE "
				+PushMessageManagerColumns.MY_UID + " = ? and "
				+ PushMessageManagerColumns.READ_STATS + " = ? and "
				+PushMessageManagerColumns.TYPE + " = ?";
		if (null == mDb) {
			return new ArrayList<PushMessageManagerInfo>();
		}
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, new String[] { my_Uid, read_stats, type });
			if (null != c && c.getCount() > 0) {
				listData = new ArrayList<PushMessageManagerInfo>();
				// Each row becomes a fresh object; msg_id comes from ID, ft from OT and the link
				// value from SET_LINK, the same mapping as the other readers.
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					PushMessageManagerInfo obj = new PushMessageManagerInfo();
					obj.setContent(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.CONTENT)));
					obj.setMsg_id(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.ID)));
					obj.setMoblie(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.MOBILE)));
					obj.setFt(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.OT)));
					obj.setPav(c.getInt(c
							.getColumnIndex(PushMessageManagerColumns.USER_PAV)));
					obj.setMsg_status(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.READ_STATS)));
					obj.setUserName(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.USER_NAME)));
					obj.setTime(c.getLong(c
							.getColumnIndex(PushMessageManagerColumns.TIME)));
					obj.setTitle(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.TITLE)));
					obj.setType(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.TYPE)));
					obj.setUid(c.getLong(c
							.getColumnIndex(PushMessageManagerColumns.UID)));
					obj.setLikeMan(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.SET_LINK)));
					obj.setLongitude(c.getDouble(c
							.getColumnIndex(PushMessageManagerColumns.LONGITUDE)));
					obj.setRsid(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.RSID)));
					obj.setMcid(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.MCID)));
					obj.setUuid(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.UUID)));
					obj.setLatitude(c.getDouble(c
							.getColumnIndex(PushMessageManagerColumns.LATITUDE)));
					listData.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}

		// Callers always get a list, never null, even after a caught exception.
		if (null == listData) {
			return new ArrayList<PushMessageManagerInfo>();
		}
		return listData;

	}
	
	/*
	 * 雷达更新推送未读消息状态
	 */
	public synchronized long queryUpdate(String my_uid, String read_stats, String type) {
		long result = 0;
		// Sets the read state on every row of this account and type, with no check of the current
		// state. The method returns 0 on every path, so the return value does not show whether
		// rows changed.
		String sql = " update push_m_m_table set "+PushMessageManagerColumns.READ_STATS
				+" = ? where "+PushMessageManagerColumns.MY_UID+" = ? and "+PushMessageManagerColumns.TYPE+" = ?";
		try {
			mDb.execSQL(sql, new Object[] { read_stats, my_uid, type });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	/*
	 * 雷达 推送消息 根据uid查询最新一条信息
	 */
	public PushMessageManagerInfo queryUidData(String my_uid, String read_stats, String type)
	{ 
		PushMessageManagerInfo obj = null;
		// Rows are sorted by TIME descending, and the loop below breaks after the first one, so
		// the newest matching row is returned; with no match, or after an exception, the result is
		// null.
		String sql = "SELECT * FROM push_m_m_table WHERE "
				+PushMessageManagerColumns.MY_UID + " = ? and "
				+ PushMessageManagerColumns.READ_STATS + " = ? and "
				+PushMessageManagerColumns.TYPE + " = ?"
			    + " order by " + PushMessageManagerColumns.TIME+ " desc";
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, new String[] { my_uid, read_stats, type });
			if (null != c && c.getCount() > 0) {
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					 obj = new PushMessageManagerInfo();
					obj.setContent(c.getString(c.getColumnIndex(PushMessageManagerColumns.CONTENT)));
					obj.setMsg_id(c.getString(c.getColumnIndex(PushMessageManagerColumns.ID)));
					obj.setMoblie(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.MOBILE)));
					obj.setFt(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.OT)));
					obj.setMsg_status(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.READ_STATS)));
					obj.setUserName(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.USER_NAME)));
					obj.setTime(c.getLong(c.
							getColumnIndex(PushMessageManagerColumns.TIME)));
					obj.setTitle(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.TITLE)));
					obj.setPav(c.getInt(c
							.getColumnIndex(PushMessageManagerColumns.USER_PAV)));
					obj.setType(c.getString(c.getColumnIndex(PushMessageManagerColumns.TYPE)));
					obj.setUid(c.getLong(c.getColumnIndex(PushMessageManagerColumns.UID)));
					obj.setLikeMan(c.getString(c.getColumnIndex(PushMessageManagerColumns.SET_LINK)));
					obj.setLongitude(c.getDouble(c.getColumnIndex(PushMessageManagerColumns.LONGITUDE)));
					obj.setLatitude(c.getDouble(c.getColumnIndex(PushMessageManagerColumns.LATITUDE)));
					obj.setUuid(c.getString(c.getColumnIndex(PushMessageManagerColumns.UUID)));
					obj.setRsid(c.getString(c.getColumnIndex(PushMessageManagerColumns.RSID)));
					obj.setMcid(c.getString(c.getColumnIndex(PushMessageManagerColumns.MCID)));
					// Leaves after the first, newest row; older rows are never read.
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return obj;
	}	
	/*
	 * 雷达 推送消息 根据uid查询最新一条信息
	 */
	public PushMessageManagerInfo queryData( String my_uid, String type)
	{ 
		PushMessageManagerInfo obj = null;
		// Like queryUidData but with no read-state filter, so it returns the newest row of this
		// account and type whatever its state, or null.
		String sql = "SELECT * FROM push_m_m_table WHERE "
				+ PushMessageManagerColumns.MY_UID + " = ? and "
				+ PushMessageManagerColumns.TYPE + " = ?"
			    + " order by " + PushMessageManagerColumns.TIME + " desc";
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, new String[] { my_uid, type });
			if (null != c && c.getCount() > 0) {
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					 obj = new PushMessageManagerInfo();
					obj.setContent(c.getString(c.getColumnIndex(PushMessageManagerColumns.CONTENT)));
					obj.setMsg_id(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.ID)));
					obj.setMoblie(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.MOBILE)));
					obj.setFt(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.OT)));
					obj.setMsg_status(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.READ_STATS)));
					obj.setTime(c.getLong(c.
							getColumnIndex(PushMessageManagerColumns.TIME)));
					obj.setTitle(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.TITLE)));
					obj.setPav(c.getInt(c
							.getColumnIndex(PushMessageManagerColumns.USER_PAV)));
					obj.setUserName(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.USER_NAME)));
					obj.setType(c.getString(c.getColumnIndex(PushMessageManagerColumns.TYPE)));
					obj.setUid(c.getLong(c.getColumnIndex(PushMessageManagerColumns.UID)));
					obj.setLikeMan(c.getString(c.getColumnIndex(PushMessageManagerColumns.SET_LINK)));
					obj.setRsid(c.getString(c.getColumnIndex(PushMessageManagerColumns.RSID)));
					obj.setMcid(c.getString(c.getColumnIndex(PushMessageManagerColumns.MCID)));
					obj.setUuid(c.getString(c.getColumnIndex(PushMessageManagerColumns.UUID)));
					obj.setLongitude(c.getDouble(c.getColumnIndex(PushMessageManagerColumns.LONGITUDE)));
					obj.setLatitude(c.getDouble(c.getColumnIndex(PushMessageManagerColumns.LATITUDE)));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return obj;
	}	
	/*
	 * 根据类型查询条件查询所有数据
	 */
	public List<PushMessageManagerInfo> queryAllListData(String type,String myuid) {
			List<PushMessageManagerInfo> listData = null;
			// Returns every row of this type for the account, newest first; no match gives an
			// empty list.
			String sql = "SELECT * FROM push_m_m_table WHERE "
				    + PushMessageManagerColumns.TYPE +" = ? and "+
					PushMessageManagerColumns.MY_UID+" = ?"+" order by "+PushMessageManagerColumns.TIME+" desc";
			if (null == mDb) {
				return new ArrayList<PushMessageManagerInfo>();
			}
			Cursor c = null;
			try {
				c = mDb.rawQuery(sql, new String[] { type, myuid });
				if (null != c && c.getCount() > 0) {
					listData = new ArrayList<PushMessageManagerInfo>();
					for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
						PushMessageManagerInfo obj = new PushMessageManagerInfo();
						obj.setContent(c.getString(c.getColumnIndex
								(PushMessageManagerColumns.CONTENT)));
						obj.setMsg_id(c.getString(c
								.getColumnIndex(PushMessageManagerColumns.ID)));
						obj.setMoblie(c.getString(c.
								getColumnIndex(PushMessageManagerColumns.MOBILE)));
						obj.setFt(c.getString(c
								.getColumnIndex(PushMessageManagerColumns.OT)));
						obj.setMsg_status(c.getString(c.
								getColumnIndex(PushMessageManagerColumns.READ_STATS)));
						obj.setTime(c.getLong(c.
								getColumnIndex(PushMessageManagerColumns.TIME)));
						obj.setPav(c.getInt(c
								.getColumnIndex(PushMessageManagerColumns.USER_PAV)));
						obj.setTitle(c.getString(c.
								getColumnIndex(PushMessageManagerColumns.TITLE)));
						obj.setType(c.getString(c.getColumnIndex(PushMessageManagerColumns.TYPE)));
						obj.setUserName(c.getString(c
								.getColumnIndex(PushMessageManagerColumns.USER_NAME)));
						obj.setUid(c.getLong(c.getColumnIndex(PushMessageManagerColumns.UID)));
						obj.setLikeMan(c.getString(c.getColumnIndex(PushMessageManagerColumns.SET_LINK)));
						obj.setRsid(c.getString(c.getColumnIndex(PushMessageManagerColumns.RSID)));
						obj.setMcid(c.getString(c.getColumnIndex(PushMessageManagerColumns.MCID)));
						obj.setUuid(c.getString(c.getColumnIndex(PushMessageManagerColumns.UUID)));
						obj.setLongitude(c.getDouble(c.getColumnIndex(PushMessageManagerColumns.LONGITUDE)));
						obj.setLatitude(c.getDouble(c.getColumnIndex(PushMessageManagerColumns.LATITUDE)));
						listData.add(obj);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != c) {
					c.close();
				}
			}
			if (null == listData) {
				return new ArrayList<PushMessageManagerInfo>();
			}
			return listData;
		}
	
	/**
	 * 根据myUid和type删除相关数据
	 */
	public boolean deletePushMsg(String my_uid, String type){
		 // Starts at true and drops to false when no row was deleted or an exception was caught.
		 // An account with no rows of this type gives false.
		 boolean deleteResult = true;
		 
		String where = PushMessageManagerColumns.MY_UID + "=? and " + PushMessageManagerColumns.TYPE 
				+ "=?";
		 String[] whereArgs = { my_uid , type};
		 try {
			    int retcnt = mDb.delete("push_m_m_table", where, whereArgs);
			    if (retcnt <= 0) {
			    	deleteResult = false;
			    } 
		 } catch (Exception e) {
			    e.printStackTrace();
			    deleteResult = false;
		 }
		return deleteResult;
	}
	
	/**
	 * 雷达孤立报警
	 */
	public boolean isExitsInfo(String my_uid, String uid, String type, String ot) {
		// This overload narrows isExitsInfo to one account and one ot value. Null arguments become
		// the text "null" through String.valueOf, as above.
		String sql = "SELECT * FROM push_m_m_table WHERE "
				+ PushMessageManagerColumns.MY_UID +" = ? and "
				+ PushMessageManagerColumns.UID + " = ? and "
				+ PushMessageManagerColumns.TYPE + " = ? and "
				+ PushMessageManagerColumns.OT + " = ?";
		Cursor c = mDb.rawQuery(sql, new String[] { String.valueOf(my_uid), String.valueOf(uid),
				String.valueOf(type), String.valueOf(ot) });
		try {
			if (c != null && c.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return false;
	}
	/**
	 * 疑似事件消除判断
	 */
	public boolean isRSCExitsInfo(String my_uid, String uid, String type,String uuid) {
		// Same as the four-argument isExitsInfo, but keyed on UUID instead of OT.
		String sql = "SELECT * FROM push_m_m_table WHERE "
				+ PushMessageManagerColumns.MY_UID +" = ? and "
				+ PushMessageManagerColumns.UID + " = ? and "
				+ PushMessageManagerColumns.TYPE + " = ? and "
				+ PushMessageManagerColumns.UUID +" = ?";
		Cursor c = mDb.rawQuery(sql, new String[] { String.valueOf(my_uid), String.valueOf(uid),
				String.valueOf(type), String.valueOf(uuid) });
		try {
			if (c != null && c.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return false;
	}
	/**
	 * 根据uid和type删除元素,孤立报警
	 */
	public boolean deleteInfo(String my_uid,String uid, String type, String ot) {
		// This overload deletes only the rows of one account that match uid, type and ot. It
		// returns true if at least one row went.
		String where = PushMessageManagerColumns.MY_UID +"=? and "  +
						PushMessageManagerColumns.UID + "=? and " + 
							PushMessageManagerColumns.TYPE + "=? and " +
							PushMessageManagerColumns.OT + "=?";
		String[] whereArgs = { my_uid, uid, type, ot };
		boolean deleteResult = false;

		try {
			int retcnt = mDb.delete("push_m_m_table", where, whereArgs);
			if (retcnt > 0) {
				deleteResult = true;
			} else {
				deleteResult = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleteResult;
	}
	/**
	 * 根据uid和type删除元素，疑似事件消除
	 */
	public boolean deleteRSCInfo(String my_uid,String uid, String type, String uuid) {
		// Same as the four-argument deleteInfo, but keyed on UUID instead of OT.
		String where = PushMessageManagerColumns.MY_UID +"=? and "  +
						PushMessageManagerColumns.UID + "=? and " + 
							PushMessageManagerColumns.TYPE + "=? and " +
							PushMessageManagerColumns.UUID + "=?";
		String[] whereArgs = { my_uid, uid, type, uuid };
		boolean deleteResult = false;

		try {
			int retcnt = mDb.delete("push_m_m_table", where, whereArgs);
			if (retcnt > 0) {
				deleteResult = true;
			} else {
				deleteResult = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleteResult;
	}
	// 根据uid、type、ot查询单条数据
	public PushMessageManagerInfo queryVanishData(String uid, String type, String ot) {
		PushMessageManagerInfo obj = null;
		// No my_uid filter and no ORDER BY, so when several rows match, the loop's break returns
		// whichever row SQLite yields first; with none it returns null.
		String sql = "SELECT * FROM push_m_m_table WHERE "
				+ PushMessageManagerColumns.UID + " = ? and "
				+ PushMessageManagerColumns.TYPE + " = ? and "
				+ PushMessageManagerColumns.OT + " = ?";
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, new String[] { uid, type, ot });
			if (null != c && c.getCount() > 0) {
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					obj = new PushMessageManagerInfo();
					obj.setContent(c.getString(c.getColumnIndex(PushMessageManagerColumns.CONTENT)));
					obj.setMsg_id(c.getString(c
							.getColumnIndex(PushMessageManagerColumns.ID)));
					obj.setMoblie(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.MOBILE)));
					obj.setFt(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.OT)));
					obj.setMsg_status(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.READ_STATS)));
					obj.setTime(c.getLong(c.
							getColumnIndex(PushMessageManagerColumns.TIME)));
					obj.setPav(c.getInt(c
							.getColumnIndex(PushMessageManagerColumns.USER_PAV)));
					obj.setTitle(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.TITLE)));
					obj.setUserName(c.getString(c.
							getColumnIndex(PushMessageManagerColumns.USER_NAME)));
					obj.setType(c.getString(c.getColumnIndex(PushMessageManagerColumns.TYPE)));
					obj.setUid(c.getLong(c.getColumnIndex(PushMessageManagerColumns.UID)));
					obj.setLikeMan(c.getString(c.getColumnIndex(PushMessageManagerColumns.SET_LINK)));
					obj.setRsid(c.getString(c.getColumnIndex(PushMessageManagerColumns.RSID)));
					obj.setMcid(c.getString(c.getColumnIndex(PushMessageManagerColumns.MCID)));
					obj.setUuid(c.getString(c.getColumnIndex(PushMessageManagerColumns.UUID)));
					obj.setLongitude(c.getDouble(c.getColumnIndex(PushMessageManagerColumns.LONGITUDE)));
					obj.setLatitude(c.getDouble(c.getColumnIndex(PushMessageManagerColumns.LATITUDE)));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return obj;
	}
}
