/*
 * Stores one account's conversations in SQLite: talk rows in talk_info, members in talk_members,
 * messages in talk_msgs, drafts in talk_draft_msgs and per-file use counts in talk_res_record.
 * Most queries read key.account.uid from YiXin.config on each call and filter by reg_uid, so
 * results follow whichever account is current. Reads turn cursor rows into BaseTalk and
 * BaseTalkMsg through buildTalkInfo and buildMsg, which read columns by position. Writes go
 * through convertToCV, which leaves out fields still at -1 or empty, so updates touch only the
 * fields a caller filled in. Database exceptions are caught and logged with Print.w, and the
 * method then returns an empty collection, null, 0 or -1 instead of throwing.
 */
package com.zaldavia.yixin.mergency.center.android.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.db.YiXinDb;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalk;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.entity.IndexedList;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话、消息数据库操作
 */
public class TalkDao {
	/**
	 * Log tag passed to Print on every debug and warning line in this class.
	 */
	private static final String TAG = TalkDao.class.getSimpleName();
	
	/**
	 * One database handle shared by all queries and transactions of this instance; it is assigned
	 * once and never refreshed.
	 */
	private SQLiteDatabase mDb;
	
	public TalkDao() {
		// The handle is fetched once at construction, so an instance keeps whatever YiXinDb
		// returned at that moment.
		mDb = YiXinDb.getInstance().getSqlDateBase();
	}
	
	/****************************************Talk表操作*****************************************/
	/**
	 * 查询所有会话
	 * @return Map(key:talkid, value:BaseTalk)
	 */
	public Map<String, BaseTalk> queryAllTalkInfos() {
		// Filters to the current account; when no uid is stored the default 0 is used, which
		// matches only rows whose reg_uid is 0.
		String where = String.format("%s=?", "reg_uid");
		String[] args = { String.valueOf(YiXin.config.getLong("key.account.uid", 0)) };
		
		Map<String, BaseTalk> results = null;
		
		Cursor c = null;
		try {
			c = mDb.query("talk_info", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				// Keyed by talkId, so if two rows shared a talkId the one later in cursor order
				// would replace the earlier one.
				results = new HashMap<String, BaseTalk>(c.getCount());
				
				c.moveToFirst();
				while (!c.isAfterLast()) {
					BaseTalk talkObj = buildTalkInfo(c);
					results.put(talkObj.talkId, talkObj);
					
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryAllTalkInfos -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		// A failed query or zero rows gives callers an empty map, never null.
		if (results == null) {
			results = new HashMap<String, BaseTalk>();
		}
		return results;
	}
	
	/**
	 * 查询所有会话列表（按时间降序）
	 * @return
	 */
	public IndexedList queryAllTAlkList() {
		// Builds the conversation list in three phases: one read of talk_info ordered newest
		// first, four bulk lookups (last messages, member uid strings, unread counts, person info
		// for type-1 talks), then a merge loop that fills each BaseTalk. The bulk lookups keep the
		// number of queries fixed at five, however many talks exist, instead of one query per
		// talk.
		Print.d(TAG, "queryAllTAlkList--begin");
		long starttime = System.currentTimeMillis();
		
		String where = String.format("%s=?", "reg_uid");
		String[] args = { String.valueOf(YiXin.config.getLong("key.account.uid", 0)) };
		// Newest last_msg_time first; last_msg_id DESC orders talks whose times are equal, so the
		// order matches the one IndexedList receives.
		String order = String.format("%s DESC, %s DESC", "last_msg_time",
									 "last_msg_id");
		
		List<BaseTalk> allTalkInfos = null;
		List<Long> lastMsgids = null;
		List<Long> singleUids = null;
		
		Cursor c = null;
		long tempTime = System.currentTimeMillis();
		try {
			c = mDb.query("talk_info", null, where, args, null, null, order);
			if (c != null && c.getCount() > 0) {
				allTalkInfos = new ArrayList<BaseTalk>(c.getCount());
				lastMsgids = new ArrayList<Long>(c.getCount());
				singleUids = new ArrayList<Long>(c.getCount());
				
				c.moveToFirst();
				while (!c.isAfterLast()) {
					BaseTalk talkObj = buildTalkInfo(c);
					// Only positive ids are collected, so talks whose lastMsgId is 0, as the
					// IFNULL fallback in updateTalkLastMsgInfo sets it when no message qualifies,
					// get no last-message lookup.
					if (talkObj.lastMsgId > 0) {
						lastMsgids.add(talkObj.lastMsgId);
					}
					// For talk type 1 the talkId is parsed as a user id; a non-numeric id throws
					// NumberFormatException, which the catch below logs, leaving the lists holding
					// only the rows read before it.
					if (talkObj.talkType == 1) {
						singleUids.add(Long.valueOf(talkObj.talkId));
					}
					allTalkInfos.add(talkObj);
					
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryAllTAlkList -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		IndexedList results;
		// An empty or failed read yields an empty IndexedList and skips all four lookups.
		if (allTalkInfos == null || allTalkInfos.size() == 0) {
			Print.d(TAG, String.format("queryAllTAlkList--query conv--size is zero, time=%d",
					System.currentTimeMillis() - tempTime));
			results = new IndexedList();
		}
		else {
			Print.d(TAG, String.format("queryAllTAlkList--query conv--size=%d, time=%d",
										allTalkInfos.size(), System.currentTimeMillis() - tempTime));
			results = new IndexedList(allTalkInfos.size());
			
			tempTime = System.currentTimeMillis();
			// The result is keyed by each message's talk_id, not its message id, which is why the
			// merge loop looks it up with obj.talkId.
			Map<String, BaseTalkMsg> lastMsgObjs = queryLastMsgObjs(lastMsgids);
			Print.d(TAG, String.format("queryAllTAlkList--query last msg in conv--size=%d, time=%d",
										lastMsgObjs.size(), System.currentTimeMillis() - tempTime));
			
			tempTime = System.currentTimeMillis();
			// Map from talkId to a comma-joined uid string built by group_concat; the merge loop
			// splits it per talk.
			Map<String, String> memebers = queryTalkMembers();
			Print.d(TAG, String.format("queryAllTAlkList--query members in conv--size=%d, time=%d",
										memebers.size(), System.currentTimeMillis() - tempTime));
			
			tempTime = System.currentTimeMillis();
			Map<String, Integer> unreadCounts = queryUnreadCnts();
			Print.d(TAG, String.format("queryAllTAlkList--query unread msg count in conv--size=%d, time=%d",
										unreadCounts.size(), System.currentTimeMillis() - tempTime));
			
			tempTime = System.currentTimeMillis();
			// One call loads person rows for every type-1 talk, keyed by uid, so the loop below
			// can match them with Long.valueOf(talkId).
			Map<Long, PersonalBaseInfo> personInfos = new PersonalDao().getPersonBaseInfos(singleUids);
			Print.d(TAG, String.format("queryAllTAlkList--query single conv personinfo--size=%d, time=%d",
										personInfos.size(), System.currentTimeMillis() - tempTime));
			
			for (BaseTalk obj : allTalkInfos) {
				if (obj.lastMsgId > 0) {
					// If the message row no longer exists, get returns null and lastMsgObj stays
					// null.
					obj.lastMsgObj = lastMsgObjs.get(obj.talkId);
				}
				// Talks with member rows get the uid string split into a list; talks without rows
				// get an empty list, and a type-1 talk then gets its own talkId as its single
				// member.
				if (memebers.containsKey(obj.talkId)) {
					obj.membersUid = TalkUtils.splitUids(memebers.get(obj.talkId));
				}
				else {
					obj.membersUid = new ArrayList<Long>();
					if (obj.talkType == 1) {
						obj.membersUid.add(Long.valueOf(obj.talkId));
					}				
				}
				// A talk missing from the map has no rows with direction 2 and read_status 0, so
				// its count is set to 0.
				if (unreadCounts.containsKey(obj.talkId)) {
					obj.unReadMsgCnt = unreadCounts.get(obj.talkId);
				}
				else {
					obj.unReadMsgCnt = 0;
				}
				if (obj.talkType == 1) {
					// For type 1 the name shown comes from the person info; when no person row
					// exists the raw talkId is used as the name.
					PersonalBaseInfo singlePerObj = personInfos.get(Long.valueOf(obj.talkId));
					if (singlePerObj == null) {
						// 异常情况处理
						obj.talkName = obj.talkId;
					}
					else {
						obj.personInfo = singlePerObj;
						obj.talkName = singlePerObj.getDiplayName();
					}
				}
				results.add(obj);
			}
			
			// The helper maps and the source list are emptied after every BaseTalk has been added
			// to results; the BaseTalk objects stay reachable through results.
			lastMsgObjs.clear();
			memebers.clear();
			unreadCounts.clear();
			personInfos.clear();
			allTalkInfos.clear();
		}
		
		Print.d(TAG, "queryAllTAlkList--end, time=" + (System.currentTimeMillis() - starttime));
		
		return results;
	}
	
	/**
	 * 查询单个会话信息
	 * @param talkid
	 * @return
	 */
	public BaseTalk querySingleTalkInfo(String talkid) {
		// Matches talk_id and the current account together, so a talk with the same id stored
		// under another account is not returned; null when no row matches or on error.
		String where = String.format("%s=? AND %s=?", "talk_id", "reg_uid");
		String[] args = { talkid, String.valueOf(YiXin.config.getLong("key.account.uid", 0)) };
		BaseTalk obj = null;
		
		Cursor c = null;
		try {
			c = mDb.query("talk_info", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				obj = buildTalkInfo(c);
			}
		} catch (Exception e) {
			Print.w(TAG, "querySingleTalkInfo -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		return obj;
	}
	
	/**
	 * 查询Talk是否存在
	 * @param talkid
	 * @return
	 */
	public boolean isExistTalk(String talkid) {
		// Same filter as querySingleTalkInfo but only counts rows; a database error is reported as
		// false.
		String where = String.format("%s=? AND %s=?", "talk_id", "reg_uid");
		String[] args = { talkid, String.valueOf(YiXin.config.getLong("key.account.uid", 0)) };
		boolean result = false;
		
		Cursor c = null;
		try {
			c = mDb.query("talk_info", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Print.w(TAG, "isExistTalk -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		return result;
	}
	
	/**
	 * 添加单个会话
	 * @return 返回行id
	 */
	public long addTalk(BaseTalk obj) {
		// convertToCV leaves out fields still at -1 or empty, so those columns get their column
		// default or NULL in the new row.
		ContentValues cv = convertToCV(obj);
		// SQLiteDatabase.insert returns the row id, or -1 when it fails without throwing; the
		// initial 0 is returned only when an exception is thrown.
		long result = 0;
		try {
			result = mDb.insert("talk_info", null, cv);
		} catch (Exception e) {
			Print.w(TAG, "addTalk -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	/**
	 * 查询会话成员
	 * @param talkid
	 * @return
	 */
	public Map<Long, PersonalBaseInfo> queryTalkMembers2(String talkid) {
		// The LEFT JOIN keeps every member row even when mergencycenter_user has no matching uid;
		// the b columns are then NULL, read as null strings and as 0 by getInt. The account uid is
		// written into the SQL text as a number, while talk_id is bound as a parameter.
		StringBuffer sb = new StringBuffer()
		.append("SELECT a.").append("uid")
		.append(", b.").append("mobile")
		.append(", b.").append("user_name")
		.append(", b.").append("card_id")
		.append(", b.").append("privilege_id")
		.append(", b.").append("check_type")
		.append(", b.").append("birthday")
		.append(", b.").append("sex")
		.append(", b.").append("thumbnail_image_url")
		.append(", b.").append("shop_name")
		.append(", b.").append("client_thumbavatar_version")
		.append(", b.").append("server_avatar_version")
		.append(" FROM ").append("talk_members").append(" a")
		.append(" LEFT JOIN ").append("mergencycenter_user").append(" b")
		.append(" ON a.").append("uid").append("=b.").append("uid")
		.append(" WHERE a.").append("reg_uid")
		.append("=").append(YiXin.config.getLong("key.account.uid", 0))
		.append(" AND a.").append("talk_id").append("=?;");
		String[] args = { talkid };
		
		Map<Long, PersonalBaseInfo> results = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), args);
			if (c != null && c.getCount() > 0) {
				results = new HashMap<Long, PersonalBaseInfo>(c.getCount());
				
				// Index positions count from the SELECT list above: uid is 0, and positions 10 and
				// 11 are the two version columns at the end.
				final int index_uid = 0;
				final int index_clientThumbAvaVer = 10;
				final int index_serverAvaVer = 11;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					long uid = c.getLong(index_uid);
					
					PersonalBaseInfo obj = new PersonalBaseInfo();
					obj.uid = uid;
					obj.mobile = c.getString(c.getColumnIndex("mobile"));
					obj.userName = c.getString(c.getColumnIndex("user_name"));
					obj.privilege_id=c.getString(c.getColumnIndex("privilege_id"));
					obj.shop_name=c.getString(c.getColumnIndex("shop_name"));
					obj.birthday=c.getString(c.getColumnIndex("birthday"));
					obj.card_id=c.getString(c.getColumnIndex("card_id"));
					obj.check_type=c.getInt(c.getColumnIndex("check_type"));
					obj.user_photo=c.getString(c.getColumnIndex("thumbnail_image_url"));
					PersonalVersion verObj = new PersonalVersion();
					verObj.clientThumbAvatarVersion = c.getInt(index_clientThumbAvaVer);
					verObj.serverAvatarVersion = c.getInt(index_serverAvaVer);
					obj.versionObj = verObj;
					
					// Keyed by uid, so the map holds one entry per distinct member uid of the
					// talk.
					results.put(uid, obj);
					
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryTalkMembers2 -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		// No members or a failed query gives an empty map.
		if (results == null) {
			results = new HashMap<Long, PersonalBaseInfo>();
		}
		return results;
	}
	
	/**
	 * 按会话类型查询会话id
	 * @param talkidType
	 * @return
	 */
	public List<String> querySingleTalkID(String talkidType,String myUid) {
		
		// Returns the talk_id of every talk with the given type under the given account; both
		// values are bound, and the account uid comes from the caller rather than from
		// YiXin.config.
		String sql = "SELECT * " +
		"FROM "+"talk_info"+" " +
		"WHERE talk_type = ?" +" and reg_uid = ?";
		List<String> returnData = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, new String[]{ talkidType, myUid });
			if (c != null && c.getCount() > 0) {
				returnData = new ArrayList<String>(c.getCount());
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String talkId = new String();
					talkId = c.getString(c.getColumnIndex("talk_id"));
					returnData.add(talkId);
					c.moveToNext();
					}			
			}
		} catch (Exception e) {
			Print.w(TAG, "queryTalkMembers -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null && c.getCount() > 0) { c.close(); }
		}
		if (returnData == null) {
			returnData = new ArrayList<String>();
		}
		return returnData;
	}
	
	/**
	 * 查询会话成员
	 * @param talkid
	 * @return
	 */
	public List<PersonalBaseInfo> queryTalkMembers(String talkid) {
		// Same join as queryTalkMembers2 but returns a list ordered by b.uid ascending; members
		// with no user row have a NULL b.uid, which SQLite sorts first. The uid field of each
		// PersonalBaseInfo is not assigned here.
		StringBuffer sb = new StringBuffer()
		.append("SELECT a.").append("uid")
		.append(",").append("b.").append("user_name")
		.append(",").append("b.").append("mobile")
		.append(",").append("b.").append("privilege_id")
		.append(",").append("b.").append("client_thumbavatar_version")
		.append(",").append("b.").append("server_avatar_version")
		.append(",").append("b.").append("card_id")
		.append(",").append("b.").append("check_type")
		.append(",").append("b.").append("birthday")
		.append(",").append("b.").append("shop_name")
		.append(",").append("b.").append("thumbnail_image_url")
		.append(" FROM ").append("talk_members").append(" a")
		.append(" LEFT JOIN ").append("mergencycenter_user").append(" b")
		.append(" ON a.").append("uid").append("=b.").append("uid")
		.append(" WHERE a.").append("reg_uid")
		.append("=").append(YiXin.config.getLong("key.account.uid", 0))
		.append(" AND a.").append("talk_id")
		.append("=?")
		.append(" ORDER BY b.").append("uid")
		.append(" ASC")
		.append(";");
		
		List<PersonalBaseInfo> returnData = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), new String[]{ talkid });
			if (c != null && c.getCount() > 0) {
				returnData = new ArrayList<PersonalBaseInfo>(c.getCount());
				// Positions 4 and 5 are the two version columns in the SELECT list above; the
				// other fields are read by column name.
				final int index_clientThumbAvaVer = 4;
				final int index_serverAvaVer = 5;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					PersonalBaseInfo perInfo = new PersonalBaseInfo();
					perInfo.mobile = c.getString(c.getColumnIndex("mobile"));
					perInfo.userName = c.getString(c.getColumnIndex("user_name"));
					perInfo.privilege_id=c.getString(c.getColumnIndex("privilege_id"));
					perInfo.shop_name=c.getString(c.getColumnIndex("shop_name"));
					perInfo.birthday=c.getString(c.getColumnIndex("birthday"));
					perInfo.card_id=c.getString(c.getColumnIndex("card_id"));
					perInfo.check_type=c.getInt(c.getColumnIndex("check_type"));
					perInfo.user_photo=c.getString(c.getColumnIndex("thumbnail_image_url"));
					
					PersonalVersion verInfo = new PersonalVersion();
					verInfo.clientThumbAvatarVersion = c.getInt(index_clientThumbAvaVer);
					verInfo.serverAvatarVersion = c.getInt(index_serverAvaVer);
					perInfo.versionObj = verInfo;
					
					returnData.add(perInfo);
					
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryTalkMembers -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null && c.getCount() > 0) { c.close(); }
		}
		
		if (returnData == null) {
			returnData = new ArrayList<PersonalBaseInfo>();
		}
		return returnData;
	}
	
	/**
	 * 获取会话所有成员
	 * @param talkid
	 * @return 返回uid列表
	 */
	public List<Long> queryTalkMemberUids(String talkid) {
		// group_concat with no GROUP BY always returns exactly one row, holding every member uid
		// joined by commas, or NULL when the talk has no members.
		String sql = new StringBuffer()
		.append("SELECT group_concat(").append("uid").append(")")
		.append(" FROM ").append("talk_members")
		.append(" WHERE ").append("reg_uid")
		.append("=").append(YiXin.config.getLong("key.account.uid", 0))
		.append(" AND ").append("talk_id")
		.append("=?;")
		.toString();
		
		List<Long> uids = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sql, new String[]{ talkid });
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				uids = TalkUtils.splitUids(c.getString(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "queryTalkMemberUids -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null && c.getCount() > 0) { c.close(); }
		}
		
		if (uids == null) {
			uids = new ArrayList<Long>();
		}
		return uids;
	}
	
	/**
	 * 添加一个会话成员
	 * @param talkid
	 * @param uid
	 * @return
	 */
	public long addTalkMember(String talkid, long uid) {
		// Inserts one member row with no duplicate check, unlike addTalkMembers.
		ContentValues memberCV = new ContentValues();
		memberCV.put("reg_uid", YiXin.config.getLong("key.account.uid", 0));
		memberCV.put("talk_id", talkid);
		memberCV.put("uid", uid);
		
		// Starts at -1 so a thrown exception reports the same value insert returns on failure.
		long result = -1;
		try {
			result = mDb.insert("talk_members", null, memberCV);
		} catch (Exception e) {
			Print.w(TAG, "addTalkMember -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 批量插入会话成员<br>
	 * 说明：已存在的members会先被过滤掉
	 * @param talkid
	 * @param uids
	 * @return 插入的成员个数，-1表示失败
	 */
	public long addTalkMembers(String talkid, List<Long> uids) {
		// Works in two steps: read the uids already stored for this talk, drop them from the
		// caller's list, then insert what remains in a single statement.
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		
		// 过滤重复的uid
		String filterSql = new StringBuffer()
		.append("SELECT group_concat(").append("uid").append(")")
		.append(" FROM ").append("talk_members")
		.append(" WHERE ").append("reg_uid")
		.append("=").append(currUid)
		.append(" AND ").append("talk_id")
		.append("=?;")
		.toString();
		List<Long> existUids = null;
		Cursor c = null;
		try {
			c = mDb.rawQuery(filterSql, new String[]{ talkid });
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				existUids = TalkUtils.splitUids(c.getString(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "addTalkMembers 1-- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		// removeAll changes the caller's list in place, so after a successful call it holds
		// exactly the uids that were inserted.
		uids.removeAll(existUids);
		if (uids.size() == 0) {
			return 0;
		}
		
		// 生成批量插入sql
		StringBuffer insertSB = new StringBuffer()
		.append("INSERT INTO ").append("talk_members").append("(")
		.append("reg_uid")
		.append(",").append("uid")
		.append(",").append("talk_id")
		.append(")");
		// One bind slot per uid because talk_id is the only placeholder in each SELECT; the
		// numeric values are written into the SQL text.
		String[] args = new String[uids.size()];
		int i = 0;
		for (long uid : uids) {
			if (i == 0) {
				insertSB.append(" SELECT ");
			}
			else {
				insertSB.append(" UNION ALL SELECT ");
			}
			
			insertSB.append(currUid).append(",")
			.append(uid).append(",")
			.append("?");
			
			args[i++] = talkid;
		}
		insertSB.append(";");
		
		long result = -1;
		try {
			mDb.execSQL(insertSB.toString(), args);
			// execSQL returns nothing, so the result is the count of uids sent in the statement,
			// not a count read back; -1 when it throws.
			result = uids.size();
		} catch (Exception e) {
			Print.w(TAG, "addTalkMembers 2-- execute db error, info=" + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 删除会话成员
	 * @param talkid
	 * @param uids
	 * @return
	 */
	public long delTalkMembers(String talkid, List<Long> uids) {
		// uid列表只含数字和逗号，直接拼入IN子句
		String where = String.format("%s=? AND %s=? AND %s IN(%s)",
									 "reg_uid", "talk_id",
									 "uid", TalkUtils.joinUids(uids));
		// The uid list is placed directly inside IN(...), while account and talk id are bound;
		// delete returns the number of rows removed, or -1 here when it throws.
		String[] args = { String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
						  talkid };
		
		long result = -1;
		try {
			result = mDb.delete("talk_members", where, args);
		} catch (Exception e) {
			Print.w(TAG, "delTalkMember -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 同步会话成员（事务操作）
	 * @param talkid
	 * @param strUids
	 * @return 1表成功，-1表失败
	 */
	public long syncTalkMembers(String talkid, String strUids) {
		// Replaces a talk's member set: every current row for this account and talk is deleted,
		// then the uids parsed from strUids are inserted, inside one transaction, so a failed
		// insert leaves the old members in place.
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		
		String delWhere = String.format("%s=? AND %s=?", "reg_uid",
									 	"talk_id");
		String[] delArgs = { String.valueOf(currUid), talkid };
		
		StringBuffer insertSB = null;
		String[] args = null;
		
		List<Long> uids = TalkUtils.splitUids(strUids);
		if (uids != null && uids.size() > 0) {
			// Column order here is talk_id, reg_uid, uid, so each SELECT places the bound talk_id
			// first, unlike addTalkMembers.
			insertSB = new StringBuffer()
			.append("INSERT INTO ").append("talk_members").append("(")
			.append("talk_id")
			.append(",").append("reg_uid")
			.append(",").append("uid")
			.append(")");
			
			args = new String[uids.size()];
			int i = 0;
			for (long uid : uids) {
				if (i == 0) {
					insertSB.append(" SELECT ");
				}
				else {
					insertSB.append(" UNION ALL SELECT ");
				}
				
				insertSB.append("?,")
				.append(currUid).append(",")
				.append(uid);
				
				args[i++] = talkid;
			}
			insertSB.append(";");
		}
		
		long result = -1;
		// endTransaction in the finally block commits only when setTransactionSuccessful was
		// reached; an exception in either step rolls back the delete as well.
		mDb.beginTransaction();
		try {
			// 清空会话成员表数据
			mDb.delete("talk_members", delWhere, delArgs);
			
			// An empty uid list only clears the members and still reports success.
			if (uids.size() > 0) {
				// 插入最新的会话成员
				mDb.execSQL(insertSB.toString(), args);
			}
			
			mDb.setTransactionSuccessful();
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "syncTalkMembers -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * 更新会话
	 * @param obj;说明：根据是否填充会更新对应的字段
	 * @return
	 */
	public long updateTalk(BaseTalk obj) {
		// Only fields of obj that are not -1 or empty are written; talk_id is among them and is
		// set to the same value the WHERE clause matches.
		String where = String.format("%s=? AND %s=?", "reg_uid", "talk_id");
		String[] args = { String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
						  obj.talkId };
		ContentValues cv = convertToCV(obj);
		long result = -1;
		try {
			// 返回影响行数（0表示失败）
			result = mDb.update("talk_info", cv, where, args);
		} catch (Exception e) {
			Print.w(TAG, "updateTalk -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 根据消息信息来更新会话lastmsgid和lastmsgtime
	 * @param talkid
	 * @param msgid
	 * @param msgCreateTime
	 * @return
	 */
	public long updateTalkLastMsgInfo(String talkid, long msgid, long msgCreateTime) {
		// Passes a partial BaseTalk to updateTalk, which writes the fields convertToCV does not
		// skip; the row is matched on talk_id and the current account.
		BaseTalk talkObj = new BaseTalk();
		talkObj.talkId = talkid;
		talkObj.lastMsgId = msgid;
		talkObj.lastMsgTime = msgCreateTime;
		
		return updateTalk(talkObj);
	}
	
	/**
	 * 根据消息表中消息信息来更新会话表的lastmsgid和lastmsgtime
	 * @param talkid
	 * @return
	 */
	public long updateTalkLastMsgInfo(String talkid) {
		// Recomputes both columns from talk_msgs in one UPDATE. last_msg_id becomes the highest
		// _id among the talk's messages with type below 16, or 0 when none exist. last_msg_time
		// becomes create_time of the highest-_id message of any type, or keeps its current value
		// when the talk has no messages. When the newest message has type 16 or above, the id and
		// the time therefore come from different messages.
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		StringBuffer sb = new StringBuffer()
		.append("UPDATE ").append("talk_info")
		.append(" SET ").append("last_msg_id").append("=IFNULL((SELECT ")
		.append("_id").append(" FROM ").append("talk_msgs")
		.append(" WHERE ").append("talk_id").append("=?")
		.append(" AND ").append("type").append("<")
		.append(16).append(" AND ")
		.append("reg_uid").append("=").append(currUid)
		.append(" ORDER BY ").append("_id").append(" DESC")
		.append(" LIMIT 0,1), 0), ")
		.append("last_msg_time").append("=IFNULL((SELECT ")
		.append("create_time").append(" FROM ")
		.append("talk_msgs").append(" WHERE ").append("talk_id")
		.append("=?").append(" AND ").append("reg_uid").append("=").append(currUid)
		.append(" ORDER BY ").append("_id").append(" DESC")
		.append(" LIMIT 0,1), ").append("last_msg_time").append(") ")
		.append(" WHERE ").append("talk_id").append("=?")
		.append(" AND ").append("reg_uid").append("=").append(currUid)
		.append(";");
		// talkid is bound three times: once for each subquery and once for the outer WHERE.
		String[] args = { talkid, talkid, talkid };
		
		long result = -1;
		try {
			mDb.execSQL(sb.toString(), args);
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "updateTalkLastMsgInfo -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 更新所有会话的最近一条消息
	 * @return
	 */
	public long updateAllTalksLastMsgInfo() {
		// Runs the same recomputation for every talk of the current account in one statement,
		// tying each subquery to the outer row through talk_info.talk_id; the subqueries match
		// talk_msgs on talk_id alone.
		StringBuffer sb = new StringBuffer()
		.append("UPDATE ").append("talk_info")
		.append(" SET ").append("last_msg_id").append("=IFNULL((SELECT ")
		.append("_id").append(" FROM ").append("talk_msgs")
		.append(" WHERE ").append("talk_id").append("=")
		.append("talk_info").append(".").append("talk_id")
		.append(" AND ").append("type")
		.append("<").append(16)
		.append(" ORDER BY ").append("_id").append(" DESC")
		.append(" LIMIT 0,1), 0), ")
		.append("last_msg_time").append("=IFNULL((SELECT ")
		.append("create_time").append(" FROM ")
		.append("talk_msgs").append(" WHERE ")
		.append("talk_id").append("=")
		.append("talk_info").append(".").append("talk_id")
		.append(" ORDER BY ").append("_id").append(" DESC")
		.append(" LIMIT 0,1), ").append("last_msg_time").append(") ")
		.append(" WHERE ").append("reg_uid").append("=")
		.append(YiXin.config.getLong("key.account.uid", 0))
		.append(";");
		
		long result = -1;
		try {
			// No arguments are bound because the only external value, the account uid, is written
			// into the SQL as a number.
			mDb.execSQL(sb.toString());
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "updateAllTalksLastMsgInfo -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 更新会话最近消息时间
	 * @param talkid
	 * @param lastMsgTime
	 * @return
	 */
	public long updateConvLastTime(String talkid, long lastMsgTime) {
		// regUid is set too, so the update also writes reg_uid, with the same value the WHERE
		// clause matches.
		BaseTalk convObj = new BaseTalk();
		convObj.talkId = talkid;
		convObj.lastMsgTime = lastMsgTime;
		convObj.regUid = YiXin.config.getLong("key.account.uid", 0);
		
		return updateTalk(convObj);
	}
	
	/**
	 * 清空会话表和会话关联的表数据【这里事务操作】
	 * 
	 * @param uid 
	 * @return -1表示失败，1表示成功
	 */
	@Deprecated
	public long clearTalkData(long uid) {
		// Deletes all rows of the given uid from the four talk tables; the uid comes from the
		// argument, not from the current account.
		long result = -1;
		
		String where = String.format("%s=?", "reg_uid");
		String[] args = { String.valueOf(uid) };
		
		mDb.beginTransaction();
		// All four deletes share one transaction, so either every table is cleared for this uid
		// or, after an exception, none is.
		try {
            // 清除草稿
			mDb.delete("talk_draft_msgs", where, args);
			
			// 清空会话成员
			mDb.delete("talk_members", where, args);
			
			// 清空会话消息数据
			mDb.delete("talk_msgs", where, args);
			
			// 清空会话数据
			mDb.delete("talk_info", where, args);
			
			mDb.setTransactionSuccessful();
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "clearTalkData -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * 删除会话相关的表数据【这里事务操作】
	 * 
	 * @param talkid
	 * @return -1表示失败，1表示成功
	 */
	public long delTalk(String talkid) {
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		
		String where;
		String[] args;
		// The talk id "-1" works as a wildcard: the filter drops talk_id, so every draft, member,
		// message and talk of the current account is deleted.
		if ("-1".equals(talkid)) {
			// 删除所有属于自己的数据（包括草稿）
			where = String.format("%s=?", "reg_uid");
			args = new String[] { String.valueOf(currUid) };
		}
		else {
			where = String.format("%s=? AND %s=?",
								  "reg_uid", "talk_id");
			args = new String[] { String.valueOf(currUid), talkid };	
		}
		
		long result = -1;
		// As in clearTalkData, the four deletes commit together or roll back together.
		mDb.beginTransaction();
		try {
            // 清除草稿信息
			mDb.delete("talk_draft_msgs", where, args);
			
			// 清空会话成员
			mDb.delete("talk_members", where, args);
			
			// 清空会话消息数据
			mDb.delete("talk_msgs", where, args);
			
			// 清空会话数据
			mDb.delete("talk_info", where, args);
			
			mDb.setTransactionSuccessful();
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "delTalk -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * 查询会话的最近一条消息对象
	 * @param msgids
	 * @return
	 */
	private Map<String, BaseTalkMsg> queryLastMsgObjs(List<Long> msgids) {
		// Fetches, in one IN query, the messages whose ids queryAllTAlkList collected; the ids are
		// longs and are appended into the SQL as text.
		Map<String, BaseTalkMsg> lastMsgObjs;
		
		if (msgids == null || msgids.size() == 0) {
			lastMsgObjs = new HashMap<String, BaseTalkMsg>();
		}
		else {
			StringBuffer sb = new StringBuffer()
			.append("SELECT ").append("_id")
			.append(",").append("talk_id")
			.append(",").append("msg_serial_num")
			.append(",").append("mime")
			.append(",").append("direction")
			.append(",").append("status")
			.append(",").append("content")
			.append(" FROM ").append("talk_msgs")
			.append(" WHERE ").append("_id").append(" IN(");
			for (long msgid : msgids) {
				sb.append(msgid).append(",");
			}
			// Drops the trailing comma; ids [12, 40] give ... WHERE _id IN(12,40);
			sb.deleteCharAt(sb.length() - 1)
			.append(");");
			Print.d(TAG, "queryLastMsgObjs--sql=" + sb.toString());
			
			lastMsgObjs = null;
			Cursor c = null;
			try {
				c = mDb.rawQuery(sb.toString(), null);
				if (c != null && c.getCount() > 0) {
					lastMsgObjs = new HashMap<String, BaseTalkMsg>(c.getCount());
					
					// Positions follow the SELECT column order above.
					final int index_id = 0;
					final int index_talkid = 1;
					final int index_msgserialnum = 2;
					final int index_mime = 3;
					final int index_direction = 4;
					final int index_status = 5;
					final int index_content = 6;
					
					c.moveToFirst();
					while (!c.isAfterLast()) {
						BaseTalkMsg obj = new BaseTalkMsg();
						obj.id = c.getLong(index_id);
						obj.talkId = c.getString(index_talkid);
						obj.msgSerialNum = c.getString(index_msgserialnum);
						obj.mime = c.getString(index_mime);
						obj.direction = c.getInt(index_direction);
						obj.status = c.getInt(index_status);
						obj.content = c.getString(index_content);
						
						// Keyed by talk_id so the merge loop can look up by talk; if two ids
						// belonged to the same talk, the row the cursor returns last would win.
						lastMsgObjs.put(obj.talkId, obj);
						
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				Print.w(TAG, "queryLastMsgObjs --  execute db error, info=" + e.getMessage());
			} finally {
				if (c != null) { c.close(); }
			}
			// A failed query or no matching rows gives an empty map.
			if (lastMsgObjs == null) {
				lastMsgObjs = new HashMap<String, BaseTalkMsg>();
			}
		}
		
		return lastMsgObjs;
	}
	
	/**
	 * 查询所有会话成员
	 * @return
	 */
	private Map<String, String> queryTalkMembers() {
		// One row per talk: talk_id and group_concat of its member uids, so a talk "A" with
		// members 3 and 8 yields ("A", "3,8"); SQLite does not guarantee the order inside the
		// joined string.
		StringBuffer sb = new StringBuffer()
		.append("SELECT ").append("talk_id").append(", group_concat(")
		.append("uid").append(")")
		.append(" FROM ").append("talk_members")
		.append(" WHERE ").append("reg_uid")
		.append("=").append(YiXin.config.getLong("key.account.uid", 0))
		.append(" GROUP BY ").append("talk_id")
		.append(";");
		Print.d(TAG, "queryTalkMembers--sql=" + sb.toString());
		
		Map<String, String> results = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				results = new HashMap<String, String>(c.getCount());
				
				final int index_talkid = 0;
				final int index_uids = 1;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// Position 0 is talk_id and position 1 the joined uids, as selected above.
					results.put(c.getString(index_talkid), c.getString(index_uids));
					
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryTalkMembers --  execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		if (results == null) {
			results = new HashMap<String, String>();
		}
		return results;
	}
	
	/**
	 * 查询所有未读消息个数
	 * @return
	 */
	private Map<String, Integer> queryUnreadCnts() {
		// Counts per talk the rows with direction 2 and read_status 0 for the current account;
		// talks with no such rows are absent, which queryAllTAlkList turns into 0.
		StringBuffer sb = new StringBuffer()
		.append("SELECT ").append("talk_id").append(", count(")
		.append("_id").append(")")
		.append(" FROM ").append("talk_msgs")
		.append(" WHERE ").append("reg_uid")
		.append("=").append(YiXin.config.getLong("key.account.uid", 0))
		.append(" AND ").append("direction")
		.append("=").append(2)
		.append(" AND ").append("read_status")
		.append("=").append(0)
		.append(" GROUP BY ").append("talk_id")
		.append(";");
		Print.d(TAG, "queryUnreadCnts--sql=" + sb.toString());
		
		Map<String, Integer> results = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				results = new HashMap<String, Integer>(c.getCount());
				c.moveToFirst();
				while (!c.isAfterLast()) {
					results.put(c.getString(0), c.getInt(1));
					
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryUnreadCnts --  execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		if (results == null) {
			results = new HashMap<String, Integer>();
		}
		return results;
	}
	/**
	 * Same filter as queryUnreadCnts summed over all talks; count without GROUP BY returns one
	 * row, 0 when nothing matches, and the method also returns 0 on error.
	 */
	public int queryUnReadCount(){
		StringBuffer sb = new StringBuffer()
		.append("SELECT ").append(" count(")
		.append("_id").append(")")
		.append(" FROM ").append("talk_msgs")
		.append(" WHERE ").append("reg_uid")
		.append("=").append(YiXin.config.getLong("key.account.uid", 0))
		.append(" AND ").append("direction")
		.append("=").append(2)
		.append(" AND ").append("read_status")
		.append("=").append(0)
		.append(";");
		Print.d(TAG, "queryUnReadCount--sql=" + sb.toString());
		int result = 0;
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				result = c.getInt(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryUnReadCount --  execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		return result;	
		
	}
	/**
	 * Same count restricted to the talk_id '018888', written as a quoted literal in the SQL.
	 */
	public int queryAllUnReadFromGroupCount(){
		StringBuffer sb = new StringBuffer()
		.append("SELECT ").append(" count(")
		.append("_id").append(")")
		.append(" FROM ").append("talk_msgs")
		.append(" WHERE ").append("reg_uid")
		.append("=").append(YiXin.config.getLong("key.account.uid", 0))
		.append(" AND ").append("talk_id")
		.append("=").append("'018888'")
		.append(" AND ").append("direction")
		.append("=").append(2)
		.append(" AND ").append("read_status")
		.append("=").append(0)
		.append(";");
	Print.d(TAG, "queryUnReadCount--sql=" + sb.toString());
	int result = 0;
	Cursor c = null;
	try {
		c = mDb.rawQuery(sb.toString(), null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			result = c.getInt(0);
		}
	} catch (Exception e) {
		Print.w(TAG, "queryUnReadCount --  execute db error, info=" + e.getMessage());
	} finally {
		if (c != null) { c.close(); }
	}
	return result;		
	}
	/**
	 * Counts rows with direction 2 and read_status 0 from one sender, leaving out the talk_id
	 * '018888'; the sender uid is a long written into the SQL text.
	 */
	public int queryUnReadBySenderUID(long uid ){
		StringBuffer sb = new StringBuffer()
		.append("SELECT ").append(" count(")
		.append("_id").append(")")
		.append(" FROM ").append("talk_msgs")
		.append(" WHERE ").append("reg_uid")
		.append("=").append(YiXin.config.getLong("key.account.uid", 0))
		.append(" AND ").append("talk_id")
		.append(" !=").append("'018888'")
		.append(" AND ").append("direction")
		.append("=").append(2)
		.append(" AND ").append("sender_uid")
		.append("=").append(uid)
		.append(" AND ").append("read_status")
		.append("=").append(0)
		.append(";");
	Print.d(TAG, "queryUnReadCount--sql=" + sb.toString());
	int result = 0;
	Cursor c = null;
	try {
		c = mDb.rawQuery(sb.toString(), null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			result = c.getInt(0);
		}
	} catch (Exception e) {
		Print.w(TAG, "queryUnReadCount --  execute db error, info=" + e.getMessage());
	} finally {
		if (c != null) { c.close(); }
	}
	return result;		
	}
	/**
	 * 查询会话的发消息成员
	 * @param talkid
	 * @return
	 */
	public List<Long> querySendMsgUids(String talkid) {
		// DISTINCT inside group_concat lists each sender once, so messages from 4, 9 and 4 give
		// "4,9" in unspecified order; both filters are bound, and no messages gives a NULL value.
		StringBuffer sb = new StringBuffer()
		.append("SELECT group_concat(DISTINCT ").append("sender_uid").append(")")
		.append(" FROM ").append("talk_msgs")
		.append(" WHERE ").append("reg_uid")
		.append("=?")
		.append(" AND ").append("talk_id")
		.append("=?;");
		Print.d(TAG, "querySendMsgUids--sql=" + sb.toString());
		String[] args = { String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
						  talkid };
		
		List<Long> results = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), args);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				results = TalkUtils.splitUids(c.getString(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "querySendMsgUids -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		if (results == null) {
			results = new ArrayList<Long>();
		}
		return results;
	}
	
	/****************************************Talk消息操作*****************************************/
	/**
	 * 查询资源文件
	 * @param value
	 * @param type 1表示按消息序列号查询；2表示按会话ID查询
	 * @return
	 */
	public List<String> queryResFiles(String value, int type) {
		// type picks the key column: 1 matches msg_serial_num, 2 matches talk_id; both also
		// require at least one of the two path columns to be non-NULL.
		String where = null;
		if (type == 1) {
			where = String.format("%s=? AND (%s IS NOT NULL OR %s IS NOT NULL)",
								  "msg_serial_num",
								  "file_path",
								  "thumbnail_path");
		}
		else if (type == 2) {
			where = String.format("%s=?  AND (%s IS NOT NULL OR %s IS NOT NULL)",
								  "talk_id",
								  "file_path",
								  "thumbnail_path");
		}
		String[] args = { value };
		String[] columns = { "file_path",
						     "thumbnail_path" };
		
		List<String> filepaths = null;
		
		Cursor c = null;
		try {
			c = mDb.query("talk_msgs", columns, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				// Capacity is doubled because each row can add a file path and a thumbnail path;
				// empty strings are skipped as well as nulls, so a row can add zero, one or two
				// entries.
				filepaths = new ArrayList<String>(c.getCount() * 2);
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String tempFilepath = c.getString(0);
					String tempThumbpath = c.getString(1);
					
					if (!TextUtils.isEmpty(tempFilepath)) {
						filepaths.add(tempFilepath);
					}
					if (!TextUtils.isEmpty(tempThumbpath)) {
						filepaths.add(tempThumbpath);
					}
					
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryResFiles -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		if (filepaths == null) {
			filepaths = new ArrayList<String>();
		}
		return filepaths;
	}
	
	/**
	 * 查询资源文件使用记录
	 * @param filepath
	 * @return
	 */
	public int queryResRecord(String filepath) {
		// Looks up a record by res_path and returns column 1 of the first matching row; 0 when no
		// record exists or on error.
		String where = String.format("%s=?", "res_path");
		String[] args = { filepath };
		
		int result = 0;
		
		Cursor c = null;
		try {
			c = mDb.query("talk_res_record", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				result = c.getInt(1);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryResRecord -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		return result;
	}
	
	/**
	 * 覆盖插入一个资源文件
	 * @param filepath 文件路径
	 * @param count 使用次数
	 * @return 1表示成功，-1表示失败
	 */
	public long replaceResFile(String filepath, int count) {
		// REPLACE INTO is SQLite's INSERT OR REPLACE: a row that would break a uniqueness
		// constraint is removed and the new one inserted; otherwise it is a plain insert.
		StringBuffer sb = new StringBuffer()
		.append("REPLACE INTO ").append("talk_res_record").append("(")
		.append("res_path").append(",").append("count")
		.append(")")
		.append(" VALUES(?,?);");
		String[] args = { filepath, String.valueOf(count) };
		
		long result = -1;
		try {
			mDb.execSQL(sb.toString(), args);
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "replaceResFile -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 删除资源文件使用记录
	 * @param filepath
	 * @return
	 */
	public long deleteResFile(String filepath) {
		String where = String.format("%s=?", "res_path");
		String[] args = { filepath };
		
		// result becomes 1 whenever delete does not throw, even if no row matched, so the file
		// step below also runs for a path that had no record.
		long result = -1;
		try {
			mDb.delete("talk_res_record", where, args);
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "deleteResFile -- execute db error, info=" + e.getMessage());
		}
		// Only paths under Constants.ROOT_PATH are removed from disk; other paths lose only their
		// record, and the result of File.delete is ignored.
		if (result > 0 && filepath.startsWith(Constants.ROOT_PATH)) {
			File file = new File(filepath);
			if (file.exists()) {
				file.delete();
			}
		}
		
		return result;
	}
	
	/**
	 * 清空所有资源文件
	 */
	public void clearAllResFiles() {
		// Three steps in a fixed order: read every res_path, delete all records, then delete the
		// files; the paths must be read first because the table is empty after the second step.
		List<String> resArr = null;
		
		// 查询记录
		Cursor c = null;
		try {
			c = mDb.query("talk_res_record", null, null, null, null, null, null);
			if (c != null && c.getCount() > 0) {
				resArr = new ArrayList<String>(c.getCount());
				c.moveToFirst();
				while (!c.isAfterLast()) {
					resArr.add(c.getString(0));
					c.moveToNext();
				}
			} 
		} catch (Exception e) {
			Print.w(TAG, "clearAllResFiles 1-- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		// 清除记录
		long result = -1;
		try {
			// Passing null for the where clause deletes all rows and returns how many were
			// removed.
			result = mDb.delete("talk_res_record", null, null);
		} catch (Exception e) {
			Print.w(TAG, "clearAllResFiles 2-- execute db error, info=" + e.getMessage());
		}
		
		// 删除所有文件
		if (result > 0) {
			if (resArr != null && resArr.size() > 0) {
				for (String filepath : resArr) {
					if (filepath.startsWith(Constants.ROOT_PATH)) {
						File file = new File(filepath);
						if (file.exists()) {
							file.delete();
						}
					}
				}	
			}
		}
	}
	
	/**
	 * 更新所有正在发送中，但超时的消息状态改为发送失败
	 * @param talkid
	 * @param time 超时设置
	 * @return 返回超时的消息序列号
	 */
	public List<String> updateSendingToFail(String talkid, int time) {
		// 获取超时消息
		StringBuffer selectSB = new StringBuffer()
		.append("SELECT group_concat(").append("msg_serial_num").append(")")
		.append(" FROM ").append("talk_msgs")
		.append(" WHERE ").append("reg_uid").append("=?")
		.append(" AND ").append("talk_id").append("=?")
		.append(" AND ").append("direction")
		.append("=").append(1)
		.append(" AND ").append("status")
		.append("=").append(1)
		.append(" AND ").append("msg_time")
		.append("<=(").append(System.currentTimeMillis()).append("-").append(time)
		.append(")/1000")
		.append(";");
		// Two steps: collect serial numbers of this talk's rows with direction 1 and status 1
		// whose msg_time is at or before a cutoff, then set their status to 2. The cutoff is (now
		// in ms - time) / 1000 with integer division, so time is in milliseconds and msg_time is
		// compared in seconds; now = 1,000,000 and time = 60,000 give msg_time <= 940.
		Print.d(TAG, "updateSendingToFail--sql1=" + selectSB.toString());
		String[] args = { String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
						  talkid };
		List<String> arrMsgSerialNums = null;
		Cursor c = null;
		try {
			c = mDb.rawQuery(selectSB.toString(), args);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				arrMsgSerialNums = TalkUtils.split(c.getString(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "updateSendingToFail 1-- execute db error, info=" + e.getMessage());
			// Null comes back on a failed read, on a failed update and also when nothing has timed
			// out; the list is returned only after its update succeeded.
			return null;
		} finally {
			if (c != null) { c.close(); }
		}
		
		// 更新超时消息状态
		if (arrMsgSerialNums != null && arrMsgSerialNums.size() > 0) {
			StringBuffer sb = new StringBuffer()
			.append("UPDATE ").append("talk_msgs")
			.append(" SET ").append("status")
			.append("=").append(2)
			.append(" WHERE ").append("msg_serial_num").append(" IN(");
			for (String num : arrMsgSerialNums) {
				// Serial numbers go into the SQL as quoted literals with each single quote
				// doubled, so ab'c becomes 'ab''c'.
				sb.append("'").append(num.replace("'", "''")).append("',");
			}
			sb.deleteCharAt(sb.length() - 1)
			.append(");");
			Print.d(TAG, "updateSendingToFail--sql2=" + sb.toString());
			
			try {
				mDb.execSQL(sb.toString());
			} catch (Exception e) {
				Print.w(TAG, "updateSendingToFail 2-- execute db error, info=" + e.getMessage());
				return null;
			}
			return arrMsgSerialNums;
		}
		return null;
	}
	
	/**
	 * 更新所有正在下载中的消息状态改为下载失败<br>
	 * @param talkid
	 * @return 返回的消息序列号
	 */
	public List<String> updateDowningToFail(String talkid) {
		// 获取消息
		StringBuffer selectSB = new StringBuffer()
		.append("SELECT group_concat(").append("msg_serial_num").append(")")
		.append(" FROM ").append("talk_msgs")
		.append(" WHERE ").append("reg_uid").append("=?")
		.append(" AND ").append("talk_id").append("=?")
		.append(" AND ").append("direction")
		.append("=").append(2)
		.append(" AND ").append("status")
		.append("=").append(12)
		.append(";");
		// Same two-step pattern as updateSendingToFail for rows with direction 2 and status 12,
		// which are set to status 13; there is no time cutoff.
		Print.d(TAG, "updateDowningToFail--sql1=" + selectSB.toString());
		String[] args = { String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
						  talkid };
		List<String> arrMsgSerialNums = null;
		Cursor c = null;
		try {
			c = mDb.rawQuery(selectSB.toString(), args);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				arrMsgSerialNums = TalkUtils.split(c.getString(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "updateDowningToFail 1-- execute db error, info=" + e.getMessage());
			// Null is returned on either failure and when no row matches, as in
			// updateSendingToFail.
			return null;
		} finally {
			if (c != null) { c.close(); }
		}
		
		// 更新下载中消息状态
		if (arrMsgSerialNums != null && arrMsgSerialNums.size() > 0) {
			StringBuffer sb = new StringBuffer()
			.append("UPDATE ").append("talk_msgs")
			.append(" SET ").append("status")
			.append("=").append(13)
			.append(" WHERE ").append("msg_serial_num").append(" IN(");
			for (String num : arrMsgSerialNums) {
				sb.append("'").append(num.replace("'", "''")).append("',");
			}
			sb.deleteCharAt(sb.length() - 1)
			.append(");");
			Print.d(TAG, "updateDowningToFail--sql1=" + sb.toString());
			
			try {
				mDb.execSQL(sb.toString());
			} catch (Exception e) {
				Print.w(TAG, "updateDowningToFail 2-- execute db error, info=" + e.getMessage());
				return null;
			}
			return arrMsgSerialNums;
		}
		return null;
	}
	
	/**
	 * 查询会话消息<br>
	 * 说明：如果要获取某条消息之后最新的消息列表，直接传入该消息的id值
	 * @param talkid 
	 * @param msgid
	 * @param limit
	 * @return
	 */
	public List<BaseTalkMsg> queryMsgs(String talkid, long msgid, int limit) {
		// msgid 0 selects the newest limit messages, read newest first and then re-sorted
		// ascending; any other msgid returns every message with _id >= msgid in ascending order
		// and ignores limit.
		StringBuffer sb = new StringBuffer();
		String[] args;
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		if (msgid == 0) {
			sb.append("SELECT * FROM ").append("talk_msgs")
			.append(" WHERE ").append("talk_id").append("=?")
			.append(" AND ").append("reg_uid").append("=?")
			.append(" ORDER BY ").append("_id").append(" DESC")
			.append(" LIMIT ?;");
			args = new String[] { talkid, String.valueOf(currUid),
								  String.valueOf(limit) };
		}
		else {
			sb.append("SELECT * FROM ").append("talk_msgs")
			.append(" WHERE ").append("talk_id").append("=?")
			.append(" AND ").append("reg_uid").append("=?")
			.append(" AND ").append("_id").append(">=?")
			.append(" ORDER BY ").append("_id").append(";");
			args = new String[] { talkid, String.valueOf(currUid),
					  			  String.valueOf(msgid) };
		}
		Print.d(TAG, "queryMsgs--sql=" + sb.toString());
		
		List<BaseTalkMsg> msgs = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), args);
			if (c != null && c.getCount() > 0) {
				msgs = new ArrayList<BaseTalkMsg>(c.getCount());
				c.moveToFirst();
				while (!c.isAfterLast()) {
					BaseTalkMsg obj = buildMsg(c);
					if (obj != null) {
						msgs.add(obj);
					}
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryMsgs -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		if (msgs != null && msgs.size() > 0) {
			if (msgid == 0) {
				// Only the descending branch needs sorting; the other branch already comes back
				// ascending from its ORDER BY.
				sort(msgs);
			}
		}
		
		if (msgs == null) {
			msgs = new ArrayList<BaseTalkMsg>();
		}
		return msgs;
	}
	
	/**
	 * 查询会话消息翻页<br>
	 * 说明：获取某消息之前历史消息列表，以此类推
	 * @param talkid 
	 * @param msgid
	 * @param limit
	 * @return
	 */
	public List<BaseTalkMsg> queryHistoryMsgs(String talkid, long msgid, int limit) {
		// Pages backwards: reads the limit messages just below msgid newest first, so LIMIT keeps
		// the closest ones, then sorts them ascending. With ids 1 to 100, msgid 51 and limit 20 it
		// returns 31 to 50.
		StringBuffer sb = new StringBuffer()
		.append("SELECT * FROM ").append("talk_msgs")
		.append(" WHERE ").append("talk_id").append("=?")
		.append(" AND ").append("reg_uid").append("=?")
		.append(" AND ").append("_id").append("<?")
		.append(" ORDER BY ").append("_id").append(" DESC")
		.append(" LIMIT ?;");
		Print.d(TAG, "queryHistoryMsgs--sql=" + sb.toString());
		
		String[] args = { talkid, String.valueOf(YiXin.config.getLong(
				"key.account.uid", 0)), String.valueOf(msgid),
				String.valueOf(limit) };
		
		List<BaseTalkMsg> msgs = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), args);
			if (c != null && c.getCount() > 0) {
				msgs = new ArrayList<BaseTalkMsg>(c.getCount());
				c.moveToFirst();
				while (!c.isAfterLast()) {
					BaseTalkMsg obj = buildMsg(c);
					if (obj != null) {
						msgs.add(obj);
					}

					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryHistoryMsgs -- execute db error, info="
					+ e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}

		if (msgs != null && msgs.size() > 0) {
			sort(msgs);
		}

		if (msgs == null) {
			msgs = new ArrayList<BaseTalkMsg>();
		}
		return msgs;
	}
	
	/**
	 * 查询单条消息
	 * @param msgSerialNum
	 * @return
	 */
	public BaseTalkMsg querySingleMsg(String msgSerialNum) {
		// Looks up by msg_serial_num alone, without the account filter; returns the first matching
		// row, or null.
		String where = String.format("%s=?", "msg_serial_num");
		String[] args = { msgSerialNum };
		
		BaseTalkMsg obj = null;
		
		Cursor c = null;
		try {
			c = mDb.query("talk_msgs", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				obj = buildMsg(c);
			}
		} catch (Exception e) {
			Print.w(TAG, "querySingleMsg -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		return obj;
	}
	
	/**
	 * 查询最新一条消息
	 * @param talkid
	 * @return
	 */
	public BaseTalkMsg queryLastMsg(String talkid) {
		// Newest message of one talk by _id, of any type; null when the talk has none or on error.
		StringBuffer sb = new StringBuffer()
		.append("SELECT * FROM ").append("talk_msgs")
		.append(" WHERE ").append("talk_id").append("=?")
		.append(" AND ").append("reg_uid").append("=").append(YiXin.config.getLong("key.account.uid", 0))
		.append(" ORDER BY ").append("_id").append(" DESC")
		.append(" LIMIT 1;");
		Print.d(TAG, "queryLastMsg--sql=" + sb.toString());
		String[] args = { talkid };
		
		BaseTalkMsg obj = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), args);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				obj = buildMsg(c);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryLastMsg -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		return obj;
	}
	
	/**
	 * 查询最新一条消息
	 * @return
	 */
	public BaseTalkMsg queryLastMsg() {
		// Newest message of the current account across all its talks.
		StringBuffer sb = new StringBuffer()
		.append("SELECT * FROM ").append("talk_msgs")
		.append(" WHERE ").append("reg_uid").append("=").append(YiXin.config.getLong("key.account.uid", 0))
		.append(" ORDER BY ").append("_id").append(" DESC")
		.append(" LIMIT 1;");
		Print.d(TAG, "queryLastMsg--sql=" + sb.toString());
		
		BaseTalkMsg obj = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				obj = buildMsg(c);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryLastMsg -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		return obj;
	}
	
	/**
	 * 添加消息
	 * @param obj
	 * @return 返回行id，-1表示失败
	 */
	public long addMsg(BaseTalkMsg obj) {
		// Returns the new row id; insert itself returns -1 on failure, and a thrown exception also
		// leaves -1.
		ContentValues cv = convertToCV(obj);
		long result = -1;
		try {
			result = mDb.insert("talk_msgs", null, cv);
		} catch (Exception e) {
			Print.w(TAG, "addMsg -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 批量处理消息（每批50条）<br>
	 * 说明：按消息序列号过滤已存在的消息
	 * @param msgs
	 * @return
	 */
	public synchronized long processBatchMsgs(List<BaseTalkMsg> msgs) {
		// synchronized on this instance, so two calls through the same TalkDao cannot interleave
		// their duplicate check and insert; separate instances do not share this lock.
		long result = 0;
		
		int startIndex = 0;
		// Chunks of 50, so 120 messages give sublists 0-50, 50-100 and 100-120; a chunk binds at
		// most 50 values in its check and 250 in its insert, below SQLite's default limit of 999
		// parameters. The result sums the inserted counts.
		int step = 50;
		int totalCount = msgs.size();
		while (startIndex < totalCount) {
			if (startIndex + step <= totalCount) {
				result += processBatchMsgs2(msgs.subList(startIndex, startIndex + step));
				startIndex += step;
			}
			else {
				result += processBatchMsgs2(msgs.subList(startIndex, totalCount));
				startIndex = totalCount;
			}
		}
		
		return result;
	}
	
	/**
	 * Inserts one chunk: finds which serial numbers already exist in talk_msgs under any account,
	 * drops those messages, adds the existing serials to TalkManager.repeatMsgSerials, then
	 * inserts the rest in one INSERT ... SELECT ... UNION ALL statement. Returns the number
	 * inserted, 0 when nothing is new or on failure.
	 */
	private long processBatchMsgs2(List<BaseTalkMsg> msgs) {
		long result;
		if (msgs == null || msgs.size() == 0) {
			result = 0;
		}
		else {
			// 过滤重复的消息（根据消息序列号）
			StringBuffer repeatSQLSB = new StringBuffer()
			.append("SELECT group_concat(").append("msg_serial_num").append(")")
			.append(" FROM ").append("talk_msgs")
			.append(" WHERE ").append("msg_serial_num")
			.append(" IN(");
			// One placeholder per message; three messages give IN(?,?,?) once the trailing comma
			// is dropped.
			String[] repeatArgs = new String[msgs.size()];
			int index = 0;
			for (BaseTalkMsg msg : msgs) {
				repeatSQLSB.append("?,");
				repeatArgs[index++] = msg.msgSerialNum;
			}
			repeatSQLSB.deleteCharAt(repeatSQLSB.length() - 1).append(");");
			Print.d(TAG, "processBatchMsgs2--sql1=" + repeatSQLSB.toString());
			
			List<String> repeatList = null;
			Cursor c = null;
			try {
	        	c = mDb.rawQuery(repeatSQLSB.toString(), repeatArgs);
	            if (c != null && c.getCount() > 0) {
	            	c.moveToFirst();
	            	String contents = c.getString(0);
	            	// group_concat yields NULL when no serial matches, so an empty or null value
	            	// means there are no duplicates.
	            	if (!TextUtils.isEmpty(contents)) {
	            		repeatList = TalkUtils.split(contents);
	            	}
	            }
	        } catch (Exception e) {
	        	Print.w(TAG, "processBatchMsgs2 1-- execute db error, info=" + e.getMessage());
	        } finally {
	        	if (c != null) { c.close(); }
	        }
			
			// 真正需要插入的消息
	        List<BaseTalkMsg> realInsertMsg = new ArrayList<BaseTalkMsg>();
			if (repeatList != null && repeatList.size() > 0) {
		        // 获得真正插入的消息
				for (BaseTalkMsg msg : msgs) {
					// Exact string match of each serial number against the split list of existing
					// ones.
					if (!repeatList.contains(msg.msgSerialNum)) {
						realInsertMsg.add(msg);
					}
				}
				
				// 缓存最近已存在的
				TalkManager.repeatMsgSerials.addAll(repeatList);
			}
			else {
				realInsertMsg.addAll(msgs);
			}
			
			int realInsertMsgSize = realInsertMsg.size();
			if (realInsertMsgSize == 0) {
				result = 0;
			}
			else {
				StringBuffer recordInsertMsgSerialNums = new StringBuffer();
				
				// 生成批量插入消息sql
				StringBuffer insertSqlSB = new StringBuffer()
				.append("INSERT INTO ").append("talk_msgs").append("(")
				.append("msg_serial_num")
				.append(",").append("reg_uid")
				.append(",").append("talk_id")
				.append(",").append("sender_uid")
				.append(",").append("mime")
				.append(",").append("type")
				.append(",").append("direction")
				.append(",").append("status")
				.append(",").append("msg_time")
				.append(",").append("create_time")
				.append(",").append("content")
				.append(",").append("file_name")
				.append(",").append("file_size")
				.append(",").append("duration")
				.append(")");
				// Five bound strings per message (serial number, talk id, mime, content, file
				// name); the numeric fields are written into the SQL text, so 2 messages need 10
				// arguments.
				String[] args = new String[realInsertMsgSize * 5];
				int i = 0;
				long currUid = YiXin.config.getLong("key.account.uid", 0);
				for (BaseTalkMsg msg : realInsertMsg) {
					if (i == 0) {
						insertSqlSB.append(" SELECT ");
					}
					else {
						insertSqlSB.append(" UNION ALL SELECT ");
					}
					
					String msgserialNum = msg.msgSerialNum;
					String talkid = msg.talkId;
					long senderUid = msg.senderUid;
					String mime = msg.mime;
					int type = msg.type;
					int direction = msg.direction;
					int status = msg.status;
					long msgtime = msg.msgTime;
					long createtime = msg.createTime;
					// Null or empty content and file name are stored as empty strings rather than
					// NULL.
					String content = TextUtils.isEmpty(msg.content) ? "" : msg.content;
					String fileName = TextUtils.isEmpty(msg.fileName) ? "" : msg.fileName;
					long filesize = msg.fileSize;
					long duration = msg.duration;
					
					// Value order must match the column list above: serial, reg_uid, talk_id,
					// sender, mime, type, direction, status, msg_time, create_time, content,
					// file_name, file_size, duration.
					insertSqlSB.append("?,").append(currUid)
					.append(",").append("?").append(",").append(senderUid)
					.append(",").append("?").append(",").append(type)
					.append(",").append(direction).append(",").append(status)
					.append(",").append(msgtime).append(",").append(createtime)
					.append(",").append("?")
					.append(",").append("?")
					.append(",").append(filesize)
					.append(",").append(duration);
					
					args[i++] = msgserialNum;
					args[i++] = talkid;
					args[i++] = mime;
					args[i++] = content;
					args[i++] = fileName;
					
					recordInsertMsgSerialNums.append(msgserialNum).append(",");
				}
				recordInsertMsgSerialNums.deleteCharAt(recordInsertMsgSerialNums.length() - 1);
				insertSqlSB.append(";");

				result = 0;
				try {
					mDb.execSQL(insertSqlSB.toString(), args);
					// execSQL returns nothing, so the count is the number of messages sent in the
					// statement.
					result = realInsertMsgSize;
				} catch (Exception e) {
					Print.w(TAG, "processBatchMsgs2 2-- execute db error, info=" + e.getMessage());
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 更新消息<br>
	 * <font color="#ff0000">更新序列号不能修改</font>
	 * @param obj;说明：根据是否填充会更新对应的字段
	 * @return
	 */
	public long updateMsg(BaseTalkMsg obj) {
		// Matches by msg_serial_num only; every field of obj not at -1 or empty is written,
		// including _id when obj.id is set.
		String where = String.format("%s=?", "msg_serial_num");
		String[] args = { obj.msgSerialNum };
		
		long result = -1;
		ContentValues cv = convertToCV(obj);
		try {
			// 返回影响行数（0表示失败）
			result = mDb.update("talk_msgs", cv, where, args);
		} catch (Exception e) {
			Print.w(TAG, "updateMsg -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 更新会话收接消息是否已读
	 * @param talkid
	 * @return 1表示成功，-1表示失败
	 */
	public long updateMsgHasRead(String talkid) {
		// Sets read_status 1 on every direction-2 message of the talk; until then queryUnreadCnts
		// and queryUnReadCount count those rows.
		StringBuffer sb = new StringBuffer()
		.append("UPDATE ").append("talk_msgs")
		.append(" SET ").append("read_status")
		.append("=").append(1)
		.append(" WHERE ").append("talk_id").append("=?")
		.append(" AND ").append("reg_uid").append("=")
		.append(YiXin.config.getLong("key.account.uid", 0))
		.append(" AND ").append("direction")
		.append("=").append(2)
		.append(";");
		Print.d(TAG, "updateMsgHasRead--sql=" + sb.toString());
		
		long result = -1;
		try {
			mDb.execSQL(sb.toString(), new String[] { talkid });
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "updateMsgHasRead -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 更新会话下指定来源者的消息为已读
	 * @param talkid
	 * @param uid
	 * @return
	 */
	public long updateMsgHasRead(String talkid, String uid) {
		// Same update narrowed to one sender; the sender uid arrives as a string and is bound.
		StringBuffer sb = new StringBuffer()
		.append("UPDATE ").append("talk_msgs")
		.append(" SET ").append("read_status")
		.append("=").append(1)
		.append(" WHERE ").append("talk_id").append("=?")
		.append(" AND ").append("reg_uid").append("=")
		.append(YiXin.config.getLong("key.account.uid", 0))
		.append(" AND ").append("sender_uid")
		.append("=?")
		.append(" AND ").append("direction")
		.append("=").append(2)
		.append(";");
		Print.d(TAG, "updateMsgHasRead--sql=" + sb.toString());
		
		long result = -1;
		try {
			mDb.execSQL(sb.toString(), new String[] { talkid, uid });
			result = 1;
		} catch (Exception e) {
			Print.w(TAG, "updateMsgHasRead -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 删除会话下所有消息
	 * @param talkid
	 * @return
	 */
	public long delMsgsInTalk(String talkid) {
		// Deletes the talk's messages only; the talk row, its last_msg_id and its members are left
		// as they are. Returns the number of rows removed.
		String where = String.format("%s=? AND %s=?", "reg_uid", "talk_id");
		String[] args = { String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
						  talkid };
		
		long result = -1;
		try {
			result = mDb.delete("talk_msgs", where, args);
		} catch (Exception e) {
			Print.w(TAG, "delMsgsInTalk -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 删除单条消息
	 * @param msgSerialNum
	 * @return
	 */
	public long delSingleMsg(String msgSerialNum) {
		long result = -1;
		
		// Deletes by serial number without an account filter; returns the number of rows removed,
		// or -1 if it throws.
		String where = String.format("%s=?", "msg_serial_num");
		String[] args = { msgSerialNum };
		
		try {
			result = mDb.delete("talk_msgs", where, args);
		} catch (Exception e) {
			Print.w(TAG, "delSingleMsg -- execute db error, info=" + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Sorts ascending by id; comparing instead of subtracting means large long ids cannot overflow
	 * an int result.
	 */
	private void sort(List<BaseTalkMsg> msgs) {
		Collections.sort(msgs, new Comparator<BaseTalkMsg>() {
			@Override
			public int compare(BaseTalkMsg object1, BaseTalkMsg object2) {
				return (object1.id > object2.id) ? 1 : ((object1.id < object2.id) ? -1 : 0);
			}
		});
	}
	
	/********************************************个人草稿消息********************************************/
	/**
	 * 查询草稿消息内容
	 * @param talkid
	 * @return
	 */
	public String queryDraftContent(String talkid) {
		// Returns the current account's draft for the talk, or null when no draft row exists or on
		// error.
		String where = String.format("%s=? AND %s=?", "reg_uid",
									 "talk_id");
		String[] args = { String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
						  talkid };
		String content = null;
		
		Cursor c = null;
		try {
			c = mDb.query("talk_draft_msgs", new String[] {"content"},
					           		 where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				content = c.getString(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "queryDraftContent -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		return content;
	}
	
	/**
	 * 草稿消息记录是否存在
	 * @param talkid
	 * @return
	 */
	private boolean existDraftRecord(String talkid) {
		// Only counts matching draft rows; an error counts as no record.
		String where = String.format("%s=? AND %s=?", "reg_uid",
									 "talk_id");
		String[] args = { String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
						  talkid };
		
		boolean result = false;
		
		Cursor c = null;
		try {
			c = mDb.query("talk_draft_msgs", null, where, args, null, null, null);
			if (c != null && c.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Print.w(TAG, "existDraftRecord -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		return result;
	}
	
	/**
	 * 覆盖或插入草稿消息
	 * @param talkid
	 * @param content 若是content为空，置为""
	 * @return >0-成功
	 */
	public long replaceDraftContent(String talkid, String content) {
		long result;
		
		// Drafts are kept only for talks that exist under this account; otherwise 0 is returned
		// and nothing is written.
		if (!isExistTalk(talkid)) {
			result = 0;
		} else {
			if (TextUtils.isEmpty(content)) {
				content = "";
			}

			result = 0;
			ContentValues cv = new ContentValues();
			long currUid = YiXin.config.getLong(
					"key.account.uid", 0);
			// Updates when a draft row already exists and inserts otherwise; the update returns
			// rows changed, the insert the new row id or -1, and both paths store an empty string
			// for null or empty content.
			if (existDraftRecord(talkid)) {
				cv.put("content", content);
				try {
					String updateWhere = String.format("%s=? AND %s=?",
							"reg_uid",
							"talk_id");
					String[] updateArgs = { String.valueOf(currUid), talkid };
					result = mDb.update("talk_draft_msgs", cv,
							updateWhere, updateArgs);
				} catch (Exception e) {
					Print.w(TAG,
							"replaceDraftContent update-- execute db error, info="
									+ e.getMessage());
				}
			} else {
				cv.put("reg_uid", currUid);
				cv.put("talk_id", talkid);
				cv.put("content", content);

				try {
					result = mDb.insert("talk_draft_msgs", null,cv);
				} catch (Exception e) {
					Print.w(TAG,
							"replaceDraftContent insert-- execute db error, info="
									+ e.getMessage());
				}
			}
		}
		return result;
	}
	
	/********************************************数据转换********************************************/
	private ContentValues convertToCV(BaseTalk obj) {
		// A numeric field at -1 or a null or empty string means "not set" and leaves the column
		// out, which lets updateTalk change only the fields a caller filled in. Through this path
		// a name cannot be cleared to empty and a numeric column cannot be set to -1.
		ContentValues cv = new ContentValues();
		
		if (!TextUtils.isEmpty(obj.talkId)) {
			cv.put("talk_id", obj.talkId);
		}
		if (obj.regUid != -1) {
			cv.put("reg_uid", obj.regUid);
		}
		if (obj.createUid != -1) {
			cv.put("creater_uid", obj.createUid);
		}
		if (!TextUtils.isEmpty(obj.talkName)) {
			cv.put("talk_name", obj.talkName);
		}
		if (obj.talkType != -1) {
			cv.put("talk_type", obj.talkType);
		}
		if (obj.isRemind != -1) {
			cv.put("is_remind", obj.isRemind);
		}
		if (obj.lastMsgId != -1) {
			cv.put("last_msg_id", obj.lastMsgId);
		}
		if (obj.lastMsgTime != -1) {
			cv.put("last_msg_time", obj.lastMsgTime);
		}
		if (obj.maxMembersCnt != -1) {
			cv.put("max_members_cnt", obj.maxMembersCnt);
		}
		if (obj.createTime != -1) {
			cv.put("create_time", obj.createTime);
		}
		if (obj.lastSyncTime != -1) {
			cv.put("last_sync_time", obj.lastSyncTime);
		}
		
		return cv;
	}
	
	private ContentValues convertToCV(BaseTalkMsg obj) {
		// Same "not set" rule as the BaseTalk version; readStatus is included, so updateMsg can
		// change the read state of a single message.
		ContentValues cv = new ContentValues();
		
		if (obj.id != -1) {
			cv.put("_id", obj.id);
		}
		if (!TextUtils.isEmpty(obj.msgSerialNum)) {
			cv.put("msg_serial_num", obj.msgSerialNum);
		}
		if (!TextUtils.isEmpty(obj.talkId)) {
			cv.put("talk_id", obj.talkId);
		}
		if (obj.regUid != -1) {
			cv.put("reg_uid", obj.regUid);
		}
		if (obj.senderUid != -1) {
			cv.put("sender_uid", obj.senderUid);
		}
		if (!TextUtils.isEmpty(obj.mime)) {
			cv.put("mime", obj.mime);
		}
		if (obj.type != -1) {
			cv.put("type", obj.type);
		}
		if (obj.direction != -1) {
			cv.put("direction", obj.direction);
		}
		if (obj.status != -1) {
			cv.put("status", obj.status);
		}
		if (!TextUtils.isEmpty(obj.content)) {
			cv.put("content", obj.content);
		}
		if (!TextUtils.isEmpty(obj.fileName)) {
			cv.put("file_name", obj.fileName);
		}
		if (obj.fileSize != -1) {
			cv.put("file_size", obj.fileSize);
		}
		if (obj.duration != -1) {
			cv.put("duration", obj.duration);
		}
		if (!TextUtils.isEmpty(obj.thumbnailPath)) {
			cv.put("thumbnail_path", obj.thumbnailPath);
		}
		if (!TextUtils.isEmpty(obj.filePath)) {
			cv.put("file_path", obj.filePath);
		}
		if (obj.msgTime != -1) {
			cv.put("msg_time", obj.msgTime);
		}
		if (obj.createTime != -1) {
			cv.put("create_time", obj.createTime);
		}
		if (obj.readStatus != -1) {
			cv.put("read_status", obj.readStatus);
		}
			
		return cv;
	}
	
	private BaseTalk buildTalkInfo(Cursor c) {
		// Reads by column position, so it is only used with cursors that select every talk_info
		// column. A NULL name becomes an empty string; NULL numeric columns read as 0.
		BaseTalk obj = new BaseTalk();
		
		obj.talkId = c.getString(0);
		obj.regUid = c.getLong(1);
		obj.createUid = c.getLong(2);
		obj.talkName = c.getString(3);
		if (obj.talkName == null) {
			obj.talkName = "";
		}
		obj.talkType = c.getInt(4);
		obj.isRemind = c.getInt(5);
		obj.lastMsgId = c.getLong(6);
		obj.lastMsgTime = c.getLong(7);
		obj.maxMembersCnt = c.getInt(8);
		obj.createTime = c.getLong(9);
		obj.lastSyncTime = c.getLong(10);
		
		return obj;
	}
	
	private BaseTalkMsg buildMsg(Cursor c) {
		// Reads talk_msgs by column position, so callers pass cursors from SELECT * or a null
		// column list; position 2 fills talkId and position 3 fills regUid.
		BaseTalkMsg obj = new BaseTalkMsg();
		obj.id = c.getLong(0);
		obj.msgSerialNum = c.getString(1);
		obj.regUid = c.getLong(3);
		obj.talkId = c.getString(2);
		obj.senderUid = c.getLong(4);
		obj.mime = c.getString(5);
		obj.type = c.getInt(6);
		obj.direction = c.getInt(7);
		obj.status = c.getInt(8);
		obj.content = c.getString(9);
		obj.fileName = c.getString(10);
		obj.fileSize = c.getLong(11);
		obj.duration = c.getLong(12);
		obj.thumbnailPath = c.getString(13);
		obj.filePath = c.getString(14);
		obj.msgTime = c.getLong(15);
		obj.createTime = c.getLong(16);
		obj.readStatus = c.getInt(17);
		return obj;
	}


	public List<BaseTalkMsg> queryImgs(String talkid){
		// Returns the talk's messages whose mime starts with "image", using a LIKE pattern bound
		// as "image%"; SQLite LIKE ignores ASCII case, so a mime of "IMAGE/png" also matches.
		StringBuilder sb = new StringBuilder();
		long currUid = YiXin.config.getLong("key.account.uid", 0);
		sb.append("SELECT * FROM ").append("talk_msgs")
		.append(" WHERE ").append("talk_id").append("=?")
		.append(" AND ").append("reg_uid").append("=?")
		.append(" AND ").append("mime").append(" like ").append(" ?")
		.append(" ORDER BY ").append("_id").append(" DESC;");
		String[] args = new String[] { talkid, 
				                       String.valueOf(currUid),
				                       "image%" };
	
		Print.d(TAG, "queryMsgs--sql=" + sb.toString());
		
		List<BaseTalkMsg> msgs = null;
		
		Cursor c = null;
		try {
			c = mDb.rawQuery(sb.toString(), args);
			if (c != null && c.getCount() > 0) {
				msgs = new ArrayList<BaseTalkMsg>(c.getCount());
				c.moveToFirst();
				while (!c.isAfterLast()) {
					BaseTalkMsg obj = buildMsg(c);
					if (obj != null) {
						msgs.add(obj);
					}
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "queryMsgs -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) { c.close(); }
		}
		
		// Rows arrive newest first and are re-sorted ascending by id, so the list is oldest first.
		if (msgs != null && msgs.size() > 0) {
				sort(msgs);
		}
		
		if (msgs == null) {
			msgs = new ArrayList<BaseTalkMsg>();
		}
		return msgs;
	}
}
