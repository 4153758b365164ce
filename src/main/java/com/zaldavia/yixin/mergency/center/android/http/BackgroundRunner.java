/*
 * Runs batches of HTTP requests off the UI thread and hands their results to registered listeners
 * and a UI Handler. doInBackground takes each Request in order, builds a POST (URL-encoded or
 * multipart) or a GET, executes it on one shared client, and turns the response into a Result
 * through processHttpResponse. onPostExecute first checks for the invalid-session and banned-user
 * codes, then dispatches the other results by request type. The context, client, handler,
 * listeners and the map of in-flight requests are static and shared by every task, so
 * initHttpClient must run before any task executes.
 */
package com.zaldavia.yixin.mergency.center.android.http;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaldavia.yixin.mergency.center.android.manager.SettingManager;
import com.zaldavia.yixin.mergency.center.android.manager.listener.AccountListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.PayListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.PersonalListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.TalkListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.UpgradeListener;
import com.zaldavia.yixin.mergency.center.android.system.NetworkDetector;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.FileLog;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class BackgroundRunner
        extends AsyncTask<Request, Progress, List<Result>>
        implements CustomMultipartEntity.ProgressListener {
	private static final String TAG = BackgroundRunner.class.getSimpleName();
    /**
     * Used by startReminder to launch activities; it is set only by initHttpClient.
     */
    private static Context mContext = null;
    /**
     * Held weakly, so a collected Handler makes sendUiMessage drop messages silently instead of
     * keeping the Handler alive.
     */
    private static WeakReference<Handler> mUiHandler = null;
    private static UpgradeListener mUpgradeListener;
    /**
     * Shared by every task; it is null until initHttpClient runs, and execute is called on it
     * directly.
     */
    private static DefaultHttpClient mClient = null;
    /**
     * Maps a requester id to its in-flight request so abort can cancel it from outside the task;
     * entries are added just before execute and removed after the response is processed.
     */
    private static HashMap<String, HttpRequestBase> mOperationBuf = new HashMap<String, HttpRequestBase>();
    private static AccountListener mAccountListener;
    private static PersonalListener mPersonListener;
    private static TalkListener mTalkListener;
    
    /**
     * Per-task receiver, used only for COMM_REQEST_TYPE results.
     */
    private ResponseListener listener = null;

    /**
     * Must be called before any task executes, because doInBackground uses mClient and
     * startReminder uses mContext.
     */
    public static void initHttpClient(Context context) {
        mContext = context;
        mClient = HttpUtil.getHttpClient();
    }

    static void bindUiHandler(Handler handler) {
        mUiHandler = new WeakReference<Handler>(handler);
    }

    /**
     * Stores the upgrade and account listeners that onPostExecute calls for upgrade checks and
     * profile or user-info results.
     */
    static void registerListenerBeforeLogin(UpgradeListener upgradelistener,
                                            AccountListener accountListener) {
        mUpgradeListener = upgradelistener;
        mAccountListener = accountListener;
    }

    /**
     * Only the personal and talk listeners are stored; the setting manager and pay listener
     * arguments are not kept.
     */
    static void registerListenerAfterLogin(PersonalListener personalListener,
                                           TalkListener talkListener, SettingManager settingManager,
                                           PayListener payListener) {
        mPersonListener = personalListener;
        mTalkListener = talkListener;
    }

    /**
     * NEW_TASK is needed because the activity is started from a stored Context rather than from an
     * Activity.
     */
    private void startReminder(String strAction) {
        Intent eIntent = new Intent(strAction);
        eIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(eIntent);
    }

    /**
     * The result code goes into arg1 and the optional payload into obj; nothing is sent when no
     * Handler is bound or it has been collected.
     */
    static void sendUiMessage(int msgType, int result, Object obj) {
        if (mUiHandler != null && mUiHandler.get() != null) {
            Message msg = mUiHandler.get().obtainMessage();
            msg.what = msgType;
            msg.arg1 = result;
            if (obj != null) msg.obj = obj;
            msg.sendToTarget();
        }
    }

    /**
     * Removing the entry first means a second abort with the same key does nothing; aborting makes
     * the blocked execute call in doInBackground fail, and that failure is caught there.
     */
    public static void abort(String key) {
        HttpRequestBase op = mOperationBuf.remove(key);
        if (op != null) {
            if (!op.isAborted()) {
                op.abort();
            }
        }
    }

    /**
     * Turns a response into a Result whose opCode comes from the "code" value the HttpUtil parser
     * fills in; failures in reading or decoding the body become opCode 2.
     */
    private Result processHttpResponse(Request req, HttpResponse response) {
        Result r = new Result(req.type);
        HashMap<String, String> stringValue = null;
        List<String> arrList = null;
        File f = null;
        byte[] bData = null;
        BufferedReader br = null;

        int ret_Type_Code = response.getStatusLine().getStatusCode();
        Log.i("TAG", "ret_Type_Code="+ret_Type_Code);
        Log.i("TAG", "req.type="+req.type);
        // A non-OK status skips parsing: the Result keeps only opCode 0, and its values, messages
        // and file stay unset.
        if (HttpUtil.isHttpResponseOk(response)) {
            try {
                switch (req.type) {
                    case RETRIEVE_MESSAGE: {
                        stringValue = new HashMap<String, String>();
                        arrList = new ArrayList<String>();
                        HttpUtil.parseToMessage(response, stringValue, arrList);
                        // A missing or non-numeric "code" throws NumberFormatException, which is
                        // not caught here; doInBackground catches it and reports opCode 3.
                        r.opCode = Integer.parseInt(stringValue.get("code"));
                    }
                    break;
                    case DOWNLOAD_PATCH:
                    case DOWNLOAD_APK:
                    case DOWNLOAD_THUMBNAIL:
                    case DOWNLOAD_ATTACHMENT:
                    case DOWNLOAD_AMS_THUMBNAIL:
                    case DOWNLOAD_AMS_ATTACHMENT:
                        f = new File(req.filePath);
                        stringValue = new HashMap<String, String>();
                        // Download types pass an extra true flag to parseToFile, while the avatar
                        // types below use the shorter overload.
                        HttpUtil.parseToFile(response, req.requesterId, f, req.fileSize, stringValue, true);
                        r.opCode = Integer.parseInt(stringValue.get("code"));
                        break;
                    case GET_AVATAR:
                    case GET_AVATAR_THUMB:
                        f = new File(req.filePath);
                        stringValue = new HashMap<String, String>();
                        HttpUtil.parseToFile(response, req.requesterId, f, req.fileSize, stringValue);
                        r.opCode = Integer.parseInt(stringValue.get("code"));
                        if (req.type == Request.Type.GET_AVATAR && r.opCode == 0) r.opCode = 1; // onGetAvatar and BigThumeShowActivity take 1 as saved
                        break;
                    default:
                        stringValue = new HashMap<String, String>();
                        HttpUtil.parseToValue(response, stringValue);
                        r.opCode = Integer.parseInt(stringValue.get("code"));
                        break;
                }
            } catch (UnsupportedEncodingException e) {
                // Decoding, state and IO failures while reading the body all map to opCode 2,
                // unlike the codes doInBackground assigns for its own catches.
                r.opCode = 2;
                Print.e(TAG, "processHttpResponse -- UnsupportedEncodingException info=" + e.getMessage());
            } catch (IllegalStateException e) {
                r.opCode = 2;
                Print.e(TAG, "processHttpResponse -- IllegalStateException info=" + e.getMessage());
            } catch (IOException e) {
                r.opCode = 2;
                Print.e(TAG, "processHttpResponse -- IOException info=" + e.getMessage());
            } finally {
                // The entity is closed whether parsing succeeded or threw, so the connection is
                // released in every case.
                if (response != null) {
                    Print.w(TAG, "close http entity");
                    HttpUtil.closeHttpEntity(response.getEntity());
                }

                if (br != null) {
                    Print.w(TAG, "close BufferedReader");
                    try {
                        br.close();
                    } catch (IOException e) {
                        Print.w(TAG, "close BufferedReader fail");
                        e.printStackTrace();
                    }
                }
            }
            // Copied after the try, so a body that failed partway still passes on whatever the
            // parser had filled in.
            r.values = stringValue;
            r.messages = arrList;
            r.file = f;
            r.data = bData;
            r.obj = req.obj;
        } else {
            // The entity is closed here as well, because the finally block above covers only the
            // OK branch.
            r.opCode = 0;
            HttpUtil.closeHttpEntity(response.getEntity());
        }
        return r;
    }

    private void backgroundListener(Request req, Result res) {
        switch (res.type) {
            default:
                break;
        }
    }

    /**
     * Processes requests in order and returns one Result per request it handled; null or untyped
     * requests are skipped and add nothing to the list.
     */
    @Override
    protected List<Result> doInBackground(Request... params) {
         List<Result> results = new ArrayList<Result>();
       
    	HttpPost post;
		HttpGet get;
       
        Result result = null;
        for (Request req : params) {
            // Checked before each request, so a cancelled task stops without sending the requests
            // that are left.
            if (isCancelled()) {
               results = null;
                break;
            }
            
            if (req == null || req.type == null) {
                continue;
            }
            try {
                // post request
                FileLog.log(TAG, NetworkDetector.getNetworkName() + " Request:" + req.type.name());
                FileLog.log(TAG, req.type + "/Host=" + req.host.toHostString());
                // Only POST attaches CommonHttpParams, which carries the timeouts and user agent;
                // the GET branch builds its request without them.
                if (req.method == Request.Method.POST) {
                    post = new HttpPost(req.url);
                    post.setParams(CommonHttpParams.getHttpParams());
                    // With no files, the params are sent as a UTF-8 URL-encoded form; otherwise
                    // every param becomes a UTF-8 string part of a multipart body, next to one
                    // file part per entry.
                    if (req.files == null) {
                        String key = null, value = null;
                        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        for (Iterator<String> it_key = req.params.keySet().iterator(); it_key.hasNext();) {
                            key = it_key.next();
                            value = req.params.get(key);
                            FileLog.log(TAG, req.type + "/" + key + ":" + value);
                            nameValuePairs.add(new BasicNameValuePair(key, value));
                        }
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
                        post.setEntity(entity);
                        entity = null;
                        nameValuePairs = null;
                    } else {
                        MultipartEntity entity = new MultipartEntity();
                        String key = null, value = null;
                        for (Iterator<String> it_key = req.params.keySet().iterator(); it_key.hasNext();) {
                            key = it_key.next();
                            value = req.params.get(key);
                            FileLog.log(TAG, req.type + "/" + key + ":" + value);
                            StringBody strBody = new StringBody(value, Charset.forName(HTTP.UTF_8));
                            entity.addPart(key, strBody);
                            strBody = null;
                        }
                        StringBuilder infor = new StringBuilder();
                        for (Iterator<String> it_key = req.files.keySet().iterator(); it_key.hasNext();) {
                            key = it_key.next();
                            File file = req.files.get(key);
                            FileBody fileBody = new FileBody(file);
                            entity.addPart(key, fileBody);
                            infor.append("name = ");
                            infor.append(file.getName());
                            infor.append(", length = ");
                            infor.append(file.length());
                            fileBody = null;
                        }
                        post.setEntity(entity);

                        entity = null;
                        infor = null;
                    }

                    // Registered before execute so that abort(requesterId) can cancel the request
                    // while it is blocked on the network.
                    if (req.requesterId != null) {
                        mOperationBuf.put(req.requesterId, post);
                    }

                    // The host comes from req.host and the path from req.url, so both must be set
                    // on the Request.
                    HttpResponse response = mClient.execute(req.host, post);
                    result = processHttpResponse(req, response);
                    response = null;

                    if (req.requesterId != null) {
                        mOperationBuf.remove(req.requesterId);
                    }
                    post = null;
                }
                // get request
                else if (req.method == Request.Method.GET) {
                    get = new HttpGet(req.url);

                    // The GET branch follows the same register, execute and remove sequence as
                    // POST, so abort works for both.
                    if (req.requesterId != null) {
                        mOperationBuf.put(req.requesterId, get);
                    }
                    HttpResponse response = mClient.execute(req.host, get);
                    result = processHttpResponse(req, response);
                    response = null;

                    if (req.requesterId != null) {
                        mOperationBuf.remove(req.requesterId);
                    }
                    get = null;
                }
            } catch (ClientProtocolException e) {
                FileLog.log(TAG, "ClientProtocolException -- info=" + e.toString());
                Print.w(TAG, "ClientProtocolException -- info=" + e.toString());
                // Protocol errors and NumberFormatException below both yield opCode 3, while IO
                // and any other exception yield opCode 0, the same code as a non-OK HTTP status.
                result = new Result(req.type);
               result.opCode = 3;
            } catch (IOException e) {
                FileLog.log(TAG, "IOException -- info=" + e.toString());
                Print.w(TAG, "IOException -- info=" + e.toString());
                result = new Result(req.type);
               result.opCode = 0;
            } catch (NumberFormatException e) {
                FileLog.log(TAG, "NumberFormatException -- info=" + e.toString());
                Print.w(TAG, "NumberFormatException -- info=" + e.toString());
                result = new Result(req.type);
               result.opCode = 3;
            } catch (Exception e) {
                FileLog.log(TAG, "Exception -- info=" + e.toString());
                Print.w(TAG, "Exception -- info=" + e.toString());
                result = new Result(req.type);
               result.opCode = 0;
            }

            // Checked again after each request, so work finished just before a cancel is dropped
            // and null is returned.
            if (isCancelled()) {
               return null;
            }

            // Request fields are copied back onto the Result so the listeners in onPostExecute can
            // match the response to its caller.
            if (result != null) {
                result.requesterId = req.requesterId;
                result.arg0 = req.arg0;
                result.obj = req.obj;

                // When the Request has a file path, the Result gets a file even on failure, which
                // the thumbnail and attachment callbacks rely on.
                if (!TextUtils.isEmpty(req.filePath)) {
                    result.file = new File(req.filePath);
                }
                results.add(result);

                backgroundListener(req, result);
            }
        }

        return results;
    }

    /**
     * Runs on the UI thread and removes this task from YiXin.kit.mTasks before any result is
     * handled.
     */
    @Override
    protected void onPostExecute(List<Result> results) throws NullPointerException {
        super.onPostExecute(results);

        YiXin.kit.mTasks.remove(this);

        // A null list from a cancelled run skips all dispatching.
        if (results != null) {
            for (Result r : results) {
                FileLog.log(TAG, r.type + "/Result Code=" + r.opCode);

                // 踢人处理
                if (r.opCode == ResponseCode.INVALID_SESSION) {
                    // Invalid-session and banned-user codes win over the per-type dispatch, so
                    // those results reach no listener.
                    startReminder("action.yixin.mergency.center.remind.kicked.user");
                }
                // 封号处理
                else if (r.opCode == ResponseCode.BANNED_USER) {
                    startReminder("action.yixin.mergency.center.remind.banned.user");
                }
                else {
                    switch (r.type) {

                        // upgrade
                        case DOWNLOAD_PATCH:
                            // The result is inverted for the UI: opCode 1 is sent as arg1 0, and
                            // any other code is sent as 1.
                            if (r.opCode == 1) {
                                sendUiMessage(HttpUiMessage.TYPE_DOWNLOAD_PATCH, 0, null);
                            } else {
                                sendUiMessage(HttpUiMessage.TYPE_DOWNLOAD_PATCH, 1, null);
                            }
                            break;
                        case DOWNLOAD_APK:
                            if (r.opCode == 1) {
                                sendUiMessage(HttpUiMessage.TYPE_DOWNLOAD_APK, 0, null);
                            } else {
                                sendUiMessage(HttpUiMessage.TYPE_DOWNLOAD_APK, 1, null);
                            }
                            break;
                        case CHECK_UPGRADE:
                            if (mUpgradeListener != null) {
                                // A requester id of "1" is passed to the listener as true and any
                                // other value as false.
                                mUpgradeListener.onCheckUpgrade(r.opCode, r.values, "1".equals(r.requesterId));
                            }
                            break;

                        case DOWNLOAD_THUMBNAIL:
                            if (mTalkListener != null) {
                                mTalkListener.onReceivedThumbnail(r.opCode, r.requesterId, r.file.getAbsolutePath());
                            }
                            break;
                        case DOWNLOAD_ATTACHMENT:
                            if (mTalkListener != null) {
                                mTalkListener.onReceivedAttachment(r.opCode, r.requesterId, r.file.getAbsolutePath());
                            }
                            break;
                        case GET_AVATAR:
                            if (mPersonListener != null) {
                                // requesterId is parsed as a long here, so GET_AVATAR requests
                                // must carry a numeric requester id.
                                mPersonListener.onGetAvatar(r.opCode, Long.valueOf(r.requesterId), (String) r.obj);
                            }
                            break;
                        case GET_HOSPITAL_BY_AREAID:
                            if (mPersonListener != null) {
                                mPersonListener.onGetHospitalByArea(r.opCode, r.values);
                            }
                            break;
                        case COMM_REQEST_TYPE:
                        	// Goes to the instance listener from setResponseListener instead of a
                        	// static one, so it must be set before the task finishes.
                        	if(listener!=null && r!=null){
                        		listener.result(r);
                        	}
                        	break;
                        
                        // 账号模块
                        case GET_MY_RPOFILE:
                            if (mAccountListener != null)
                                mAccountListener.onGetProfile(r.opCode, r.values);
                            break;
                        // These types hand the whole Result to the account listener.
                        case GET_AVATAR_THUMB:
                        case GET_PERSONAL_INFO:
						case GET_FRIENDS_BASE_INFO:
						case GET_FRIEND_PERSONAL_INFO:
						case GET_USER_BY_ID_URL:
                            mAccountListener.AccountManagerDo(r);
                            break;
                        case GET_USER_BASE_INFO:
                            if (mPersonListener != null) {
                                mPersonListener.onGetPersonalInfos(r.opCode, r.requesterId, r.values);
                            }
                            break;
                        // 沟通模块
                        case SEND_MMS:
                            if (mTalkListener != null) {
                                mTalkListener.onSendTalkMms(r.opCode, r.requesterId);
                            }
                            break;
                        case SEND_MMS_GROUP:
                            // For group sends, only results with arg0 equal to 1 are reported to
                            // the talk listener.
                            if (r.arg0 == 1) {
                                if(mTalkListener != null){
                                    mTalkListener.onSendTalkMms(r.opCode, r.requesterId);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Forwards only the first Progress value to the UI Handler as a download-progress message.
     */
    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if (values != null && values.length > 0) {
            sendUiMessage(HttpUiMessage.TYPE_UPDATE_DOWNLOAD_PROGRESS, 0, values[0]);
        }
    }

    /**
     * Transfer progress from the multipart entity is only logged and is not published to the UI.
     */
    @Override
    public void transferred(long num, long total) {
        Print.v(TAG, String.format("transferred -- num=%d, total=%d", num, total));
    }

    @Override
    public void infor(String infor, long num, long total) {
        Print.d(TAG, String.format("infor -- infor=%s(num=%d, total=%d)", infor, num, total));
    }
    
    /**
     * Gives this task the receiver for COMM_REQEST_TYPE results.
     */
    public void setResponseListener(ResponseListener l){
    	listener = l;
    }

	public interface ResponseListener{
		void result(Result res);
	}
}
