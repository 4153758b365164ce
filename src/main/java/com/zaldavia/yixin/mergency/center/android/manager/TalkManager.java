/*
 * Keeps the local chat store (talks, messages, members and attachment files) in step with the
 * user's own actions, server callbacks and push messages, and tells the screens what changed.
 * Outgoing messages go through sendTalkMms or reSendTalkMms: a database row, then an HttpKit
 * request, then onSendTalkMms sets the final status. Incoming MMS and MMG pushes, join and leave
 * events and attachment downloads run the other way: database writes, an optional notification-bar
 * broadcast, then Handler messages. UI contact goes through weakly held Handlers and static
 * MsgListActivity flags. Shared state includes notNeedSendNotifyTalkId, the notified-talk cache,
 * the dedup lists and per-path reference counts for resource files.
 */
package com.zaldavia.yixin.mergency.center.android.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.db.dao.TalkDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalk;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.entity.IndexedList;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfAudio;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfEvent;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfFile;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfImage;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfText;
import com.zaldavia.yixin.mergency.center.android.http.HttpKit;
import com.zaldavia.yixin.mergency.center.android.manager.listener.LogoutListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.TalkListener;
import com.zaldavia.yixin.mergency.center.android.push.message.JMG;
import com.zaldavia.yixin.mergency.center.android.push.message.LMG;
import com.zaldavia.yixin.mergency.center.android.push.message.MMG;
import com.zaldavia.yixin.mergency.center.android.push.message.MMS;
import com.zaldavia.yixin.mergency.center.android.push.message.PushMessage;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgListActivity;
import com.zaldavia.yixin.mergency.center.android.utility.AudioUtil;
import com.zaldavia.yixin.mergency.center.android.utility.DateTimeUtils;
import com.zaldavia.yixin.mergency.center.android.utility.FileLog;
import com.zaldavia.yixin.mergency.center.android.utility.Md5Util;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.SDCardUtil;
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
import com.zaldavia.yixin.mergency.center.android.manager.message.TalkUiMessage;

/**
 * 即聊管理器
 */
public class TalkManager implements TalkListener, LogoutListener {
	private static final String TAG = TalkManager.class.getSimpleName();
	/**
	 * Single shared instance, created lazily by getInstance and never replaced.
	 */
	private static TalkManager mInstance;
	// 刷新聊天界面,更新发送中的消息为发送失败状态的超时时间
	public static final int UPDATE_SENDINGMSG_TO_FAILED = 2 * 60 * 1000;
	// 删除资源文件（待发的图片、语音、文件等）
	private boolean delRecource = true;
	// 不需要发送通知栏提醒的会话ID
	private String notNeedSendNotifyTalkId = null;
	// ui更新消息句柄
    private WeakReference<Handler> mHandler;
    /**
     * Maps a multi-talk id to a name. Both callbacks that fill it store the talk id as the value
     * too. It is created lazily by getSavedMulTalkIds or addSavedMulTalkId.
     */
    private HashMap<String, String> mSavedMulTalkIdCache = null;
    /**
     * Only the isGroup flag of the most recent sendTalkMms is kept. onSendTalkMms copies it onto
     * whatever message its callback names.
     */
    private boolean myIsGroup = false;
    /**
     * Public and static. In the batch receive path, any serial listed here is skipped when the
     * notification message is chosen, and the list is emptied after each batch and on logout.
     * Nothing in this class adds to it.
     */
    public static List<String> repeatMsgSerials = new ArrayList<String>();
    /**
     * Talk ids that currently have a notification-bar entry. sendNotify adds to it and
     * cancelNotify empties it as a whole.
     */
    private List<String> mTalkIdCache = new ArrayList<String>();
    // 非即聊界面通知栏消息处理（指定句柄实现）
    private WeakReference<Handler> mMainUiHandler;
    /**
     * DAO instances are fields so that reinitDao can swap them. Every query in this class goes
     * through these two objects.
     */
    private TalkDao mTalkDao = new TalkDao();
    private PersonalDao mPersonDao = new PersonalDao();
    private PersonalManager mPersonManager = PersonalManager.getInstance();
    /**
     * The kit reference is read once, when the singleton is built. Some methods below call
     * YiXin.kit directly instead of this field.
     */
    private HttpKit mKit = YiXin.kit;
    /**
     * Entries are removed only on logout, so a repeated join or leave packet stays ignored for the
     * whole session.
     */
    private List<String> mEventMsgs = new ArrayList<String>();//保存已处理的入群/离群事件消息的md5字串
    
    private TalkManager() {}
    
    /**
     * Replaces only the two DAOs. The PersonalManager and kit references, and all caches, stay as
     * they are.
     */
    public void reinitDao(){
    	this.mTalkDao = new TalkDao();
    	this.mPersonDao = new PersonalDao();
    }
    
    
    /**
     * Adds nothing beyond the superclass finalizer.
     */
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    }
    
    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public synchronized static TalkManager getInstance() {
        if (mInstance == null) {
            mInstance = new TalkManager();
        }
        return mInstance;
    }
    
	@Override
	public void onYiXinLogout() {
		Print.i(TAG, "onYiXinLogout");	
		repeatMsgSerials.clear();
		mEventMsgs.clear();
		mEventMsgs = new ArrayList<String>();
		notNeedSendNotifyTalkId = null;
	}	
    
    /**
     * 绑定即聊界面句柄，用于进行UI更新.
     * 
     * @param uiHandler
     *            即聊界面活动的handler
     */
    public synchronized void bindUiHandler(Handler uiHandler) {
        // A weak reference, so the manager does not keep a finished screen's Handler alive. Once
        // it is collected, sendHandlerMsg drops messages silently.
        mHandler = new WeakReference<Handler>(uiHandler);
    }
    
    /**
     * Receives unread-count updates for the main screen's tab bar, which are separate from the
     * chat screen's handler.
     */
    public synchronized void bindMainUiHandler(Handler uiHandler) {
    	mMainUiHandler = new WeakReference<Handler>(uiHandler);
    }
    
    /**
     * 
     * @param msgWhat
     *            msgwhat,对应各类物理层回复包
     * @param result
     *            物理层通信返回值
     */
    private void sendHandlerMsg(int msgWhat, int result, Object msgContent) {
        // Drops the message when no chat screen is bound. obtainMessage sets the target handler,
        // which sendToTarget needs. arg1 carries the result (0 success, -1 failure in the delete
        // paths) and obj an optional payload.
        if (mHandler != null && mHandler.get() != null) {
        	Message msg = mHandler.get().obtainMessage();
            msg.what = msgWhat;
            msg.arg1 = result;
            if (msgContent != null) {
            	msg.obj = msgContent;
            } 
            msg.sendToTarget();
        }
    }
    
    /**
     * 通知有未读消息，请处理
     * @param msgWhat
     * @param arg
     */
    private void sendMainHandlerMsg(int msgWhat, int arg) {
        if (mMainUiHandler != null && mMainUiHandler.get() != null) {
        	// Only what and arg1 are set. The main screen gets no payload object.
        	Message msg = new Message();
            msg.what = msgWhat;
            msg.arg1 = arg;
            mMainUiHandler.get().sendMessage(msg);
        }
    }
    
    private void sendMainTabBarHandlerMsg() {
    	// The tab bar is told only while the unread count is positive, so a count falling to zero
    	// sends nothing from here.
    	int unreadCnt = queryUnreadMsgCount();
    	if (unreadCnt > 0) {    		
    		sendMainHandlerMsg(TalkUiMessage.UPDATE_YIXIN_TABBAR_STATUS, unreadCnt);
    	}
    }
    
    /**
     * While this is non-null, sendNotify skips messages of that talk. It also turns off every
     * MsgListActivity refresh flag in this class, for all talks, because those checks require it
     * to be null.
     */
    public void setnotNeedSendNotifyTalkId(String talkId){
    	this.notNeedSendNotifyTalkId = talkId;
    	
    }
    /**
     * 获取所有会话列表.
     * 
     * @return 返回IndexedList实例
     */
    public IndexedList queryAllTAlkList() {
    	return mTalkDao.queryAllTAlkList();
    }
    
    /**
     * 查询单人会话的成员信息
     * 
     * @param talkidType
     *            会话类型
     * @param myUid
     *            当前用户ID
     * @return 如果未找到会话，则返回null
     */
    public List<PersonalBaseInfo> querySingleTalkMembers(String talkidType,String myUid) {
    	 // Returns null when the DAO finds no uids. A uid missing from the local person table
    	 // starts a server download and is left out, so the list can be shorter than the uid list.
    	 List<PersonalBaseInfo> listPersonInfo = null;
    	List<String> listUid =mTalkDao.querySingleTalkID(talkidType, myUid);
    	if (listUid!=null&&listUid.size()>0) {
    		listPersonInfo = new ArrayList<PersonalBaseInfo>();
    		for (String uid : listUid) {
    			if (!TextUtils.isEmpty(uid)) {
    				PersonalBaseInfo personInfo = new PersonalBaseInfo();
        			// Long.valueOf throws NumberFormatException for a non-numeric uid string.
        			personInfo = mPersonDao.getPersonalInfo(Long.valueOf(uid));
        			if (personInfo!=null) {
        				listPersonInfo.add(personInfo);
					}
        			else {
        				//如果在库里查不到，再去服务器端下载
        				YiXin.kit.getPersonalInfo(Long.valueOf(uid));
					}
				}
			}
		}
    	return listPersonInfo;   
    }
    
    public int queryAllUnReadFromGroupCount(){
    	return mTalkDao.queryAllUnReadFromGroupCount();
    }
    
    public int queryUnReadBySenderUID(long uid){
    	return mTalkDao.queryUnReadBySenderUID(uid);
    }
    
    public int queryUnreadMsgCount(){
    	return mTalkDao.queryUnReadCount();
    }
    
    /**
     * 通过会话ID获取会话基本信息，包括名称、最后操作时间等.
     * 
     * @param talkid 
     *            会话ID
     * @return BaseTalk
     *            会话对象，如果查找不到则返回null
     */
    public BaseTalk querySingleTalkInfo(String talkid) {
    	return mTalkDao.querySingleTalkInfo(talkid);
    }
    
	/**
	 * Returns the live map, so callers such as onSetMulTalkInfo change the cache directly.
	 */
	public HashMap<String, String> getSavedMulTalkIds(){	
		if (mSavedMulTalkIdCache == null)
			mSavedMulTalkIdCache = new  HashMap<String, String>();
		return mSavedMulTalkIdCache;
	}
	
	public void addSavedMulTalkId(String mulTalkId, String mulTalkName) {	
		// Empty ids or names are ignored, so nothing is stored for them.
		if (!TextUtils.isEmpty(mulTalkId) && !TextUtils.isEmpty(mulTalkName)){
			if (mSavedMulTalkIdCache == null)
				mSavedMulTalkIdCache = new  HashMap<String, String>();
			
			mSavedMulTalkIdCache.put(mulTalkId, mulTalkName);
		}
	}
    
    /**
     * 判断会话是否存在.用于检查指定ID的会话是否已经存在于数据库中。
     * 
     * @param talkid 
     *            会话ID
     * @return boolean
     *            true或false分别代表存在与否
     */
    public boolean isExistTalk(String talkid) {
    	return mTalkDao.isExistTalk(talkid);
    }
    
    /**
     * 添加单聊会话.本地会话ID和用户的ID相同
     * 
     * @param uid 
     *            用户ID，作为会话ID
     * @return long
     *            如果成功则返回新插入行的行ID，否则返回-1    
     */
    private long addSingTalk(long uid) {
    	// A single talk uses the peer's uid as its talk id, with type 1. The registering and
    	// creating uids are both the current account, or 0 when no account uid is configured.
    	BaseTalk obj = new BaseTalk();
    	obj.talkId = String.valueOf(uid);
    	obj.talkType = 1;
    	obj.regUid = YiXin.config.getLong("key.account.uid", 0);
    	obj.createUid = YiXin.config.getLong("key.account.uid", 0);   	
    	obj.isRemind = 1;
    	long result = mTalkDao.addTalk(obj);
    	// The member row is written only when addTalk returns a positive row id, so a failed
    	// insert leaves no orphan member.
    	if (result > 0) {    		
    		mTalkDao.addTalkMember(String.valueOf(uid), uid);         
    	}
    	return result;
    }
    
    /**
     * 删除会话以及历史消息记录等.
     * 
     * @param talkid 
     *            会话ID，-1代表全部会话
     * 
     * @return long
     *            删除结果，大于0表示成功
     */
    public long delTalk(String talkid) {
    	List<String> resFiles = null;
    	// Resource paths must be read before the talk is deleted, because the rows they come from
    	// go with it. For "-1" (all talks) no list is read, since clearAllResFiles handles that
    	// case.
    	if (delRecource && !"-1".equals(talkid)) {            
            resFiles = mTalkDao.queryResFiles(talkid, 2);
    	}
    	
    	long result = mTalkDao.delTalk(talkid);
    	// Whole-store and single-talk deletion report under different message codes, so the UI can
    	// tell them apart.
    	int what = talkid.equals("-1") ? 30053 : 30052;
    	if (result > 0) {            
            if (delRecource) {                
                if ("-1".equals(talkid)) {
                    mTalkDao.clearAllResFiles();                    
                } else {
                    // Each path's reference count drops by one. A file shared with another talk
                    // keeps its record until its last user is deleted.
                    for (String filepath : resFiles) {
                        delResFile(filepath);
                    }
                }
            }
            // An empty id makes cancelNotify hide the notification if any talk is cached.
            cancelNotify("-1".equals(talkid) ? "" : talkid);
            // The open conversation reloads its talk info when everything is deleted or it is
            // itself the deleted talk.
            if (notNeedSendNotifyTalkId == null && (talkid.equals("-1") || talkid.equals(MsgListActivity.currTalkUid))){
		    	MsgListActivity.needGetTalkInfo = true;
		    	
            }
            sendHandlerMsg(what, 0, talkid);
        } else {
            sendHandlerMsg(what, -1, talkid);
        }
    	return result;
    }
    
    /**
     * 清除会话历史记录等.
     * 
     * @param uid 
     *            用户ID
     * @return long
     *            清除结果，大于0表示成功
     */
    @Deprecated
    public long clearTalkData(long uid) {
    	// On success every resource-file record is cleared through clearAllResFiles, whatever uid
    	// was given.
    	long result = mTalkDao.clearTalkData(uid);
    	if (result > 0) {
    		mTalkDao.clearAllResFiles();
    	}    		
    	return result;
    }
    /**
     * 设置会话提醒.
     * 
     * @param talkid 
     *            会话ID
     * @param isRemind
	 * 			     值：0 关闭提醒
     *				值：1 开启提醒
     * @return long
     *            更新结果
     */
    public long setRemindInTalk(String talkid, int isRemind) {
    	// Only talkId, regUid and isRemind are set on the object handed to updateTalk.
    	BaseTalk obj = new BaseTalk();
    	obj.talkId = talkid;
    	obj.regUid = YiXin.config.getLong("key.account.uid", 0);
    	obj.isRemind = isRemind;
    	return mTalkDao.updateTalk(obj);
    }
    /**
     * 修改会话名称，仅支持多人会话.
     * 
     * @param talkid 
     *            会话ID
     * @param talkName
     *            会话名称
     * @return long
     *            更新结果
     */
    public long modifyTalkName(String talkid, String talkName) {
    	// A null name is stored as an empty string. The open conversation is flagged to reload its
    	// info only when the rename succeeded and it is that talk.
    	BaseTalk obj = new BaseTalk();
    	obj.talkId = talkid;
    	obj.regUid = YiXin.config.getLong("key.account.uid", 0);
    	obj.talkName = talkName;
    	if (talkName == null)
    	    obj.talkName = "";
    	long result = mTalkDao.updateTalk(obj);
    	if (result > 0 && notNeedSendNotifyTalkId == null && talkid.equals(MsgListActivity.currTalkUid))
    		MsgListActivity.needGetTalkInfo = true;
    	return result;
    }
    
    /**
     * 查询指定会话的成员信息列表，一般多人会话时调用.
     * 
     * @param talkid 
     *            会话ID
     * @return List<PersonalBaseInfo> 
     *            成员信息列表
     */
	public List<PersonalBaseInfo> queryTalkMembers(String talkid) {
		return mTalkDao.queryTalkMembers(talkid);
	}
	public List<Long> queryTalkMemberUids(String talkid) {
        return mTalkDao.queryTalkMemberUids(talkid);
    }
	
	public List<Long> queryRealInvitedUids(String talkid,List<Long> uids){
		// Removes existing members from the caller's list in place and returns that same list.
		// Example: uids [1,2,3] with members [2] leaves [1,3] in the caller's list too.
		List<Long> existUids = mTalkDao.queryTalkMemberUids(talkid);
		uids.removeAll(existUids);
		return uids;
	}
	
	public List<Long> querySendMsgUids(String talkid){
		return mTalkDao.querySendMsgUids(talkid);
	}
    // 资源文件引用计数加1
    private long addResFile(String filepath) {
    	// Read-then-write of the count. A path already counted 2 is stored as 3.
    	int count = mTalkDao.queryResRecord(filepath);
    	return mTalkDao.replaceResFile(filepath, ++count);
    }
    
    // 资源文件引用计数减1
    private void delResFile(String filepath) {    	
      // A count of 1 or less removes the record entirely. Otherwise it is written back one lower,
      // for example 3 becomes 2.
      int count = mTalkDao.queryResRecord(filepath);
      if (count <= 1)
      	mTalkDao.deleteResFile(filepath);
      else
      	mTalkDao.replaceResFile(filepath, --count);    	
    }
    
    /**
     * 会话发送中的消息置失效状态(发送成功未回复，网络终端等)
     * @param talkid 
     */
    public List<String> updateSendingToFail(String talkid) {
    	// Passes the two-minute window that the delayed EXECUTE_UPDATE_SENDINGMSG_TO_FAILED
    	// messages also use.
    	return mTalkDao.updateSendingToFail(talkid, UPDATE_SENDINGMSG_TO_FAILED);
    }
    
    /**
     * 会话中发送文件下载取消.
     * 网络终断，失败回调
     * 重试时，请调用{@link #retrieveAttachment(BaseTalkMsg)}
     */
    public List<String> updateDowningToFail(String talkid) {
    	return mTalkDao.updateDowningToFail(talkid);
    }
    // ----------------------------------消息操作----------------------------------
    /**
     * 按倒序方式，获取指定会话的最新N条消息（常用于进入会话窗口）
     * @param talkid 
     *            会话ID
     * @param msgId
     *            消息ID，0则表示直接获取最新的N条消息，否则进行分页获取
     * @param limit
     *            每次最大的获取条数，0表示不限制
     */
    public List<BaseTalkMsg> queryMsgs(String talkid, long msgId, int limit) {
    	return mTalkDao.queryMsgs(talkid, msgId, limit);
    }
    
    /**
     * 查询历史消息.
     * @param talkid 
     * @param msgId
     * @param limit
     */
    public List<BaseTalkMsg> queryHistoryMsgs(String talkid, long msgId, int limit) {
    	return mTalkDao.queryHistoryMsgs(talkid, msgId, limit);
    }
    
    public BaseTalkMsg querySingleMsg(String msgSerialNum) {
    	return mTalkDao.querySingleMsg(msgSerialNum);
    }
    
    /**
     * 删除某个会话中的全部消息.
     * @param talkid 
     *            会话ID
     */
    public long delMsgsInTalk(String talkid) {
    	// Here resources are looked up by talk id with mode 2. delSingleMsg uses a message serial
    	// with mode 1.
    	List<String> resFiles = null;
    	if (delRecource)            
    		resFiles = mTalkDao.queryResFiles(talkid, 2);
    	long result = mTalkDao.delMsgsInTalk(talkid);
    	// Success is result >= 0, unlike delTalk's > 0. Emptying a talk that has no messages still
    	// resets it, cancels its notification and reports success.
    	if (result >= 0) {
    	    BaseTalk obj = new BaseTalk();
    	    obj.talkId = talkid;
    	    // lastMsgId 0 leaves the talk with no last message while the talk row itself survives.
    	    obj.lastMsgId = 0;    	    
    	    mTalkDao.updateTalk(obj);
    	    if (delRecource) {
                for (String filepath : resFiles) {
                    delResFile(filepath);
                }
    	    }
    	    cancelNotify(talkid);
    	    // 当前会话窗口，通知收发消息更新.
    	    if (notNeedSendNotifyTalkId == null && talkid.equals(MsgListActivity.currTalkUid)){
    	    	MsgListActivity.needLoadDataRepeat = true;
    	    }
    	    sendHandlerMsg(TalkUiMessage.MSG_DELETE_ALL, 0, talkid);
    	} else {
    	    sendHandlerMsg(TalkUiMessage.MSG_DELETE_ALL, -1, talkid);
    	}
    	return result;
    }
	/**
	 * 删除消息.<br>
	 * 包括图片、语音、多媒体内容
	 */
    public long delSingleMsg(String msgSerialNum, String talkid) {
    	List<String> resFiles = null;
    	if (delRecource)            
    		resFiles = mTalkDao.queryResFiles(msgSerialNum, 1);
    	// The talk's last-message info is recomputed from what remains once the row is gone.
    	// Resource counts are dropped only after a successful delete.
    	long result = mTalkDao.delSingleMsg(msgSerialNum);
    	if (result > 0) {
    		mTalkDao.updateTalkLastMsgInfo(talkid);
    		if (delRecource) {
                for (String filepath : resFiles) {
                    delResFile(filepath);
                }
    	    }
    		sendHandlerMsg(TalkUiMessage.MSG_DELETE_SINGLE, 0, msgSerialNum);
    	} else {
    		sendHandlerMsg(TalkUiMessage.MSG_DELETE_SINGLE, -1, msgSerialNum);
    	}
    	return result;
    }
    
    /**
     * 改变消息状态
     * @param msgserialnum
     * @param status 
     */
    public long changeMsgStatus(String msgserialnum, int status) {
    	// A partial object: only the serial and the new status are set before updateMsg.
    	BaseTalkMsg msgObj = new BaseTalkMsg();
    	msgObj.msgSerialNum = msgserialnum;
    	msgObj.status = status;
    	return mTalkDao.updateMsg(msgObj);
    }
    
    
    /**
     * 更新消息已读状态
     * @param talkid
     */
    public long updateMsgsInTalkHasRead(String talkid) {    	
    	return mTalkDao.updateMsgHasRead(talkid);
    }
    

	public long updateMsgsInTalkHasRead(String talkid, String uid){    	
    	return mTalkDao.updateMsgHasRead(talkid, uid);
    }
    
    // 更新单条消息为已读
    public long updateSingleMsgHasRead(String msgSerialNum) {    	
    	BaseTalkMsg msgObj = new BaseTalkMsg();
    	msgObj.msgSerialNum = msgSerialNum;
    	// readStatus 1 is the value this class writes for a read message.
    	msgObj.readStatus = 1;
    	return mTalkDao.updateMsg(msgObj);
    }
    
    /**
     * 通过会话ID获取输入的内容
     * 
     * @param talkid 
     *            会话ID
     * @return String
     *            消息内容
     */
    public String queryDraftContent(String talkid) {
    	return mTalkDao.queryDraftContent(talkid);
    }
    
    /**
     * 保存用户输入的聊天内容
     * @param talkid
     *            会话ID
     * @param content
     *            输入的内容
     */
    public long replaceDraftContent(String talkid, String content) {
    	return mTalkDao.replaceDraftContent(talkid, content);
    }
    
    public void stopMsgVoice(String msgSerialNumber) {    	
    	// The serial does not choose what stops. It only tells the UI which message to show as
    	// stopped.
    	AudioUtil.getInstance().stopMMSOfVoice();
    	sendHandlerMsg(TalkUiMessage.MSG_PLAY_STOP_AUDIO, 0, msgSerialNumber);
    }
    
    public void playMsgVoice(String msgSerialNumber) {    	
    	// Playback does not start here. The UI is only told which message to show as playing.
    	sendHandlerMsg(TalkUiMessage.MSG_PLAY_PLAYING_AUDIO, 0, msgSerialNumber);
    }
    
    private int checkSDCardInfo() {
    	// Returns 0 when external storage is present and has space, 30002 when storage is missing
    	// and 30003 when space runs out. retrieveAttachment uses a non-zero result directly as a
    	// Handler what code.
    	int result = 0;
        if (!SDCardUtil.getExternalStorageCard()) {
            result = 30002;
        } else if (!SDCardUtil.diskSpaceAvailable()) {
            result = 30003;
        } 
        return result;
    }
    
    
	/**
	 * 查询聊天所有图片
	 * @param talkid
	 * @return 所有图片消息对象
	 */
    public List<BaseTalkMsg> queryImgsMsgs(String talkid) {
    	return mTalkDao.queryImgs(talkid);
    }
    
    /**
     * 取消通知栏显示消息内容.
     */
    public void cancelNotify(String talkid) {
    	// An empty id matches when any talk is cached. A non-empty id matches only when that talk
    	// is cached. Either match clears the whole cache and hides the notification: with [A,B]
    	// cached, cancelNotify(A) also forgets B.
    	if ((TextUtils.isEmpty(talkid) && mTalkIdCache.size() > 0) || !TextUtils.isEmpty(talkid) && mTalkIdCache.contains(talkid)) {
    	    mTalkIdCache.clear();
    		Intent hideIntent = new Intent("action.yixin.mergency.center.hide.mms.notification");
    		YiXin.context.sendBroadcast(hideIntent);
    	}
    }
    
    // 通知栏显示消息内容
    private void sendNotify(BaseTalk talkObj, BaseTalkMsg msgObj) {
        // Only the suppressed talk id is checked here. Each caller decides on isRemind before
        // calling.
        if (talkObj == null || msgObj == null || msgObj.talkId.equals(notNeedSendNotifyTalkId))
            return;
        // 设置中是否打开即聊通知开关
        boolean isShowNotify = YiXin.config.getBoolean("key.mms.notification", true);
        if (isShowNotify) {            
            // The cache keeps each talk id once, so cancelNotify can later tell whether this talk
            // has a notification showing.
            if (!mTalkIdCache.contains(talkObj.talkId))
                mTalkIdCache.add(talkObj.talkId);
            Intent showIntent = new Intent("action.yixin.mergency.center.show.mms.notification");
            showIntent.putExtra("key.mms.notification.title", getNotifyTitle());
            showIntent.putExtra("key.mms.notification.content", getNotifyContent(msgObj));
            showIntent.putExtra("key.mms.notification.enter.msglist", true);
            showIntent.putExtra("key.mms.notification.talk.id", talkObj.talkId);
            YiXin.context.sendBroadcast(showIntent);
        }
    }
    
    // 获取通知栏标题
    private String getNotifyTitle() {
        // The title gets the unread total appended: 5 gives "title (5)", 150 gives "title (99+)",
        // and 0 leaves the bare title.
        int unReadCnt = mTalkDao.queryUnReadCount();
        String title = YiXin.context.getString(R.string.notify_received_mms_title);
        if (unReadCnt > 0) {            
            title = String.format("%s (%s)", title,
                    unReadCnt > 99 ? "99+" : String.valueOf(unReadCnt));
        }
        return title;
    }
    
    // 获取通知栏显示内容
    public String getNotifyContent(BaseTalkMsg msgObj) {
        String content = null;
        // A sender missing from the local person table gets a placeholder holding only the uid.
        PersonalBaseInfo perInfo = mPersonDao.getPersonBaseInfo(msgObj.senderUid);
        if (perInfo == null) {
            perInfo = new PersonalBaseInfo();
            perInfo.uid = msgObj.senderUid;
        }
    	// Type 8 shows the sender and the text with faces turned into aliases. Types 9 to 14 show
    	// the sender and a bracketed label from resources. Types 16 and 17 show the event text
    	// without a sender. Any other type returns null.
    	switch (msgObj.type) {
        case 8:
            content = String.format("%s: %s", perInfo.getDiplayName(), 
                    TalkUtils.parseMsgFaceToAlias(YiXin.context, msgObj.content));// 文本消息转型
            break;
        case 9:
            content = String.format("%s: [%s]", perInfo.getDiplayName(),
                    YiXin.context.getString(R.string.notify_received_mms_content_image));
            break;
        case 10:
            content = String.format("%s: [%s]", perInfo.getDiplayName(),
                    YiXin.context.getString(R.string.notify_received_mms_content_audio));
            break;
        case 11:
            content = String.format("%s: [%s]", perInfo.getDiplayName(),
                    YiXin.context.getString(R.string.notify_received_mms_content_file));
            break;
        case 12:
            content = String.format("%s: [%s]", perInfo.getDiplayName(),
                    YiXin.context.getString(R.string.notify_received_mms_content_doctoradvice));
            break;
        case 13:
            content = String.format("%s: [%s]", perInfo.getDiplayName(),
                    YiXin.context.getString(R.string.notify_received_mms_content_linktouch));
            break;
        case 14:
            content = String.format("%s: [%s]", perInfo.getDiplayName(),
                    YiXin.context.getString(R.string.notify_received_mms_content_sos));
            break;
        case 16:
        case 17:
            // 入群/离群事件消息
            content = TalkMsgOfEvent.getEventMsgForUI(
                   msgObj.content);
            break;
    	}
        return content;
    }
    
    /**
     * 重新发送消息.
     * 指的是界面置位发送中状态，及interface消息回调中的发送失败状态，请勿与mms消息处理混淆
     * @param msgSerialNum
     * @param isGroup 是否群聊
     */
    public void reSendTalkMms(String msgSerialNum, boolean isGroup) {    	
    	// The send time is reset in seconds, status becomes 1 and the stored file size is
    	// refreshed when a file was recorded. Nothing is sent unless updateMsg changes a row.
    	BaseTalkMsg msgObj = querySingleMsg(msgSerialNum);
    	msgObj.msgTime = System.currentTimeMillis() / 1000;
    	msgObj.status = 1;
    	msgObj.isGroup = isGroup;
    	if (msgObj.fileSize > 0) {
    		msgObj.fileSize = TalkUtils.getFileSize(msgObj.filePath);
    	}
      
    	if (mTalkDao.updateMsg(msgObj) > 0) {
    		// The UI is told before the network call, so it can show the message as sending again.
    		sendHandlerMsg(TalkUiMessage.RESEND_SENDFAILED_MSG, 0, msgSerialNum);
    	
    		mKit.sendTalkMms(msgObj);
        	MsgListActivity.sendMsgTime = System.currentTimeMillis();
        	Message msg = new Message();
        	// A delayed message carrying the talk id reaches the chat screen after two minutes, so
        	// it can mark messages still sending as failed. It goes nowhere when no screen is
        	// bound.
        	msg.what = TalkUiMessage.EXECUTE_UPDATE_SENDINGMSG_TO_FAILED;
        	msg.obj = msgObj.talkId;
        	if (mHandler != null && mHandler.get() != null) {
        		mHandler.get().sendMessageDelayed(msg, UPDATE_SENDINGMSG_TO_FAILED);
        	}    	
    	}
    }
    
    /**
     * 发送新消息.
     * @param msgObj
     *            待发送消息对象
     * 单人聊天Talkid为好友uid,群聊是创建后服务器生成的talkid
     */
    public void sendTalkMms(BaseTalkMsg msgObj) {
       
    	// A single talk's id must be the peer's numeric uid: it is created on first send, and
    	// Long.valueOf throws for a non-numeric id. Group talks must already exist locally.
    	if (!msgObj.isGroup && !isExistTalk(msgObj.talkId)){
    		addSingTalk(Long.valueOf(msgObj.talkId));
    	}
    	myIsGroup = msgObj.isGroup;

    	// The returned row id becomes the talk's last message id.
    	long addResult = mTalkDao.addMsg(msgObj);
    	if (addResult > 0) {
    	    Log.i("会话消息来之群聊或单聊", "推送消息类型>>>>>>>>>>myIsGroup=" + myIsGroup);
    	    mTalkDao.updateTalkLastMsgInfo(msgObj.talkId, addResult, msgObj.createTime);
    	    // Each thumbnail and file path gets one more reference, which later deletions count
    	    // down.
    	    if (delRecource) {
                if (!TextUtils.isEmpty(msgObj.thumbnailPath))
                    addResFile(msgObj.thumbnailPath);
                if (!TextUtils.isEmpty(msgObj.filePath))
                    addResFile(msgObj.filePath);
    	    }
    	    // 当前会话窗口，发送新的消息需要刷新
    		if (notNeedSendNotifyTalkId == null && msgObj.talkId.equals(MsgListActivity.currTalkUid)){
    			MsgListActivity.needLoadDataRepeat = true;
    			MsgListActivity.remberViewMsgInTalkId = null;
    			MsgListActivity.scrollbarStatus = false;
    		}
            // The UI is given the new message, then HttpKit sends it. The final status comes back
            // through onSendTalkMms.
            sendHandlerMsg(TalkUiMessage.MSG_SEND_MMS, 0, msgObj);
            mKit.sendTalkMms(msgObj);
            MsgListActivity.sendMsgTime = System.currentTimeMillis();
            
            if (mHandler != null && mHandler.get() != null) {
            	Message msg = new Message();
                msg.what = TalkUiMessage.EXECUTE_UPDATE_SENDINGMSG_TO_FAILED;
                msg.obj = msgObj.talkId;
                mHandler.get().sendMessageDelayed(msg, UPDATE_SENDINGMSG_TO_FAILED);
            }
        }
    }
    
    /**
     * 转发消息.
     * @param msgObj
     * @param talkid
     *            会话ID
     */
    public void transmitMsg(BaseTalkMsg msgObj, String talkid, boolean forwardMsg){
    	BaseTalkMsg transmitObj = null;
    	// Types are paired: 0 and 8 are rebuilt as text, 1 and 9 as image, 2 and 10 as audio, 3
    	// and 11 as file. Any other type leaves transmitObj null and nothing is sent.
    	switch (msgObj.type) {
    	case 0:
    	case 8:
    		transmitObj = TalkMsgOfText.buildSendTextMsg(talkid, msgObj.content);
    		break;
    	case 1:
    	case 9:
    	    transmitObj = TalkMsgOfImage.buildSendImageMsg(talkid, msgObj.filePath);
    	    break;
    	case 2:
    	case 10:
    	    transmitObj = TalkMsgOfAudio.buildSendAudioMsg(talkid, msgObj.filePath, msgObj.duration);
    	    break;
    	case 3:
    	case 11:
    	    transmitObj = TalkMsgOfFile.buildSendFileMsg(talkid, msgObj.filePath);
    	    break;
    	}
    	if (transmitObj != null) {
    		transmitObj.fileName = msgObj.fileName;
    		// 原消息有mime时沿用
    		if (!TextUtils.isEmpty(msgObj.mime))
    			transmitObj.mime = msgObj.mime;
    		
    		// 转到单聊或群聊
    		BaseTalk receivedTalkObj = querySingleTalkInfo(talkid);
    		// Group mode follows the stored talk type. A talk not found locally is treated as
    		// single, so sendTalkMms will then create a single talk whose uid is the given id.
    		transmitObj.isGroup = (receivedTalkObj != null && receivedTalkObj.talkType == 2);
    		transmitObj.isForwardMsg = forwardMsg;
    		sendTalkMms(transmitObj);
    	}   	
    
    }
    
    // ----------------------------------接收消息（附件）----------------------------------
    /**
     * 获取压缩图
     * @param msgObj 
     *            待下载消息对象
     * @return void
     *            下载结果通过{@link #onReceivedThumbnail(int, String, String)}返回
     */
    public void retrieveThumbImg(BaseTalkMsg msgObj) {
    	// The thumbnail goes to a pre-created file, and the outcome arrives through
    	// onReceivedThumbnail.
    	int checkSDCard = checkSDCardInfo();
    	File file = TalkUtils.getImageFile(msgObj.fileName, true);
    	if (checkSDCard == 0 && file != null && file.exists()) {
    		// Statuses of 10 or more are never moved back here. Lower ones become 9 before the
    		// request, or 10 when storage or the target file is unavailable.
    		if (msgObj.status < 10) {
    			msgObj.status = 9;
        		mTalkDao.updateMsg(msgObj);
    		}    		    		
    		mKit.getTalkMms(msgObj.msgSerialNum,true,file.getAbsolutePath(), 1);
    	} else {
    		if (msgObj.status < 10) {
    			msgObj.status = 10;    			
    			mTalkDao.updateMsg(msgObj);
    		}    		
    	}
    }
    
    /**
     * 获取多媒体内容
     * @param msgObj 
     *            待下载消息对象
     * @return void
     *            下载结果通过{@link #onReceivedAttachment(int, String, String)}返回
     */
    public void retrieveAttachment(BaseTalkMsg msgObj) {
    	int checkSDCard = checkSDCardInfo();
    	File file = null;
        // The mime text picks the target: "image" gives the full-size image file, "audio" or
        // "video" the audio file, and anything else a generic file.
        if (msgObj.mime.contains("image")) {
            file = TalkUtils.getImageFile(msgObj.fileName, false);
        } else if (msgObj.mime.contains("audio")
                || msgObj.mime.contains("video")) {
            file = TalkUtils.getAudioFile(msgObj.fileName);
        } else {
            file = TalkUtils.getFile(msgObj.fileName);
        }

    	if (checkSDCard == 0 && file != null && file.exists()) {
    		// Status 12 is the value cancelDownload requires. The UI is told before the request
    		// starts.
    		msgObj.status = 12;
    		mTalkDao.updateMsg(msgObj);
    		sendHandlerMsg(TalkUiMessage.MSG_STATE_CHANGE, 0, msgObj.msgSerialNum);
    		
    		mKit.getTalkMms(msgObj.msgSerialNum, false,file.getAbsolutePath(), 1);
        	MsgListActivity.downingMsgTime = System.currentTimeMillis();
        	
        	Message msg = new Message();
        	// The download timeout reuses the same two-minute delay as sending. The screen answers
        	// by calling updateDowningToFail.
        	msg.what = TalkUiMessage.EXECUTE_UPDATE_DOWNINGMSG_TO_FAILED;
        	msg.obj = msgObj.talkId;
        	if (mHandler != null && mHandler.get() != null) {
        		mHandler.get().sendMessageDelayed(msg, UPDATE_SENDINGMSG_TO_FAILED);
        	}  
    	} else {
    		// Status 13 on failure. A storage problem is reported under its own code from
    		// checkSDCardInfo; a usable card with no target file gets MSG_SEND_SD_ERROR.
    		msgObj.status = 13;
    		mTalkDao.updateMsg(msgObj);
    		sendHandlerMsg(TalkUiMessage.MSG_STATE_CHANGE, 0, msgObj.msgSerialNum);
    		
    		if (checkSDCard != 0)
    			sendHandlerMsg(checkSDCard, 0, msgObj.talkId);
    		else
    			sendHandlerMsg(TalkUiMessage.MSG_SEND_SD_ERROR, 0, msgObj.talkId);
    	}
    }
    
    /**
     * 取消消息内容下载.
     * 通过{@link #retrieveAttachment(BaseTalkMsg)}下载的消息才有效,压缩图片除外
     */
    public void cancelDownload(String msgSerialNum) {
    	BaseTalkMsg msgObj = querySingleMsg(msgSerialNum);
    	// Only an attachment download in status 12 can be cancelled. It goes to 13 and HttpKit is
    	// told to stop the operation.
    	if (msgObj != null && msgObj.status == 12) {
    		msgObj.status = 13;
    		mTalkDao.updateMsg(msgObj);
    		sendHandlerMsg(TalkUiMessage.MSG_STATE_CHANGE, 0, msgSerialNum);    		
    		mKit.cancelOperation(msgSerialNum);
    	}
    }
    
    /**
     * 生成单人会话,并插入即聊提醒.
     * 
     * @param uid
     *            单人用户ID
     * @param msgObj
     *            即聊提醒消息，为null时不做处理
     */
    public void insertFriendNotifyMsg(long uid, BaseTalkMsg msgObj) {
    	long result = 0;
    	if (msgObj != null){
    		// With a null message the result stays 0, so neither the talk nor the UI is touched.
    		result = mTalkDao.addMsg(msgObj);
    	}
    	if (result > 0) {
    		// The talk is created after the message is stored, and then its last message is set to
    		// the new row id.
    		addSingTalk(uid);
    		mTalkDao.updateTalkLastMsgInfo(msgObj.talkId, result, msgObj.createTime);
    		sendHandlerMsg(TalkUiMessage.INSERT_FRIENDNOTIFY_MSG, 1, String.valueOf(uid));
    	}
    }
    
    /**
     * 生成会话列表,并插入即聊提醒
     */
    public void batchInsertFriendNotifyMsgs(List<Long> uids, List<BaseTalkMsg> msglist) {
    	// The uid list is used as given. Each uid gets a single talk after the batch stores rows,
    	// and then every talk's last-message info is recomputed.
    	if (msglist == null || msglist.size() == 0 )
    		return;
    	
    	if (mTalkDao.processBatchMsgs(msglist) > 0) {
    		for(long uid : uids)
    			addSingTalk(uid);
    		mTalkDao.updateAllTalksLastMsgInfo();
    		sendHandlerMsg(TalkUiMessage.INSERT_BATCH_FRIENDNOTIFY_MSGS, 1, null);
    	}
    }
    // ==================TalkListener=====================================
    /**
     * @category 创建会话
     */
    @Override
    public void onCreateTalk(int opcode, Map<String, String> values, String uids, String talkName) {
    	Print.d(TAG, String.format("onCreateTalk -- opcode=%d" , opcode));
    	
    	// In these callbacks an opcode of 1 means success. Any other opcode is passed on to the UI
    	// as arg1 with no talk id.
    	if (opcode != 1)
    	{
    		sendHandlerMsg(TalkUiMessage.APPLY_TALK, opcode, null);
    	}
    	else
    	{
    	    // Both size limits come from the reply. A missing groupmax or attendeemax makes
    	    // Integer.valueOf throw NumberFormatException out of this callback.
    	    YiXin.config.put("key.multitalk.max.count", Integer.valueOf(values.get("groupmax")).intValue());
    		long currUid = YiXin.config.getLong("key.account.uid", 0);
    		BaseTalk talkObj = new BaseTalk();
    		talkObj.talkId = values.get("group");    	
    		talkObj.regUid = currUid;
    		talkObj.createUid = currUid;
    		talkObj.talkName = talkName;
    		talkObj.talkType = 2;
    		talkObj.isRemind = 1;
    		talkObj.maxMembersCnt = Integer.valueOf(values.get("attendeemax"));
    		// createTime is in seconds while lastSyncTime is in milliseconds.
    		talkObj.createTime = System.currentTimeMillis() / 1000;
    		talkObj.lastSyncTime = System.currentTimeMillis();
   
    		if (mTalkDao.addTalk(talkObj) > 0){
    			
    		    // 新建该群的成员列表数据，方便即刚往该群发送消息的判断
    		    mTalkDao.syncTalkMembers(talkObj.talkId, uids);
    		    // 插入一条“创建群组”的即聊消息
    		    BaseTalkMsg msgObj = TalkMsgOfEvent.buildJoinEventMsg(talkObj.talkId, currUid, uids, System.currentTimeMillis() / 1000);
    		    mTalkDao.addMsg(msgObj);
    		    mTalkDao.updateConvLastTime(talkObj.talkId, msgObj.createTime);
    		    
    		    // A successful create reports the new talk id. A failed local insert reports the
    		    // same opcode with a null talk id.
    		    sendHandlerMsg(TalkUiMessage.APPLY_TALK, opcode, talkObj.talkId);
    		} else {
    		    sendHandlerMsg(TalkUiMessage.APPLY_TALK, opcode, null);
    		}
    	}
    }

    /**
     * @category 邀请成员加入会话
     */
	@Override
	public void onInviteTalkMembers(int opcode, String talkid, String uids) {
	    Print.d(TAG, String.format("onInviteTalkMembers -- opcode=%d", opcode));
		
		// A server failure carries the talk id. A missing local talk, a failed member insert or a
		// failed event build all report opcode 1 with a null object.
		if (opcode != 1) {
		    sendHandlerMsg(TalkUiMessage.INVITE_MEMBER_TO_TALK, opcode, talkid);
		} else if (!isExistTalk(talkid)) {
		    sendHandlerMsg(TalkUiMessage.INVITE_MEMBER_TO_TALK, opcode, null);
		} else {
		    if ( mTalkDao.addTalkMembers(talkid, TalkUtils.splitUids(uids)) <= 0) {
		    	sendHandlerMsg(TalkUiMessage.INVITE_MEMBER_TO_TALK, opcode, null);
		        return;
		    } 
		    
		    long currUid = YiXin.config.getLong("key.account.uid", 0);
		    // UI：插入一条加人的即聊消息
		    BaseTalkMsg msgObj = TalkMsgOfEvent.buildJoinEventMsg(talkid, 
	    		currUid, uids, System.currentTimeMillis());
		    // This join event is stamped with System.currentTimeMillis(), in milliseconds, unlike
		    // the seconds used in onCreateTalk.
		    if (msgObj == null) {
			    sendHandlerMsg(TalkUiMessage.INVITE_MEMBER_TO_TALK, opcode, null);
		    } else {
		    	mTalkDao.addMsg(msgObj);
		    	mTalkDao.updateConvLastTime(talkid, msgObj.createTime);
		    	
		    	if (notNeedSendNotifyTalkId == null && talkid.equals(MsgListActivity.currTalkUid)) {
		    		MsgListActivity.needGetTalkInfo = true;
		    		MsgListActivity.needLoadDataRepeat = true;
		    	}
		    	
		    	sendHandlerMsg(TalkUiMessage.INVITE_MEMBER_TO_TALK, opcode, talkid);
		    }
		}
	}

	/**
	 * @category 退出或移除会话
	 */
	@Override
	public void onLeaveTalk(int opcode, String talkid, String uids) {
		// The current account's uid decides both the message code and whether the whole talk goes
		// or only some members.
		long currUid = YiXin.config.getLong("key.account.uid", 0);
        int msgwhat;
        // The uid list is split, so only an exact uid counts as a match.
        if (TalkUtils.splitUids(uids).contains(currUid)) {
            msgwhat = TalkUiMessage.QUIT_TALK;
        } else {
            msgwhat = TalkUiMessage.KICK_MEMBER_FROM_TALK;
        }
		
		if (opcode != 1) {
		    sendHandlerMsg(msgwhat, opcode, null);
		} else if (!isExistTalk(talkid)) {
		    sendHandlerMsg(msgwhat, opcode, null);
		} else {
		    // 成员自己退出群聊，直接删除会话
		    if (TalkUtils.splitUids(uids).contains(currUid)) {
		        // delTalk sends its own deletion message first, so on this path the UI gets that
		        // and then QUIT_TALK.
		        delTalk(talkid);
		    } else {
		        // Members are removed before the leave event is built. A null event still leaves
		        // them removed, and reports without a talk id.
		        mTalkDao.delTalkMembers(talkid, TalkUtils.splitUids(uids));
		        
		        BaseTalkMsg msgObj = TalkMsgOfEvent.buildLeaveEventMsg(talkid, currUid, uids,  System.currentTimeMillis());
		        if (msgObj == null) {
		            sendHandlerMsg(msgwhat, opcode, null);
		            return;
		        }
		        
		        mTalkDao.addMsg(msgObj);
		        mTalkDao.updateConvLastTime(talkid, msgObj.createTime);
		        
		        if (notNeedSendNotifyTalkId == null && talkid.equals(MsgListActivity.currTalkUid)){
		    		MsgListActivity.needGetTalkInfo = true;
		    		MsgListActivity.needLoadDataRepeat = true;
		    	}
		        
		    }
		    
		    sendHandlerMsg(msgwhat, opcode, talkid);
		}   
	}
	
    /**
     * @category 查询Webservice的会话详细信息
     */
    @Override
    public void onGetTalkInfo(int opcode, String talkid, Map<String, String> values) {
        
        // On failure the UI gets an empty string, not null, as its talk id.
        if (opcode != 1){
            sendHandlerMsg(TalkUiMessage.GET_TALK_INFO, opcode, "");
        }     
        else {
            // 1. 解析群成员信息
            String members = values.get("member");//成员列表
            // The owner, attendeemax and create_time values are needed: a missing owner or
            // attendeemax makes the valueOf call throw.
            long creator_uid = Long.valueOf(values.get("owner"));//创建者Uid
            String creator_mobile = values.get("owner_mobile");//创建者手机号
            int attendeeMax = Integer.valueOf(values.get("attendeemax"));//最大人数
            long creatTime = DateTimeUtils.parseDateTime(values.get("create_time"));
            // Starts from a default name. An UnsupportedEncodingException only logs and keeps it.
            String talkName = YiXin.context.getString(R.string.talk_create_tempname);
            try {
                //群聊名
                talkName = URLDecoder.decode(values.get("groupname"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Print.w(TAG, "onGetTalkInfo -- decode groupname error, info=" + e.getMessage());
            }
            
            // Keyed by uid, so a creator who also appears in the member array collapses into one
            // entry, which the array entry replaces.
            Map<Long, PersonalBaseInfo> talkMembers = new HashMap<Long, PersonalBaseInfo>();
            PersonalBaseInfo perInfo = new PersonalBaseInfo();
            perInfo.uid = creator_uid;
            perInfo.mobile = creator_mobile;
            talkMembers.put(creator_uid, perInfo);
            try {
                // Any malformed member entry ends the callback with a warning and no UI message,
                // before anything is stored.
                JSONArray jsonArr = new JSONArray(members);
                if (jsonArr.length() > 0 ) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject item = new JSONObject(jsonArr.get(i).toString());
                        perInfo = new PersonalBaseInfo();
                        perInfo.uid = item.getLong("uid");
                        perInfo.mobile = item.getString("mobile");
                        talkMembers.put(perInfo.uid, perInfo);
                    }
                }
            } catch (JSONException e1) {
                Print.w(TAG, "onGetTalkInfo -- parse group memebers error, info=" + e1.getMessage());
                return;
            }
            
            // 过滤掉自己
            long currUid = YiXin.config.getLong("key.account.uid", 0);
            // The current account is dropped before the member list is stored, so the stored
            // members never include the user.
            talkMembers.remove(currUid);
            // 服务器端返回的是完整的群成员列表，即替换旧列表
            mPersonManager.loadPersonalInfo(talkMembers);
            
            // 更新本地数据库
            if (querySingleTalkInfo(talkid) == null) {// 查找为空，表示本地数据库不存在该会话，尝试重建会话
                BaseTalk talkObj = new BaseTalk();
                talkObj.regUid = currUid;
                talkObj.talkId = talkid;
                talkObj.talkName = talkName;
                if (talkName == null)
                    talkObj.talkName = "";
                talkObj.talkType = 2;
                talkObj.createUid = creator_uid;
                talkObj.maxMembersCnt = attendeeMax;
                talkObj.isRemind = 1;
                talkObj.createTime = creatTime;
                talkObj.lastSyncTime = System.currentTimeMillis();

                if (mTalkDao.addTalk(talkObj) <= 0) {
                    return;
                } else {
                    // 服务器端返回的详细信息
                    mTalkDao.syncTalkMembers(talkid, TalkUtils.joinUids(talkMembers.keySet()));
                    // The last-message info is recomputed for the rebuilt talk, and its last
                    // message, if any, is used for a notification. sendNotify returns on a null
                    // message.
                    mTalkDao.updateTalkLastMsgInfo(talkid);   
                    BaseTalkMsg lastMsgObj = mTalkDao.queryLastMsg(talkid);//从他当中取出最后一条消息，没有直接是null
                    // 发送通知消息
                    sendNotify(talkObj, lastMsgObj);
                }

            } else {
                // For an existing talk only the size limit and sync time are updated, together
                // with the full member list. A local name is kept.
                BaseTalk updateTalkObj = new BaseTalk();
                updateTalkObj.talkId = talkid;
                updateTalkObj.maxMembersCnt = attendeeMax;
                updateTalkObj.lastSyncTime = System.currentTimeMillis();
                
                mTalkDao.updateTalk(updateTalkObj);           
                mTalkDao.syncTalkMembers(talkid, TalkUtils.joinUids(talkMembers.keySet()));
            }
            
            if (notNeedSendNotifyTalkId == null && talkid.equals(MsgListActivity.currTalkUid)) {
                MsgListActivity.needGetTalkInfo = true;
                MsgListActivity.needLoadDataRepeat = true;
            }
                      
            
            // Success reports the talk id, then the tab bar gets the refreshed unread count.
            sendHandlerMsg(TalkUiMessage.GET_TALK_INFO, opcode, talkid);
            sendMainTabBarHandlerMsg();
        }
    }
	
	@Override
	public void onSetMulTalkInfo(int opcode, String talkid, int flag) {
		if (opcode == 1){
			// Flag 1 saves the talk id and any other flag removes it. The flag itself goes to the
			// UI as obj.
			if (1 == flag){
				addSavedMulTalkId(talkid, talkid);
			}
			else
			{
				getSavedMulTalkIds().remove(talkid);
			}
		}
		
		sendHandlerMsg(TalkUiMessage.SET_MULTALK_INFO, opcode, flag);
	}
	
	// ----------multi members---------------------------------------------------------------
	
	@Override
	public void onGetMulTalkInfo(int opcode, Map<String, String> values) {
		if (opcode != 1){
			sendHandlerMsg(TalkUiMessage.GET_MULTALK_INFO, opcode, null);  
		}
		
		// The saved set is rebuilt from scratch from this reply, and it is cleared even when the
		// opcode reports failure.
		getSavedMulTalkIds().clear();

		IndexedList mulTalkList = new IndexedList();
		try {
			String jsonStr = values.get("result");
			JSONArray ja = new JSONArray(jsonStr);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				String talkId = jo.getString("talkid");
				String talkName = URLDecoder.decode(jo.getString("name"), "UTF-8");
				//如果有本地化过，优先使用本地化的名称
				BaseTalk talkInfoInDB = this.querySingleTalkInfo(talkId);
				// A non-empty name stored locally wins over the server's decoded name.
				if (talkInfoInDB != null && !TextUtils.isEmpty(talkInfoInDB.talkName)){
					talkName = talkInfoInDB.talkName;
				}
				BaseTalk talkObj = new BaseTalk();
	    		talkObj.talkId = talkId;
	    		talkObj.talkName = talkName;
	    		talkObj.talkType = 2;
	    		mulTalkList.add(talkObj);
	    		
	    		addSavedMulTalkId(talkId, talkId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch(IllegalArgumentException ie){
			ie.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		sendHandlerMsg(TalkUiMessage.GET_MULTALK_INFO, opcode, mulTalkList);  
	}
	
	
    // ---------------待发消息回调----------------------------------------
	/**
	 * @category 发送即聊消息
	 */
	@Override
	public void onSendTalkMms(int opcode, String msgSerialNum) {
        BaseTalkMsg msgObj = new BaseTalkMsg();
		msgObj.msgSerialNum = msgSerialNum;
		msgObj.isGroup = myIsGroup;
		// Status 3 when the server returns opcode 1, otherwise 2. Only the serial, isGroup and
		// status are set in this update.
		if (opcode != 1) {	
			msgObj.status = 2;
		} else {
			msgObj.status = 3;
		}	
		mTalkDao.updateMsg(msgObj);
		sendHandlerMsg(TalkUiMessage.MSG_STATE_CHANGE, 0, msgSerialNum); 
	}
    
	/**
	 * @category 接受离线即聊推送消息，服务器下发
	 */
    @Override
    public void onReceivedMMSAndMMG(List<PushMessage> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        
        FileLog.log("onReceivedMMSAndMMG", "TalkManager process batch msg begin, size="+data.size());
        
        // One or two messages take the single-message path with its per-message notifications and
        // UI messages. Larger batches are written together and produce one notification and one UI
        // message.
        if (data.size() <= 2) {
            for (PushMessage msg:data) {
                if (msg.getType().equals("MMS"))
                    onReceivedMMS((MMS) msg);
                else if (msg.getType().equals("MMG"))
                    onReceivedMMG((MMG) msg);
            }
        } else {
            
            // 用户uid->PersonalBaseInfo
            HashMap<Long, PersonalBaseInfo> needSyncUids = new HashMap<Long, PersonalBaseInfo>();
            // 新增用户的发言时，保存到needAddSingleTalks，方便后续使用
            List<Long> needAddSingleTalks = new ArrayList<Long>();
            // 不在本地数据库中的群会话ID
            List<String> needRetrieveTalkInfos = new ArrayList<String>();
            List<BaseTalkMsg> msgsList = new ArrayList<BaseTalkMsg>(data.size());
            
            // talkid -> BaseTalk
            Map<String, BaseTalk> allTalks = mTalkDao.queryAllTalkInfos();
            for (PushMessage msg:data) {
                if (msg.getType().equals("MMS")) {
                    MMS mmsObj = (MMS) msg;
                    // 过滤非法消息
                    BaseTalkMsg msgObj = TalkUtils.buildReceivedMsg(mmsObj);
                    if (msgObj == null)
                        continue;

                    // 避免重复添加
                    if (!allTalks.containsKey(String.valueOf(mmsObj.senderUid))
                            && !needAddSingleTalks.contains(mmsObj.senderUid)) {
                        needAddSingleTalks.add(mmsObj.senderUid);
                    }

                    PersonalBaseInfo personObj = new PersonalBaseInfo();
                    personObj.uid = mmsObj.senderUid;
                    personObj.mobile = mmsObj.senderMobile;
                    // The map keeps one entry per sender uid, so repeated senders cost one profile
                    // sync.
                    needSyncUids.put(personObj.uid, personObj);      
                                          
                    msgsList.add(msgObj);
                } else if (msg.getType().equals("MMG")) {
                    MMG mmgObj = (MMG) msg;
                    // 过滤非法消息
                    BaseTalkMsg msgObj = TalkUtils.buildReceivedMsg(mmgObj);
                    if (msgObj == null)
                        continue;

                    // 避免重复添加
                    if (!allTalks.containsKey(mmgObj.groupId)
                            && !needRetrieveTalkInfos.contains(mmgObj.groupId)) {
                        needRetrieveTalkInfos.add(mmgObj.groupId);
                    }

                    PersonalBaseInfo personObj = new PersonalBaseInfo();
                    personObj.uid = mmgObj.senderUid;
                    personObj.mobile = mmgObj.senderMobile;
                    needSyncUids.put(personObj.uid, personObj);
                                    
                    msgsList.add(msgObj);
                }          
            }
                  
            // A batch with no valid messages returns before any profile sync or database write.
            if (msgsList.size() == 0)
                return;
            
            // 批量补全服务器端用户详细（包括不在联系人列表中)
            mPersonManager.loadPersonalInfo(needSyncUids);
            
            if (mTalkDao.processBatchMsgs(msgsList) > 0) {
                // 为新用户创建单聊会话
                for(long uid : needAddSingleTalks) {
                    addSingTalk(uid);
                }
                mTalkDao.updateAllTalksLastMsgInfo();
                
                boolean sendNotice = false;
                BaseTalk noticeConvObj = null;
                BaseTalkMsg noticeMsgObj = null;
                // 取最后一条需要提醒的消息
                for (BaseTalkMsg msg:msgsList) {
                    if (repeatMsgSerials.contains(msg.msgSerialNum))
                        continue;
                    
                    if (notNeedSendNotifyTalkId != null && notNeedSendNotifyTalkId.equals(msg.talkId))
                        continue;
                    
                    BaseTalk convObj = allTalks.get(msg.talkId);
                    if (convObj != null && convObj.isRemind == 1) {
                        sendNotice = true;
                        noticeConvObj = convObj;
                        noticeMsgObj = msg;
                    } else {
                        // A message from a sender whose talk was just created gets a temporary
                        // single-talk object with reminders on, because the snapshot does not have
                        // it.
                        if (needAddSingleTalks.contains(Long.valueOf(msg.talkId))) {
                            BaseTalk convObj1 = new BaseTalk();
                            convObj1.talkId = msg.talkId;
                            convObj1.talkType = 1;
                            convObj1.isRemind = 1;
                            
                            sendNotice = true;
                            noticeConvObj = convObj1;
                            noticeMsgObj = msg;
                        }
                    }
                }
                
                // 批量显示消息提醒
                if (sendNotice) {                    
                    sendNotify(noticeConvObj, noticeMsgObj);
                }
                
                // Any open conversation is told to reload, since a batch can touch several talks.
                if (notNeedSendNotifyTalkId == null && MsgListActivity.currTalkUid != null) {
                    MsgListActivity.needLoadDataRepeat = true;
                }
                
                for(String talkId : needRetrieveTalkInfos) {
                }
                
                // 通知界面有新消息
                sendHandlerMsg(TalkUiMessage.PROCESS_BATCH_MMS_AND_MMG, 0, null);
                sendMainTabBarHandlerMsg();
                needSyncUids.clear();
                repeatMsgSerials.clear();
                needAddSingleTalks.clear();
                needRetrieveTalkInfos.clear();
                msgsList.clear();
                allTalks.clear();
                data.clear();
                
                
            }
        }
    }
	
    // ----------MMS/MMG推送消息回调----------------------------------------
    /**
     * @category 接收好友即聊推送消息，服务器下发
     */
	@Override
	public void onReceivedMMS(MMS mms) {
		if (mms == null)
			return;
		
		BaseTalkMsg msgObj = TalkUtils.buildReceivedMsg(mms);
		if (msgObj == null)
			return;
		
		// An unknown sender starts a server profile fetch. The avatar step below is skipped for a
		// null profile.
		PersonalBaseInfo info = PersonalManager.getInstance().queryPersonBaseInfo(mms.senderUid);
		if (info == null){
			YiXin.kit.getUserByID(mms.senderUid);//本地没有该用户资料，从服务器获取
		}
		// 获取发送者头像
		getUserPhoto(info);
		// 查找该会话是否存在
		BaseTalk talkObj = querySingleTalkInfo(String.valueOf(mms.senderUid));
		// The talk is re-read after creation so that isRemind comes from the stored row.
		if (talkObj == null){
			addSingTalk(mms.senderUid);
			talkObj = querySingleTalkInfo(String.valueOf(mms.senderUid));
		}
		long addMsgResult = mTalkDao.addMsg(msgObj);
		if ( addMsgResult > 0) {
			
			mTalkDao.updateTalkLastMsgInfo(msgObj.talkId, addMsgResult, msgObj.createTime);
			// The talk's reminder flag is checked before sendNotify, which does not look at it.
			if (talkObj != null && talkObj.isRemind == 1)
				sendNotify(talkObj, msgObj);
			// 当前会话窗口，接收新的消息需要刷新
			if (notNeedSendNotifyTalkId == null && msgObj.talkId.equals(MsgListActivity.currTalkUid)){
				 MsgListActivity.needLoadDataRepeat = true;
			}	
			// Sets the persistent new-message flag before the UI and tab bar are told.
			YiXin.config.put("key.msg_point", true);//标记有新消息
			sendHandlerMsg(TalkUiMessage.MSG_RECEIVE_MMS, 0, msgObj);
			sendMainTabBarHandlerMsg();
		}
	}

	/**
	 * @category 接收群即聊推送消息，服务器下发
	 */
	@Override
	public void onReceivedMMG(MMG mmg) {
		if (mmg == null)
			return;
		
		// The sender's profile is synced before the message is built.
		mPersonManager.loadPersonalInfo(mmg.senderUid, mmg.senderMobile);
		BaseTalkMsg msgObj = TalkUtils.buildReceivedMsg(mmg);
		if (msgObj == null)
			return;
		
		PersonalBaseInfo info = PersonalManager.getInstance().queryPersonBaseInfo(mmg.senderUid);
		// 获取发送者头像
		getUserPhoto(info);
		long addMsgResult = mTalkDao.addMsg(msgObj);
		if (addMsgResult > 0) {
			mTalkDao.updateTalkLastMsgInfo(msgObj.talkId, addMsgResult, msgObj.createTime);
			// A temporary talk object is used only for the notification. The group talk itself is
			// not looked up here.
			BaseTalk talk = new BaseTalk();
			// sendNotify does not read isRemind, so this notification is still attempted. Only the
			// suppressed talk id or the settings switch stop it.
			talk.isRemind = 0;
			talk.talkId = mmg.groupId;
			talk.talkName = "空中急救群聊";
			sendNotify(talk, msgObj);
			// 当前会话窗口，接收新的消息需要刷新
			if (notNeedSendNotifyTalkId == null && msgObj.talkId.equals(MsgListActivity.currTalkUid)){
				MsgListActivity.needLoadDataRepeat = true;
			}
			YiXin.config.put("key.msg_point", true);//标记有新消息
			sendHandlerMsg(TalkUiMessage.MSG_RECEIVE_MMS, 0, msgObj);
			sendMainTabBarHandlerMsg();
		}
	}

	/**
     * 获取用户头像
     * 
     * @param obj
     *            用户基本信息
     */
    private void getUserPhoto(PersonalBaseInfo obj) {
        if (obj == null)
            return;
        // 获取原始版本记录对象
        PersonalVersion currVer = PersonalManager.getInstance().queryPersonalVersion(obj.uid);
        // Fetches a thumbnail avatar when the server version is positive and no local version
        // exists or it differs. Server 3 with client 2 fetches; server 0 never does.
        if (obj.versionObj.serverAvatarVersion > 0
                && (currVer == null || currVer.clientAvatarVersion != obj.versionObj.serverAvatarVersion)) {
            File file = OtherUtilities.createAvatarFile(obj.uid, obj.versionObj.serverAvatarVersion, true);
            YiXin.kit.getThumbAvatar(obj.uid, file.getPath());
        }
    }
	/**
	 * @category 接收组成员加入即聊群通知
	 */
	@Override
	public void onReceivedJMG(JMG jmg) {
		// The MD5 of the raw JSON is checked before any work, so an identical packet is dropped
		// until logout.
		if (jmg == null)
			return;
		// 加入md5摘要，排除重复包
		String md5JMG = Md5Util.getMD5(jmg.getJson());
		if (mEventMsgs.contains(md5JMG)) {
			return;
		}
		mEventMsgs.add(md5JMG);
		
		//新增用户uid->PersonalBaseInfo
	    Map<Long, PersonalBaseInfo> syncUids = new HashMap<Long, PersonalBaseInfo>();
	    // Profiles of the joiners and the operator are synced together.
	    syncUids.putAll(jmg.joinMembers);
		//包括操作者
	    PersonalBaseInfo personObj = new PersonalBaseInfo();
	    personObj.uid = jmg.opeUid;
	    personObj.mobile = jmg.opeMobile;
	    syncUids.put(jmg.opeUid, personObj);
		// 同步用户资料
		mPersonManager.loadPersonalInfo(syncUids);
		
		// 加入即聊事件消息
		TalkMsgOfEvent msgObj = TalkMsgOfEvent.buildJoinEventMsg(jmg.talkId, jmg.opeUid, TalkUtils.joinUids(jmg.joinMembers.keySet()), 
				System.currentTimeMillis());
		if (msgObj == null)
			return;

		// The event message is stored before the talk lookup. If the talk is not local, the
		// message stays but members, time and UI are left alone.
		if (mTalkDao.addMsg(msgObj) > 0) {
			// 本地会话存在时才处理
			BaseTalk talkObj = querySingleTalkInfo(msgObj.talkId);
			if (talkObj != null) {
				// 更新会话最后一条即聊消息时间
				mTalkDao.updateConvLastTime(msgObj.talkId, msgObj.createTime);
				// 更新会话成员表
				List<Long> memberUids = new ArrayList<Long>();
				memberUids.addAll(jmg.joinMembers.keySet());
				// The operator is added as a member too. Duplicates are left to addTalkMembers.
				memberUids.add(jmg.opeUid);
				mTalkDao.addTalkMembers(msgObj.talkId, memberUids);
				
				// 消息提醒
				long currUid = YiXin.config.getLong("key.account.uid", 0);
				// A notification is sent only when the current account, a configured positive uid,
				// is among those who joined.
				if (currUid > 0 && jmg.joinMembers.containsKey(currUid))
					sendNotify(talkObj, msgObj);
				
				if (notNeedSendNotifyTalkId == null && msgObj.talkId.equals(MsgListActivity.currTalkUid)) {
					MsgListActivity.needGetTalkInfo = true;
					MsgListActivity.needLoadDataRepeat = true;
				}
		
				sendHandlerMsg(TalkUiMessage.MMS_RECEIVED_JMG, 0, msgObj);
				sendMainTabBarHandlerMsg();
			}
		}
	}

	/**
	 * @category 接收组成员离开群通知
	 */
	@Override
	public void onReceivedLMG(LMG lmg) {
		// A packet with no leaving members is rejected before deduplication, so it never takes a
		// hash slot.
		if (lmg == null ||  lmg.leaveMembers == null || lmg.leaveMembers.size() == 0)
			return;
		
		// 加入md5摘要，排除重复包
		String md5LMG = Md5Util.getMD5(lmg.getJson());
		if (mEventMsgs.contains(md5LMG)) {
			return;
		}  
		mEventMsgs.add(md5LMG);
		
		// 本地会话存在
		BaseTalk talkObj = querySingleTalkInfo(lmg.talkId);
		// Unlike onReceivedJMG, nothing is stored when the talk is not local.
		if (talkObj != null) {
			//群离开名单
			List<Long> leaveUids = new ArrayList<Long>();
			leaveUids.addAll(lmg.leaveMembers.keySet());
			long currUid = YiXin.config.getLong("key.account.uid", 0);
			// When the user is among those leaving, the whole talk is deleted. delTalk sends its
			// own message, then the kick-out message follows when the result is not negative.
			if (leaveUids.contains(currUid)) {                
				// 本人已被移除或退出群组，删除会话
				if (delTalk(lmg.talkId) >= 0){
				    sendHandlerMsg(TalkUiMessage.MMS_RECEIVED_LMG_KICKOUT, 0, lmg.talkId);
				}
			} else {
			    mPersonManager.loadPersonalInfo(leaveUids);
				// 加入即聊事件消息,用于生成即聊消息提醒，写入数据库
				BaseTalkMsg msgObj = TalkMsgOfEvent.buildLeaveEventMsg(lmg.talkId, lmg.opeUid,
				        TalkUtils.joinUids(leaveUids), System.currentTimeMillis());
				if (msgObj == null)
					return;
				
				// The result of addMsg is not checked. Members are removed and the talk time is
				// moved on anyway.
				mTalkDao.addMsg(msgObj);
				// 更新成员表列表
				mTalkDao.delTalkMembers(lmg.talkId, leaveUids);
				// 更新会话最后一条即聊消息时间
				mTalkDao.updateConvLastTime(msgObj.talkId, msgObj.createTime);
				
				if (notNeedSendNotifyTalkId == null && msgObj.talkId.equals(MsgListActivity.currTalkUid)) {
					MsgListActivity.needGetTalkInfo = true;
					MsgListActivity.needLoadDataRepeat = true;
				}
			
				sendHandlerMsg(TalkUiMessage.MMS_RECEIVED_LMG_LEAVE, 0, msgObj);
			}
		}
	}

	// ----------------附件下载回调--------------------------------
	/**
	 * @category 缩略图下载,传递download result, full path message
	 */
    @Override
    public void onReceivedThumbnail(int opcode, String msgSerialNum, String path) {
        // Here opcode 0 means success, unlike the TalkListener talk callbacks where 1 does. A
        // downloaded file whose message no longer exists is deleted.
        BaseTalkMsg msgObj = querySingleMsg(msgSerialNum);
        File file = new File(path);
        
        if (msgObj == null) {
            if (file.exists())
                file.delete();
        } else {
            if (opcode != 0) {// 异常情况
                if (file.exists())
                    file.delete();

                // Only statuses below 12 are rewritten, so a thumbnail result never overrides a
                // full-attachment download that has started or finished.
                if (msgObj.status < 12) {
                    // 无需理会压缩图下载结果，更新状态边保证最终可以通过{@link#retrieveAttachment}下载
                    BaseTalkMsg updateMsgObj = new BaseTalkMsg();
                    updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
                    updateMsgObj.status = 10;
                    if (mTalkDao.updateMsg(updateMsgObj) > 0) {
                        sendHandlerMsg(TalkUiMessage.MSG_STATE_CHANGE, 0, msgSerialNum);
                    }
                } 
            } else {
                // An empty file counts as a failed download, with the same status 10 as an error.
                if (file.exists() && file.length() == 0) {
                    // 异常文件
                    if (msgObj.status < 12) {                
                        file.delete();
                        BaseTalkMsg updateMsgObj = new BaseTalkMsg();
                        updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
                        updateMsgObj.status = 10;
                        if (mTalkDao.updateMsg(updateMsgObj) > 0) {
                        	
                            sendHandlerMsg(TalkUiMessage.MSG_STATE_CHANGE, 0, msgSerialNum);
                        }
                    }
                } else {
                    BaseTalkMsg updateMsgObj = new BaseTalkMsg();
                    updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
                    updateMsgObj.thumbnailPath = path;
                    // The thumbnail path is saved in any case. The status becomes 11 only below
                    // 12, and the reference count is raised only when the row was updated.
                    if (msgObj.status < 12) {
                        updateMsgObj.status = 11;
                    }
                    if (mTalkDao.updateMsg(updateMsgObj) > 0) {
                        if (delRecource) {
                            addResFile(path);
                        }
                        sendHandlerMsg(TalkUiMessage.MSG_DOWNLOAD_THUMNAIL, 0, msgSerialNum);
                    }
                }
            }
        }
    }
	
    /**
     * @category 多媒体内容下载
     */
    @Override
    public void onReceivedAttachment(int opcode, String msgSerialNum, String path) {
        // The same flow as onReceivedThumbnail, with the limit at 14: failure becomes 13 and
        // success 14.
        BaseTalkMsg msgObj = querySingleMsg(msgSerialNum);
        File file = new File(path);
        if (msgObj == null) {
            if (file.exists())
                file.delete();
        } else {
            if (opcode != 0) {// 异常情况
                if (file.exists())
                    file.delete();

                if (msgObj.status < 14) {
                    BaseTalkMsg updateMsgObj = new BaseTalkMsg();
                    updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
                    updateMsgObj.status = 13;                    
                    mTalkDao.updateMsg(updateMsgObj);
                    sendHandlerMsg(TalkUiMessage.MSG_STATE_CHANGE, 0, msgSerialNum);
                } 
            } else {
                // 如果文件长度为0，视为下载失败
                if (file.exists() && file.length() == 0) {
                    // 异常文件
                    if (msgObj.status < 14) {                
                        file.delete();
                        BaseTalkMsg updateMsgObj = new BaseTalkMsg();
                        updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
                        updateMsgObj.status = 13;
                        
                        mTalkDao.updateMsg(updateMsgObj);
                        sendHandlerMsg(TalkUiMessage.MSG_STATE_CHANGE, 0, msgSerialNum);
                    }
                } else {
                    BaseTalkMsg updateMsgObj = new BaseTalkMsg();
                    updateMsgObj.msgSerialNum = msgObj.msgSerialNum;
                    updateMsgObj.filePath = path;
                    if (msgObj.status < 14) {
                        updateMsgObj.status = 14;
                    }                   
                    
                    // Unlike the thumbnail path, the reference count and the UI message do not
                    // depend on updateMsg changing a row.
                    mTalkDao.updateMsg(updateMsgObj);
                    if (delRecource) {
                        addResFile(path);
                    }
                    sendHandlerMsg(TalkUiMessage.MSG_DOWNLOAD_ATTACHMENT, 0, msgSerialNum);
                }
            }
        }
    }

    public BaseTalkMsg queryChatLastMsg(){
    	// Any exception from the DAO is printed and swallowed, and null is returned.
    	BaseTalkMsg talkMsg = null;
    	try {
			talkMsg = mTalkDao.queryLastMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return talkMsg;
    }
    
}
