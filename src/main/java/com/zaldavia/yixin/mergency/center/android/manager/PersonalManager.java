/*
 * Keeps a local cache of user profiles, version rows and thumbnail avatars in PersonalDao, and
 * fetches fresh data through YiXin.kit when a row is missing or stale. The asynchronous onGet and
 * onSync callbacks parse the JSON replies into PersonalBaseInfo and PersonalVersion objects. They
 * insert or update those rows, start a thumbnail download when the server avatar version differs
 * from the stored client version, and report the outcome to a weakly held UI Handler. The push
 * handlers turn lists of push messages into PushMessageManagerInfo rows, replacing an earlier row
 * with the same key, and broadcast a notification Intent unless "key.mms.notification" is false.
 * All callers share one instance through getInstance, so the DAOs, the Handler references and the
 * list of in-flight thumbnail downloads are process-wide state.
 */
package com.zaldavia.yixin.mergency.center.android.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.entity.AvatarInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalUrgencyInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.entity.PushMessageManagerInfo;
import com.zaldavia.yixin.mergency.center.android.entity.SearchHospital;
import com.zaldavia.yixin.mergency.center.android.manager.listener.LogoutListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.PersonalListener;
import com.zaldavia.yixin.mergency.center.android.push.message.CAF;
import com.zaldavia.yixin.mergency.center.android.push.message.DDM;
import com.zaldavia.yixin.mergency.center.android.push.message.DLF;
import com.zaldavia.yixin.mergency.center.android.push.message.FAH;
import com.zaldavia.yixin.mergency.center.android.push.message.PushMessage;
import com.zaldavia.yixin.mergency.center.android.push.message.RSC;
import com.zaldavia.yixin.mergency.center.android.push.message.SOM;
import com.zaldavia.yixin.mergency.center.android.push.message.WAF;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.loadimages.ImageAsyncLoader;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zaldavia.yixin.mergency.center.android.manager.message.PersonalUiMessage;
import com.zaldavia.yixin.mergency.center.android.http.ResponseCode;

/**
 * 个人管理器，负责个人信息的管理和维护。包括当前登录个人的信息管理以及好友信息的管理。
 * 
 * 获取到头像信息后，通过头像信息中附带的版本号与本地记录的版本号对比，确定是否需要下载头像。
 */

public class PersonalManager implements PersonalListener, LogoutListener {

    /**
     * Tag passed to every Print log call in this class, so log lines can be filtered by the simple
     * class name.
     */
    private static final String TAG = PersonalManager.class.getSimpleName();

    // 推送消息数据类
    private PushMessageManagerDao pushMsgDao = null;

    // 个人信息数据库管理
    private PersonalDao mPersonalDao = new PersonalDao();

    /**
     * Held weakly so that the process-wide singleton does not keep a bound Handler, or anything
     * that Handler refers to, reachable. sendHandlerMsg drops its message when no Handler was
     * bound or the referent has already been cleared.
     */
    private WeakReference<Handler> mUiHandler;
    
    /**
     * Second, separately bound receiver. It gets only the what code, and only from the push
     * handlers after a successful insert, so it never sees arg1 or obj.
     */
    private WeakReference<Handler> mMainUiHandler;

    // 正在下载缩略头像的用户id
    private List<Long> mDownThumbHeaderImg = new ArrayList<Long>();

    /**
     * Created lazily by getInstance and never reset in this class. Logout (onYiXinLogout) leaves
     * it and all its state in place.
     */
    private static PersonalManager instance;

    /**
     * Private so that getInstance is the only way to build one. mPersonalDao is created by its
     * field initializer, so both DAOs exist before any method can run.
     */
    private PersonalManager() {
        pushMsgDao = new PushMessageManagerDao();
    }

    /**
     * 重新初始化数据库访问对象
     */
    public void reinitDao(){
    	
    	// Swaps in fresh DAO objects; every later call goes through the new ones. The method is
    	// not synchronized, so a callback already running on another thread may finish with the
    	// instance it read before the swap.
    	mPersonalDao = new PersonalDao();

        pushMsgDao = new PushMessageManagerDao();
    }

    /**
     * Only logs and then defers to Object.finalize. While the static instance field points at the
     * singleton, the collector will not finalize it.
     */
    @Override
    protected void finalize() throws Throwable {
        Print.d(TAG, "finalize -- executed.");
        super.finalize();
    }

    /**
     * 单例模式实现
     * 
     * @return PersonalManager实例
     */
    public static synchronized PersonalManager getInstance() {
        // The null test runs inside the synchronized method, so two threads calling at once cannot
        // each build an instance.
        if (instance == null) {
            instance = new PersonalManager();
        }

        return instance;
    }

    /**
     * Replaces any earlier binding, so only the most recently bound Handler gets results. Binding
     * null leaves a reference whose get() returns null, which makes sendHandlerMsg drop every
     * later message.
     */
    public synchronized void bindUiHandler(Handler uiHandler) {
        mUiHandler = new WeakReference<Handler>(uiHandler);
    }

    /**
     * Same replacement rule as bindUiHandler, for the receiver that sendMainHandlerMsg targets.
     */
    public synchronized void bindMainUiHandler(Handler uiHandler) {
    	mMainUiHandler = new WeakReference<Handler>(uiHandler);
    }
    
    /**
     * 发送消息通知，并把responsecode赋予arg1
     * 
     * @param msgWhat
     * @param result
     * @param msgContent
     */
    private void sendHandlerMsg(int msgWhat, int result, Object msgContent) {
        // Messages are simply dropped when nothing is bound. Callers pass the response opcode as
        // result in most cases, so arg1 usually carries the server status. obj is set only for a
        // non-null content.
        if (mUiHandler != null && mUiHandler.get() != null) {
            Message msg = new Message();
            msg.what = msgWhat;
            msg.arg1 = result;
            if (msgContent != null) {
                msg.obj = msgContent;
            }

            mUiHandler.get().sendMessage(msg);
        }
    }
    
    /**
     * Sends the what code alone, with arg1 left at zero and no obj.
     */
    private void sendMainHandlerMsg(int msgWhat) {
        if (mMainUiHandler != null && mMainUiHandler.get() != null) {
            Message msg = new Message();
            msg.what = msgWhat;

            mMainUiHandler.get().sendMessage(msg);
        }
    }
    
    /**
     * Logout clears nothing here. Cached DAO handles, bound Handlers and the in-flight thumbnail
     * list all survive into the next session.
     */
    @Override
    public void onYiXinLogout() {

    }

    /**
     * 根据id集合获取个人基本信息集合()
     * 
     * @param uids
     * @return
     */
    public Map<Long, PersonalBaseInfo> getPersonBaseInfos(List<Long> uids) {
        // Plain pass-through to the DAO. Any uid with no stored row is handled by the DAO, not
        // here.
        return mPersonalDao.getPersonBaseInfos(uids);
    }

    /**
     * 获取Personal详细信息()
     * 
     * @param uid
     * @return
     */
    public PersonalBaseInfo queryPersonalInfo(long uid) {

        // Uses the DAO's getPersonalInfo query, which differs from the getPersonBaseInfo query
        // used by queryPersonBaseInfo. The sync callbacks call this method to choose between
        // updating an existing row and inserting a new one.
        return mPersonalDao.getPersonalInfo(uid);
    }

    /**
     * 获取Personal基本信息()
     * 
     * @param uid
     * @return
     */
    public PersonalBaseInfo queryPersonBaseInfo(long uid) {

        // Base-info lookup. The push handlers and notification builders use the same DAO query to
        // find a display name.
        return mPersonalDao.getPersonBaseInfo(uid);
    }

    /**
     * 根据用户id查询该用户来源group
     * 
     * @param uid
     * @return
     */
    public int getGroupType(long uid) {
        // Delegates to the DAO and returns its group code unchanged.
        return mPersonalDao.getGroupType(uid);
    }

    /**
     * 获取个人版本信息()
     * 
     * @param uid
     * @return
     */
    public PersonalVersion queryPersonalVersion(long uid) {
        // The returned version row carries client and server profile and avatar versions plus
        // lastSycTime. The load methods read it for staleness, and the callbacks read it for
        // avatar comparisons.
        return mPersonalDao.getSinglePersonVersion(uid);
    }

    /**
     * 获取当前登录用户的认证状态(check_type)
     *
     * @return
     */
    public int getDocAuthState() {
    	// A missing uid in config falls back to 0, and 0 is returned if no row exists for that
    	// uid.
    	long uid = YiXin.config.getLong("key.account.uid", 0);
        PersonalBaseInfo info = mPersonalDao.getPersonalInfo(uid);
        // check_type is whatever was last written for this uid. onGetPersonalInfo fills it with
        // optInt, so a reply without that key stores 0.
        return info != null ? info.check_type : 0;
    }

    /**
     * 获取缩略头像()
     * 
     * @param uid
     * @return
     */
    public byte[] getThumbAvatar(long uid) {
        // Returns the stored thumbnail bytes for one uid; onGetThumbAvatar is the method that
        // writes them.
        return mPersonalDao.getThumbAvatar(uid);
    }

    /**
     * 获取AvatarInfo对象()
     * 
     * @param uid
     * @return
     */
    public AvatarInfo getAvatarInfo(long uid) {
        return mPersonalDao.getAvatarInfo(uid);
    }

    /**
     * 获取缩略头像(传入id集合)()
     * 
     * @param uids
     * @return
     */
    public Map<Long, byte[]> getThumbAvatar(List<Long> uids) {
        // Batch overload keyed by uid. Which uids are absent from the map depends on the DAO.
        return mPersonalDao.getThumbAvatar(uids);
    }

    /**
     * 从网络获取头像() 注意 : 同一用户的缩略头像正在下载时不会重复请求
     * 
     * @param uid
     * @param serverversion
     * @param isThumb
     *            true时代表获取缩略图头像 ，false时代表获取完整头像
     */
    public void getAvatarFromServer(long uid, int serverversion, boolean isThumb) {
        // Only thumbnail requests are de-duplicated. A full-avatar request is sent every time this
        // is called with isThumb false.
        if (isThumb) {
            // uid is boxed to a Long, and contains compares by value, so the same numeric id
            // matches a previously added entry.
            if (mDownThumbHeaderImg.contains(uid)) {
                return;
            } else {
                // The entry is removed only in onGetThumbAvatar, and only when its database write
                // reports a positive result. Until then, any further thumbnail request for this
                // uid returns at the check above.
                mDownThumbHeaderImg.add(uid);
            }
        }

        // The file path encodes uid, server version and the thumbnail flag. When no file is
        // returned, no request is sent, but a thumbnail uid added above stays in the in-flight
        // list.
        File file = OtherUtilities.createAvatarFile(uid, serverversion, isThumb);
        if (file != null) {
            if (isThumb) {
                // The download result comes back through onGetThumbAvatar with this same path.
                YiXin.kit.getThumbAvatar(uid, file.getPath());
            } else {
                // The full-size result comes back through onGetAvatar, which stores the path.
                YiXin.kit.getAvatar(uid, file.getPath());
            }
        }
    }

    /**
     * 获取单个personalinfo() 本地无版本信息、从未同步或超过5分钟未同步时从网络获取
     * 
     * @param uid
     */
    public void loadSinglePersonalInfo(long uid) {

        // The version row decides freshness. No row means the user was never stored, so the
        // profile is fetched unconditionally.
        PersonalVersion versionObj = mPersonalDao.getSinglePersonVersion(uid);

        if (versionObj == null) {
            // 从网络中获取信息
        	YiXin.kit.getPersonalBaseInfos(String.valueOf(uid));

        } else {
            // 300000 ms is five minutes, and a lastSycTime of 0 marks a row never synced. Example:
            // lastSycTime 1,000,000 with now at 1,300,001 gives a gap of 300,001, so a fetch is
            // sent. At exactly 1,300,000 the gap is 300,000, which is not greater, so no fetch is
            // sent.
            if (0 == versionObj.lastSycTime
                    || System.currentTimeMillis() - versionObj.lastSycTime > 300000L) {
                // 从网络获取信息
            	YiXin.kit.getPersonalBaseInfos(String.valueOf(uid));
            }
        }
    }

    /**
     * 批量获取personalinfo() 本地无版本信息、从未同步或超过5分钟未同步的用户从网络获取
     * 
     * @param uids
     */
    public void loadPersonalInfo(List<Long> uids) {

        // One DAO query returns the versions for all requested uids. The loop then collects only
        // the missing or stale ones, so a single network call covers the whole batch.
        Map<Long, PersonalVersion> verObjs = mPersonalDao.getPersonVersions(uids);
        PersonalVersion obj;
        // Each selected uid is appended with a trailing comma. Example: uids [5, 7, 9], with 7
        // fresh, build "5,9,"; the trailing comma is removed before sending.
        StringBuffer sb = new StringBuffer();
        for (Long uid : uids) {
            obj = verObjs.get(uid);
            if (obj == null) {
                sb.append(uid).append(",");
            } else {
                if (0 == obj.lastSycTime || System.currentTimeMillis() - obj.lastSycTime > 300000L) {
                    sb.append(uid).append(",");
                }
            }

        }
        // 从网络获取信息
        if (sb.length() > 0) {
        	// With a single selected uid the request is just "5", with no comma.
        	// onGetPersonalInfos relies on that absence of a comma to parse the reply as one
        	// object instead of an array.
        	YiXin.kit.getPersonalBaseInfos(sb.deleteCharAt(sb.length() - 1).toString());
        }

    }

    /**
     * 根据公用通知获取数据中用户的基本信息
     * 
     * @param data
     */
    public synchronized void loadPersonalInfo(Map<Long, PersonalBaseInfo> data) {
        // Nothing to do for a null or empty map: no DAO call and no request.
        if (data == null || data.size() == 0) {
            return;
        }
        // Copying the keys gives a list that getPersonVersions can take and that the loop below
        // can walk.
        List<Long> uids = new ArrayList<Long>();
        uids.addAll(data.keySet());

        Map<Long, PersonalVersion> verObjs = mPersonalDao.getPersonVersions(uids);
        PersonalVersion obj;
        PersonalBaseInfo generalPerObj;
        StringBuilder sb = new StringBuilder();

        List<PersonalBaseInfo> insertData = new ArrayList<PersonalBaseInfo>();
        PersonalBaseInfo personObj;
        for (Long uid : uids) {
            obj = verObjs.get(uid);
            generalPerObj = data.get(uid);
            // A uid without a version row gets a stub record with uid, mobile and, when present,
            // privilege_id. The stub exists locally before the network reply fills in the rest,
            // and the uid is also queued for fetching.
            if (obj == null) {
                sb.append(uid).append(",");
                personObj = new PersonalBaseInfo();
                personObj.uid = uid;
                personObj.mobile = generalPerObj.mobile;
                if (!TextUtils.isEmpty(generalPerObj.privilege_id)) {
                    personObj.privilege_id = generalPerObj.privilege_id;
                }
                insertData.add(personObj);
            } else {
                // Users already stored are not re-inserted. They are only queued when never synced
                // or more than five minutes old, the same rule as loadSinglePersonalInfo.
                if (0 == obj.lastSycTime || System.currentTimeMillis() - obj.lastSycTime > 300000L) {
                    sb.append(uid).append(",");
                }
            }
        }

        // Called even when insertData is empty, for example when every uid already had a version
        // row.
        mPersonalDao.batchInsertPersonalBaseInfo(insertData);

        // 从网络获取信息
        if (sb.length() > 0) {
        	// Same trailing-comma removal as the list overload. A single queued uid produces a
        	// comma-free string that the reply handler treats as one user.
        	YiXin.kit.getPersonalBaseInfos(sb.deleteCharAt(sb.length() - 1).toString());
        }

    }

    /**
     * 根据uid和手机号加载用户信息，本地没有时先插入基本记录
     * 
     * @param uid
     * @param mobile
     */
    public synchronized void loadPersonalInfo(long uid, String mobile) {
        // Synchronized like the map overload, so two callers cannot both see no version row for
        // the same uid and both insert a stub.
        PersonalVersion verObj = mPersonalDao.getSinglePersonVersion(uid);
        PersonalBaseInfo perObj;
        if (verObj == null) {
            perObj = new PersonalBaseInfo();
            perObj.uid = uid;
            perObj.mobile = mobile;
            // 没有版本信息
            // 存放数据库
            mPersonalDao.insertPersonalBaseInfo(perObj);
        }
        // A missing version row both inserts the stub above and forces the fetch. Otherwise the
        // five-minute staleness rule applies.
        if (verObj == null || 0 == verObj.lastSycTime || System.currentTimeMillis() - verObj.lastSycTime > 300000L) {
        	YiXin.kit.getPersonalBaseInfos(String.valueOf(uid));
        }
    }

    /**
     * 获取当前用户详细信息()
     * 
     * @param opcode
     * @param values
     */
    public void onGetPersonalInfo(int opcode, HashMap<String, String> values) {
        // This reply signals success with opcode 1. Any other value is only logged below, so no UI
        // message reaches the bound Handler on failure.
        if (opcode == 1) {
            String json = values.get("data");
            // The record is keyed by the logged-in account uid from config, not by any uid in the
            // reply. A missing config value gives uid 0.
            long uid = YiXin.config.getLong("key.account.uid", 0);
            YiXin.config.getString("yixin_shoppin_privilege_id", null);

            PersonalBaseInfo obj = new PersonalBaseInfo();
            obj.uid = uid;
            try {
                JSONObject jsonArray = new JSONObject(json);
                obj.userName = jsonArray.optString("name");

                // Maps "1" to 1 and "2" to 2. An empty value or the literal text "null" gives -1.
                // Any other non-empty text leaves sex as a new PersonalBaseInfo has it.
                String sexStr = jsonArray.optString("sex");
                if (!TextUtils.isEmpty(sexStr) && !sexStr.equals("null")) {
                    if (sexStr.equals("1")) {
                        obj.sex = 1;
                    } else if (sexStr.equals("2")) {
                        obj.sex = 2;
                    }
                } else {
                    obj.sex = -1;
                }

                // getString throws JSONException when a key is missing, which jumps to the catch
                // and abandons the whole record. The opt calls further down fall back to "" or 0
                // instead.
                obj.birthday = jsonArray.getString("birthday");
                obj.birth_place = jsonArray.getString("birth_place");
                obj.live_place = jsonArray.getString("live_place");
                obj.live_placeinfo = jsonArray.getString("live_placeinfo");
                obj.blood = jsonArray.getString("blood");
                obj.clock = jsonArray.getString("clock");
                obj.hospital = jsonArray.getString("hospital");
                obj.recollection = jsonArray.getString("recollection");
                obj.skyname = jsonArray.getString("skyname");
                obj.duty = jsonArray.getString("duty");
                obj.skill = jsonArray.getString("skill");
                obj.auth = jsonArray.getString("auth");
                obj.honour = jsonArray.getString("honour");
                obj.summary = jsonArray.getString("summary");
                obj.docvurl = jsonArray.getString("docvurl");
                obj.email = jsonArray.getString("email");
                obj.card_id = jsonArray.optString("card_id");
                obj.check_type = jsonArray.optInt("check_type");
                obj.privilege_id = jsonArray.optString("privilege_id");
                obj.mobile = jsonArray.optString("mobile");
                obj.user_photo = jsonArray.optString("thumbnail_image_url");

                PersonalVersion verObj = new PersonalVersion();
                verObj.uid = uid;
                // piv is written as both client and server profile version, so the stored pair
                // match after this update. Unlike the other parsers, no lastSycTime is set here.
                verObj.clientProfileVersion = jsonArray.optInt("piv");
                verObj.serverProfileVersion = jsonArray.optInt("piv");
                // Only the server avatar version is set. The stored client avatar version is
                // compared against it below to decide on a thumbnail download.
                verObj.serverAvatarVersion = jsonArray.optInt("pav");

                obj.versionObj = verObj;

            } catch (JSONException e) {
                e.printStackTrace();
                // After a parse failure nothing is written to the database and 70021 is not sent.
                sendHandlerMsg(PersonalUiMessage.SYNC_FRIEND_DETAIL_INFO, opcode, 0L);
                Print.w(TAG, "onSyncFriendDetailInfo -- parse param error, info=" + e.getMessage());
                return;
            }

            // The profile write happens before the version read-back below, so the avatar check
            // sees the row as it is after this update.
            mPersonalDao.updatePersonalInfo(obj);

            // getInstance returns this same object, so this is the local queryPersonalVersion read
            // of the row just updated.
            PersonalVersion currVer = PersonalManager.getInstance().queryPersonalVersion(obj.uid);
            // A download starts only for a positive server version that differs from the stored
            // client version. Example: pav 3 with clientAvatarVersion 2, or with no row, starts a
            // download; pav 3 against 3, or pav 0, does not.
            if (obj.versionObj.serverAvatarVersion > 0
                    && (currVer == null || currVer.clientAvatarVersion != obj.versionObj.serverAvatarVersion)) {
                File file = OtherUtilities.createAvatarFile(obj.uid, obj.versionObj.serverAvatarVersion, true);
                if (file != null) {
                	YiXin.kit.getThumbAvatar(obj.uid, file.getPath());
                }
            }
            // Success reports 0 in arg1 rather than the opcode, with no obj.
            sendHandlerMsg(PersonalUiMessage.SYNC_SELF_PERONAL_INFO, 0, null);

        } else {
            Print.w(TAG, "onGetPersonalInfo -- get error, opcode = " + opcode);
        }
    }

    /**
     * 获取一个或多个用户的资料
     * 
     * @param opcode
     * @param uids
     *            以逗号分隔的用户id
     * @param values
     */
    @Override
    public void onGetPersonalInfos(int opcode, String uids, Map<String, String> values) {

        // A failed request reports its opcode in arg1 with a null obj. Nothing is written to the
        // DAO.
        if (opcode != 1) {
            sendHandlerMsg(PersonalUiMessage.SYNC_PERSONAL_PROFILES, opcode, null);
        } else {

            String json = values.get("data");

            // 此条数据批量获取用户资料
            if (uids.contains(",")) {

                List<PersonalBaseInfo> insertData = null;
                List<PersonalBaseInfo> updateData = null;

                try {

                    JSONArray jsonArray = new JSONArray(json);
                    int total = jsonArray.length();
                    // An empty array ends with a null obj, whereas a non-empty reply ends with the
                    // requested uid string as obj.
                    if (total == 0) {

                        sendHandlerMsg(PersonalUiMessage.SYNC_PERSONAL_PROFILES, opcode, null);
                        return;
                    }
                    // The comma list is split back into uids so that one DAO query returns every
                    // current version row.
                    Map<Long, PersonalVersion> currVersions = mPersonalDao.getPersonVersions(TalkUtils
                            .splitUids(uids));

                    insertData = new ArrayList<PersonalBaseInfo>(total);
                    updateData = new ArrayList<PersonalBaseInfo>(total);
                    JSONObject item;
                    PersonalBaseInfo obj;
                    PersonalVersion currVer;
                    PersonalVersion verObj;
                    for (int i = 0; i < total; i++) {
                        // Each element is turned back into text and re-parsed as its own
                        // JSONObject before fields are read.
                        item = new JSONObject(jsonArray.get(i).toString());
                        // getLong, getString and getInt throw on a missing key. The catch below
                        // then ends the loop, so later items are skipped while items already
                        // collected are kept.
                        long uid = item.getLong("uid");
                        String mobile = item.getString("mobile");
                        String privilege_id = item.getString("privilege_id");
                        // Names arrive URL-encoded and are decoded as UTF-8, so "+" becomes a
                        // space. A malformed "%" escape throws IllegalArgumentException, which the
                        // general catch handles like a JSON error.
                        String userName = URLDecoder.decode(item.getString("name"), "UTF-8");
                        int serverProfileVersion = item.getInt("piv");
                        int serverAvatarVersion = item.getInt("pav");
                        // Batch items are kept only with a non-zero uid, a mobile and a non-empty
                        // privilege_id, as friend-list entries are.
                        if (0 != uid && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(privilege_id)) {
                            // The presence of a version row decides insert or update. Both
                            // branches fill the same fields from the item.
                            currVer = currVersions.get(uid);
                            if (currVer == null) {
                                obj = new PersonalBaseInfo();
                                obj.uid = uid;
                                obj.mobile = mobile;
                                obj.privilege_id = privilege_id;
                                obj.userName = userName;
                                // sex, card_id and thumbnail_image_url here are read from the
                                // array item.
                                obj.sex = item.optInt("sex");
                                obj.birthday = item.getString("birthday");
                                obj.birth_place = item.getString("birth_place");
                                obj.live_place = item.getString("live_place");
                                obj.live_placeinfo = item.getString("live_placeinfo");
                                obj.blood = item.getString("blood");
                                obj.clock = item.getString("clock");
                                obj.hospital = item.getString("hospital");
                                obj.recollection = item.getString("recollection");
                                obj.skyname = item.getString("skyname");
                                obj.duty = item.getString("duty");
                                obj.skill = item.getString("skill");
                                obj.auth = item.getString("auth");
                                obj.honour = item.getString("honour");
                                obj.summary = item.getString("summary");
                                obj.docvurl = item.getString("docvurl");
                                obj.email = item.getString("email");
                                obj.card_id = item.optString("card_id");
                                obj.check_type = item.optInt("check_type");
                                obj.mobile = mobile;
                                obj.user_photo = item.optString("thumbnail_image_url");

                                verObj = new PersonalVersion();
                                verObj.serverProfileVersion = serverProfileVersion;
                                verObj.serverAvatarVersion = serverAvatarVersion;
                                // Stamping the sync time keeps loadPersonalInfo from refetching
                                // these users for the next five minutes.
                                verObj.lastSycTime = System.currentTimeMillis();
                                obj.versionObj = verObj;

                                // New users go to the batch insert; the update list is kept
                                // separate so the DAO can use different SQL.
                                insertData.add(obj);
                            } else {

                                obj = new PersonalBaseInfo();
                                obj.uid = uid;
                                if (!TextUtils.isEmpty(privilege_id)) {
                                    obj.mobile = mobile;
                                }
                                obj.privilege_id = privilege_id;
                                obj.userName = userName;
                                obj.sex = item.optInt("sex");
                                obj.birthday = item.getString("birthday");
                                obj.birth_place = item.getString("birth_place");
                                obj.live_place = item.getString("live_place");
                                obj.live_placeinfo = item.getString("live_placeinfo");
                                obj.blood = item.getString("blood");
                                obj.clock = item.getString("clock");
                                obj.hospital = item.getString("hospital");
                                obj.recollection = item.getString("recollection");
                                obj.skyname = item.getString("skyname");
                                obj.duty = item.getString("duty");
                                obj.skill = item.getString("skill");
                                obj.auth = item.getString("auth");
                                obj.honour = item.getString("honour");
                                obj.summary = item.getString("summary");
                                obj.docvurl = item.getString("docvurl");
                                obj.email = item.getString("email");
                                obj.card_id = item.optString("card_id");
                                obj.check_type = item.optInt("check_type");
                                obj.mobile = mobile;
                                obj.user_photo = item.optString("thumbnail_image_url");

                                verObj = new PersonalVersion();
                                verObj.serverProfileVersion = serverProfileVersion;
                                verObj.serverAvatarVersion = serverAvatarVersion;
                                verObj.lastSycTime = System.currentTimeMillis();
                                obj.versionObj = verObj;

                                // Users with a stored version row are queued for the batch update
                                // with the freshly parsed fields.
                                updateData.add(obj);
                            }
                        }
                    }
                } catch (Exception e) {
                    Print.w(TAG, "onGetPersonalProfiles -- exception info=" + e.getMessage());
                }
                // Runs even after a caught exception, so the users parsed before the failure are
                // still written. If the array itself did not parse, both lists are still null when
                // passed here.
                mPersonalDao.batchInsertPersonalBaseInfo(insertData);

                mPersonalDao.updatePersonalBaseInfos(updateData);

            } else {
                // 此条数据用于获取单个好友信息时，这时uids只有一个
                try {
                    PersonalBaseInfo obj = new PersonalBaseInfo();
                    // The request string holds exactly one id on this path, so it becomes the
                    // record's uid.
                    obj.uid = Long.parseLong(uids);
                    JSONObject jsonArray = new JSONObject(json);
                    obj.userName = jsonArray.optString("name");

                    String sexStr = jsonArray.optString("sex");
                    if (!TextUtils.isEmpty(sexStr) && !sexStr.equals("null")) {
                        if (sexStr.equals("1")) {
                            obj.sex = 1;
                        } else if (sexStr.equals("2")) {
                            obj.sex = 2;
                        }
                    } else {
                        obj.sex = -1;
                    }

                    obj.birthday = jsonArray.getString("birthday");
                    obj.birth_place = jsonArray.getString("birth_place");
                    obj.live_place = jsonArray.getString("live_place");
                    obj.live_placeinfo = jsonArray.getString("live_placeinfo");
                    obj.blood = jsonArray.getString("blood");
                    obj.clock = jsonArray.getString("clock");
                    obj.hospital = jsonArray.getString("hospital");
                    obj.recollection = jsonArray.getString("recollection");
                    obj.skyname = jsonArray.getString("skyname");
                    obj.duty = jsonArray.getString("duty");
                    obj.skill = jsonArray.getString("skill");
                    obj.auth = jsonArray.getString("auth");
                    obj.honour = jsonArray.getString("honour");
                    obj.summary = jsonArray.getString("summary");
                    obj.docvurl = jsonArray.getString("docvurl");
                    obj.email = jsonArray.getString("email");
                    obj.card_id = jsonArray.optString("card_id");
                    obj.check_type = jsonArray.optInt("check_type");
                    obj.privilege_id = jsonArray.optString("privilege_id");
                    obj.mobile = jsonArray.optString("mobile");
                    obj.user_photo = jsonArray.optString("thumbnail_image_url");

                    PersonalVersion verObj = new PersonalVersion();
                    // This single-user path stamps lastSycTime, which onGetPersonalInfo does not
                    // do.
                    verObj.serverAvatarVersion = jsonArray.optInt("pav");
                    verObj.serverProfileVersion = jsonArray.optInt("piv");
                    verObj.lastSycTime = System.currentTimeMillis();
                    obj.versionObj = verObj;

                    // An update rather than an insert: single-user requests from
                    // loadPersonalInfo(long, String) insert a stub first, so a row is expected to
                    // exist.
                    mPersonalDao.updatePersonalInfo(obj);
                    PersonalVersion currVer = PersonalManager.getInstance().queryPersonalVersion(obj.uid);

                    // Same avatar rule as onGetPersonalInfo: a positive server version that
                    // differs from the stored client version, or has no stored row, starts a
                    // thumbnail download.
                    if (obj.versionObj.serverAvatarVersion > 0
                            && (currVer == null || currVer.clientAvatarVersion != obj.versionObj.serverAvatarVersion)) {

                        File file = OtherUtilities.createAvatarFile(obj.uid, verObj.serverAvatarVersion, true);
                        if (file != null) {
                        	YiXin.kit.getThumbAvatar(obj.uid, file.getPath());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // There is no return after this, so control continues to the
                    // SYNC_PERSONAL_PROFILES message below and the UI receives both messages.
                    sendHandlerMsg(PersonalUiMessage.SYNC_FRIEND_DETAIL_INFO, opcode, 0L);
                    Print.w(TAG, "onSyncFriendDetailInfo -- parse param error, info=" + e.getMessage());
                }
            }
            // Reports the original uid string, either one id or a comma list, as obj.
            sendHandlerMsg(PersonalUiMessage.SYNC_PERSONAL_PROFILES, opcode, uids);
        }

    }

    /**
     * 获取好友详细信息()
     * 
     * @param opcode
     * @param uid
     * @param values
     */
    @Override
    public void onSyncFriendDetailInfo(int opcode, long uid, HashMap<String, String> values) {
        if (opcode == 1) {
            // An existing row is reused as the base, so any fields this reply does not set keep
            // their stored values. A missing row takes the insert branch.
            PersonalBaseInfo obj = queryPersonalInfo(uid);
            PersonalVersion verObj = null;

            String json = values.get("data");
            if (obj != null) {

                // The update branch keys the record by the uid argument. The insert branch instead
                // reads uid from the reply.
                obj.uid = uid;

                try {
                    JSONObject jsonArray = new JSONObject(json);
                    obj.userName = jsonArray.optString("name");

                    String sexStr = jsonArray.optString("sex");
                    if (!TextUtils.isEmpty(sexStr) && !sexStr.equals("null")) {
                        if (sexStr.equals("1")) {
                            obj.sex = 1;
                        } else if (sexStr.equals("2")) {
                            obj.sex = 2;
                        }
                    } else {
                        obj.sex = -1;
                    }

                    obj.birthday = jsonArray.getString("birthday");
                    obj.birth_place = jsonArray.getString("birth_place");
                    obj.live_place = jsonArray.getString("live_place");
                    obj.live_placeinfo = jsonArray.getString("live_placeinfo");
                    obj.blood = jsonArray.getString("blood");
                    obj.clock = jsonArray.getString("clock");
                    obj.hospital = jsonArray.getString("hospital");
                    obj.recollection = jsonArray.getString("recollection");
                    obj.skyname = jsonArray.getString("skyname");
                    obj.duty = jsonArray.getString("duty");
                    obj.skill = jsonArray.getString("skill");
                    obj.auth = jsonArray.getString("auth");
                    obj.honour = jsonArray.getString("honour");
                    obj.summary = jsonArray.getString("summary");
                    obj.docvurl = jsonArray.getString("docvurl");
                    obj.email = jsonArray.getString("email");
                    obj.card_id = jsonArray.optString("card_id");
                    obj.check_type = jsonArray.optInt("check_type");
                    obj.privilege_id = jsonArray.optString("privilege_id");
                    obj.mobile = jsonArray.optString("mobile");
                    obj.user_photo = jsonArray.optString("thumbnail_image_url");

                    verObj = new PersonalVersion();
                    verObj.serverAvatarVersion = jsonArray.optInt("pav");
                    verObj.serverProfileVersion = jsonArray.optInt("piv");
                    verObj.lastSycTime = System.currentTimeMillis();
                    obj.versionObj = verObj;

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendHandlerMsg(PersonalUiMessage.SYNC_FRIEND_DETAIL_INFO, opcode, 0L);
                    Print.w(TAG, "onSyncFriendDetailInfo -- parse param error, info=" + e.getMessage());
                    return;
                }

                // The row is written before the version read-back below, so the avatar comparison
                // uses the state after this update.
                mPersonalDao.updatePersonalInfo(obj);

                PersonalVersion currVer = PersonalManager.getInstance().queryPersonalVersion(obj.uid);
                if (obj.versionObj.serverAvatarVersion > 0
                        && (currVer == null || currVer.clientAvatarVersion != obj.versionObj.serverAvatarVersion)) {
                    File file = OtherUtilities.createAvatarFile(obj.uid, verObj.serverAvatarVersion, true);
                    if (file != null) {
                    	YiXin.kit.getThumbAvatar(obj.uid, file.getPath());
                    }
                }

            } else {
                try {

                    // A fresh object is built here, so every field this reply does not set keeps
                    // the default of a new PersonalBaseInfo.
                    obj = new PersonalBaseInfo();
                    JSONObject jsonArray = new JSONObject(json);
                    obj.userName = jsonArray.optString("name");

                    String sexStr = jsonArray.optString("sex");
                    if (!TextUtils.isEmpty(sexStr) && !sexStr.equals("null")) {
                        if (sexStr.equals("1")) {
                            obj.sex = 1;
                        } else if (sexStr.equals("2")) {
                            obj.sex = 2;
                        }
                    } else {
                        obj.sex = -1;
                    }

                    // The uid comes from the reply's "uid" key; if that key is missing, getLong
                    // throws and the catch reports failure.
                    obj.uid = jsonArray.getLong("uid");
                    obj.birthday = jsonArray.getString("birthday");
                    obj.birth_place = jsonArray.getString("birth_place");
                    obj.live_place = jsonArray.getString("live_place");
                    obj.live_placeinfo = jsonArray.getString("live_placeinfo");
                    obj.blood = jsonArray.getString("blood");
                    obj.clock = jsonArray.getString("clock");
                    obj.hospital = jsonArray.getString("hospital");
                    obj.recollection = jsonArray.getString("recollection");
                    obj.skyname = jsonArray.getString("skyname");
                    obj.duty = jsonArray.getString("duty");
                    obj.skill = jsonArray.getString("skill");
                    obj.auth = jsonArray.getString("auth");
                    obj.honour = jsonArray.getString("honour");
                    obj.summary = jsonArray.getString("summary");
                    obj.docvurl = jsonArray.getString("docvurl");
                    obj.email = jsonArray.getString("email");
                    obj.card_id = jsonArray.optString("card_id");
                    obj.check_type = jsonArray.optInt("check_type");
                    obj.privilege_id = jsonArray.optString("privilege_id");
                    obj.mobile = jsonArray.optString("mobile");
                    obj.user_photo = jsonArray.optString("thumbnail_image_url");

                    verObj = new PersonalVersion();
                    verObj.serverAvatarVersion = jsonArray.optInt("pav");
                    verObj.serverProfileVersion = jsonArray.optInt("piv");
                    verObj.lastSycTime = System.currentTimeMillis();
                    obj.versionObj = verObj;

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendHandlerMsg(PersonalUiMessage.SYNC_FRIEND_DETAIL_INFO, opcode, 0L);
                    Print.w(TAG, "onSyncFriendDetailInfo -- parse param error, info=" + e.getMessage());
                    return;
                }

                // An insert, because no row existed when this callback began.
                mPersonalDao.insertPersonalBaseInfo(obj);
                PersonalVersion currVer = PersonalManager.getInstance().queryPersonalVersion(obj.uid);

                // Unlike the update branch, a missing version row after the insert means no
                // download. A download starts only when a row exists and its client avatar version
                // differs from a positive server one.
                if (currVer != null && (obj.versionObj.serverAvatarVersion > 0
                        && currVer.clientAvatarVersion != obj.versionObj.serverAvatarVersion)) {
                    File file = OtherUtilities.createAvatarFile(obj.uid, verObj.serverAvatarVersion, true);
                    if (file != null) {
                    	YiXin.kit.getThumbAvatar(obj.uid, file.getPath());
                    }
                }
            }
            // Success reports the uid argument boxed as a Long. Failures report 0L.
            sendHandlerMsg(PersonalUiMessage.SYNC_FRIEND_DETAIL_INFO, opcode, uid);
        } else {
            sendHandlerMsg(PersonalUiMessage.SYNC_FRIEND_DETAIL_INFO, opcode, 0L);
        }

    }

    /**
     * 根据用户id获取用户详细信息()
     * 
     * @param opcode
     * @param uid
     * @param values
     */
    @Override
    public void onSyncUserDetailInfoByID(int opcode, long uid, HashMap<String, String> values) {

        if (opcode == 1) {

            // Same insert-or-update split as onSyncFriendDetailInfo, but this reply uses other key
            // names, and a smaller set of fields is written.
            PersonalBaseInfo obj = queryPersonalInfo(uid);
            String json = values.get("data");
            if (obj != null) {

                PersonalVersion verObj = null;

                obj.uid = uid;

                try {
                    JSONObject jsonObj = new JSONObject(json);
                    obj.userName = jsonObj.optString("user_name");

                    // sex_id is read as an int with no "1"/"2"/"null" mapping, so the stored value
                    // is the server number. A missing or non-numeric value throws and aborts the
                    // record.
                    obj.sex = jsonObj.getInt("sex_id");

                    obj.birthday = jsonObj.getString("birthday");
                    obj.birth_place = jsonObj.getString("birth_place");
                    obj.live_place = jsonObj.getString("live_place");
                    // live_province_id is stored in the live_placeinfo field, and blood_id and
                    // lifeclock fill blood and clock.
                    obj.live_placeinfo = jsonObj.getString("live_province_id");
                    obj.blood = jsonObj.getString("blood_id");
                    obj.clock = jsonObj.getString("lifeclock");
                    obj.mobile = jsonObj.optString("mobile");

                    verObj = new PersonalVersion();
                    verObj.serverAvatarVersion = jsonObj.optInt("pav");
                    verObj.serverProfileVersion = jsonObj.optInt("piv");
                    verObj.lastSycTime = System.currentTimeMillis();
                    obj.versionObj = verObj;

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendHandlerMsg(PersonalUiMessage.SYNC_FRIENDS_PROFILE_BY_ID, opcode, 0L);
                    Print.w(TAG, "onSyncFriendDetailInfo -- parse param error, info=" + e.getMessage());
                    return;
                }
                mPersonalDao.updatePersonalInfo(obj);

                PersonalVersion currVer = PersonalManager.getInstance().queryPersonalVersion(obj.uid);

                // verObj is always set once parsing has succeeded.
                if (verObj.serverAvatarVersion > 0
                        && (currVer == null || currVer.clientAvatarVersion != verObj.serverAvatarVersion)) {
                    File file = OtherUtilities.createAvatarFile(obj.uid, verObj.serverAvatarVersion, true);
                    if (file != null) {
                    	YiXin.kit.getThumbAvatar(obj.uid, file.getPath());
                    }
                }
            } else {
                PersonalVersion verObj = null;
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    obj = new PersonalBaseInfo();
                    obj.userName = jsonObj.optString("user_name");
                    // The insert branch keys the record by the reply's "user_id", not by the uid
                    // argument.
                    obj.uid = jsonObj.getLong("user_id");
                    obj.sex = jsonObj.getInt("sex_id");
                    obj.birthday = jsonObj.getString("birthday");
                    obj.birth_place = jsonObj.getString("birth_place");
                    obj.live_place = jsonObj.getString("live_place");
                    obj.live_placeinfo = jsonObj.getString("live_province_id");
                    obj.blood = jsonObj.getString("blood_id");
                    obj.clock = jsonObj.getString("lifeclock");
                    obj.mobile = jsonObj.optString("mobile");

                    verObj = new PersonalVersion();
                    verObj.serverAvatarVersion = jsonObj.optInt("pav");
                    verObj.serverProfileVersion = jsonObj.optInt("piv");
                    verObj.lastSycTime = System.currentTimeMillis();
                    obj.versionObj = verObj;

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendHandlerMsg(PersonalUiMessage.SYNC_FRIENDS_PROFILE_BY_ID, opcode, 0L);
                    Print.w(TAG, "onSyncFriendDetailInfo -- parse param error, info=" + e.getMessage());
                    return;
                }
                mPersonalDao.insertPersonalBaseInfo(obj);
                PersonalVersion currVer = PersonalManager.getInstance().queryPersonalVersion(obj.uid);

                if (verObj.serverAvatarVersion > 0
                        && (currVer == null || currVer.clientAvatarVersion != verObj.serverAvatarVersion)) {
                    File file = OtherUtilities.createAvatarFile(obj.uid, verObj.serverAvatarVersion, true);
                    if (file != null) {
                    	YiXin.kit.getThumbAvatar(obj.uid, file.getPath());
                    }
                }
            }

            // Unlike the other detail callbacks, obj is the PersonalBaseInfo itself, which the UI
            // can use without a DAO read.
            sendHandlerMsg(PersonalUiMessage.SYNC_FRIENDS_PROFILE_BY_ID, opcode, obj);
        } else {
            sendHandlerMsg(PersonalUiMessage.SYNC_FRIENDS_PROFILE_BY_ID, opcode, 0L);
        }

    }

    /**
     * 获取联系人列表()
     * 
     * @param opcode
     * @param values
     */
    @Override
    public void onSyncFriendProfiles(int opcode, Map<String, String> values) {
        // Friend-list replies use opcode 1 for success; a failure reports its opcode with a null
        // obj.
        if (opcode != 1) {
            sendHandlerMsg(PersonalUiMessage.SYNC_FRIENDS_PROFILE, opcode, null);
        } else {
            List<PersonalBaseInfo> allBaseInfo = null;
            List<Long> uids = null;
            String json = values.get("data");
            try {
                JSONArray jsonArray = new JSONArray(json);
                int total = jsonArray.length();

                if (total == 0) {
                    sendHandlerMsg(PersonalUiMessage.SYNC_FRIENDS_PROFILE, opcode, null);
                    return;
                }

                uids = new ArrayList<Long>(total);
                allBaseInfo = new ArrayList<PersonalBaseInfo>(total);
                JSONObject item;
                PersonalBaseInfo obj;
                PersonalVersion verObj;
                for (int i = 0; i < total; i++) {

                    item = new JSONObject(jsonArray.get(i).toString());
                    // opt calls mean missing keys yield 0 or "" instead of throwing, so an
                    // incomplete item is dropped by the filter below rather than ending the loop.
                    long uid = item.optLong("uid");
                    String mobile = item.optString("mobile");
                    String privilege_id = item.optString("privilege_id");
                    String userName = URLDecoder.decode(item.optString("name"), "UTF-8");
                    int piv = item.optInt("piv");
                    int pav = item.optInt("pav");
                    // Only items with a non-zero uid, a mobile and a non-empty privilege_id are
                    // kept. Other items neither get stored nor count in the uid list sent to the
                    // UI.
                    if (0 != uid && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(privilege_id)) {
                        obj = new PersonalBaseInfo();
                        obj.uid = uid;
                        obj.userName = userName;
                        obj.mobile = mobile;
                        obj.privilege_id = privilege_id;

                        verObj = new PersonalVersion();
                        verObj.serverProfileVersion = piv;
                        verObj.serverAvatarVersion = pav;
                        verObj.lastSycTime = System.currentTimeMillis();

                        obj.versionObj = verObj;
                        allBaseInfo.add(obj);
                        uids.add(uid);

                        // 异步下载头像的操作要优先于insertPersonalBaseInfo方法

                        PersonalVersion currVer = PersonalManager.getInstance().queryPersonalVersion(obj.uid);
                        // The avatar check runs for each item before any row is stored, comparing
                        // against the version row as it was before this sync.
                        if (verObj.serverAvatarVersion > 0
                                && (currVer == null || currVer.clientAvatarVersion != verObj.serverAvatarVersion)) {
                            File file = OtherUtilities.createAvatarFile(obj.uid, verObj.serverAvatarVersion, true);
                            if (file != null) {
                            	YiXin.kit.getThumbAvatar(obj.uid, file.getPath());
                            } else {
                                // When no target file can be created, the server avatar version is
                                // zeroed before storing. The stored row then shows no avatar
                                // version, so a later comparison can detect the mismatch again.
                                verObj.serverAvatarVersion = 0;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                Print.w(TAG, "onGetPersonalProfiles -- exception info=" + e.getMessage());
            }

            // A null or empty list covers a parse failure before any item was kept, or all items
            // being filtered out. Either way the UI gets a null obj and nothing is stored.
            if (allBaseInfo == null || allBaseInfo.size() == 0) {
                sendHandlerMsg(PersonalUiMessage.SYNC_FRIENDS_PROFILE, opcode, null);
                return;
            }
            // 存放
            Map<Long, PersonalVersion> currVersions = mPersonalDao.getPersonVersions(uids);
            PersonalVersion currVer;
            List<PersonalBaseInfo> insertData = new ArrayList<PersonalBaseInfo>(allBaseInfo.size());
            List<PersonalBaseInfo> updateData = new ArrayList<PersonalBaseInfo>(allBaseInfo.size());
            // Every kept friend is either inserted or updated; unlike onSyncAttentionedDoctors,
            // unchanged versions are not skipped here.
            for (PersonalBaseInfo obj : allBaseInfo) {
                currVer = currVersions.get(obj.uid);
                if (currVer == null) {
                    insertData.add(obj);
                } else {
                    updateData.add(obj);
                }
            }

            mPersonalDao.batchInsertPersonalBaseInfo(insertData);

            mPersonalDao.updatePersonalBaseInfos(updateData);

            // obj is the kept uids joined back into a string, not the list itself.
            sendHandlerMsg(PersonalUiMessage.SYNC_FRIENDS_PROFILE, opcode, TalkUtils.joinUids(uids));

        }

    }

    /**
     * Profile和Avatar的版本信息()
     * 
     * @param opcode
     * @param values
     */
    public void onGetPersonalVersions(int opcode, Map<String, String> values) {
        // Version replies carry their payload under "result" rather than "data".
        if (opcode != 1) {
            sendHandlerMsg(PersonalUiMessage.SYNC_PERSONAL_VERSIONS, opcode, null);
        } else {

            String json = values.get("result");
            List<Long> syncUids = null;
            try {
                JSONArray jsonArray = new JSONArray(json);
                int total = jsonArray.length();
                if (total == 0) {
                    sendHandlerMsg(PersonalUiMessage.SYNC_PERSONAL_VERSIONS, opcode, null);
                    return;
                }

                syncUids = new ArrayList<Long>(total);

                JSONObject item;
                for (int i = 0; i < total; i++) {
                    item = new JSONObject(jsonArray.get(i).toString());
                    long uid = item.getLong("uid");
                    int serverProfileVersion = item.getInt("piv");
                    int serverAvatarVersion = item.getInt("pav");

                    // One DAO query per item, unlike the batched lookups used by the profile
                    // callbacks.
                    PersonalVersion perVerObj = mPersonalDao.getSinglePersonVersion(uid);
                    // A uid is queued when it has no stored row or its profile version changed; an
                    // avatar-only change does not queue it. Example: stored piv 4 pav 2 with
                    // server piv 4 pav 3 is skipped, while server piv 5 is queued.
                    if (perVerObj == null) {
                        syncUids.add(uid);
                    } else if (perVerObj.serverProfileVersion != serverProfileVersion
                            || perVerObj.serverAvatarVersion != serverAvatarVersion) {
                        // 仅资料版本变化时重新获取
                        if (perVerObj.serverProfileVersion != serverProfileVersion) {
                            syncUids.add(uid);
                        }
                    }
                }

            } catch (Exception e) {
                Print.w(TAG, "onGetPersonalVersions -- exception info=" + e.getMessage());
            }

            if (syncUids != null && syncUids.size() > 0) {
            	// One profile request covers all queued uids, and its reply arrives through
            	// onGetPersonalInfos.
            	YiXin.kit.getPersonalBaseInfos(TalkUtils.joinUids(syncUids));
            }

            // Sent after any parse outcome, including a caught exception, with a null obj.
            sendHandlerMsg(PersonalUiMessage.SYNC_PERSONAL_VERSIONS, opcode, null);

        }

    }

    /**
     * 获取他人缩略头像()
     * 
     * @param opcode
     * @param uid
     * @param filepath
     */
    @Override
    public synchronized void onGetThumbAvatar(int opcode, long uid, String filepath) {

        // returnUid stays 0 unless a DAO write reports a positive result, and that value decides
        // both the cache invalidation and the UI obj.
        long result;
        long returnUid = 0;
        // This callback treats opcode 0 as success, unlike the opcode 1 used by the profile
        // callbacks. An empty path on success changes nothing and reports 0.
        if (opcode == 0) {
            if (!TextUtils.isEmpty(filepath)) {
                // Reads thumbnail bytes from the downloaded file. When none come back, the
                // one-argument updateThumbAvatar is used instead, the same call as the
                // file-not-exist case.
                byte[] data = ImageUtil.getThumbData(filepath);
                if (data != null) {
                    // Update or insert depends on whether an avatar record already exists, so each
                    // uid keeps one thumbnail record.
                    if (mPersonalDao.isExistAvatarRecord(uid)) {
                        result = mPersonalDao.updateThumbAvatar(uid, data);
                    } else {
                        result = mPersonalDao.insertThumbAvatar(uid, data);
                    }

                    if (result > 0) {
                        returnUid = uid;
                    }
                } else {
                    result = mPersonalDao.updateThumbAvatar(uid);
                    if (result > 0) {
                        returnUid = uid;
                    }
                }
            }

        } else if (opcode == ResponseCode.MMS_FILE_NOT_EXIST) {

            // A file that does not exist on the server also goes through the one-argument update.
            // On success the uid leaves the in-flight list like a normal download.
            result = mPersonalDao.updateThumbAvatar(uid);

            if (result > 0) {
                returnUid = uid;
            }
        }

        // Only a successful write invalidates the image loader's entry for the uid and clears it
        // from the in-flight list. On other outcomes the uid stays listed and getAvatarFromServer
        // keeps skipping it.
        if (returnUid > 0) {
            ImageAsyncLoader.needRepeatGetImg(String.valueOf(returnUid));
            // The cast makes the call resolve to remove(Object), deleting the element equal to the
            // uid instead of treating it as a list index.
            mDownThumbHeaderImg.remove((Long) returnUid);
        }
        // obj is the uid on success and 0 otherwise. arg1 carries the raw opcode.
        sendHandlerMsg(PersonalUiMessage.SYNC_PERSONAL_THUMB_AVATAR, opcode, returnUid);

    }

    /**
     * 获取头像（）
     * 
     * @param opcode
     * @param uid
     * @param filepath
     */
    @Override
    public void onGetAvatar(int opcode, long uid, String filepath) {
        // The full-avatar path is stored only on opcode 1 with a non-empty path; the message below
        // is sent in every case.
        if (opcode == 1) {
            if (!TextUtils.isEmpty(filepath)) {
                mPersonalDao.updateAvatar(uid, filepath);
            }
        }
        // obj is the file path, which may be empty or null on failure.
        sendHandlerMsg(PersonalUiMessage.SYNC_PERSONAL_AVATAR, opcode, filepath);
    }

    /**
     * 上传医生认证信息（）
     * 
     * @param opcode
     */
    @Override
    public void onGetDocCertification(int opcode, long uid, int type, String filepath) {

        // 根据opcode返回码，判断医生认证信息上传的结果
        sendHandlerMsg(PersonalUiMessage.SYNC_DOC_CERTIFICATION_INFO, opcode, null);

    }

    /**
     * 好友紧急信息
     * 
     * @param opcode
     * @param uid
     * @param values
     */
    @Override
    public void onSyncFriendUrgencyInfo(int opcode, long uid, HashMap<String, String> values) {
        // Urgency data comes from the flat values map, not from a JSON string.
        if (opcode == 1) {
            PersonalUrgencyInfo urgencyInfo = new PersonalUrgencyInfo();
            urgencyInfo.uid = uid;
            try {
                // Names are URL-decoded through decodeUtf8, while the three phone values are
                // stored as received.
                urgencyInfo.allergicDrug = decodeUtf8(values.get("drug_allergy"));
                // A missing value from the map stays null; only
                // UnsupportedEncodingException is caught.
                urgencyInfo.contact1Name = decodeUtf8(values.get("e1n"));
                urgencyInfo.contact1Mobile = values.get("e1p");
                urgencyInfo.contact2Name = decodeUtf8(values.get("e2n"));
                urgencyInfo.contact2Mobile = values.get("e2p");
                urgencyInfo.doctorName = decodeUtf8(values.get("pdn"));
                urgencyInfo.doctorMobile = values.get("pdp");
            } catch (UnsupportedEncodingException e) {
                Print.w(TAG, "onSyncFriendUrgencyInfo -- parse param error, info=" + e.getMessage());
            }

            // The insert runs even when decoding stopped partway, so the fields after the failing
            // one stay null in the stored record.
            mPersonalDao.insertUrgencyInfo(urgencyInfo);
        }
        // Reports the uid in obj for both success and failure, with the opcode in arg1.
        sendHandlerMsg(PersonalUiMessage.SYNC_FRIEND_URGENCY_INFO, opcode, uid);

    }

    /**
     * Passes null through unchanged. Otherwise URL-decodes as UTF-8, so "+" becomes a space and
     * "%XX" escapes become characters.
     */
    private static String decodeUtf8(String value) throws UnsupportedEncodingException {
        return value == null ? null : URLDecoder.decode(value, "UTF-8");
    }

    /**
     * 获取用户关注的医生 valueMap [pav、piv、uid、mobile、name、fans ...]
     * 
     * @param opcode
     * @param values
     */
    @Override
    public void onSyncAttentionedDoctors(int opcode, HashMap<String, String> values) {
        // A null values map is treated the same as a failed opcode.
        if (opcode == 1 && values != null) {

            String json = values.get("result");
            List<PersonalBaseInfo> allBaseInfo = null;

            List<Long[]> doctorList = new ArrayList<Long[]>();
            List<Long> uids = new ArrayList<Long>();

            try {
                JSONArray jsonArray = new JSONArray(json);

                int total = jsonArray.length();

                if (total == 0) {
                    sendHandlerMsg(PersonalUiMessage.SYNC_ATTENTIONED_DOCTORS, opcode, null);
                    return;
                }

                allBaseInfo = new ArrayList<PersonalBaseInfo>(total);

                JSONObject item;
                PersonalBaseInfo obj;
                PersonalVersion verObj;
                for (int i = 0; i < total; i++) {

                    item = new JSONObject(jsonArray.get(i).toString());
                    long uid = item.getLong("uid");
                    String mobile = item.getString("mobile");
                    item.getInt("auth");
                    String userName = URLDecoder.decode(item.getString("name"), "UTF-8");
                    int fansCount = item.getInt("fans");
                    int serverProfileVersion = item.getInt("piv");
                    int serverAvatarVersion = item.getInt("pav");
                    // Doctors need only a non-zero uid and a mobile; privilege_id is stored as an
                    // empty string.
                    if (0 != uid && !TextUtils.isEmpty(mobile)) {
                        obj = new PersonalBaseInfo();
                        obj.uid = uid;
                        obj.mobile = mobile;
                        obj.privilege_id = "";
                        obj.userName = userName;
                        // Strict getInt and getString calls: a single missing key ends the loop,
                        // and earlier doctors are still stored below.
                        obj.sex = item.getInt("sex");
                        obj.birthday = item.getString("birthday");
                        obj.birth_place = item.getString("birth_place");
                        obj.live_place = item.getString("live_place");
                        obj.live_placeinfo = item.getString("live_placeinfo");
                        obj.blood = item.getString("blood");
                        obj.clock = item.getString("clock");
                        obj.hospital = item.getString("hospital");
                        obj.recollection = item.getString("recollection");
                        obj.skyname = item.getString("skyname");
                        obj.duty = item.getString("duty");
                        obj.skill = item.getString("skill");
                        obj.auth = item.getString("auth");
                        obj.honour = item.getString("honour");
                        obj.summary = item.getString("summary");
                        obj.docvurl = item.getString("docvurl");
                        obj.email = item.getString("email");
                        obj.card_id = item.optString("card_id");
                        obj.check_type = item.optInt("check_type");
                        obj.user_photo = item.optString("thumbnail_image_url");

                        verObj = new PersonalVersion();
                        verObj.serverProfileVersion = serverProfileVersion;
                        verObj.serverAvatarVersion = serverAvatarVersion;
                        verObj.lastSycTime = System.currentTimeMillis();
                        obj.versionObj = verObj;

                        allBaseInfo.add(obj);

                        uids.add(uid);

                        Long[] attention = new Long[2];
                        attention[0] = uid;
                        attention[1] = (long) fansCount;
                        doctorList.add(attention);
                    }

                }
            } catch (Exception e) {
                Print.w(TAG, "onSyncAttentionedDoctors -- exception info=" + e.getMessage());
            }

            // When nothing was kept, the method returns without sending any message, unlike the
            // empty-array case above.
            if (allBaseInfo == null || allBaseInfo.size() == 0) {
                return;
            }

            Map<Long, PersonalVersion> currVersions = mPersonalDao.getPersonVersions(uids);
            PersonalVersion currVer;
            List<PersonalBaseInfo> insertData = new ArrayList<PersonalBaseInfo>();
            List<PersonalBaseInfo> updateData = new ArrayList<PersonalBaseInfo>();
            // Existing doctors are rewritten only when profile or avatar version changed. Example:
            // stored piv 2 pav 1 against reply piv 2 pav 1 is skipped; reply pav 2 is updated.
            for (PersonalBaseInfo obj : allBaseInfo) {
                currVer = currVersions.get(obj.uid);
                if (currVer == null) {
                    insertData.add(obj);
                } else if (obj.versionObj.serverProfileVersion != currVer.serverProfileVersion
                        || obj.versionObj.serverAvatarVersion != currVer.serverAvatarVersion) {
                    updateData.add(obj);
                }
            }

            mPersonalDao.batchInsertPersonalBaseInfo(insertData);

            mPersonalDao.updatePersonalBaseInfos(updateData);

            // obj is the List<Long> of kept uids, including unchanged ones, whereas
            // onSyncFriendProfiles sends a joined string.
            sendHandlerMsg(PersonalUiMessage.SYNC_ATTENTIONED_DOCTORS, opcode, uids);

        } else {
            sendHandlerMsg(PersonalUiMessage.SYNC_ATTENTIONED_DOCTORS, opcode, null);
        }

    }

    /**
     * 通讯录手机号匹配结果的处理
     *
     * @param opcode
     * @param mobiles
     * @param json
     */
    @Override
    public void matchAddress(int opcode, String mobiles, String json) {
        // Both a failed opcode and an empty reply go to the else branch, and each outcome reports
        // obj 0.
        if(opcode == 1 && !TextUtils.isEmpty(json)){
            List<PersonalBaseInfo> insertData = null;
            List<PersonalBaseInfo> updateData = null;
            try {
                JSONArray jsonArray = new JSONArray(json);
                int total = jsonArray.length();
                if (total == 0) {
                    sendHandlerMsg(PersonalUiMessage.MATCH_MOBILE_ADDRESSLIST, opcode, 0);
                    return;
                }
                // Stored versions are looked up by the mobiles sent in the request, but the result
                // map is keyed by uid.
                Map<Long, PersonalVersion> currVersions = mPersonalDao.getPersonVersionsByMoibles(mobiles.split(","));

                insertData = new ArrayList<PersonalBaseInfo>();
                updateData = new ArrayList<PersonalBaseInfo>();
                JSONObject item;
                PersonalBaseInfo obj;
                PersonalVersion currVer;
                PersonalVersion verObj;
                for (int i = 0; i < total; i++) {
                    item = new JSONObject(jsonArray.get(i).toString());
                    long uid = item.getLong("uid");
                    String mobile = item.getString("mobile");
                    String privilege_id = item.getString("privilege_id");
                    String userName = URLDecoder.decode(item.getString("name"), "UTF-8");
                    int serverProfileVersion = item.getInt("piv");
                    int serverAvatarVersion = item.getInt("pav");
                    // Matches need a non-zero uid and a mobile, but no privilege_id.
                    if (0 != uid && !TextUtils.isEmpty(mobile)) {

                        currVer = currVersions.get(uid);
                        if (currVer == null) {
                            obj = new PersonalBaseInfo();
                            obj.uid = uid;
                            obj.mobile = mobile;
                            obj.privilege_id = privilege_id;
                            obj.sex = item.getInt("sex");
                            obj.birthday = item.getString("birthday");
                            obj.birth_place = item.getString("birth_place");
                            obj.live_place = item.getString("live_place");
                            obj.live_placeinfo = item.getString("live_placeinfo");
                            obj.blood = item.getString("blood");
                            obj.clock = item.getString("clock");
                            obj.hospital = item.getString("hospital");
                            obj.recollection = item.getString("recollection");
                            obj.skyname = item.getString("skyname");
                            obj.duty = item.getString("duty");
                            obj.skill = item.getString("skill");
                            obj.auth = item.getString("auth");
                            obj.honour = item.getString("honour");
                            obj.summary = item.getString("summary");
                            obj.docvurl = item.getString("docvurl");
                            obj.email = item.getString("email");
                            // card_id, check_type and thumbnail_image_url are read strictly here,
                            // while the other parsers use opt for them, so a missing one aborts
                            // the rest of the list.
                            obj.card_id = item.getString("card_id");
                            obj.check_type = item.getInt("check_type");
                            obj.user_photo = item.getString("thumbnail_image_url");

                            obj.userName = userName;

                            verObj = new PersonalVersion();
                            verObj.serverProfileVersion = serverProfileVersion;
                            verObj.serverAvatarVersion = serverAvatarVersion;
                            verObj.lastSycTime = System.currentTimeMillis();
                            obj.versionObj = verObj;

                            insertData.add(obj);
                        } else if (currVer.serverProfileVersion != serverProfileVersion || currVer.serverAvatarVersion != serverAvatarVersion) {
                            // Only matches whose profile or avatar version changed are updated.
                            // The update object carries no privilege_id.
                            obj = new PersonalBaseInfo();
                            obj.uid = uid;
                            obj.userName = userName;
                            obj.mobile = mobile;
                            obj.sex = item.getInt("sex");
                            obj.birthday = item.getString("birthday");
                            obj.birth_place = item.getString("birth_place");
                            obj.live_place = item.getString("live_place");
                            obj.live_placeinfo = item.getString("live_placeinfo");
                            obj.blood = item.getString("blood");
                            obj.clock = item.getString("clock");
                            obj.hospital = item.getString("hospital");
                            obj.recollection = item.getString("recollection");
                            obj.skyname = item.getString("skyname");
                            obj.duty = item.getString("duty");
                            obj.skill = item.getString("skill");
                            obj.auth = item.getString("auth");
                            obj.honour = item.getString("honour");
                            obj.summary = item.getString("summary");
                            obj.docvurl = item.getString("docvurl");
                            obj.email = item.getString("email");
                            obj.card_id = item.getString("card_id");
                            obj.check_type = item.getInt("check_type");
                            obj.user_photo = item.getString("thumbnail_image_url");

                            verObj = new PersonalVersion();
                            verObj.serverProfileVersion = serverProfileVersion;
                            verObj.serverAvatarVersion = serverAvatarVersion;
                            verObj.lastSycTime = System.currentTimeMillis();
                            obj.versionObj = verObj;

                            updateData.add(obj);
                        }
                    }

                }
            } catch (Exception e) {
                Print.w(TAG, "matchAddress -- exception info=" + e.getMessage());
            }

            // As in the batch profile path, lists are written after any caught exception with
            // whatever was parsed before it.
            mPersonalDao.batchInsertPersonalBaseInfo(insertData);
            mPersonalDao.updatePersonalBaseInfos(updateData);
            sendHandlerMsg(PersonalUiMessage.MATCH_MOBILE_ADDRESSLIST, opcode, 0);
        } else {
            sendHandlerMsg(PersonalUiMessage.MATCH_MOBILE_ADDRESSLIST, opcode, 0);
        }
    }
    
    /**
     * 更新联系人基本信息
     * 
     * @param mPersonalInfo
     */
    public long updatePersonalInfo(PersonalBaseInfo mPersonalInfo) {

        // Returns the DAO's result unchanged; callers decide what a non-positive value means.
        return mPersonalDao.updatePersonalInfo(mPersonalInfo);
    }

    /**
     * 添加新的联系人单条基本信息
     */
    public long insertSinglePersonalInfo(PersonalBaseInfo mPersonalInfo) {
        // Single-row insert that returns the DAO result.
        return mPersonalDao.insertPersonalBaseInfo(mPersonalInfo);
    }

    @Override
    public void onGetHospitalByArea(int opCode, HashMap<String, String> values) {
        // Only opcode 1 is parsed; any other value sends a null list.
        if (opCode == 1) {

            String jsonStr = values.get("data");

            List<SearchHospital> hosList = new ArrayList<SearchHospital>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                // getString throws on a missing key, which ends the loop. The hospitals already
                // added stay in the list.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    String hosName = jo.getString("name");
                    String provinceId = jo.getString("province");
                    String cityId = jo.getString("city");
                    String areaId = jo.getString("section");
                    SearchHospital obj = new SearchHospital();
                    obj.name = hosName;
                    obj.provinceId = provinceId;
                    obj.cityId = cityId;
                    obj.areaId = areaId;
                    hosList.add(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The list may be partial after a parse error, and may be empty when the array did not
            // parse.
            sendHandlerMsg(PersonalUiMessage.MSG_GET_HOSPITAL_BY_AREA, opCode, hosList);

        } else {
            sendHandlerMsg(PersonalUiMessage.MSG_GET_HOSPITAL_BY_AREA, opCode, null);
        }
    }

    /**
     * 处理推送消息 邀请成为稻草
     */
    @Override
    public void onReceivedAddfriend(List<PushMessage> addFriend) {

        // A null or empty list sends nothing, neither notification nor message.
        if (addFriend == null || addFriend.size() == 0) {
            return;
        }

        // result keeps only the last insert's value, so the UI is notified only when the final
        // message in the list was stored.
        long result = 0;

        // 创建推送模型数据对象
        PushMessageManagerInfo info = null;
        for (PushMessage obj : addFriend) {
            WAF waf = (WAF) obj;
            try {
                info = new PushMessageManagerInfo();

                // The sender's stored name chooses the message text. Without a name, a profile
                // fetch for the sender is started and the text is built from the sender's mobile.
                PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(waf.src);
                if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {

                    // 邀请人名称
                    info.setUserName(personInfo.userName);
                    info.setContent(personInfo.userName + "邀请你成为他的稻草！");
                } else {
                    // 本地无该用户信息时从服务器获取
                    YiXin.kit.getPersonalInfo(waf.src);
                    info.setContent("手机用户" + waf.srcm + "邀请你成为他的稻草！");
                }

                // 添加好友类型user_type
                info.setFt(waf.ft);

                // 用户手机号码
                info.setMoblie(waf.srcm);
                info.setUuid(waf.uuid);
                // 用户状态：0未读，1已读
                info.setMsg_status("0");// 0:未读
                // Decoding a plain literal with no "%" or "+" returns it unchanged.
                info.setTitle(URLDecoder.decode("消息提示", "UTF-8"));
                info.setRole(waf.role);
                // 时间
                info.setTime(waf.time);
                // 推送消息类型
                info.setType("WAF");
                // 用户id
                info.setUid(waf.src);
                // 是否喜欢当前用户
                info.setLikeMan("0");
                // 消息id
                info.setMsg_id(waf.msg_id);
                // 插入推送消息管理数据库
                if (pushMsgDao.isExitsInfo(
                        String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
                        waf.src + "", "WAF", waf.ft)) {
                    // Deletes any earlier row for the same account, sender, type and ft, so each
                    // such key keeps only its newest message.
                    pushMsgDao.deleteInfo(String.valueOf(YiXin.config.getLong("key.account.uid", 0)),waf.src + "", "WAF", waf.ft);
                }
                result = pushMsgDao.insertInfo(info);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //发送会话消息通知栏
        if (info != null) {
            // Only the last message in the list gets a notification. It is raised even when that
            // message's insert threw.
            sendWAFNotfy(info);
        }

        // 如果数据库插入成功，发送状态标识
        if (result > 0) {
            // The Handler gets the sender uid of the last message; the main Handler gets only the
            // code.
            sendHandlerMsg(PersonalUiMessage.ADD_FIREND_INFO, 0, info.getUid());
            sendMainHandlerMsg(PersonalUiMessage.ADD_FIREND_INFO);
        }

    }

    /**
     * 发送通知栏广播
     * @param info
     */
    private void sendWAFNotfy(PushMessageManagerInfo info) {
        if (info != null) {
            // Notifications are on unless the setting is stored as false.
            boolean isShowNotify = YiXin.config.getBoolean("key.mms.notification", true);
            if (isShowNotify) {
                Intent showIntent = new Intent("action.yixin.mergency.center.show.waf.notification");
                showIntent.putExtra("key.mms.notification.title", getWAFNotifyTitle(info));
                showIntent.putExtra("key.mms.notification.content", getWAFNotifyContent(info));
                showIntent.putExtra("key.mms.notification.enter.msglist", true);
                YiXin.context.sendBroadcast(showIntent);
            }
        }
    }

    /**
     * Builds the text again at notification time from a new DAO lookup, so a name stored since the
     * push arrived is used.
     */
    public String getWAFNotifyContent(PushMessageManagerInfo info) {
        PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(info.getUid());
        String content;
        if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {
            content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                    YiXin.context,
                    personInfo.userName + "邀请你成为稻草。"));
        } else {

            content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                    YiXin.context,
                    "手机用户" + info.getMoblie() + "邀请你成为稻草。"));
        }
        return content;
    }

    private String getWAFNotifyTitle(PushMessageManagerInfo info) {
        // Counts rows for the current account with the same status ("0") and type as this message.
        int unReadCnt = pushMsgDao.queryUnReadCount(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), info.getMsg_status(), info.getType());
        String title = YiXin.context.getString(R.string.notify_received_mms_title);
        if (unReadCnt > 0) {
            // Example: 5 unread gives "title (5)", 120 gives "title (99+)", and 0 leaves the bare
            // title.
            title = String.format("%s (%s)", title, unReadCnt > 99 ? "99+" : String.valueOf(unReadCnt));
        }
        return title;
    }

    @Override
    public void onReceivedCAF(List<PushMessage> addFriend) {

    	if (addFriend == null || addFriend.size() == 0) {
			return;
		}
        long result = 0;
        // 创建推送模型数据对象
        PushMessageManagerInfo info = null;
        
        for (PushMessage obj : addFriend) {
            CAF caf = (CAF) obj;
            try {
                // 创建推送模型数据对象
                info = new PushMessageManagerInfo();

                PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(caf.src);
                if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {

                    // 邀请人名称
                    info.setUserName(personInfo.userName);
                    info.setContent(personInfo.userName + "添加你为稻友！");
                } else {
                    // 本地无该用户信息时从服务器获取
                    YiXin.kit.getPersonalInfo(caf.src);
                    info.setContent("手机用户" + caf.srcm + "添加你为稻友！");
                }

                // 用户手机号码
                info.setMoblie(caf.srcm);

                // 接受手机服务器生产消息id
                info.setUuid(caf.uuid);

                // 用户状态：0未读，1已读
                info.setMsg_status("0");// 0:未读
                info.setTitle(URLDecoder.decode("消息提示", "UTF-8"));

                // 时间
                info.setTime(caf.time);

                // 推送消息类型
                info.setType("CAF");

                // 发送者id
                info.setUid(caf.src);

                // Stores the sender uid under "sender_uerid". Each message in the list overwrites
                // it, so the last sender wins.
                YiXin.config.put("sender_uerid", caf.src);

                info.setRole(caf.role);
                // 确认添加好友类型user_type
                info.setFt(caf.ft);
                // 是否喜欢当前用户
                info.setLikeMan("0");
                // 消息id
                info.setMsg_id(caf.msg_id);
                // 插入推送消息数据库
                if (pushMsgDao.isExitsInfo(
                        String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
                        caf.src + "", "CAF", caf.ft)) {
                    pushMsgDao.deleteInfo(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), caf.src + "", "CAF", caf.ft);
                }
                result = pushMsgDao.insertInfo(info);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 发送会话消息通知栏
        if (info != null) {
            sendCAFNotfy(info);
        }

        // 如果数据库插入成功，发送状态标识
        if (result > 0) {
            // Unlike the WAF handler, no uid is passed in obj.
            sendHandlerMsg(PersonalUiMessage.ADD_FIREND_INFO, 0, null);
            sendMainHandlerMsg(PersonalUiMessage.ADD_FIREND_INFO);
        }

    	}

    /**
     * 发送通知栏广播
     * @param info
     */
    private void sendCAFNotfy(PushMessageManagerInfo info) {
        if (info != null) {
            boolean isShowNotify = YiXin.config.getBoolean("key.mms.notification", true);
            if (isShowNotify) {
                Intent showIntent = new Intent("action.yixin.mergency.center.show.caf.notification");
                showIntent.putExtra("key.mms.notification.title", getCAFNotifyTitle(info));
                showIntent.putExtra("key.mms.notification.content", getCAFNotifyContent(info));
                showIntent.putExtra("key.mms.notification.enter.msglist", true);
                YiXin.context.sendBroadcast(showIntent);
            }
        }
    }

    public String getCAFNotifyContent(PushMessageManagerInfo info) {
        PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(info.getUid());
        String content;
        if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {
            content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                    YiXin.context,
                    personInfo.userName + "添加你为稻友。"));
        } else {
            content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                    YiXin.context,
                    "手机用户" + info.getMoblie() + "添加你为稻友。"));
        }
        return content;
    }

    private String getCAFNotifyTitle(PushMessageManagerInfo info) {
        int unReadCnt = pushMsgDao.queryUnReadCount(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), info.getMsg_status(), info.getType());
        String title = YiXin.context.getString(R.string.notify_received_mms_title);
        if (unReadCnt > 0) {
            title = String.format("%s (%s)", title, unReadCnt > 99 ? "99+" : String.valueOf(unReadCnt));
        }
        return title;
    }

    @Override
    public void onReceivedDLF(List<PushMessage> addFriend) {
        if (addFriend == null || addFriend.size() == 0) {
            return;
        }

        long result = 0;

        // 创建推送模型数据对象
        PushMessageManagerInfo info = null;

        for (PushMessage obj : addFriend) {
            DLF dlf = (DLF) obj;
            try {

                // 创建推送模型数据对象
                info = new PushMessageManagerInfo();

                PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(dlf.src);
                if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {

                    // 邀请人名称
                    info.setUserName(personInfo.userName);
                    info.setContent(personInfo.userName + "解除与你的稻友关系！");
                } else {
                    // 本地无该用户信息时从服务器获取
                    YiXin.kit.getPersonalInfo(dlf.src);
                    info.setContent("手机用户" + dlf.srcm + "解除与你的稻友关系！");
                }

                // 用户手机号码
                info.setMoblie(dlf.srcm);

                // 接受手机服务器生产消息id
                info.setUuid(dlf.uuid);

                // 用户状态：0未读，1已读
                info.setMsg_status("0");// 0:未读

                info.setTitle(URLDecoder.decode("消息提示", "UTF-8"));
                // 时间
                info.setTime(dlf.time);

                // 推送消息类型
                info.setType("DLF");
                // 发送者id
                info.setUid(dlf.src);
                // 是否喜欢当前用户
                info.setLikeMan("0");
                // 消息id
                info.setMsg_id(dlf.msg_id);
                // 插入推送消息数据库
                if (pushMsgDao.isExitsInfo(dlf.src + "", "DLF")) {
                    // This de-duplication key is only sender and type, without the account uid or
                    // ft that the other handlers include.
                    pushMsgDao.deleteInfo(dlf.src + "", "DLF");
                }
                result = pushMsgDao.insertInfo(info);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 发送会话消息通知栏
        if (info != null) {
            sendDLFNotfy(info);
        }

        // 如果数据库插入成功，发送状态标识
        if (result > 0) {
            // Sends the last message's sender uid, as onReceivedAddfriend does.
            sendHandlerMsg(PersonalUiMessage.DELETE_FIREND_INFO, 0, info.getUid());
            sendMainHandlerMsg(PersonalUiMessage.DELETE_FIREND_INFO);
        }

    }
    /**
     * 发送通知栏广播
     * @param info
     */
    private void sendDLFNotfy(PushMessageManagerInfo info) {
        if (info != null) {
            boolean isShowNotify = YiXin.config.getBoolean("key.mms.notification", true);
            if (isShowNotify) {
                Intent showIntent = new Intent("action.yixin.mergency.center.show.dlf.notification");
                showIntent.putExtra("key.mms.notification.title", getDLFNotifyTitle(info));
                showIntent.putExtra("key.mms.notification.content", getDLFNotifyContent(info));
                showIntent.putExtra("key.mms.notification.enter.msglist", true);
                YiXin.context.sendBroadcast(showIntent);
            }
        }
    }

    public String getDLFNotifyContent(PushMessageManagerInfo info) {
        PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(info.getUid());
        String content;
        if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {
            content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                    YiXin.context,
                    personInfo.userName + "解除与你的稻友关系！"));
        } else {
            content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                    YiXin.context,
                    "手机用户" + info.getMoblie() + "解除与你的稻友关系！"));
        }
        return content;
    }

    private String getDLFNotifyTitle(PushMessageManagerInfo info) {
        int unReadCnt = pushMsgDao.queryUnReadCount(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), info.getMsg_status(), info.getType());
        String title = YiXin.context.getString(R.string.notify_received_mms_title);
        if (unReadCnt > 0) {
            title = String.format("%s (%s)", title, unReadCnt > 99 ? "99+" : String.valueOf(unReadCnt));
        }
        return title;
    }

    /**
     * 监护通告() ot 取值 1~6 分别对应：请求监护、要求监护、同意监护对方、设置电子围栏、
     * 长时间未移动、走出电子围栏。longitude、latitude 为对应位置的经纬度。
     * 
     * @param addFriend
     */
    @Override
    public void onReceivedFAH(List<PushMessage> addFriend) {
    	if (addFriend == null || addFriend.size() == 0) {
			return;
		}
        long result = 0;

        // 创建推送模型数据对象
        PushMessageManagerInfo info = null;

        for (PushMessage obj : addFriend) {
        	FAH fah = (FAH) obj;
            try {

                // 创建推送模型数据对象
                info = new PushMessageManagerInfo();
                PersonalBaseInfo personInfo =mPersonalDao.getPersonBaseInfo(fah.src);
                if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {
                    // 邀请人名称
                    info.setUserName(personInfo.userName);
                    // ot values "1" to "6" each set a title and content. Any other value leaves
                    // both unset while the row is still stored.
                    if ("1".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护通知","UTF-8"));
                        info.setContent(personInfo.userName + "请我监护Ta");
                    } else if ("2".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护通知","UTF-8"));
                        info.setContent(personInfo.userName + "要求监护我");
                    } else if ("3".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护通知","UTF-8"));
                        info.setContent(personInfo.userName + "同意我监护Ta");
                    } else if ("4".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护通知","UTF-8"));
                        info.setContent(personInfo.userName + "为我设置了电子围栏");
                    } else if ("5".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护提醒","UTF-8"));
                        // For "5" and "6" the stored content is only the name. The fuller sentence
                        // exists only in the notification text from getFAHNotifyContent.
                        info.setContent(personInfo.userName);
                    } else if ("6".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护提醒","UTF-8"));
                        info.setContent(personInfo.userName);
                    }
                } else {
                    // 本地无该用户信息时从服务器获取
                    YiXin.kit.getPersonalInfo(fah.src);

                    if ("1".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护通知","UTF-8"));
                        info.setContent("手机用户" + fah.srcm +"请我监护Ta");
                    } else if ("2".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护通知", "UTF-8"));
                        info.setContent("手机用户" + fah.srcm +"要求监护我");
                    } else if ("3".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护通知","UTF-8"));
                        info.setContent("手机用户" + fah.srcm +"同意我监护Ta");
                    } else if ("4".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护通知","UTF-8"));
                        info.setContent("手机用户" + fah.srcm +"为我设置了电子围栏");
                    } else if ("5".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护提醒","UTF-8"));
                        info.setContent("手机用户");
                    } else if ("6".equals(fah.ot)) {
                        info.setTitle(URLDecoder.decode("监护提醒","UTF-8"));
                        info.setContent("手机用户");
                    }

                }

                // 用户手机号码
                info.setMoblie(fah.srcm);

                // 接受手机服务器生产消息id
                info.setUuid(fah.uuid);

                // 用户状态：0未读，1已读
                info.setMsg_status("0");// 0 :未读
                // ot is stored in the ft field, and the notification builders read it back with
                // getFt.
                info.setPav(fah.pav);

                // 时间
                info.setTime(fah.time);

                // 推送消息类型
                info.setType("FAH");
                // 发送者id
                info.setUid(fah.src);
                // 监护消息类型
                info.setFt(fah.ot);
                // 是否喜欢当前用户
                info.setLikeMan("0");

                // Coordinates are stored only when present and not the text "null". Non-numeric
                // text throws NumberFormatException, which skips this message's insert through the
                // loop's catch.
                if (!TextUtils.isEmpty(fah.longitude) && !"null".equals(fah.longitude)) {
                    info.setLongitude(Double.valueOf(fah.longitude));
                }
                if (!TextUtils.isEmpty(fah.latitude) && !"null".equals(fah.latitude)) {
                    info.setLatitude(Double.valueOf(fah.latitude));
                }

                // 消息id
                info.setMsg_id(fah.msg_id);

                // 插入推送消息数据库
                if (pushMsgDao.isExitsInfo(
                        String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
                        fah.src + "", "FAH", fah.ot)) {
                    pushMsgDao.deleteInfo(
                            String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
                            fah.src + "", "FAH", fah.ot);
                }
                result = pushMsgDao.insertInfo(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 发送会话消息通知栏
        if (info != null) {
            sendFAHNotfy(info);
        }

        // 如果数据库插入成功，发送状态标识
        if (result > 0) {
            sendHandlerMsg(PersonalUiMessage.PUSH_MSG_FAH, 0, null);
            sendMainHandlerMsg(PersonalUiMessage.PUSH_MSG_FAH);
        }
    }
    /**
     * 发送通知栏广播
     * @param info
     */
    private void sendFAHNotfy(PushMessageManagerInfo info) {
        if (info != null) {
            boolean isShowNotify = YiXin.config.getBoolean("key.mms.notification", true);
            if (isShowNotify) {
                Intent showIntent = new Intent("action.yixin.mergency.center.show.fah.notification");
                showIntent.putExtra("key.mms.notification.title", getFAHNotifyTitle(info));
                showIntent.putExtra("key.mms.notification.content", getFAHNotifyContent(info));
                // The ft value travels as an extra, so a receiver can tell the ot kinds apart.
                showIntent.putExtra("action.yixin.mergency.center.sos.fah.ft", info.getFt());
                showIntent.putExtra("key.mms.notification.enter.msglist", true);
                YiXin.context.sendBroadcast(showIntent);
            }
        }
    }

    /**
     * Content stays null for any ft other than "1" to "6".
     */
    public String getFAHNotifyContent(PushMessageManagerInfo info) {
        PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(info.getUid());
        String content = null;
        if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {
            if ("1".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        personInfo.userName + "请我监护Ta"));
            } else if ("2".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        personInfo.userName + "要求监护我"));
            } else if ("3".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        personInfo.userName + "同意我监护Ta"));
            } else if ("4".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        personInfo.userName + "为我设置了电子围栏"));
            } else if ("5".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        "我的监护目标" + personInfo.userName + "长时间未移动"));
            } else if ("6".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        "我的监护目标" + personInfo.userName + "走出了电子围栏"));
            }
        } else {
            if ("1".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        "手机用户" + info.getMoblie() + "请我监护Ta"));
            } else if ("2".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        "手机用户" + info.getMoblie() + "要求监护我"));
            } else if ("3".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        "手机用户" + info.getMoblie() + "同意我监护Ta"));
            } else if ("4".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        "手机用户" + info.getMoblie() + "为我设置了电子围栏"));
            } else if ("5".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        "我的监护目标手机用户" + info.getMoblie() + "长时间未移动"));
            } else if ("6".equals(info.getFt())) {
                content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
                        YiXin.context,
                        "我的监护目标手机用户" + info.getMoblie() + "走出了电子围栏"));
            }
        }
        return content;
    }

    private String getFAHNotifyTitle(PushMessageManagerInfo info) {
        int unReadCnt = pushMsgDao.queryUnReadCount(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), info.getMsg_status(), info.getType());
        String title = YiXin.context.getString(R.string.notify_received_mms_title);
        if (unReadCnt > 0) {
            title = String.format("%s (%s)", title, unReadCnt > 99 ? "99+" : String.valueOf(unReadCnt));
        }
        return title;
    }

    /**
     * 求助通告() ot 取值 0、1、2 分别对应：附近的人求助、你的好友求助、你的家人求助
     * 
     * @param addFriend
     */
    @Override
    public void onReceivedSOM(List<PushMessage> addFriend) {
    	if (addFriend == null || addFriend.size() == 0) {
			return;
		}
        long result = 0;

        // 创建推送模型数据对象
        PushMessageManagerInfo info = null;

        for (PushMessage obj : addFriend) {
        	SOM som = (SOM) obj;
            try {

                // 创建推送模型数据对象
                info = new PushMessageManagerInfo();

                PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(som.src);
                if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {
                    // 求助人名称
                    info.setUserName(personInfo.userName);

                    // ot "0", "1" and "2" choose title and content; any other value leaves both
                    // unset.
                    if ("0".equals(som.ot)) {
                        info.setTitle(URLDecoder.decode("附近的人求助", "UTF-8"));
                        info.setContent("附近的人"+ personInfo.userName);
                    } else if ("1".equals(som.ot)) {
                        info.setTitle(URLDecoder.decode("好友求救", "UTF-8"));
                        info.setContent("你的好友"+ personInfo.userName);
                    } else if ("2".equals(som.ot)) {
                        info.setTitle(URLDecoder.decode("家人求救", "UTF-8"));
                        info.setContent("你的家人"+ personInfo.userName);
                    }
                } else {
                    // 本地无该用户信息时从服务器获取
                    YiXin.kit.getPersonalInfo(som.src);

                    if ("0".equals(som.ot)) {
                        info.setTitle(URLDecoder.decode("附近的人求助", "UTF-8"));
                        info.setContent("附近的人");
                    } else if ("1".equals(som.ot)) {
                        info.setTitle(URLDecoder.decode("好友求救", "UTF-8"));
                        info.setContent("你的好友");
                    } else if ("2".equals(som.ot)) {
                        info.setTitle(URLDecoder.decode("家人求救", "UTF-8"));
                        info.setContent("你的家人");
                    }
                }

                // 用户手机号码
                info.setMoblie(som.srcm);

                // 接受手机服务器生产消息id
                info.setUuid(som.uuid);

                // 用户状态：0未读，1已读
                info.setMsg_status("0");// 0 :未读
                info.setPav(som.pav);
                // 时间
                info.setTime(som.time);

                // 推送消息类型
                info.setType("SOM");
                // 发送者id
                info.setUid(som.src);
                // 求助类型
                info.setFt(som.ot);
                // 是否喜欢当前用户
                info.setLikeMan("0");
                // 消息id
                info.setMsg_id(som.msg_id);

                // Same coordinate rules as the FAH handler, with the same effect on a non-numeric
                // value.
                if (!TextUtils.isEmpty(som.longitude) && !"null".equals(som.longitude)) {
                    info.setLongitude(Double.valueOf(som.longitude));
                }

                if (!TextUtils.isEmpty(som.latitude) && !"null".equals(som.latitude)) {
                    info.setLatitude(Double.valueOf(som.latitude));
                }

                // 插入推送消息数据库
                if (pushMsgDao.isExitsInfo(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), som.src + "", "SOM", som.ot)) {
                    pushMsgDao.deleteInfo(
                    		String.valueOf(YiXin.config.getLong("key.account.uid", 0)),som.src + "", "SOM", som.ot);
                }
                result = pushMsgDao.insertInfo(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 发送会话消息通知栏
        if (info != null) {
            sendSOMNotfy(info);
        }

        // 如果数据库插入成功，发送状态标识
        if (result > 0) {
        	sendHandlerMsg(PersonalUiMessage.SOS_INFO, 0, null);
        	sendMainHandlerMsg(PersonalUiMessage.SOS_INFO);
        }
    }
    /**
     * 发送通知栏广播
     * @param info
     */
	private void sendSOMNotfy(PushMessageManagerInfo info) {
		if (info != null) {
			boolean isShowNotify = YiXin.config.getBoolean("key.mms.notification", true);
			if (isShowNotify) {
				// Reuses the FAH broadcast action. The extra "type" set to "SOM", which
				// sendFAHNotfy does not add, is what differs.
				Intent showIntent = new Intent("action.yixin.mergency.center.show.fah.notification");
				showIntent.putExtra("key.mms.notification.title", getSOMNotifyTitle(info));
				showIntent.putExtra("key.mms.notification.content", getSOMNotifyContent(info));
				showIntent.putExtra("type", "SOM");
				showIntent.putExtra("key.mms.notification.enter.msglist", true);
				YiXin.context.sendBroadcast(showIntent);
			}
		}
	}
	
	/**
	 * Chooses text by ft. The sender's mobile replaces the name when no stored name exists, and
	 * any other ft yields null.
	 */
	public String getSOMNotifyContent(PushMessageManagerInfo info) {
		PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(info.getUid());
		String content = null;
		if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {
			if ("0".equals(info.getFt())) {
				content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
						YiXin.context,
						"附近的人求助" + personInfo.userName + "发出了SOS紧急求助，你若方便请立刻取得联络，伸出援手救人救己!"));
			} else if ("1".equals(info.getFt())) {
				content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
						YiXin.context,
						"你的好友" + personInfo.userName + "向你发出了紧急求救，你是Ta的救命稻草，请立刻取得联络，必要时前往施救!"));
			} else if ("2".equals(info.getFt())) {
				content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
						YiXin.context,
						"你的家人" + personInfo.userName + "向你发出紧急求救，请立刻取得联系，争分夺秒前往施救!"));
			}
		} else {
			if ("0".equals(info.getFt())) {
				content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
						YiXin.context,
						"附近的人求助" + info.getMoblie() + "发出了SOS紧急求助，你若方便请立刻取得联络，伸出援手救人救己!"));
			} else if ("1".equals(info.getFt())) {
				content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
						YiXin.context,
						"你的好友" + info.getMoblie() + "向你发出了紧急求助，你是Ta的救命稻草，请立刻取得联络，必要时前往施救!"));
			} else if ("2".equals(info.getFt())) {
				content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
						YiXin.context,
						"你的家人" + info.getMoblie() + "向你发出紧急求救，请立刻取得联系，争分夺秒前往施救!"));
			}
		}
		return content;
	}

	private String getSOMNotifyTitle(PushMessageManagerInfo info) {
		int unReadCnt = pushMsgDao.queryUnReadCount(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), info.getMsg_status(), info.getType());
		String title = YiXin.context.getString(R.string.notify_received_mms_title);
		if (unReadCnt > 0) {
			title = String.format("%s (%s)", title, unReadCnt > 99 ? "99+" : String.valueOf(unReadCnt));
		}
		return title;
	}
    /**
     * 附近信息的通知栏显示
     */
	@Override
	public void onReceivedNearby(String nearStr) {
		// Nearby notices are not stored. An empty or null string sends nothing.
		if (!TextUtils.isEmpty(nearStr)) {
			sendNearbyNotfy(nearStr);
		}
	}
	private void sendNearbyNotfy(String nearStr) {
		if(nearStr != null) {
			boolean isShowNotify = YiXin.config.getBoolean("key.mms.notification", true);
			if (isShowNotify) {
				Intent showIntent = new Intent("action.yixin.mergency.center.show.nearby.notification");
				showIntent.putExtra("key.mms.notification.title", getNearbyNotifyTitle(nearStr));
				showIntent.putExtra("key.mms.notification.content", getNearbyNotifyContent(nearStr));
				showIntent.putExtra("key.mms.notification.enter.msglist", true);
				YiXin.context.sendBroadcast(showIntent);
			}
		}
	}

	/**
	 * The pushed text is passed through TalkUtils.parseMsgFaceToAlias and used as the content.
	 */
	public String getNearbyNotifyContent(String nearStr) {
		return String.valueOf(TalkUtils.parseMsgFaceToAlias(
				YiXin.context,
				nearStr));
	}

	/**
	 * Ignores its argument and adds no unread count, unlike the other title builders.
	 */
	private String getNearbyNotifyTitle(String nearStr) {
		return YiXin.context.getString(R.string.notify_received_mms_title);
	}
	
    /**
     * 处理推送消息 咨询消息
     */
    @Override
    public void onReceivedDDM(List<PushMessage> addFriend) {
    	// Same loop shape as the other push handlers, but with no delete of an earlier row.
    	if (addFriend == null || addFriend.size() == 0) {
			return;
		}
        long result = 0;

        // 创建推送模型数据对象
        PushMessageManagerInfo info = null;
        for (PushMessage obj : addFriend) {
        	DDM ddm = (DDM) obj;
            try {
                // The stored msg_id comes from the message's qid field, and the broadcast below
                // forwards it as the uqid extra.
                info = new PushMessageManagerInfo();

                PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(ddm.src);
                if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {
                    // 发送人名称
                    info.setUserName(personInfo.userName);

                    if ("1".equals(ddm.ft)) {
                    	info.setTitle(URLDecoder.decode("咨询消息", "UTF-8"));
                    	info.setContent("有医生回答了你的问题！");
					} else if ("2".equals(ddm.ft)) {
						info.setTitle(URLDecoder.decode("咨询消息", "UTF-8"));
						info.setContent("有人向你进行提问！");
					}
                } else {
                    // 本地无该用户信息时从服务器获取
                    YiXin.kit.getPersonalInfo(ddm.src);
                    if ("1".equals(ddm.ft)) {
                    	info.setTitle(URLDecoder.decode("咨询消息", "UTF-8"));
                    	info.setContent("有医生回答了你的问题！");
					} else if ("2".equals(ddm.ft)) {
						info.setTitle(URLDecoder.decode("咨询消息", "UTF-8"));
						info.setContent("有人向你进行提问！");
					}
                }

                // 咨询消息类型
                info.setFt(ddm.ft);

                // 用户手机号码
                info.setMoblie(ddm.srcm);

                // 接受手机服务器生产消息id
                info.setUuid(ddm.uuid);

                // 用户状态：0未读，1已读
                info.setMsg_status("0");// 0 :未读
                // 时间
                info.setTime(ddm.time);

                // 推送消息类型
                info.setType("DDM");
                // 发送者id
                info.setUid(ddm.src);
                // 是否喜欢当前用户
                info.setLikeMan("0");
                // 消息id
                info.setMsg_id(ddm.qid);
                // 插入推送消息数据库
                result = pushMsgDao.insertInfo(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 发送会话消息通知栏
        if (info != null) {
        	// As in the other handlers, only the last message in the list is shown.
        	sendDDMNotfy(info);
        }

        // 如果数据库插入成功，发送状态标识
        if (result > 0) {
         // The UI is told only when the last insert returned a positive id.
         sendHandlerMsg(PersonalUiMessage.PUSH_MSG_DDM_, 0, null);
         sendMainHandlerMsg(PersonalUiMessage.PUSH_MSG_DDM_);
        }

    }
    
    /**
     * 发送通知栏广播
     * @param info
     */
	private void sendDDMNotfy(PushMessageManagerInfo info) {
		if (info != null) {
			boolean isShowNotify = YiXin.config.getBoolean("key.mms.notification", true);
			if (isShowNotify) {
				Intent showIntent = new Intent("action.yixin.mergency.center.show.ddm.notification");
				showIntent.putExtra("key.mms.notification.title", getDDMNotifyTitle(info));
				showIntent.putExtra("key.mms.notification.content", getDDMNotifyContent(info));
				showIntent.putExtra("action.yixin.mergency.center.ddm.ft", info.getFt());
				// Carries the stored msg_id, which for these rows is the qid.
				showIntent.putExtra("action.yixin.mergency.center.ddm.uqid", info.getMsg_id());
				showIntent.putExtra("key.mms.notification.enter.msglist", true);
				YiXin.context.sendBroadcast(showIntent);
			}
		}
	}
	
	/**
	 * Both branches produce the same text for each ft, so the stored name has no effect on the
	 * content.
	 */
	public String getDDMNotifyContent(PushMessageManagerInfo info) {
		PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(info.getUid());
		String content = null;
		if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {
			if ("1".equals(info.getFt())) {
				content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
						YiXin.context,
						"有医生回答了你的问题！"));
			} else if ("2".equals(info.getFt())) {
				content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
						YiXin.context,
						"有人向你进行提问！"));
			}
		} else {
			if ("1".equals(info.getFt())) {
				content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
						YiXin.context,
						"有医生回答了你的问题！"));
			} else if ("2".equals(info.getFt())) {
				content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
						YiXin.context,
						"有人向你进行提问！"));
			}
		}
		return content;
	}

	private String getDDMNotifyTitle(PushMessageManagerInfo info) {
		int unReadCnt = pushMsgDao.queryUnReadCount(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), info.getMsg_status(), info.getType());
		String title = YiXin.context.getString(R.string.notify_received_mms_title);
		if (unReadCnt > 0) {
			title = String.format("%s (%s)", title, unReadCnt > 99 ? "99+" : String.valueOf(unReadCnt));
		}
		return title;
	}

	/**
	 * Reply pushes are de-duplicated by uuid instead of by ft.
	 */
	@Override
	public void onReceivedRSC(List<PushMessage> addFriend) {

		if (addFriend == null || addFriend.size() == 0) {
			return;
		}

		long result = 0;
		// 创建推送模型数据对象
		PushMessageManagerInfo info = null;

		for (PushMessage obj : addFriend) {
			RSC rsc = (RSC) obj;
			try {
				// 创建推送模型数据对象
				info = new PushMessageManagerInfo();

				PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(rsc.src);
				if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {
					// 回复人名称
					info.setUserName(personInfo.userName);

					info.setTitle(URLDecoder.decode("现场通知", "UTF-8"));

					info.setContent(personInfo.userName + "回复：" + rsc.ct);

				} else {
					YiXin.kit.getPersonalInfo(rsc.src);

					info.setTitle(URLDecoder.decode("现场通知", "UTF-8"));

					// Without a stored name, the name carried in the push is used for display, and
					// a profile fetch is also started.
					info.setUserName(rsc.name);

					info.setContent(rsc.name + "回复：" + rsc.ct);
				}

				// 用户手机号码
				info.setMoblie(rsc.srcm);

				// 接受手机服务器生产消息id
				info.setUuid(rsc.uuid);

				// 用户状态：0未读，1已读
				info.setMsg_status("0");// 0 :未读

				// 时间
				info.setTime(rsc.time);

				// 推送消息类型
				info.setType("RSC");
				// 发送者id
				info.setUid(rsc.src);

				info.setPav(rsc.pav);

				// 消息id
				info.setMsg_id(rsc.msg_id);
				// mcid and rsid are copied onto the row unchanged.
				info.setMcid(rsc.mcid);
				info.setRsid(rsc.rsid);
				// 插入推送消息数据库
				if (pushMsgDao.isRSCExitsInfo(
						String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
						rsc.src + "", "RSC", rsc.uuid)) {
					// Deletes the earlier row with the same account, sender, type and uuid before
					// the new insert.
					pushMsgDao.deleteRSCInfo(
							String.valueOf(YiXin.config.getLong("key.account.uid", 0)),
							rsc.src + "", "RSC", rsc.uuid);
				}
				result = pushMsgDao.insertInfo(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 发送会话消息通知栏
		if (info != null) {
			sendRSCNotfy(info);
		}

		// 如果数据库插入成功，发送状态标识
		if (result > 0) {
			sendHandlerMsg(PersonalUiMessage.PUSH_MSG_RSC, 0, null);
			sendMainHandlerMsg(PersonalUiMessage.PUSH_MSG_RSC);
		}

	}

	/**
	 * 发送通知栏广播
	 * @param info
	 */
	private void sendRSCNotfy(PushMessageManagerInfo info) {
		if (info != null) {
			boolean isShowNotify = YiXin.config.getBoolean("key.mms.notification", true);
			if (isShowNotify) {
				Intent showIntent = new Intent("action.yixin.mergency.center.show.rsc.notification");
				showIntent.putExtra("key.mms.notification.title", getRSCNotifyTitle(info));
				showIntent.putExtra("key.mms.notification.content", getRSCNotifyContent(info));
				// Reuses the DDM extra keys. The ft extra carries whatever getFt returns, since
				// onReceivedRSC never sets ft.
				showIntent.putExtra("action.yixin.mergency.center.ddm.ft", info.getFt());
				showIntent.putExtra("action.yixin.mergency.center.ddm.uqid", info.getMsg_id());
				showIntent.putExtra("key.mms.notification.enter.msglist", true);
				YiXin.context.sendBroadcast(showIntent);
			}
		}
	}

	/**
	 * Falls back to the userName stored on the row, which onReceivedRSC takes from the push when
	 * no local name exists.
	 */
	public String getRSCNotifyContent(PushMessageManagerInfo info) {
		PersonalBaseInfo personInfo = mPersonalDao.getPersonBaseInfo(info.getUid());
		String content;
		if (personInfo != null && !TextUtils.isEmpty(personInfo.userName)) {
			content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
					YiXin.context,
					personInfo.userName + "回复了你的评论"));
		} else {
			content = String.valueOf(TalkUtils.parseMsgFaceToAlias(
					YiXin.context,
					info.getUserName() + "回复了你的评论"));
		}
		return content;
	}

	/**
	 * Same unread-count title rule as the other push types, counted for RSC rows.
	 */
	private String getRSCNotifyTitle(PushMessageManagerInfo info) {
		int unReadCnt = pushMsgDao.queryUnReadCount(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), info.getMsg_status(), info.getType());
		String title = YiXin.context.getString(R.string.notify_received_mms_title);
		if (unReadCnt > 0) {
			title = String.format("%s (%s)", title, unReadCnt > 99 ? "99+" : String.valueOf(unReadCnt));
		}
		return title;
	}

}
