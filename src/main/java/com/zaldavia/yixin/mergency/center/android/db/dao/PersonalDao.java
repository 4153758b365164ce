/*
 * Stores and reads user profiles, emergency contact details, avatar thumbnails and file paths,
 * friend group membership and friend notifications in one SQLite database. Each method builds a
 * query or statement against one of five tables (mergencycenter_user, urgency_info,
 * yixin_number_avatars, friend_uids, friends_notify), maps cursor rows into entity objects and
 * closes the cursor in a finally block. Database errors raised inside the try blocks are caught
 * and turned into a default result such as null, an empty map or list, 0 or -1. The version
 * columns of mergencycenter_user link the tables: avatar writes copy server_avatar_version into
 * the client version columns in the same transaction. The friend and notify methods scope every
 * row to the account uid read from YiXin.config, falling back to 0 when it is not set.
 */
package com.zaldavia.yixin.mergency.center.android.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.db.YiXinDb;
import com.zaldavia.yixin.mergency.center.android.entity.AvatarInfo;
import com.zaldavia.yixin.mergency.center.android.entity.FriendNotify;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalUrgencyInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Most write methods are synchronized on this instance, so two threads are serialized only when
 * they share the same PersonalDao object; several readers and batchModifyGroupType take no lock at
 * all.
 */
public class PersonalDao {

	private static final String TAG = PersonalDao.class.getSimpleName();
	
	/**
	 * Database handle fetched once in the constructor and used by every method; no method here
	 * opens or closes it.
	 */
	private SQLiteDatabase mDb;
	
	/**
	 * Takes the handle from the YiXinDb singleton, so the database must already be available when
	 * a PersonalDao is created.
	 */
	public PersonalDao() {
		mDb = YiXinDb.getInstance().getSqlDateBase();
	}

	
	/**
	 * 通过用户UID获取字段信息
	 * @param uid 用户UID
	 * @return 用户信息，如无则返回null
	 */
	public PersonalBaseInfo getPersonBaseInfo(long uid) {
		// Looks the user up by uid with a bound argument, so the uid is never spliced into the SQL
		// text.
		String where = String.format("%s=?", "uid");
		String[] args = {String.valueOf(uid)};
		
		// The columns are read back by name through getColumnIndex, so their order in this array
		// does not matter, but every name read below must appear here.
		String[] columms = {"uid", "mobile", "user_name", "privilege_id", "card_id", "check_type",
							"live_place", "birthday", "shop_name", "sex", "birth_place",
							"thumbnail_image_url", "hospital", "auth", "blood", "clock",
							"docvurl", "duty", "email", "live_placeinfo", "honour",
							"skill", "recollection", "summary", "skyname", 
							"client_profile_version", "server_profile_version", 
							"client_thumbavatar_version", "server_avatar_version"};
		
		Cursor c = null;
		PersonalBaseInfo obj = null;
		
		try {
			
			c = mDb.query("mergencycenter_user", columms, where, args, null, null, null);
			// Only the first matching row is used; no row leaves obj null, which is what the
			// caller receives.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				obj = new PersonalBaseInfo();
				obj.uid = c.getLong(c.getColumnIndex("uid"));
				obj.mobile = c.getString(c.getColumnIndex("mobile"));
				obj.userName = c.getString(c.getColumnIndex("user_name"));
				obj.privilege_id = c.getString(c.getColumnIndex("privilege_id"));
				obj.live_place = c.getString(c.getColumnIndex("live_place"));
				obj.birthday = c.getString(c.getColumnIndex("birthday"));
				obj.sex = c.getInt(c.getColumnIndex("sex"));
				obj.birth_place = c.getString(c.getColumnIndex("birth_place"));
				obj.auth = c.getString(c.getColumnIndex("auth"));
				obj.blood = c.getString(c.getColumnIndex("blood"));
				obj.clock = c.getString(c.getColumnIndex("clock"));
				obj.docvurl = c.getString(c.getColumnIndex("docvurl"));
				obj.duty = c.getString(c.getColumnIndex("duty"));
				obj.email = c.getString(c.getColumnIndex("email"));
				obj.honour = c.getString(c.getColumnIndex("honour"));
				obj.hospital = c.getString(c.getColumnIndex("hospital"));
				obj.live_placeinfo = c.getString(c.getColumnIndex("live_placeinfo"));
				obj.recollection = c.getString(c.getColumnIndex("recollection"));
				obj.skill = c.getString(c.getColumnIndex("skill"));
				obj.skyname = c.getString(c.getColumnIndex("skyname"));
				obj.summary = c.getString(c.getColumnIndex("summary"));
				obj.card_id = c.getString(c.getColumnIndex("card_id"));
				obj.check_type = c.getInt(c.getColumnIndex("check_type"));
				obj.user_photo = c.getString(c.getColumnIndex("thumbnail_image_url"));
				obj.shop_name = c.getString(c.getColumnIndex("shop_name"));
				
				// The four version counters travel with the profile in a separate PersonalVersion
				// object; client_avatar_version and last_sync_time are not selected, so those
				// fields stay at their defaults.
				PersonalVersion verObj = new PersonalVersion();
				verObj.clientProfileVersion = c.getInt(c.getColumnIndex("client_profile_version"));
				verObj.serverProfileVersion = c.getInt(c.getColumnIndex("server_profile_version"));
				verObj.clientThumbAvatarVersion = c.getInt(c.getColumnIndex("client_thumbavatar_version"));
				verObj.serverAvatarVersion = c.getInt(c.getColumnIndex("server_avatar_version"));
				
				// The thumbnail bytes come from PersonalManager rather than from this cursor; when
				// they are missing the avatar stays null, otherwise BitmapFactory decodes the
				// whole array.
				byte[] avatar = PersonalManager.getInstance().getThumbAvatar(uid);
				if (avatar == null) {
					obj.avatar = null;
				} else {
					obj.avatar = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
				}
				
				obj.versionObj = verObj;
			}
		} catch (Exception e) {
			Print.w(TAG, "getPersonBaseInfo -- execute db error, info=" + e.getMessage());
		} finally {
			// Closing in finally releases the cursor on the success path and the error path alike.
			if (c != null) {
				c.close();
			}
		}
				
		return obj;
	}
	
	/**
	 * 获得该UID集合用户的数据
	 * @param uids
	 * @return key为uid
	 */
	public Map<Long, PersonalBaseInfo> getPersonBaseInfos(List<Long> uids) {
		Map<Long, PersonalBaseInfo> results = null;
		// A null or empty list returns a new empty map at once, before any SQL is built, so
		// callers never receive null.
		if (uids == null || uids.size() == 0) {
			return new HashMap<Long, PersonalBaseInfo>();
		}
		
		// The uids are appended as numeric literals; for uids [3, 7] the statement becomes SELECT
		// * FROM mergencycenter_user WHERE uid IN(3,7);
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ").append("mergencycenter_user");
		sb.append(" WHERE ").append("uid").append(" IN(");
		
		for (long uid : uids) {
			sb.append(uid).append(",");
		}
		
		// Removes the comma left after the last uid before the closing parenthesis is added.
		sb.deleteCharAt(sb.length() - 1).append(");");
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				// The map is keyed by uid and holds only uids that have a row, so callers must
				// expect missing keys; unlike getPersonBaseInfo, no avatar is decoded here.
				results = new HashMap<Long, PersonalBaseInfo>(c.getCount());
				c.moveToFirst();
				
				while (!c.isAfterLast()) {
					PersonalBaseInfo obj = new PersonalBaseInfo();
					obj.uid = c.getLong(c.getColumnIndex("uid"));
					obj.mobile = c.getString(c.getColumnIndex("mobile"));
					obj.userName = c.getString(c.getColumnIndex("user_name"));
					obj.privilege_id = c.getString(c.getColumnIndex("privilege_id"));
					obj.live_place = c.getString(c.getColumnIndex("live_place"));
					obj.birthday = c.getString(c.getColumnIndex("birthday"));
					obj.sex = c.getInt(c.getColumnIndex("sex"));
					obj.birth_place = c.getString(c.getColumnIndex("birth_place"));
					obj.auth = c.getString(c.getColumnIndex("auth"));
					obj.blood = c.getString(c.getColumnIndex("blood"));
					obj.clock = c.getString(c.getColumnIndex("clock"));
					obj.docvurl = c.getString(c.getColumnIndex("docvurl"));
					obj.duty = c.getString(c.getColumnIndex("duty"));
					obj.email = c.getString(c.getColumnIndex("email"));
					obj.honour = c.getString(c.getColumnIndex("honour"));
					obj.hospital = c.getString(c.getColumnIndex("hospital"));
					obj.live_placeinfo = c.getString(c.getColumnIndex("live_placeinfo"));
					obj.recollection = c.getString(c.getColumnIndex("recollection"));
					obj.skill = c.getString(c.getColumnIndex("skill"));
					obj.skyname = c.getString(c.getColumnIndex("skyname"));
					obj.summary = c.getString(c.getColumnIndex("summary"));
					obj.card_id = c.getString(c.getColumnIndex("card_id"));
					obj.check_type = c.getInt(c.getColumnIndex("check_type"));
					obj.user_photo = c.getString(c.getColumnIndex("thumbnail_image_url"));
					obj.shop_name = c.getString(c.getColumnIndex("shop_name"));
					
					PersonalVersion verObj = new PersonalVersion();
					verObj.clientProfileVersion = c.getInt(c.getColumnIndex("client_profile_version"));
					verObj.serverProfileVersion = c.getInt(c.getColumnIndex("server_profile_version"));
					verObj.clientThumbAvatarVersion = c.getInt(c.getColumnIndex("client_thumbavatar_version"));
					verObj.serverAvatarVersion = c.getInt(c.getColumnIndex("server_avatar_version"));
					
					obj.versionObj = verObj;
					// If two rows carried the same uid, the later one would replace the earlier
					// entry.
					results.put(obj.uid, obj);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "getPersonBaseInfos -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		// A query error or an empty result both end here as an empty map.
		if (results == null) {
			results = new HashMap<Long, PersonalBaseInfo>();
		}
		
		return results;
	}
	
	/**
	 * Fills the same profile and version fields as getPersonBaseInfo, but selects every column and
	 * leaves avatar unset; a failure is printed through printStackTrace and null or the partly
	 * filled object is returned.
	 */
	public PersonalBaseInfo getPersonalInfo(long uid) {
		
		String where = String.format("%s=?", "uid");
		String[] args = {String.valueOf(uid)};
		
		Cursor c = null;
		PersonalBaseInfo obj = null;
		try {
			// A null projection returns all columns of mergencycenter_user, so the getColumnIndex
			// lookups below work whatever the table's column order is.
			c = mDb.query("mergencycenter_user", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				obj = new PersonalBaseInfo();
				
				obj.uid = c.getLong(c.getColumnIndex("uid"));
				obj.mobile = c.getString(c.getColumnIndex("mobile"));
				obj.userName = c.getString(c.getColumnIndex("user_name"));
				obj.privilege_id = c.getString(c.getColumnIndex("privilege_id"));
				obj.live_place = c.getString(c.getColumnIndex("live_place"));
				obj.birthday = c.getString(c.getColumnIndex("birthday"));
				obj.sex = c.getInt(c.getColumnIndex("sex"));
				obj.birth_place = c.getString(c.getColumnIndex("birth_place"));
				obj.auth = c.getString(c.getColumnIndex("auth"));
				obj.blood = c.getString(c.getColumnIndex("blood"));
				obj.clock = c.getString(c.getColumnIndex("clock"));
				obj.docvurl = c.getString(c.getColumnIndex("docvurl"));
				obj.duty = c.getString(c.getColumnIndex("duty"));
				obj.email = c.getString(c.getColumnIndex("email"));
				obj.honour = c.getString(c.getColumnIndex("honour"));
				obj.hospital = c.getString(c.getColumnIndex("hospital"));
				obj.live_placeinfo = c.getString(c.getColumnIndex("live_placeinfo"));
				obj.recollection = c.getString(c.getColumnIndex("recollection"));
				obj.skill = c.getString(c.getColumnIndex("skill"));
				obj.skyname = c.getString(c.getColumnIndex("skyname"));
				obj.summary = c.getString(c.getColumnIndex("summary"));
				obj.card_id = c.getString(c.getColumnIndex("card_id"));
				obj.check_type = c.getInt(c.getColumnIndex("check_type"));
				obj.user_photo = c.getString(c.getColumnIndex("thumbnail_image_url"));
				obj.shop_name = c.getString(c.getColumnIndex("shop_name"));
				
				PersonalVersion verObj = new PersonalVersion();
				verObj.clientProfileVersion = c.getInt(c.getColumnIndex("client_profile_version"));
				verObj.serverProfileVersion = c.getInt(c.getColumnIndex("server_profile_version"));
				verObj.clientThumbAvatarVersion = c.getInt(c.getColumnIndex("client_thumbavatar_version"));
				verObj.serverAvatarVersion = c.getInt(c.getColumnIndex("server_avatar_version"));
				
				obj.versionObj = verObj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return obj;
	}
	
	/**
	 * 查询已经存在用户的uid
	 * @param uids 拼成的uid字符串
	 * @return
	 */
	public List<Long> queryExistUids(String uids) {
		StringBuffer sb = new StringBuffer();
		List<Long> existUids = null;
		
		// group_concat folds every matching uid into one comma-separated string, so the query
		// returns a single value instead of one row per uid.
		sb.append("SELECT group_concat(").append("uid").append(")");
		sb.append(" FROM ").append("mergencycenter_user");
		// The input is split on commas and each part is bound to its own placeholder; for "5,9"
		// the clause is IN(?,?) with the arguments "5" and "9".
		String[] uidArgs = uids.split(",");
		sb.append(" WHERE ").append("uid").append(" IN(");
		for (int i = 0; i < uidArgs.length; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		sb.append(");");
		
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), uidArgs);
			// An aggregate without GROUP BY always yields one row, so the count check passes even
			// when no uid matched; in that case the column is SQL NULL.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// The concatenated string is handed to TalkUtils.splitUids to turn it back into a
				// list.
				existUids = TalkUtils.splitUids(c.getString(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "addTalkMembers 1-- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null){
				c.close();
			}
		}
		
		// A failed query or a null result from splitUids both fall back to an empty list.
		if (existUids == null) {
			existUids = new ArrayList<Long>();
		}
		
		return existUids;
	}
	
	/**
	 * 单独获取UID用户所有版本信息
	 * @param uid
	 * @return
	 */
	public synchronized PersonalVersion getSinglePersonVersion(long uid) {
		// The uid is bound as an argument; this method and the other version readers are
		// synchronized so they do not interleave with version writes made through this object.
		String where = String.format("%s=?", "uid");
		String[] args = {String.valueOf(uid)};
		
		// Values are read back by position, so the indices below must follow this array: 0
		// client_profile_version through 5 last_sync_time.
		String[] columms = {"client_profile_version", "server_profile_version",
							"client_thumbavatar_version", "client_avatar_version",
							"server_avatar_version", "last_sync_time"};
		
		PersonalVersion obj = null;
		Cursor c = null;
		
		try {
			c = mDb.query("mergencycenter_user", columms, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				obj = new PersonalVersion();
				
				// uid is not in the projection, so it is copied from the argument instead.
				obj.uid = uid;
				obj.clientProfileVersion = c.getInt(0);
				obj.serverProfileVersion = c.getInt(1);
				obj.clientThumbAvatarVersion = c.getInt(2);
				obj.clientAvatarVersion = c.getInt(3);
				obj.serverAvatarVersion = c.getInt(4);
				obj.lastSycTime = c.getLong(5);
			}
		} catch (Exception e) {
			Print.w(TAG, "getSinglePersonVersion -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return obj;
	}
	
	/**
	 * 通过多个UID获取服务器版本信息（Array）
	 * @param uids UID数组
	 * @return UID服务器版本信息，key为用户UID
	 */
	public synchronized Map<Long, PersonalVersion> getPersonVersions(List<Long> uids) {
		// Returns a map keyed by uid holding only users that have a row; null or empty input
		// returns an empty map without touching the database.
		Map<Long, PersonalVersion> results = null;
		
		if (uids == null || uids.size() == 0) {
			return new HashMap<Long, PersonalVersion>();
		}
		
		StringBuffer sb = new StringBuffer();
		// Builds a statement whose column order fixes the read indices below; for uids [3, 7] it
		// ends with WHERE uid IN(3,7);
		sb.append("SELECT ").append("uid").append(",").append("client_profile_version").append(",");
		sb.append("server_profile_version").append(",").append("client_thumbavatar_version").append(",");
		sb.append("client_avatar_version").append(",").append("server_avatar_version").append(",");
		sb.append("last_sync_time").append(" FROM ").append("mergencycenter_user");
		sb.append(" WHERE ").append("uid").append(" IN(");
		
		for (Long uid : uids) {
			sb.append(uid).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1).append(");");
		
		Cursor c = null;
		
		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				// Positions 0 to 6 match the SELECT list, from uid up to last_sync_time.
				results = new HashMap<Long, PersonalVersion>(c.getCount());
				c.moveToFirst();
				
				while (!c.isAfterLast()) {
					PersonalVersion obj = new PersonalVersion();
					obj.uid = c.getLong(0);
					obj.clientProfileVersion = c.getInt(1);
					obj.serverProfileVersion = c.getInt(2);
					obj.clientThumbAvatarVersion = c.getInt(3);
					obj.clientAvatarVersion = c.getInt(4);
					obj.serverAvatarVersion = c.getInt(5);
					obj.lastSycTime = c.getLong(6);
					results.put(obj.uid, obj);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "getPersonVersions -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		if (results == null) {
			results = new HashMap<Long, PersonalVersion>();
		}
		
		return results;
	}
	
	/**
	 * 通过多个UID获取服务器版本信息（Array）
	 * @param uids UID数组
	 * @return UID服务器版本信息，key为用户UID
	 */
	@Deprecated
	public synchronized Map<Long, PersonalVersion> getPersonVersionsOld(List<Long> uids) {
		// Does the same work as getPersonVersions, but binds each uid to a placeholder instead of
		// writing it into the SQL text.
		Map<Long, PersonalVersion> results = null;
		
		if (uids == null || uids.size() == 0) {
			return new HashMap<Long, PersonalVersion>();
		}
		
		StringBuffer sb = new StringBuffer();
		String[] args = new String[uids.size()];
		// Builds one "?," per uid while filling args in the same order; for [3, 7] the clause
		// becomes uid IN(?,?) with args {"3","7"}.
		for (int i = 0; i < args.length; i++) {
			sb.append("?").append(",");
			args[i] = String.valueOf(uids.get(i));
		}
		// Removes the trailing comma so the placeholder list closes cleanly.
		sb.deleteCharAt(sb.length() - 1);
		
		String[] columns = {"uid", "client_profile_version", "server_profile_version",
				"client_thumbavatar_version", "client_avatar_version",
				"server_avatar_version", "last_sync_time"};
		
		String where = String.format("%s IN(%s)", "uid", sb.toString());
		
		Cursor c = null;
		
		try {
			c = mDb.query("mergencycenter_user", columns, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				results = new HashMap<Long, PersonalVersion>(c.getCount());
				c.moveToFirst();
				
				while (!c.isAfterLast()) {
					PersonalVersion obj = new PersonalVersion();
					obj.uid = c.getLong(0);
					obj.clientProfileVersion = c.getInt(1);
					obj.serverProfileVersion = c.getInt(2);
					obj.clientThumbAvatarVersion = c.getInt(3);
					obj.clientAvatarVersion = c.getInt(4);
					obj.serverAvatarVersion = c.getInt(5);
					obj.lastSycTime = c.getLong(6);
					results.put(obj.uid, obj);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "getPersonVersions -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		if (results == null) {
			results = new HashMap<Long, PersonalVersion>();
		}
		
		return results;
	}
	
	/**
	 * 发起获取版本请求时需要通过手机号，此方法供回调用
	 * @param mobiles 手机号集合
	 * @return 用户版本数据集合
	 */
	public Map<Long, PersonalVersion> getPersonVersionsByMoibles(String... mobiles) {
		// Looks users up by mobile number, but the result map is keyed by uid, so a caller holding
		// mobiles has to match entries through the returned uid.
		Map<Long, PersonalVersion> results = null;
		
		if (mobiles == null || mobiles.length == 0) {
			return new HashMap<Long, PersonalVersion>();
		}
		
		StringBuffer sb = new StringBuffer();
		// One placeholder per mobile; for two numbers the clause becomes mobile IN(?,?).
		for (int i = 0; i < mobiles.length; i++) {
			sb.append("?").append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		
		String[] columns = {"uid", "client_profile_version", "server_profile_version",
				"client_thumbavatar_version", "client_avatar_version",
				"server_avatar_version", "last_sync_time"};
		
		String where = String.format("%s IN(%s)", "mobile", sb.toString());
		// The varargs array is bound as is, so each mobile string is compared exactly as given.
		String[] args = mobiles;
		
		Cursor c = null;
		
		try {
			c = mDb.query("mergencycenter_user", columns, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				results = new HashMap<Long, PersonalVersion>(c.getCount());
				c.moveToFirst();
				
				while (!c.isAfterLast()) {
					PersonalVersion obj = new PersonalVersion();
					obj.uid = c.getLong(0);
					obj.clientProfileVersion = c.getInt(1);
					obj.serverProfileVersion = c.getInt(2);
					obj.clientThumbAvatarVersion = c.getInt(3);
					obj.clientAvatarVersion = c.getInt(4);
					obj.serverAvatarVersion = c.getInt(5);
					obj.lastSycTime = c.getLong(6);
					results.put(obj.uid, obj);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "getPersonVersionsByMoibles -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		if (results == null) {
			results = new HashMap<Long, PersonalVersion>();
		}
		
		return results;
	}
	
	/**
	 * 批量更新获得的服务器的版本号
	 * @param serverVersions 即将更新的数据
	 * @return 影响的行数
	 */
	public synchronized long updatePersonVersions(List<PersonalVersion> serverVersions) {
		// Each entry is updated on its own, and the return value is the sum of the row counts;
		// uids that have no row add 0.
		long result = 0;
		if (serverVersions == null || serverVersions.size() == 0) {
			return result;
		}
		
		ContentValues cv;
		String where = String.format("%s=?", "uid");
		for (PersonalVersion obj : serverVersions) {
			String[] args = {String.valueOf(obj.uid)};
			// convertPersonalVersionToCV leaves out every field that is -1; for an object with
			// serverProfileVersion 4 and the rest -1, only uid and server_profile_version are
			// written.
			cv = convertPersonalVersionToCV(obj);
			
			// The try sits inside the loop, so a failing entry is logged and the rest of the list
			// is still updated; there is no shared transaction.
			try {
				result += mDb.update("mergencycenter_user", cv, where, args);
			} catch (Exception e) {
				Print.w(TAG, String.format("updateServerVersions -- execute db error, data=%s, info=%s", obj.toString(), e.getMessage()));
			}
		}
		
		return result;
	}
	
	/**
	 * 批量插入个人信息
	 * @param data 即将插入的数据
	 * @return 影响的行数
	 */
	public synchronized long batchInsertPersonalBaseInfo(List<PersonalBaseInfo> data) {
		// Splits the list into chunks of at most 50 and sums the rows inserted by each chunk; null
		// or empty input returns 0.
		long result = 0;
		if (data == null || data.size() == 0) {
			return result;
		}
		
		int startIndex = 0;
		// With 9 bound arguments per row, a full chunk binds 450 values in one statement.
		int step = 50;
		int totalCount = data.size();
		
		while (startIndex < totalCount) {
			
			// For 120 items the loop sends subList(0,50), subList(50,100), then subList(100,120),
			// and ends with startIndex set to 120.
			if (startIndex + step <= totalCount) {
				
				result += batchInsertPersonalBaseInfo2(data.subList(startIndex, startIndex + step));
				startIndex += step;
			} else {
				
				result += batchInsertPersonalBaseInfo2(data.subList(startIndex, totalCount));
				startIndex = totalCount;
			}
		}
		
		return result;
	}
	
	/**
	 * 请求批量插入用户数据，注意：插入的数据库表中原本已经存在的用户信息需要过滤掉
	 * @param data List长度不能超过50
	 * @return 实际插入的数据
	 */
	private synchronized long batchInsertPersonalBaseInfo2(List<PersonalBaseInfo> data) {
		long result = 0;
		int realInsertSize = 0;
		// An empty chunk returns 0 before any SQL is built.
		if (data.size() == 0) {
			return realInsertSize;
		}
		
		StringBuilder repeatSB = new StringBuilder();
		// First asks which of the chunk's uids already have a row, so that the INSERT below skips
		// them.
		repeatSB.append("SELECT group_concat(").append("uid").append(")");
		repeatSB.append(" FROM ").append("mergencycenter_user");
		repeatSB.append(" WHERE ").append("uid").append(" IN(");
		
		// One bound argument per uid; for three items the clause becomes uid IN(?,?,?).
		String[] repeatArgs = new String[data.size()];
		int index = 0;
		
		for (PersonalBaseInfo obj : data) {
			repeatSB.append("?,");
			repeatArgs[index++] = String.valueOf(obj.uid);
		}
		
		repeatSB.deleteCharAt(repeatSB.length() - 1).append(");");
		
		Cursor c = null;
		List<Long> repeatUidsList = null;
		try {
			c = mDb.rawQuery(repeatSB.toString(), repeatArgs);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				
				String contents = c.getString(0);
				// group_concat yields NULL when no uid matched, so repeatUidsList stays null and
				// the whole chunk is treated as new.
				if (!TextUtils.isEmpty(contents)) {
					Print.d(TAG, "batchInsertPersonalBaseInfo2 -- get exist uids --results=" + contents);
					repeatUidsList = TalkUtils.splitUids(contents);
				}
			}
		} catch (Exception e) {
			
			Print.w(TAG, "batchInsertPersonalBaseInfo2 -- get exist uids -- db execute error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		List<PersonalBaseInfo> realInsertData = new ArrayList<PersonalBaseInfo>();
		
		if (repeatUidsList != null && repeatUidsList.size() > 0) {
			
			for (PersonalBaseInfo obj : data) {
				// contains boxes obj.uid to a Long and compares it with the list elements; entries
				// that repeat the same new uid inside the chunk are not filtered here.
				if (!repeatUidsList.contains(obj.uid)) {
					realInsertData.add(obj);
				}
			}
		} else {
			realInsertData.addAll(data);
		}
		
		realInsertSize = realInsertData.size();
		
		// When every uid already exists nothing is inserted and 0 is returned.
		if (realInsertSize == 0) {
			return result;
		}
		
		StringBuffer sb = new StringBuffer();
		// Inserts every remaining row in a single INSERT ... SELECT statement; the column list
		// order fixes the order of values in each SELECT below.
		sb.append("INSERT INTO ").append("mergencycenter_user").append("(").append("uid").append(",");
		sb.append("mobile").append(",").append("privilege_id").append(",").append("user_name");
		sb.append(",").append("thumbnail_image_url").append(",").append("shop_name").append(",");
		sb.append("check_type").append(",").append("card_id").append(",").append("live_place");
		sb.append(",").append("birthday").append(",").append("sex").append(",").append("server_profile_version");
		sb.append(",").append("server_avatar_version").append(",").append("last_sync_time").append(")");
		
		// 每行绑定9个参数
		String[] args = new String[realInsertSize * 9];
		// index is reused as the write position in args, advancing by 9 per row; it is 0 only
		// while the first row is appended.
		index = 0;
		for (PersonalBaseInfo obj : realInsertData) {
			// The first row is introduced with SELECT and each further row with UNION ALL SELECT;
			// two rows give INSERT INTO ...(...) SELECT ... UNION ALL SELECT ...;
			if (index == 0) {
				
				sb.append(" SELECT ");
			} else {
				
				sb.append(" UNION ALL SELECT ");
			}
			// Version fields equal to -1, or a null versionObj, are stored as 0.
			int profileVersion = 0;
			int avatarVersion = 0;
			long lastSyncTime = 0;
			if (obj.versionObj != null) {
				if (obj.versionObj.serverProfileVersion != -1) {
					profileVersion = obj.versionObj.serverProfileVersion;
				}
				
				if (obj.versionObj.serverAvatarVersion != -1) {
					avatarVersion = obj.versionObj.serverAvatarVersion;
				}
				
				if (obj.versionObj.lastSycTime != -1) {
					lastSyncTime = obj.versionObj.lastSycTime;
				}
			}
			
			// mobile, card_id and birthday are bound as an empty string when they are null or
			// empty, so the INSERT never binds null for them.
			String mobile = "";
			if (!TextUtils.isEmpty(obj.mobile)) {
				mobile = obj.mobile;
			}
			
			String card_id = "";
			if (!TextUtils.isEmpty(obj.card_id)) {
				card_id = obj.card_id;
			}
			
			String birthday = "";
			if (!TextUtils.isEmpty(obj.birthday)) {
				birthday = obj.birthday;
			}
			
			// Text columns go in as placeholders, while check_type, sex and the three version
			// values are written as integer literals; one row reads
			// ?,?,?,?,?,?,<check_type>,?,?,?,<sex>,<profile>,<avatar>,<sync>.
			sb.append("?,?,?");		// uid,mobile,privilege_id
			sb.append(",?,?,?,").append(obj.check_type).append(",?");// user_name,thumbnail_image_url,shop_name,check_type,card_id
			sb.append(",?,?,").append(obj.sex).append(",");// live_place,birthday,sex
			sb.append(profileVersion).append(",").append(avatarVersion).append(",").append(lastSyncTime);// server_profile_version,server_avatar_version,last_sync_time
			
			// These nine assignments must stay in the same order as the placeholders above: uid,
			// mobile, privilege_id, user_name, thumbnail_image_url, shop_name, card_id,
			// live_place, birthday.
			args[index++] = String.valueOf(obj.uid);
			args[index++] = mobile;
			args[index++] = obj.privilege_id;
			args[index++] = TextUtils.isEmpty(obj.userName) ? "" : obj.userName;
			args[index++] = TextUtils.isEmpty(obj.user_photo) ? "" : obj.user_photo;
			args[index++] = TextUtils.isEmpty(obj.shop_name) ? "" : obj.shop_name;
			args[index++] = card_id;
			args[index++] = TextUtils.isEmpty(obj.live_place) ? "" : obj.live_place;
			args[index++] = birthday;
		}
		
		sb.append(";");
		
		try {
			// The chunk goes in as one statement, so either every row is inserted or, on an
			// exception, none is and 0 is returned.
			mDb.execSQL(sb.toString(), args);
			result = realInsertSize;
		} catch (Exception e) {
			
			Print.w(TAG, "batchInsertPersonalBaseInfo2 -- execute db error, info=" + e.getMessage());
		}
			
		return result;
	}

	/**
	 * 插入单条个人数据
	 * @param obj 即将插入的数据
	 * @return 影响的行数
	 */
	public synchronized long insertPersonalBaseInfo(PersonalBaseInfo obj) {
		long result = 0;
		// Inserts only when obj is present, has a positive uid and a non-empty mobile; otherwise 0
		// is returned without any database work.
		if (obj == null || obj.uid <= 0 || TextUtils.isEmpty(obj.mobile)) {
			return result;
		}
		
		ContentValues cv = convertPersonalBaseInfoToCV(obj);
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
			result = mDb.insert("mergencycenter_user", null, cv);
		} catch (Exception e) {
			Print.w(TAG, "insertSinglePersonalBaseInfo -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 插入单条个人数据（不要求手机号）
	 * @param obj 即将插入的数据
	 * @return 插入行的ID
	 */
	public synchronized long insertPersonalBaseInfo2(PersonalBaseInfo obj) {
		long result = 0;
		// Same as insertPersonalBaseInfo, but a missing mobile is accepted.
		if (obj == null || obj.uid <= 0) {
			return result;
		}
		
		ContentValues cv = convertPersonalBaseInfoToCV(obj);
		try {
			result = mDb.insert("mergencycenter_user", null, cv);
		} catch (Exception e) {
			Print.w(TAG, "insertSinglePersonalBaseInfo -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 批量更新个人信息
	 * @param data 即将更新的数据集合
	 * @return 影响的行数
	 */
	public synchronized long updatePersonalBaseInfos(List<PersonalBaseInfo> data) {
		// Updates each profile by uid and sums the affected rows; an entry with no matching row
		// adds 0.
		long result = 0;
		if (data == null || data.size() == 0) {
			return result;
		}
		
		ContentValues cv;
		String where = String.format("%s=?", "uid");
		for (PersonalBaseInfo obj : data) {
			
			// Both the conversion and the update are inside the per-item try, so a null element or
			// a failing update is logged and the loop goes on.
			try {
				// Fields that are empty or -1 are left out of the values, so an update never
				// clears a stored column; a name of "" leaves user_name unchanged.
				cv = convertPersonalBaseInfoToCV(obj);
				String[] args = {String.valueOf(obj.uid)};
				result += mDb.update("mergencycenter_user", cv, where, args);
			} catch (Exception e) {
				Print.w(TAG, String.format("updatePersonalBaseInfos -- execute db error. data=%s, info=%s", obj.toString(), e.getMessage()));
			}
		}
		
		return result;
	}
	
	/**
	 * 更新个人信息
	 * @param obj 即将更新的数据
	 * @return 影响的行数
	 */
	public synchronized long updatePersonalInfo(PersonalBaseInfo obj) {
		long result = 0;
		// A null object or a uid of 0 or below returns 0 without any update.
		if (obj == null || 0 >= obj.uid) {
			return result;
		}
		
		// Builds the values with the same skip rules as convertPersonalBaseInfoToCV, so only
		// filled fields are overwritten.
		ContentValues cv = convertPersonalInfoToCV(obj);
		String where = String.format("%s=?", "uid");
		String[] args = {String.valueOf(obj.uid)};
		
		try {
			result = mDb.update("mergencycenter_user", cv, where, args);
		} catch (Exception e) {
			Print.w(TAG, "updatePersonalInfo -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 通过当前用户紧急信息中私人医生的手机号查询该医生的UID
	 * @return 私人医生UID，未找到为-1
	 */
	public long getPrivateDocotrUid() {
		// -1 is the result when the lookup finds nothing or fails.
		long result = -1;
		// A subquery takes doctor_mobile from the current account's urgency_info row and matches
		// it against mergencycenter_user.mobile; for account uid 12 it ends with WHERE uid=12);
		String sql = new StringBuffer().append("SELECT ").append("uid").append(" FROM ").append("mergencycenter_user")
									.append(" WHERE ").append("mobile").append("=(")
									.append(" SELECT ").append("doctor_mobile").append(" FROM ").append("urgency_info")
									.append(" WHERE ").append("uid").append("=").append(YiXin.config.getLong("key.account.uid", 0)).append(");").toString();
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, null);
			// If no user has that mobile, or the account has no urgency row, the cursor is empty
			// and -1 is kept.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				result = c.getLong(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "getPrivateDocotrUid -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return result;
	}

	/**
	 * 查询紧急情况信息(设置中用户输入)
	 * @param uid
	 * @return
	 */
	public PersonalUrgencyInfo queryUrgencyInfo(long uid) {
		// Reads the urgency_info row of one uid; null is returned when there is none.
		String where = String.format("%s=?", "uid");
		String[] args = {String.valueOf(uid)};
		
		Cursor c = null;
		PersonalUrgencyInfo obj = null;
		try {
			// All columns are selected and then read by position, so indices 1 to 7 depend on the
			// table's column order, with the uid column at some other position.
			c = mDb.query("urgency_info", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				obj = new PersonalUrgencyInfo();
				// uid is taken from the argument rather than from the cursor.
				obj.uid = uid;
				obj.allergicDrug = c.getString(1);
				obj.contact1Name = c.getString(2);
				obj.contact1Mobile = c.getString(3);	
				obj.contact2Name = c.getString(4);
				obj.contact2Mobile = c.getString(5);
				obj.doctorName = c.getString(6);
				obj.doctorMobile = c.getString(7);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryUrgencyInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return obj;
	}
	
	/**
	 * 判断指定用户的紧急情况信息是否存在
	 * @param uid 用户UID
	 * @return true表示存在
	 */
	public boolean isExistUrgencyInfo(long uid) {
		String where = String.format("%s=?", "uid");
		String[] args = {String.valueOf(uid)};
		boolean isExist = false;
		Cursor c = null;
		
		try {
			// Existence is decided by the row count alone; no column is read.
			c = mDb.query("urgency_info", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				isExist = true;
			}
		} catch (Exception e) {
			
			Print.w(TAG, "isExistUrgencyInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return isExist;
	}
	
	/**
	 * 插入单条用户急救信息
	 * @param obj 即将插入的数据
	 * @return 影响的行数
	 */
	public synchronized long insertUrgencyInfo(PersonalUrgencyInfo obj) {
		long result = 0;
		// A null object or a uid of 0 or below returns 0.
		if (obj == null || 0 >= obj.uid) {
			return result;
		}
		
		ContentValues cv = convertUrgencyInfoToCV(obj);
		try {
			// If a row already exists the data is applied as an update instead; the nested
			// synchronized calls are allowed because Java monitors are re-entrant.
			if (isExistUrgencyInfo(obj.uid)) {
				
				// The update's row count is not stored, so this path also returns 0, the same as a
				// failure.
				updateUrgencyInfo(obj);
			} else {
				
				// On the insert path the result is the new row id, or -1 when the insert fails.
				result = mDb.insert("urgency_info", null, cv);
			}
		} catch (Exception e) {
			
			Print.w(TAG, "insertUrgencyInfo -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 更新用户急救信息
	 * @param obj 即将更新的用户急救信息
	 * @return 影响的行数
	 */
	public synchronized long updateUrgencyInfo(PersonalUrgencyInfo obj) {
		long result = 0;
		if (obj == null || 0 >= obj.uid) {
			return result;
		}
		
		// Fields that are null are left out, but empty strings are written, so an empty string
		// clears a stored value.
		ContentValues cv = convertUrgencyInfoToCV(obj);
		String where = String.format("%s=?", "uid");
		String[] args = {String.valueOf(obj.uid)};
		
		try {
			result = mDb.update("urgency_info", cv, where, args);
		} catch (Exception e) {
			
			Print.w(TAG, "updateUrgencyInfo -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}

	/**
	 * 更新防拐吧设置
	 * @param setInfo 即将更新的防拐设置信息,此字符串用","分割后会得到
	 * <strong>[0]自动求助的开关 [1]自动短信开关 [2]自动拨号开关 [3]紧急情况(昏迷为1非昏迷为0)</strong>
	 * @param uid 用户uid
	 * @return 更改的行数
	 */
	public synchronized long updateEmergencySetInfo(String setInfo, long uid) {
		
		long result = 0;
		// A null setInfo or a uid of 0 or below returns 0.
		if (setInfo == null || 0 >= uid) {
			return result;
		}
		
		ContentValues cv = new ContentValues();
		// The whole setting string is stored as is in the excol_1 column; splitting it is up to
		// the caller.
		cv.put("excol_1", setInfo);
		
		String where = String.format("%s=?", "uid");
		String[] args = {String.valueOf(uid)};
		
		try {
			// Only updates; when the uid has no urgency_info row nothing is written and 0 is
			// returned.
			result = mDb.update("urgency_info", cv, where, args);
		} catch (Exception e) {
			
			Print.w(TAG, "updateEmergencySetInfo -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 获得防拐设置那里的设置
	 * @param uid 用户uid
	 * @return 防拐设置那里的设置
	 */
	public String queryEmergencySetInfo(long uid) {
		String setInfo = null;
		
		String where = String.format("%s=?", "uid");
		String[] args = {String.valueOf(uid)};
		
		Cursor c = null;
		
		try {
			// All columns are selected and the setting is read from position 8, so this depends on
			// the table's column order.
			c = mDb.query("urgency_info", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				setInfo = c.getString(8);
			}
		} catch (Exception e) {
			
			Print.w(TAG, "queryEmergencySetInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return setInfo;
	}
	
	/**
	 * 通过UID集合获得缩略头像数据
	 * @param uids UID集合
	 * @return 缩略图数据
	 */
	
	public Map<Long, byte[]> getThumbAvatar(List<Long> uids) {
		Map<Long, byte[]> datas = null;
		// Null or empty input returns an empty map without querying.
		if (uids == null || uids.size() == 0) {
			return new HashMap<Long, byte[]>();
		}
		
		StringBuffer sb = new StringBuffer();
		// The uids are written into the SQL as literals, so no selection arguments are passed to
		// the query below.
		for (long uid : uids) {
			sb.append(uid).append(",");
		}
		
		sb.deleteCharAt(sb.length() - 1);
		
		// For uids [3, 7] the selection is thumbnail IS NOT NULL AND uid IN(3,7), so uids without
		// a stored thumbnail are missing from the map.
		String where = String.format("%s IS NOT NULL AND %s IN(%s)", "thumbnail", "uid", sb.toString());
		Cursor c = null;
		
		try {
			c = mDb.query("yixin_number_avatars", new String[]{"uid", "thumbnail"}, where, null, null, null, null);
			if (c != null && c.getCount() > 0) {
				datas = new HashMap<Long, byte[]>(c.getCount());
				c.moveToFirst();
				
				while (!c.isAfterLast()) {
					long uid = c.getLong(0);
					byte[] data = c.getBlob(1);
					// Key and value come from the two projected columns, 0 for uid and 1 for
					// thumbnail.
					datas.put(uid, data);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "getThumbAvatar -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		if (datas == null) {
			datas = new HashMap<Long, byte[]>();
		}
		
		return datas;
	}

	/**
	 * 获取单个UID所对应缩略图数据
	 * 
	 * @param uid 
	 * @return 缩略图数据
	 */
	public byte[] getThumbAvatar(long uid) {
		// Returns null both when the uid has no row and when its thumbnail column is NULL.
		String where = String.format("%s IS NOT NULL AND %s=?", "thumbnail", "uid");
		String[] args = {String.valueOf(uid)};
		
		Cursor c = null;
		byte[] data = null;
		
		try {
			c = mDb.query("yixin_number_avatars", new String[]{"thumbnail"}, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				data = c.getBlob(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "getThumbAvatar -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return data;
	}
	
	/**
	 * 获得用户详细的头像数据
	 * @param uid 用户uid
	 * @return 用户详细的头像数据
	 */
	public AvatarInfo getAvatarInfo(long uid) {
		// The uid is written into the SQL as a numeric literal; for uid 5 the statement is SELECT
		// * FROM yixin_number_avatars WHERE uid = 5
		StringBuffer sql = new StringBuffer("SELECT * FROM ").append("yixin_number_avatars")
								.append(" WHERE ").append("uid").append(" = ").append(uid);
		
		AvatarInfo avatarInfo = null;
		Cursor c = null;
		
		try {
			c = mDb.rawQuery(sql.toString(), null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				avatarInfo = new AvatarInfo();
				avatarInfo.uid = uid;
				// SELECT * is read by position, so index 1 must be the thumbnail and index 2 the
				// file path in the table's column order.
				avatarInfo.thumbData = c.getBlob(1);
				avatarInfo.dataPath = c.getString(2);
			}
		} catch (Exception e) {
			Print.w(TAG, "getAvatarInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return avatarInfo;
	}
	
	/**
	 * 判断是否存在此条记录
	 * @param uid 查询对象UID
	 * @return true表示存在
	 */
	public synchronized boolean isExistAvatarRecord(long uid) {
		String where = String.format("%s=?", "uid");
		String[] args = {String.valueOf(uid)};
		boolean result = false;
		Cursor c = null;
		
		try {
			// Only the row count is used to decide whether the record exists.
			c = mDb.query("yixin_number_avatars", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			
			Print.w(TAG, "isExistAvatarRecord -- execute db error, info=" + e.getMessage());
		} finally {
			
			if (c != null) {
				c.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 插入缩略图数据
	 * <p>同时需要更改表的用户版本信息uid的server和client thumbvatar为相等值表示更改缩略图完成</p>
	 * @param uid 对应用户UID
	 * @param data 对应缩略图数据
	 * @return 0表示未插入
	 */
	public synchronized long insertThumbAvatar(long uid, byte[] data) {
		
		long result = 0;
		// data must not be null, since data.length is read first; a uid of 0 or below or an empty
		// array returns 0.
		if (0 >= uid || data.length == 0) {
			return result;
		}
		
		ContentValues cv1 = new ContentValues();
		cv1.put("uid", uid);
		cv1.put("thumbnail", data);
		
		// The UPDATE copies the row's own server_avatar_version into client_thumbavatar_version;
		// for server 6 and client 4 both read 6 afterwards.
		StringBuffer sb2 = new StringBuffer();
		sb2.append("UPDATE ").append("mergencycenter_user");
		sb2.append(" SET ").append("client_thumbavatar_version")
		.append("=").append("server_avatar_version");
		sb2.append(" WHERE ").append("uid").append("=").append(uid).append(";");
		
		String sql2= sb2.toString();
		
		// The thumbnail insert and the version copy commit together or not at all.
		mDb.beginTransaction();
		
		try {
			// insert returns -1 on failure; returning here skips setTransactionSuccessful, so
			// endTransaction in finally rolls the transaction back and 0 is returned.
			if (mDb.insert("yixin_number_avatars", null, cv1) == -1) {
				return result;
			}
			mDb.execSQL(sql2);
			
			mDb.setTransactionSuccessful();
			
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "insertThumbAvatar -- execute db error, info=" + e.getMessage());
		} finally {
			// endTransaction runs on every path, including the early return, and commits only if
			// setTransactionSuccessful was reached.
			mDb.endTransaction();
		}
		return result;
	}
	
	/**
	 * 更新缩略图数据
	 * <p>同时需要更改表的用户版本信息表uid的server和client thumbvatar为相等值表示更改缩略图完成</p>
	 * @param uid 更改的用户所对应的uid
	 * @param data 头像缩略图的data
	 * @return 1表示更新成功 0表示未更新
	 */
	public synchronized long updateThumbAvatar(long uid, byte[] data) {
		
		long result = 0;
		
		// data must not be null; an empty array returns 0 before the transaction starts.
		if (data.length == 0) {
			return result;
		}
		
		// 更改缩略图
		ContentValues cv1 = new ContentValues();
		cv1.put("thumbnail", data);
		
		String where1 = String.format("%s=?", "uid");
		String[] args1 = {String.valueOf(uid)};
		
		// 更改UID用户表client thumbvatar
		StringBuffer sb2 = new StringBuffer();
		sb2.append("UPDATE ").append("mergencycenter_user");
		sb2.append(" SET ").append("client_thumbavatar_version")
		.append("=").append("server_avatar_version");
		sb2.append(" WHERE ").append("uid").append("=").append(uid).append(";");
		
		String sql2= sb2.toString();
		
		mDb.beginTransaction();
		try {
			// The number of updated rows is not checked, so 1 is returned even when the uid has no
			// avatar row, as long as nothing throws.
			mDb.update("yixin_number_avatars", cv1, where1, args1);
			mDb.execSQL(sql2);
			mDb.setTransactionSuccessful();
			
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "updateThumbAvatar -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * 只改变用户版本信息表的缩略图版本号，使其等于服务器的头像版本
	 * @param uid
	 * @return 始终为0
	 */
	public synchronized long updateThumbAvatar(long uid) {
		long result = 0;
		
		StringBuffer sb2 = new StringBuffer();
		sb2.append("UPDATE ").append("mergencycenter_user");
		sb2.append(" SET ").append("client_thumbavatar_version")
		.append("=").append("server_avatar_version");
		sb2.append(" WHERE ").append("uid").append("=").append(uid).append(";");
		
		String sql2= sb2.toString();
		
		try {
			// Runs the version copy on its own, without a transaction or any change to
			// yixin_number_avatars.
			mDb.execSQL(sql2);
		} catch (Exception e) {
			Print.w(TAG, "updateThumbAvatar -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 更新用户详细头像数据
	 * <p>同时需要更改表的用户版本信息uid的server和client avatar为相等值表示更改头像完成</p>
	 * 
	 * @param uid
	 * @param filepath
	 */
	public synchronized long updateAvatar(long uid, String filepath) {
		
		long result = 0;
		
		// An empty or null path returns 0 with no database work.
		if (TextUtils.isEmpty(filepath)) {
			
			return result;
		}
		
		ContentValues cv1 = new ContentValues();
		ImageUtil.getThumbData(filepath);
		// uid is included in the update values, but it equals the where value, so the key does not
		// change.
		cv1.put("filepath", filepath);
		cv1.put("uid", uid);
		
		String where1 = String.format("%s=?", "uid");
		String[] args1 = {String.valueOf(uid)};
		
		// 更改UID用户表client avatar
		StringBuffer sb2 = new StringBuffer();
		sb2.append("UPDATE ").append("mergencycenter_user");
		// Here the copy goes into client_avatar_version, the full-size counter, not the thumbnail
		// one.
		sb2.append(" SET ").append("client_avatar_version")
		.append("=").append("server_avatar_version");
		sb2.append(" WHERE ").append("uid").append("=").append(uid).append(";");
		
		String sql2= sb2.toString();
		
		mDb.beginTransaction();
		try {
			// As in updateThumbAvatar, the path update and the version copy share one transaction,
			// and a missing avatar row still yields 1.
			mDb.update("yixin_number_avatars", cv1, where1, args1);
			mDb.execSQL(sql2);
			mDb.setTransactionSuccessful();
			
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "updateAvatar -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * 插入自己的头像
	 * @param uid 用户uid
	 * @param filepath 原图存放的路径
	 * @param data 缩略图的二进制字节
	 * @param version 更新后的版本号
	 * @return 1新插入头像成功 0插入头像失败
	 */
	public synchronized long insertSelfAvatar(long uid, String filepath, byte[] data, int version) {
		long result = 0;
		// data must not be null; an empty path, an empty array or a version of 0 returns 0.
		if (TextUtils.isEmpty(filepath) || 0 == data.length || 0 == version) {
			return result;
		}
		
		ContentValues cv1 = new ContentValues();
		cv1.put("uid", uid);
		cv1.put("thumbnail", data);
		cv1.put("filepath", filepath);
		
		// All three avatar version columns receive the same value, so for version 7 the thumbnail
		// and full avatar both count as current at 7, and last_sync_time is set to now in
		// milliseconds.
		ContentValues cv2 = new ContentValues();
		cv2.put("client_thumbavatar_version", version);
		cv2.put("client_avatar_version", version);
		cv2.put("server_avatar_version", version);
		cv2.put("last_sync_time", System.currentTimeMillis());
		
		String where2 = String.format("%s=?", "uid");
		String[] args2 = {String.valueOf(uid)};
		
		// The avatar row and the version row change atomically; if the insert fails, for example
		// on a duplicate uid, the version update is rolled back too.
		mDb.beginTransaction();
		try {
			// insert returns -1 on failure, and returning here without setTransactionSuccessful
			// lets endTransaction in finally roll back.
			if (mDb.insert("yixin_number_avatars", null, cv1) == -1) {
				return result;
			}
			mDb.update("mergencycenter_user", cv2, where2, args2);
			mDb.setTransactionSuccessful();
			
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "insertSelfAvatar -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * 更新自己的头像
	 * @param uid 用户uid
	 * @param filepath 原图存放的路径
	 * @param data 缩略图的二进制字节
	 * @param version 更新后的版本号
	 * @return 1头像更新成功 0头像更新失败
	 */
	public synchronized long updateSelfAvatar(long uid, String filepath, byte[] data, int version) {
		long result = 0;
		// Same checks as insertSelfAvatar; data must not be null.
		if (TextUtils.isEmpty(filepath) || 0 == data.length || 0 == version) {
			return result;
		}
		
		ContentValues cv1 = new ContentValues();
		cv1.put("uid", uid);
		cv1.put("thumbnail", data);
		cv1.put("filepath", filepath);

		String where1 = String.format("%s=?", "uid");
		String[] args1 = {String.valueOf(uid)};
		
		ContentValues cv2 = new ContentValues();
		cv2.put("client_thumbavatar_version", version);
		cv2.put("client_avatar_version", version);
		cv2.put("server_avatar_version", version);
		cv2.put("last_sync_time", System.currentTimeMillis());
		
		String where2 = String.format("%s=?", "uid");
		String[] args2 = {String.valueOf(uid)};
		
		mDb.beginTransaction();
		try {
			
			// Neither update's row count is checked, so 1 is returned whenever both statements run
			// without throwing.
			mDb.update("yixin_number_avatars", cv1, where1, args1);
			mDb.update("mergencycenter_user", cv2, where2, args2);
			mDb.setTransactionSuccessful();
			
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "updateSelfAvatar -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * 获得用户是在什么类型分组下
	 * @param uid 用户uid
	 * @return 用户所在的分组类型
	 */
	public int getGroupType(long uid) {
		// The row is identified by the current account and the friend uid together.
		String where = String.format("%s=? AND %s=?", "reg_uid", "friend_uid");
		String[] args = {String.valueOf(YiXin.config.getLong("key.account.uid", 0)), String.valueOf(uid)};
		
		// -1 is returned when the uid is not a friend of the current account or the query fails.
		int grouptype = -1;
		Cursor c = null;
		
		try {
			c = mDb.query("friend_uids", new String[]{"group_type"}, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				grouptype = c.getInt(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "getGroupType -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return grouptype;
	}
	
	/**
	 * 统计每个分组类型下的成员数
	 * @return 分组类型下对应的成员数
	 * key为分组类型，value为该分组类型下的（可能）成员数
	 */
	public Map<Integer, Integer> queryMemberCntInGroup() {
		// Counts only the friend rows that belong to the current account.
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		
		StringBuffer sb = new StringBuffer();
		// Builds SELECT group_type, count(friend_uid) FROM friend_uids WHERE reg_uid=<account>
		// GROUP BY group_type; three friends in type 1 and one in type 2 give the map {1=3, 2=1}.
		sb.append("SELECT ").append("group_type").append(", count(").append("friend_uid").append(")")
			.append(" FROM ").append("friend_uids")
			.append(" WHERE ").append("reg_uid").append("=").append(currUid)
			.append(" GROUP BY ").append("group_type").append(";");
		
		Map<Integer, Integer> results = null;
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				results = new HashMap<Integer, Integer>(c.getCount());
				c.moveToFirst();
				
				while (!c.isAfterLast()) {
					// Column 0 is the group type and column 1 its count; group types with no
					// members do not appear.
					results.put(c.getInt(0), c.getInt(1));
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryMemberCntInGroup -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		if (results == null) {
			results = new HashMap<Integer, Integer>();
		}
		
		return results;
	}

	
	
	/**
	 * 批量添加好友UID和所在的分组类型数据
	 * @param datas key表示添加好友的UID,value表示好友对应的分组
	 * @return 添加的好友数
	 */
	public synchronized long batchAddFriendsUID(Map<Long, Integer> datas) {
		// Null or empty input returns 0.
		long result = 0;
		if (datas == null || datas.size() == 0) {
			return result;
		}
		
		// Builds one REPLACE statement over a UNION ALL chain; for account 5 and entries {10=1,
		// 11=2} it reads REPLACE INTO friend_uids(reg_uid,friend_uid,group_type) SELECT 5,10,1
		// UNION ALL SELECT 5,11,2;
		StringBuffer sb = new StringBuffer();
		sb.append("REPLACE INTO ").append("friend_uids")
			.append("(").append("reg_uid").append(",").append("friend_uid").append(",")
			.append("group_type").append(")");
		
		int index = 0;
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		for (Long uid : datas.keySet()) {
			if (index == 0) {
				
				sb.append(" SELECT ");
			} else {
				
				sb.append(" UNION ALL SELECT ");
			}
			
			// Values are written as literals, so no bound arguments are passed to execSQL.
			sb.append(currUid).append(",").append(uid).append(",").append(datas.get(uid));
			index++;
		}
		
		sb.append(";");
		
		try {
			mDb.execSQL(sb.toString());
			// The result is the number of map entries handed in, not a count reported by SQLite.
			result = datas.size();
		} catch (Exception e) {
			Print.w(TAG, "batchAddFriendsUID -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 添加好友，已存在时直接替换
	 * @param uid 好友UID
	 * @param grouptype 分组类型
	 * @param notifyObj 好友通知
	 * @return 1表示添加成功，0表示失败
	 */
	public synchronized long addFriend(long uid, int grouptype, FriendNotify notifyObj) {
		long result = 0;
		
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		StringBuffer sb1 = new StringBuffer();
		// REPLACE INTO overwrites an existing friend row of the same account and uid if the
		// table's keys treat them as one, so adding a friend twice only changes its group.
		sb1.append("REPLACE INTO ").append("friend_uids")
								.append("(").append("reg_uid").append(",").append("friend_uid").append(",")
								.append("group_type").append(")")
								.append(" VALUES(").append(currUid).append(",").append(uid).append(",").append(grouptype).append(");");
		
		// The friend row and the notify update share one transaction.
		mDb.beginTransaction();
		
		try {
			
			mDb.execSQL(sb1.toString());
			if (notifyObj != null) {
				// updateFriendNotify catches its own exceptions, so a failed notify update does
				// not stop this transaction from committing.
				updateFriendNotify(notifyObj);
			}
			mDb.setTransactionSuccessful();
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "addFriend -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		
		
		return result;
	}
	
	/**
	 * 修改好友的分组类型
	 * @param uid 好友UID
	 * @param grouptype 修改的分组
	 * @param notifyObj 好友通知
	 * @return 影响的列数
	 */
	public synchronized long modifyFriendInGroupType(long uid, int grouptype, FriendNotify notifyObj) {
		long result = 0;
		
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		ContentValues cv = new ContentValues();
		cv.put("group_type", grouptype);
		
		String where = String.format("%s=? AND %s=?", "reg_uid", "friend_uid");
		String[] args = {String.valueOf(currUid), String.valueOf(uid)};
		
		// The urgency row removal, the notify update and the group change run in one transaction.
		mDb.beginTransaction();
		
		try {
			// The friend's urgency_info row is deleted before the group changes.
			mDb.delete("urgency_info", String.format("%s=?", "uid"), new String[]{String.valueOf(uid)});
			if (notifyObj != null) {
				updateFriendNotify(notifyObj);
			}
			// The returned count is the number of friend_uids rows changed, 0 when the uid is not
			// a friend of the current account.
			result = mDb.update("friend_uids", cv, where, args);
			
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			Print.w(TAG, "modifyFriendInGroupType -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * 批量修改UID集合所对应的group_type到目标类型
	 * @param grouptype 修改的分组类型
	 * @param uids 对应UID集合所对应的字符串（uid,uid,uid...）
	 * @return 1修改成功，0表示uids为空或修改失败
	 */
	public long batchModifyGroupType(int grouptype, String uids) {
		// An empty or null uids string returns 0 without any SQL.
		long result = 0;
		if (!TextUtils.isEmpty(uids)) {
			
			long currUid = YiXin.config.getLong("key.account.uid", 0);
			StringBuffer sb = new StringBuffer();
			// uids goes into the IN list as written, so it must already be a comma-separated list
			// of numbers; for group 2 and "3,8" the statement updates friend rows 3 and 8 of the
			// current account.
			sb.append("UPDATE ").append("friend_uids")
				.append(" SET ").append("group_type").append("=").append(grouptype)
				.append(" WHERE ").append("reg_uid").append("=").append(currUid).append(" AND ")
				.append("friend_uid").append(" IN(").append(uids).append(");");
			
			try {
				mDb.execSQL(sb.toString());
				// 1 means the statement ran, not that any row matched.
				result = 1;
			} catch (Exception e) {
				
				Print.w(TAG, "batchModifyGroupType -- execute db error, info=" + e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * 删除好友
	 * @param uid 好友的uid
	 * @return 1表示删除成功，0表示失败
	 */
	public synchronized long delFriend(long uid) {
		long result = 0;
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		
		StringBuffer sb1 = new StringBuffer();
		sb1.append("DELETE FROM ").append("friends_notify")
			.append(" WHERE ").append("reg_uid").append("=").append(currUid)
			.append(" AND ").append("friend_uid").append("=").append(uid).append(";");
		
		StringBuffer sb2 = new StringBuffer();
		sb2.append("DELETE FROM ").append("friend_uids")
			.append(" WHERE ").append("reg_uid").append("=").append(currUid)
			.append(" AND ").append("friend_uid").append("=").append(uid).append(";");
		
		// The urgency row, the notifications and the friend row are removed together; an exception
		// rolls all three back.
		mDb.beginTransaction();
		
		try {
			
			// IN(?) with a single argument matches exactly that uid.
			mDb.delete("urgency_info", String.format("%s IN(?)", "uid"), new String[]{String.valueOf(uid)});
			mDb.execSQL(sb1.toString());
			mDb.execSQL(sb2.toString());
			mDb.setTransactionSuccessful();
			
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "delFriend -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * 获得全部的好友通知
	 * @return 全部的好友通知
	 */
	public List<FriendNotify> queryAllNotifys() {
		// Notifications are limited to the current account and sorted by status in ascending
		// order.
		String where = String.format("%s=?", "reg_uid");
		String[] args = {String.valueOf(YiXin.config.getLong("key.account.uid", 0))};
		String order = String.format("%s ASC", "status");
		
		Cursor c = null;
		List<FriendNotify> data = null;
		List<Long> uids = null;
		
		try {
			c = mDb.query("friends_notify", null, where, args, null, null, order);
			if (c != null && c.getCount() > 0) {
				data = new ArrayList<FriendNotify>(c.getCount());
				uids = new ArrayList<Long>(c.getCount());
				c.moveToFirst();
				
				while (!c.isAfterLast()) {
					FriendNotify obj = new FriendNotify();
					// Columns are read by position, 1 to 5, from the full row, so this depends on
					// the friends_notify column order.
					obj.uid = c.getLong(1);
					obj.type = c.getInt(2);
					obj.status = c.getInt(3);
					obj.content = c.getString(4);
					obj.sysName = c.getString(5);
					
					data.add(obj);
					uids.add(obj.uid);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryAllNotifys -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		List<FriendNotify> returnData;
		if (uids != null && uids.size() > 0) {
			
			// Loads the matching profiles in one query and then keeps only notifications whose uid
			// has a profile row, in the original status order.
			Map<Long, PersonalBaseInfo> perInfos = getPersonBaseInfos(uids);
			returnData = new ArrayList<FriendNotify>(uids.size());
			
			for (FriendNotify obj : data) {
				PersonalBaseInfo perobj = perInfos.get(obj.uid);
				if (perobj != null) {
					
					obj.personObj = perobj;
					returnData.add(obj);
				}
			}
			// The working list and the profile map are cleared only after the kept items have been
			// copied into returnData.
			data.clear();
			perInfos.clear();
		} else {
			
			returnData = new ArrayList<FriendNotify>();
		}
		return returnData;
	}
	
	/**
	 * 通过UID和类型获得好友通知数据
	 * @param uid 数据对应uid
	 * @param type 通知类型
	 * @return 对应UID和类型的通知数据
	 */
	public FriendNotify getFriendNotify(long uid, int type) {
		// The profile is loaded first and attached to the result; it can be null even when a
		// notification exists.
		PersonalBaseInfo personObj = getPersonBaseInfo(uid);
	
		String where = String.format("%s=? AND %s=? AND %s=?", "reg_uid", "friend_uid", "type");
		String[] args = {String.valueOf(YiXin.config.getLong("key.account.uid", 0)), String.valueOf(uid), String.valueOf(type)};
		
		Cursor c = null;
		FriendNotify obj = null;
		
		try {
			
			c = mDb.query("friends_notify", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				obj = new FriendNotify();
				
				// uid and type come from the arguments, since the query already filtered on them.
				obj.uid = uid;
				obj.type = type;
				obj.status = c.getInt(3);
				obj.content = c.getString(4);
				obj.sysName = c.getString(5);
				obj.personObj = personObj;
			}
		} catch (Exception e) {
			Print.w(TAG, "getFriendNotify -- execute db error, info=" + e.getMessage());	
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return obj;
	}
	
	/**
	 * 清空好友通知
	 * @param uid 删除存在于自己好友通知中uid对其的通知，-1表示删除全部
	 * @return 影响的列数
	 */
	public synchronized long delFriendsNotify(long uid) {
		// -1 is the result only when the delete throws; otherwise it is the number of rows
		// deleted.
		long result = -1;
		
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		String where;
		String[] args;
		
		// Any uid other than -1 deletes only that friend's notifications; -1 deletes every
		// notification of the current account.
		if (uid != -1) {
			where = String.format("%s=? AND %s=?", "reg_uid", "friend_uid");
			args = new String[]{String.valueOf(currUid), String.valueOf(uid)};
		} else {
			where = String.format("%s=?", "reg_uid");
			args = new String[]{String.valueOf(currUid)};
		}
		
		try {
			result = mDb.delete("friends_notify", where, args);
		} catch (Exception e) {
			Print.w(TAG, "clearAllNotify -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 获得通知的数量以真实用户为标准
	 * @param unread true获得未读数量
	 * @return 通知的数量(只统计本地存在用户信息的通知)
	 */
	public int getNotityCnt(boolean unread) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT group_concat(").append("friend_uid").append(")")
			.append(" FROM ").append("friends_notify")
			.append(" WHERE ").append("reg_uid").append("=").append(YiXin.config.getLong("key.account.uid", 0));
		
			
		// When unread is true only rows with read_status 0 are counted.
		if (unread) {
			
			sb.append(" AND ").append("read_status").append("=").append(0);
		}
		
		sb.append(";");
		Cursor c = null;
		List<Long> uids = null;
		
		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// group_concat returns every friend_uid of the matching rows as one string,
				// including repeats when a friend has several notifications.
				uids = TalkUtils.splitUids(c.getString(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "getNotityCnt -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		int count = 0;
		// Only uids that have a profile row are counted; repeats stay, so with notifications from
		// [4, 4, 9] and no profile for 9 the count is 2.
		if (uids != null && uids.size() > 0) {
			Map<Long, PersonalBaseInfo> perInfos = getPersonBaseInfos(uids);
			Set<Long> existUids = perInfos.keySet();
			uids.retainAll(existUids);
			count = uids.size();
		}
		return count;
	}
	
	/**
	 * 所有的通知设为已读
	 * @return 1表示成功，0表示失败
	 */
	public synchronized long updateNotifyReaded() {
		long result = 0;
		
		// Marks every notification of the current account as read in one statement; 1 means it
		// ran, whatever the row count.
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE ").append("friends_notify")
			.append(" SET ").append("read_status").append("=").append(1)
			.append(" WHERE ").append("reg_uid").append("=").append(YiXin.config.getLong("key.account.uid", 0)).append(";");
		
		try {
			mDb.execSQL(sb.toString());
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "updateNotifyReadStatus -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 插入单条好友通知
	 * @param data 待插入的的通知
	 * @return 插入行的ID
	 */
	public synchronized long addFriendNotify(FriendNotify data) {
		// The row is tied to the current account and starts unread.
		ContentValues cv = new ContentValues();
		cv.put("reg_uid", YiXin.config.getLong("key.account.uid", 0));
		cv.put("friend_uid", data.uid);
		cv.put("type", data.type);
		cv.put("status", data.status);
		cv.put("read_status", 0);					// 默认为未读
		// Content and sys_name are put only when non-empty, so otherwise those columns keep the
		// table's default value.
		if (!TextUtils.isEmpty(data.content)) {
			
			cv.put("content", data.content);
		}
		if (!TextUtils.isEmpty(data.sysName)) {
			
			cv.put("sys_name", data.sysName);
		}
		
		long result = 0;
		try {
			// The result is the new row id, or -1 when the insert fails.
			result = mDb.insert("friends_notify", null, cv);
		} catch (Exception e) {
			Print.w(TAG, "addFriendNotify -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 批量插入好友通知
	 * @param data 即将批量添加的好友通知
	 * @return 影响的行数
	 */
	public synchronized long addBatchFriendNotify(List<FriendNotify> data) {
		
		// data must be non-null, since it is iterated right away.
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		
		// Looks up which friend uids already have any notification for this account; the type is
		// not part of the check, so a uid with a notify of one type is skipped for every type.
		StringBuffer repeatSB = new StringBuffer();
		repeatSB.append("SELECT group_concat(").append("friend_uid").append(")");
		repeatSB.append(" FROM ").append("friends_notify");
		repeatSB.append(" WHERE ").append("reg_uid").append("=").append(currUid);
		repeatSB.append(" AND ").append("friend_uid").append(" IN(");
		
		for (FriendNotify obj : data) {
			repeatSB.append(obj.uid).append(",");
		}
		
		repeatSB.deleteCharAt(repeatSB.length() - 1).append(");");
		
		Cursor c = null;
		List<Long> repeatUidsList = null;
		try {
			c = mDb.rawQuery(repeatSB.toString(), null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				
				String contents = c.getString(0);
				if (!TextUtils.isEmpty(contents)) {
					
					repeatUidsList = TalkUtils.splitUids(contents);
				}
			}
		} catch (Exception e) {
			
			Print.w(TAG, "addBatchFriendNotify 1-- get exist uids -- db execute error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				
				c.close();
			}
		}
		
		List<FriendNotify> realInsertData = new ArrayList<FriendNotify>();
		int realInsertSize = 0;
		
		// Only notifications whose uid was not found are kept; with no match the whole list is
		// inserted.
		if (repeatUidsList != null && repeatUidsList.size() > 0) {
			
			for (FriendNotify obj : data) {
				if (!repeatUidsList.contains(obj.uid)) {
					realInsertData.add(obj);
				}
			}
		} else {
			realInsertData.addAll(data);
		}
		
		realInsertSize = realInsertData.size();
		
		long result = 0;
		if (realInsertSize == 0) {
			
			return result;
		}
		
		int index = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ").append("friends_notify").append("(")
		.append("reg_uid").append(",").append("friend_uid").append(",")
		.append("type").append(",").append("status").append(",")
		.append("read_status").append(",").append("content").append(",")
		.append("sys_name").append(")");
		
		// Each row binds two values, content and sys_name, so the array holds two slots per row.
		String[] args = new String[realInsertSize * 2];
		
		for (FriendNotify obj : realInsertData) {
			if (index == 0) {
				
				sb.append(" SELECT ");
			} else {
				
				sb.append(" UNION ALL SELECT ");
			}
			String content = TextUtils.isEmpty(obj.content) ? "" : obj.content;
			String sysName = TextUtils.isEmpty(obj.sysName) ? "" : obj.sysName;
			
			// Numbers are written as literals and read_status is fixed at 0, so each row reads
			// <account>,<uid>,<type>,<status>,0,?,? and only the two text values are bound.
			sb.append(currUid).append(",").append(obj.uid).append(",").append(obj.type).append(",");
			sb.append(obj.status).append(",").append(0).append(",?,?");
			
			args[index++] = content;
			args[index++] = sysName;
		}
		sb.append(";");
		
		try {
			// All rows go in as one statement; the result is the number of rows sent, or 0 when it
			// throws.
			mDb.execSQL(sb.toString(), args);
			result = realInsertSize;
		} catch (Exception e) {
			
			Print.w(TAG, "addBatchFriendNotify 2-- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 更新通知数据的状态和内容
	 * @param data 更新的通知
	 * @return 更新的行数
	 */
	public synchronized long updateFriendNotify(FriendNotify data) {
		
		long result = 0;
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		
		// Rows are matched on account, friend uid and type together.
		String where = String.format("%s=? AND %s=? AND %s=?", "reg_uid", "friend_uid", "type");
		String[] args = {String.valueOf(currUid), String.valueOf(data.uid), String.valueOf(data.type)};
		
		ContentValues cv = new ContentValues();
		// A status of -1 and an empty content are left out so that the stored values stay
		// unchanged.
		if (data.status != -1) {
			
			cv.put("status", data.status);
		}
		
		if (!TextUtils.isEmpty(data.content)) {
			
			cv.put("content", data.content);
		}
		
		try {
			// When both fields were skipped the values are empty, which makes
			// SQLiteDatabase.update throw; that is caught and 0 is returned.
			result = mDb.update("friends_notify", cv, where, args);
		} catch (Exception e) {
			
			Print.w(TAG, "addFriendNotify -- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 通过某一类型下需要更改的notify对应用户UID的状态
	 * @param updateNotifyUids 待修改的uid
	 * @param type 更改的类型
	 * @param status 更改的状态
	 * @return 提交更新的uid数，0表示未更新
	 */
	public synchronized long batchUpdateNotifyStatus(List<Long> updateNotifyUids, int type, int status) {
		
	    long result = 0;
	    if (updateNotifyUids == null || updateNotifyUids.size() == 0) {
	        return result;
        }
	    
        // For status 1, type 2 and uids [3, 8] the statement is UPDATE friends_notify SET status=1
        // WHERE reg_uid=<account> AND type=2 AND friend_uid IN(3,8);
        StringBuffer sb = new StringBuffer();
        sb.append("UPDATE ").append("friends_notify");
        sb.append(" SET ").append("status").append("=").append(status);
        sb.append(" WHERE ").append("reg_uid").append("=").append(YiXin.config.getLong("key.account.uid", 0));
        sb.append(" AND ").append("type").append("=").append(type);
        sb.append(" AND ").append("friend_uid").append(" IN(");
        for (long uid : updateNotifyUids) {
            sb.append(uid).append(",");
        }

        sb.deleteCharAt(sb.length() - 1);
        sb.append(");");

        try {
        	// The full SQL is logged before it runs.
        	Print.w(TAG, "batchUpdateNotifyStatus -- sql=" + sb.toString());
            mDb.execSQL(sb.toString());
            // The result is the size of the input list, not the number of rows SQLite changed.
            result = updateNotifyUids.size();
        } catch (Exception e) {

            Print.w(TAG, "batchUpdateNotifyStatus -- execute db error, info=" + e.getMessage());
        }

        return result;
	}

	/**
	 * 工具方法，将PersonalBaseInfo转换成ContentValues
	 * @param obj 转换的原包装好的个人信息
	 * @return 转换成的ContentVlaues
	 */
	private ContentValues convertPersonalBaseInfoToCV(PersonalBaseInfo obj) {
		// Fields equal to -1 or empty are left out, so an update built from these values changes
		// only the columns the object actually carries.
		ContentValues cv = new ContentValues();
		
		// uid is put whenever it is not -1; in updates it matches the where clause, so the key
		// stays the same.
		if (obj.uid != -1) {
			cv.put("uid", obj.uid);
		}
		if (!TextUtils.isEmpty(obj.userName)) {
			cv.put("user_name", obj.userName);
		}
		if (!TextUtils.isEmpty(obj.mobile)) {
			cv.put("mobile", obj.mobile);
		}
		if (!TextUtils.isEmpty(obj.privilege_id)) {
			cv.put("privilege_id", obj.privilege_id);
		}
		if (obj.sex != -1) {
			cv.put("sex", obj.sex);
		}
		if (!TextUtils.isEmpty(obj.birthday)) {
			cv.put("birthday", obj.birthday);
		}
		if (!TextUtils.isEmpty(obj.birth_place)) {
			cv.put("birth_place", obj.birth_place);
		}
		if (!TextUtils.isEmpty(obj.live_placeinfo)) {
			cv.put("live_placeinfo", obj.live_placeinfo);
		}
		if (!TextUtils.isEmpty(obj.live_place)) {
			cv.put("live_place", obj.live_place);
		}
		if (!TextUtils.isEmpty(obj.email)) {
			cv.put("email", obj.email);
		}
		if (!TextUtils.isEmpty(obj.hospital)) {
			cv.put("hospital", obj.hospital);
		}
		if (!TextUtils.isEmpty(obj.blood)) {
			cv.put("blood", obj.blood);
		}
		if (!TextUtils.isEmpty(obj.clock)) {
			cv.put("clock", obj.clock);
		}
		if (!TextUtils.isEmpty(obj.recollection)) {
			cv.put("recollection", obj.recollection);
		}
		if (!TextUtils.isEmpty(obj.skyname)) {
			cv.put("skyname", obj.skyname);
		}
		if (!TextUtils.isEmpty(obj.honour)) {
			cv.put("honour", obj.honour);
		}
		if (!TextUtils.isEmpty(obj.summary)) {
			cv.put("summary", obj.summary);
		}
		if (!TextUtils.isEmpty(obj.docvurl)) {
			cv.put("docvurl", obj.docvurl);
		}
		if (!TextUtils.isEmpty(obj.duty)) {
			cv.put("duty", obj.duty);
		}
		if (!TextUtils.isEmpty(obj.auth)) {
			cv.put("auth", obj.auth);
		}
		if (!TextUtils.isEmpty(obj.skill)) {
			cv.put("skill", obj.skill);
		}
		if (obj.check_type != -1) {
			cv.put("check_type", obj.check_type);
		}
		if (!TextUtils.isEmpty(obj.shop_name)) {
			cv.put("shop_name", obj.shop_name);
		}
		if (!TextUtils.isEmpty(obj.card_id)) {
			cv.put("card_id", obj.card_id);
		}
		if (!TextUtils.isEmpty(obj.user_photo)) {
			cv.put("thumbnail_image_url", obj.user_photo);
		}
		
		// The version fields are added only when versionObj is present, each under the same -1
		// rule.
		if (obj.versionObj != null) {
			if (obj.versionObj.clientProfileVersion != -1) {
				cv.put("client_profile_version", obj.versionObj.clientProfileVersion);
			}
			if (obj.versionObj.serverProfileVersion != -1) {
				cv.put("server_profile_version", obj.versionObj.serverProfileVersion);
			}
			if (obj.versionObj.clientThumbAvatarVersion != -1) {
				cv.put("client_thumbavatar_version", obj.versionObj.clientThumbAvatarVersion);
			}
			if (obj.versionObj.clientAvatarVersion != -1) {
				cv.put("client_avatar_version", obj.versionObj.clientAvatarVersion);
			}
			if (obj.versionObj.serverAvatarVersion != -1) {
				cv.put("server_avatar_version", obj.versionObj.serverAvatarVersion);
			}
			if (obj.versionObj.lastSycTime != -1) {
				cv.put("last_sync_time", obj.versionObj.lastSycTime);
			}
		}
		
		return cv;
	}
	
	/**
	 * 工具方法，将PersonalBaseInfo转换成ContentValues，值为-1或为空的字段不写入
	 * @param obj 即将更新的个人信息
	 * @return ContentValues用来更新数据
	 */
	private ContentValues convertPersonalInfoToCV(PersonalBaseInfo obj) {
		// Applies the same columns and the same skip rules as convertPersonalBaseInfoToCV;
		// updatePersonalInfo uses this one.
		ContentValues cv = new ContentValues();
		
		if (obj.uid != -1) {
			cv.put("uid", obj.uid);
		}
		if (!TextUtils.isEmpty(obj.userName)) {
			cv.put("user_name", obj.userName);
		}
		if (!TextUtils.isEmpty(obj.mobile)) {
			cv.put("mobile", obj.mobile);
		}
		if (!TextUtils.isEmpty(obj.privilege_id)) {
			cv.put("privilege_id", obj.privilege_id);
		}
		if (obj.sex != -1) {
			cv.put("sex", obj.sex);
		}
		if (!TextUtils.isEmpty(obj.birthday)) {
			cv.put("birthday", obj.birthday);
		}
		if (!TextUtils.isEmpty(obj.birth_place)) {
			cv.put("birth_place", obj.birth_place);
		}
		if (!TextUtils.isEmpty(obj.live_placeinfo)) {
			cv.put("live_placeinfo", obj.live_placeinfo);
		}
		if (!TextUtils.isEmpty(obj.live_place)) {
			cv.put("live_place", obj.live_place);
		}
		if (!TextUtils.isEmpty(obj.email)) {
			cv.put("email", obj.email);
		}
		if (!TextUtils.isEmpty(obj.hospital)) {
			cv.put("hospital", obj.hospital);
		}
		if (!TextUtils.isEmpty(obj.blood)) {
			cv.put("blood", obj.blood);
		}
		if (!TextUtils.isEmpty(obj.clock)) {
			cv.put("clock", obj.clock);
		}
		if (!TextUtils.isEmpty(obj.recollection)) {
			cv.put("recollection", obj.recollection);
		}
		if (!TextUtils.isEmpty(obj.skyname)) {
			cv.put("skyname", obj.skyname);
		}
		if (!TextUtils.isEmpty(obj.honour)) {
			cv.put("honour", obj.honour);
		}
		if (!TextUtils.isEmpty(obj.summary)) {
			cv.put("summary", obj.summary);
		}
		if (!TextUtils.isEmpty(obj.docvurl)) {
			cv.put("docvurl", obj.docvurl);
		}
		if (!TextUtils.isEmpty(obj.duty)) {
			cv.put("duty", obj.duty);
		}
		if (!TextUtils.isEmpty(obj.auth)) {
			cv.put("auth", obj.auth);
		}
		if (!TextUtils.isEmpty(obj.skill)) {
			cv.put("skill", obj.skill);
		}
		if (obj.check_type != -1) {
			cv.put("check_type", obj.check_type);
		}
		if (!TextUtils.isEmpty(obj.shop_name)) {
			cv.put("shop_name", obj.shop_name);
		}
		if (!TextUtils.isEmpty(obj.card_id)) {
			cv.put("card_id", obj.card_id);
		}
		if (!TextUtils.isEmpty(obj.user_photo)) {
			cv.put("thumbnail_image_url", obj.user_photo);
		}
		
		if (obj.versionObj != null) {
			if (obj.versionObj.clientProfileVersion != -1) {
				cv.put("client_profile_version", obj.versionObj.clientProfileVersion);
			}
			if (obj.versionObj.serverProfileVersion != -1) {
				cv.put("server_profile_version", obj.versionObj.serverProfileVersion);
			}
			if (obj.versionObj.clientThumbAvatarVersion != -1) {
				cv.put("client_thumbavatar_version", obj.versionObj.clientThumbAvatarVersion);
			}
			if (obj.versionObj.clientAvatarVersion != -1) {
				cv.put("client_avatar_version", obj.versionObj.clientAvatarVersion);
			}
			if (obj.versionObj.serverAvatarVersion != -1) {
				cv.put("server_avatar_version", obj.versionObj.serverAvatarVersion);
			}
			if (obj.versionObj.lastSycTime != -1) {
				cv.put("last_sync_time", obj.versionObj.lastSycTime);
			}
		}
		
		return cv;
	}
	
	/**
	 * 工具方法，将PersonalVersion转换成ContentValues
	 * @param obj 转换的原包装好的版本信息
	 * @return 转换成的ContentVlaues
	 */
	private ContentValues convertPersonalVersionToCV(PersonalVersion obj) {
		// Only fields not equal to -1 are written, so a version object can update a single counter
		// without touching the others.
		ContentValues cv = new ContentValues();
		
		if (obj.uid != -1) {
			cv.put("uid", obj.uid);
		}
		if (obj.clientProfileVersion != -1) {
			cv.put("client_profile_version", obj.clientProfileVersion);
		}
		if (obj.serverProfileVersion != -1) {
			cv.put("server_profile_version", obj.serverProfileVersion);
		}
		if (obj.clientThumbAvatarVersion != -1) {
			cv.put("client_thumbavatar_version", obj.clientThumbAvatarVersion);
		}
		if (obj.clientAvatarVersion != -1) {
			cv.put("client_avatar_version", obj.clientAvatarVersion);
		}
		if (obj.serverAvatarVersion != -1) {
			cv.put("server_avatar_version", obj.serverAvatarVersion);
		}
		if (obj.lastSycTime != -1) {
			cv.put("last_sync_time", obj.lastSycTime);
		}
		
		return cv;
	}
	
	/**
	 * 工具方法，将PersonalUrgencyInfo转换成ContentValues
	 * @param obj 转换的原包装好的防拐用户求助
	 * @return 转换成的ContentVlaues
	 */
	private ContentValues convertUrgencyInfoToCV(PersonalUrgencyInfo obj) {
		// Fields are left out only when null, so an empty string is stored and clears the column,
		// unlike the profile converters, which also skip empty strings.
		ContentValues cv = new ContentValues();
		
		if (obj.uid != -1) {
			cv.put("uid", obj.uid);
		}
		if (obj.allergicDrug != null) {
			cv.put("allergic_drug", obj.allergicDrug);
		}
		if (obj.contact1Name != null) {
			cv.put("contact1_name", obj.contact1Name);
		}
		if (obj.contact1Mobile != null) {
			cv.put("contact1_mobile", obj.contact1Mobile);
		}
		if (obj.contact2Name != null) {
			cv.put("contact2_name", obj.contact2Name);
		}
		if (obj.contact2Mobile != null) {
			cv.put("contact2_mobile", obj.contact2Mobile);
		}
		if (obj.doctorName != null) {
			cv.put("doctor_name", obj.doctorName);
		}
		if (obj.doctorMobile != null) {
			cv.put("doctor_mobile", obj.doctorMobile);
		}
		
		return cv;
	}
	
}
