/*
 * Wraps the app's HTTP API calls. Each public method builds a Request with a Type, host, absolute
 * URL and form parameters, then hands it off to run. Most calls go through addSessionExecute,
 * which refuses to send when no login session is stored; otherwise it adds the session as the "ss"
 * parameter and starts a BackgroundRunner AsyncTask, which runs on a shared thread pool on newer
 * SDKs. Message retrieval and acknowledgement go through a SynRequest instead, with MessageManager
 * as listener. The constructor must run before any request, and the requesterId set on each
 * Request is what cancelOperation later matches.
 */
package com.zaldavia.yixin.mergency.center.android.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.http.Request.Method;
import com.zaldavia.yixin.mergency.center.android.http.Request.Type;
import com.zaldavia.yixin.mergency.center.android.manager.MessageManager;
import com.zaldavia.yixin.mergency.center.android.manager.SettingManager;
import com.zaldavia.yixin.mergency.center.android.manager.listener.AccountListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.PayListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.PersonalListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.TalkListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.UpgradeListener;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpHost;

/**
 * Http工具类
 * 
 * @see HttpApi
 * @see BackgroundRunner
 */
public class HttpKit implements HttpApi {

    /** 当前执行API的服务器地址 */
    private HttpHost mApiHost = null;
    
    /** 当前执行https API的服务器地址 */
    private HttpHost mApiHttpsHost= null;
    
    /**
     * Pool sizing for THREAD_POOL_EXECUTOR. Because sPoolWorkQueue is an unbounded
     * LinkedBlockingQueue, ThreadPoolExecutor never starts more than the five core threads, so
     * extra requests wait in the queue and MAXIMUM_POOL_SIZE is not reached.
     */
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    /**
     * Idle time before threads above the core count would be reclaimed, counted in the seconds
     * unit passed at construction.
     */
    private static final int KEEP_ALIVE = 1;
    /**
     * Static, so every HttpKit instance shares it; destroyClient clears it, which drops
     * not-yet-started requests queued by any instance.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>();
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            // Threads are named "HttpKit #1", "HttpKit #2" and so on; the AtomicInteger keeps the
            // numbers unique when threads are created concurrently.
            return new Thread(r, "HttpKit #" + mCount.getAndIncrement());
        }
    };
    /**
     * execute uses a strict greater-than, so SDK 13 and later run tasks on THREAD_POOL_EXECUTOR,
     * while 12 and earlier use AsyncTask.execute with its default executor.
     */
    private static final int SUPPORT_SDK = 12; // SDK大于12的使用线程池。
    /**
     * Static, so one executor serves the whole process.
     */
    private static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    /**
     * All tasks. tasks submit by calling {@link #execute(Request)} function
     */
    protected final LinkedBlockingQueue<AsyncTask<?, ?, ?>> mTasks =
        new LinkedBlockingQueue<AsyncTask<?, ?, ?>>();

    /**
     * Runs the message retrieve and ack requests; those are never added to mTasks, so the
     * cancellation loop in destroyClient does not reach them.
     */
    private SynRequest mSynRequest;

    /**
     * Ctor
     * 
     * @see BackgroundRunner#initHttpClient(Context)
     */
    public HttpKit(Context context) {
        // Sets up BackgroundRunner's HTTP client from this context before execute can start any
        // task.
        BackgroundRunner.initHttpClient(context); // initialize HTTP client

        mSynRequest = new SynRequest();
    }

    /**
     * 设置API服务器地址，静态资源服务器参数不使用
     */
    public void initServerInfos(String apiIP, int apiPort, String staticResourceIP, int staticResourcePort) {
        // Both hosts use apiIP, but the HTTPS host always uses port 443 whatever apiPort is; for
        // example, apiPort 8080 gives an http host on 8080 and an https host on 443. The static
        // resource arguments are ignored.
        mApiHost = new HttpHost(apiIP, apiPort);
        mApiHttpsHost = new HttpHost(apiIP, 443, "https");
    }
    
    /**
     * 清除服务器地址并取消所有任务
     */
    public void destroyClient() {
        // After this, API calls build their Requests with a null host until initServerInfos runs
        // again.
        mApiHost = null;
        mApiHttpsHost = null;
        // Drops pending runnables from the static pool queue, for every instance; tasks that are
        // still tracked are cancelled by the loop below.
        sPoolWorkQueue.clear();
        Iterator<AsyncTask<?, ?, ?>> it = mTasks.iterator();
        while (it.hasNext()) {
            // Each task is cancelled with interruption allowed and removed through the iterator,
            // so mTasks is empty once the loop ends.
            it.next().cancel(true);
            it.remove();
        }
    }

    /**
     * 取消指定请求者的操作
     * 
     * @see BackgroundRunner#abort(String)
     */
    public void cancelOperation(String requesterId) {
        // Matches the requesterId set on a Request: the full URL for downloads, the user id for
        // avatar and profile calls, and the message serial or id for MMS calls.
        BackgroundRunner.abort(requesterId);
    }
    
    /**
     * 绑定UI的Handler
     * 
     * @see BackgroundRunner#bindUiHandler(Handler)
     */
    public void bindUiHanlder(Handler uiHandler) {
        // A null handler is skipped, so no bind call is made for it.
        if (null != uiHandler) {
            BackgroundRunner.bindUiHandler(uiHandler);
        }
    }
    
    /**
     * 注册登录前的监听者
     */
    public void registerListenerBeforeLogin(UpgradeListener upgrade, AccountListener account) {
        // Passes straight through to BackgroundRunner; this instance keeps no reference to the
        // listeners.
        BackgroundRunner.registerListenerBeforeLogin(upgrade, account);
    }

    /**
     * 注册登录后的监听者
     */
    public void registerListenerAfterLogin(PersonalListener personal, TalkListener talk, SettingManager setting, PayListener payListener) {
        BackgroundRunner.registerListenerAfterLogin(personal, talk, setting,payListener);
    }
    
    /**
     * 根据SDK版本控制
     * @param req
     */
    private void execute(final Request req) {
    	// Every started task is added to mTasks so destroyClient can cancel it; in this class,
    	// entries leave mTasks only in destroyClient.
    	if (Build.VERSION.SDK_INT > SUPPORT_SDK) {
    		mTasks.add(new BackgroundRunner().executeOnExecutor(THREAD_POOL_EXECUTOR, req));
    	} else {
    		mTasks.add(new BackgroundRunner().execute(req));
    	}

    }
    
    /**
     * 检测登录的session是否存在，存在则加入参数并执行
     * @param req
     * @return session不存在时返回false
     */
    private boolean addSessionExecute(Request req) {
        // A null or empty value under "key.account.session" means there is no login, so the
        // request is dropped and the caller gets false.
        final String session = YiXin.config.getString("key.account.session", null);
        if (TextUtils.isEmpty(session)) {
            return false;
        }
        else {
            // req.params must already be non-null, or this throws a NullPointerException; every
            // caller here sets a map. Any "ss" a caller put earlier is overwritten with this same
            // session value.
            req.params.put("ss", session);
            execute(req);
            return true;
        }
    }

    /**
     * 下载升级补丁包
     */
    public void downloadPatch(String url, long fileSize, String filePath) {
        try {
            // A malformed url is only printed below: no request is sent and the caller is not
            // told.
            URL _url = new URL(url);
            HttpHost host = new HttpHost(_url.getHost(), _url.getPort(), _url.getProtocol());
            // Only the path is passed, so a query string such as "?x=1" is not part of the request
            // URL.
            Request req = new Request(Type.DOWNLOAD_PATCH, host, _url.getPath());
            req.method = Method.GET;
            req.filePath = filePath;
            // Narrowed to int, so a size above Integer.MAX_VALUE wraps around.
            req.fileSize = (int)fileSize;
            // The full url is the requesterId, so cancelOperation(url) targets this download.
            req.requesterId = url;
            execute(req);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 下载APK
     */
    public void downloadApk(final String url, final long fileSize, final String filePath) {
            // Same steps as downloadPatch, but typed DOWNLOAD_APK.
            try {
                URL _url = new URL(url);
                HttpHost host = new HttpHost(_url.getHost(), _url.getPort(), _url.getProtocol());
                Request req = new Request(Type.DOWNLOAD_APK, host, _url.getPath());
                req.method = Method.GET;
                req.filePath = filePath;
                req.fileSize = (int) fileSize;
                req.requesterId = url;
                execute(req);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
    }
    
    // ==========================================
    // 
    // ------------------- API -------------------
    // 
    // ==========================================

    public boolean syncCurrPersonalInfo(int ownProfileVersion) {
        // Returns false without sending when no session is stored; "piv" carries ownProfileVersion
        // as decimal text.
        Request req = new Request(Type.GET_PERSONAL_INFO, mApiHost,
                "http://api.medcenter.example/firstaid/1.0/get_personal_info.php");
        req.method = Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("piv", String.valueOf(ownProfileVersion));
        req.params = params;
        
        return addSessionExecute(req);
    }

    public boolean getProfileData() {
        Request req = new Request(Type.GET_MY_RPOFILE, mApiHost,
                "http://api.medcenter.example/firstaid/1.0/get_my_profile.php");
        req.method = Method.POST;
        // An empty map is still needed because addSessionExecute writes the session into it.
        req.params = new HashMap<String, String>();
        
        return addSessionExecute(req);
    }

    /**
     * fids goes unchanged into both "uid" and requesterId; the same URL also serves
     * syncCurrPersonalInfo and getPersonalInfo, which differ in Type and parameters.
     */
    public boolean getPersonalBaseInfos(String fids) {
        final Request req = new Request(Type.GET_USER_BASE_INFO, mApiHost,
                "http://api.medcenter.example/firstaid/1.0/get_personal_info.php");
        req.method = Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", fids);
        req.params = params;
        
        req.requesterId = fids;

        return addSessionExecute(req);

    }

    public boolean getFriendsBaseInfo() {
        Request req = new Request(Type.GET_FRIENDS_BASE_INFO, mApiHost,
                "http://api.medcenter.example/firstaid/1.0/get_friends_base_info.php");
        req.method = Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("flag", "2");
        params.put("sign", "2");
        // Puts null when no session is stored, but addSessionExecute then returns false before
        // sending; otherwise addSessionExecute replaces this value with the same session.
        params.put("ss", YiXin.config.getString("key.account.session", null));

        req.params = params;

        return addSessionExecute(req);
    }

    /**
     * Uses the same URL and "flag" value as getAvatar, and only the Type differs. filePath is
     * stored both as the download target and as obj.
     */
    public boolean getThumbAvatar(final long userId, String filePath) {
        Request req = new Request(Type.GET_AVATAR_THUMB, mApiHost,
                "http://api.medcenter.example/firstaid/1.0/get_avatar.php");
        req.method = Method.POST;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(userId));
        params.put("flag", "1");
        params.put("ss", YiXin.config.getString("key.account.session", null));
        req.params = params;
        req.filePath = filePath;
        req.requesterId = String.valueOf(userId);
        req.obj = filePath;
        
        return addSessionExecute(req);
    }

    public boolean getAvatar(long userId, String filePath) {
        final Request req = new Request(Type.GET_AVATAR, mApiHost,
                "http://api.medcenter.example/firstaid/1.0/get_avatar.php");
        req.method = Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(userId));
        params.put("flag", "1");
        req.params = params;
        req.filePath = filePath;
        req.requesterId = String.valueOf(userId);
        req.obj = filePath;
        
        return addSessionExecute(req);
    }

    
    /**
     * requesterId is the user id as text, so cancelOperation with that id targets this call; the
     * "ss" put here is rewritten by addSessionExecute.
     */
    public boolean getPersonalInfo(long userId) {
        Request req = new Request(Type.GET_FRIEND_PERSONAL_INFO, mApiHost,
                "http://api.medcenter.example/firstaid/1.0/get_personal_info.php");
        req.method = Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();
        req.requesterId = String.valueOf(userId);

        final String session = YiXin.config.getString("key.account.session", null);
        params.put("ss", session);

        params.put("uid", String.valueOf(userId));
        req.params = params;
        return addSessionExecute(req);
    }

    
    /**
     * Sends the uid with "flag" set to "2"; the user id as text is also the requesterId.
     */
    public boolean getUserByID(final long userId) {
        Request req = new Request(Type.GET_USER_BY_ID_URL, mApiHost,
                "http://api.medcenter.example/firstaid/1.0/get_friend_personal_info.php");
        req.method = Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("uid", String.valueOf(userId));
        params.put("flag", "2");
        req.params = params;
        req.requesterId = String.valueOf(userId);
        return addSessionExecute(req);
    }

    public boolean retrieveMessage() {

        // Checks the session here because this path does not go through addSessionExecute.
        final String session = YiXin.config.getString("key.account.session", null);
        if (TextUtils.isEmpty(session)) {
            return false;
        }
        
        Request req = new Request(Type.RETRIEVE_MESSAGE, mApiHost,
                "http://api.medcenter.example/firstaid/1.0/get_message.php");
        req.method = Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("ss", session);
        req.params = params;
        // The result goes to the MessageManager singleton; returning true only means the request
        // was handed to mSynRequest.
        req.mBaseListener = MessageManager.getInstance();
        mSynRequest.execute(req);

        return true;
    }

    public boolean ackMessage(long serial) {
        final String session = YiXin.config.getString("key.account.session", null);
        if (TextUtils.isEmpty(session)) {
            return false;
        }

        Request req = new Request(Type.ACK_MESSAGE, mApiHost,
                "http://api.medcenter.example/firstaid/1.0/ack_message.php");
        req.method = Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("ss", session);
        // serial is sent as decimal text; for example, 42 becomes "42".
        params.put("serial", String.valueOf(serial));
        req.params = params;
        req.mBaseListener = MessageManager.getInstance();
        mSynRequest.execute(req);
        return true;
    }
    
    public boolean sendTalkMms(BaseTalkMsg msg) {
        Request req = null;
        // Group and single chats use different URLs and Types; isGroup is checked again below to
        // choose between "gt" and "uid".
        if (msg.isGroup) {
            req = new Request(Type.SEND_MMS_GROUP, mApiHost,
                    "http://api.medcenter.example/firstaid/1.0/Message/sendGroup");
        }
        else {
            req = new Request(Type.SEND_MMS, mApiHost,
                    "http://api.medcenter.example/firstaid/1.0/send_mms.php");
        }
        req.method = Method.POST;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", msg.msgSerialNum);
        params.put("mime", msg.mime);
        params.put("time", String.valueOf(msg.msgTime));
        
        // Only the exact mime "text/plain" is sent as inline text, and a null mime throws a
        // NullPointerException here. Any other mime uploads msg.filePath under the "file" key.
        if (msg.mime.equals("text/plain")) {
            params.put("text", msg.content);
        }
        else {
            params.put("size", String.valueOf(msg.fileSize));
            // String.valueOf turns a null fileName into the text "null".
            params.put("filename", String.valueOf(msg.fileName));
            // This is a substring match, so "audio/amr" or "video/mp4" adds "duration" and
            // "image/jpeg" does not.
            if (msg.mime.contains("audio") || msg.mime.contains("video")) {
                params.put("duration", String.valueOf(msg.duration));
            }
            HashMap<String, File> files = new HashMap<String, File>();
            files.put("file", new File(msg.filePath));
            req.files = files;
        }
        
        if (msg.isGroup) {
            // "gt" is always "1" for groups, and arg0 = 1 marks the Request as a group send.
            params.put("gt", String.valueOf(1));            
            req.arg0 = 1;
        }
        else {
            params.put("uid", msg.talkId);            
        }
        req.params = params;
        
        // The message serial number identifies this task for cancelOperation.
        req.requesterId = msg.msgSerialNum;

        return addSessionExecute(req);
    }
    
    public boolean getTalkMms(String msgId, boolean thumb, String path, int chatType) {
        Request req = null;
        if (thumb) {
            // chatType 1 selects the ordinary download Types and any other value selects the AMS
            // ones; all four use the same URL, and thumb is sent as "thumbnail" "1" or "0".
            if (1 == chatType) {
                req = new Request(Type.DOWNLOAD_THUMBNAIL, mApiHost,
                        "http://api.medcenter.example/firstaid/1.0/get_mms.php");
            }
            else {
                req = new Request(Type.DOWNLOAD_AMS_THUMBNAIL, mApiHost,
                        "http://api.medcenter.example/firstaid/1.0/get_mms.php");
            }
        }
        else {
            if (1 == chatType) {
                req = new Request(Type.DOWNLOAD_ATTACHMENT, mApiHost,
                        "http://api.medcenter.example/firstaid/1.0/get_mms.php");
            }
            else {
                req = new Request(Type.DOWNLOAD_AMS_ATTACHMENT, mApiHost,
                        "http://api.medcenter.example/firstaid/1.0/get_mms.php");
            }
        }

        req.method = Method.POST;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", msgId);
        params.put("thumbnail", thumb ? "1" : "0");
        req.params = params;
        req.filePath = path;
        req.requesterId = msgId;

        return addSessionExecute(req);
    }

    public boolean getHospitalNameByAreaId(int type, String placeId) {
        Request req = new Request(Type.GET_HOSPITAL_BY_AREAID, mApiHost,
                "http://api.medcenter.example/firstaid/1.0/get_sys_hospital_info.php");
        req.method = Method.POST;
        final HashMap<String, String> params = new HashMap<String, String>();

        // String concatenation turns a null placeId into "null" instead of failing.
        params.put("type", "" + type);
        params.put("section", "" + placeId);
        req.params = params;

        return addSessionExecute(req);

    }
}
