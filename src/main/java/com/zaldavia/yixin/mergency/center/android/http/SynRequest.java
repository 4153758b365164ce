/*
 * Runs HTTP requests off the caller's thread. execute() puts each Request on an unbounded blocking
 * queue, and one dispatcher thread takes them in order and hands each to a fixed pool of five
 * workers. A worker builds a POST (form or multipart) or a GET, runs it, and turns the response
 * into a Result with an opCode for the request's listener. The queue, dispatcher and pool are
 * shared by all callers. interuptAllRequest clears the queue and shuts the pool, and
 * session-invalid or banned-user codes open a reminder screen instead of calling the listener.
 */
package com.zaldavia.yixin.mergency.center.android.http;

import android.content.Intent;

import com.zaldavia.yixin.mergency.center.android.system.NetworkDetector;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.FileLog;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.WakeLockPhone;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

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

final class SynRequest implements HttpApi {
	/**
	 * Shared by every instance; each constructor reassigns it from HttpUtil.getHttpClient(), and
	 * only GET requests use it.
	 */
	private static DefaultHttpClient mClient = null;
	private String TAG = getClass().getSimpleName();
	
	/** to save the request that user invoke HTTP "execute(Request)". */
	private final LinkedBlockingQueue<Request> workQueue = new LinkedBlockingQueue<Request>();
	
	/**telephone PowerManager*/
	private WakeLockPhone mWakeLock = new WakeLockPhone();
	
	/**
	 * Started in the constructor and the only consumer of workQueue, so requests leave the queue
	 * in the order they were put.
	 */
	private SendRequestThread mDispatichRequestThread;
	
	/**http消息处理的线程池*/
	private static ExecutorService mNewCachedThreadPool = Executors.newFixedThreadPool(5);
	private HttpRequestBase request;
	
	/**
	 * Each instance starts its own dispatcher thread, which runs until it is interrupted.
	 */
	public SynRequest(){
		super();
		mClient = HttpUtil.getHttpClient();
		mDispatichRequestThread = new SendRequestThread();
		mDispatichRequestThread.start();
	}
	
	public void execute(Request request) {
		Print.v(TAG, "requestBufferSize = "+workQueue.size());
		try {
			// The queue is unbounded, so put never waits for space; it throws only if the calling
			// thread is interrupted while taking the lock, and then the request is dropped and the
			// dispatcher's state is logged.
			workQueue.put(request);
		} catch (InterruptedException e) {
			Print.w(TAG, "thread id = "+mDispatichRequestThread.getId());
			Print.w(TAG, "thread runing = "+mDispatichRequestThread.isAlive());
			Print.w(TAG, "thread state = "+mDispatichRequestThread.getState());
			Print.w(TAG, "execute", e);
		}
	}
	
	/**
	 * 删除队列中所有同类型的等待中的请求，防止请求消息阻塞
	 */
	private synchronized void removeMoreGetMessageRequest(Request.Type type){
		// The iterator is weakly consistent, so requests added concurrently by execute() may or
		// may not be seen; removing through it is supported by LinkedBlockingQueue.
		Iterator<Request> requestList = workQueue.iterator();
		while(requestList.hasNext()){
			Request req = requestList.next();
			if(req == null)continue;
			if(type == req.type){
				Print.d(TAG, "remove more getMessage rquest.");
				requestList.remove();
			}
		}
	}
	
	private class SendRequestThread extends Thread{
		SendRequestThread(){
			super("SynHTTPRequestThread");
		}
		@Override
		public void run() {
			super.run();
			try {
				// An interrupt makes take() throw InterruptedException, which is caught below and
				// ends run().
				while(!isInterrupted()){
					Request req = workQueue.take();
					if(req !=null){
						// The wake lock covers only the de-duplication and the hand-off to the
						// pool, not the network call; the finally releases it even if submitting
						// throws.
						mWakeLock.wake();
						try{
							// Taking a RETRIEVE_MESSAGE drops every other RETRIEVE_MESSAGE still
							// waiting, so three queued polls give one network call; the one just
							// taken is still submitted.
							if(req.type == Request.Type.RETRIEVE_MESSAGE){
								Print.w(TAG, "remove more request,type="+req.type);
								removeMoreGetMessageRequest(req.type);
							}
							submitToPool(new DoRquestThread(req));
						}finally{
							mWakeLock.release();
						}
					}else{
						Print.w(TAG, "BlockingQueue take elment is null.");
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	 class DoRquestThread implements Runnable{
		
		private Request request;

		public DoRquestThread(Request request) {
			this.request = request;
		}
		@Override
		public void run() {
			Print.d("DoRquestThread", String.format("start new DoRquestThread url=%s",request.host.getHostName()+"/"+request.url));
			processRequest(request);
		}
		
	}
	
	/**
	 * Runs on a pool worker. It builds the request from req.method, executes it against req.host,
	 * and maps exceptions to opCodes: protocol and number-format errors give 3, and I/O or any
	 * other exception gives 0. A method other than POST or GET leaves the Result made on the first
	 * line unchanged.
	 */
	private void processRequest(Request req) {
		Result result = new Result(req.type);
		if(req.type == null)return;
		
		HttpResponse httpResp = null;
		try {
			FileLog.log(TAG, NetworkDetector.getNetworkName()+" Request:"+req.type.name());
			FileLog.log(TAG, req.type + "/Host=" + req.host.toHostString());
			if (req.method == Request.Method.POST) {
				HttpPost httpPost = new HttpPost(req.url);
				httpPost.setParams(CommonHttpParams.getHttpParams());
				//不带文件的请求用表单提交
				if(req.files == null){
					// Form fields are URL-encoded as UTF-8, and each key and value is written to
					// the file log first.
					List<NameValuePair> formparams = new ArrayList<NameValuePair>();
					for(String key : req.params.keySet()){
						String value = req.params.get(key);
						FileLog.log(TAG, req.type + "/" + key + ":" + value);
						formparams.add(new BasicNameValuePair(key, value));
					}
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);//默认为ISO-8859-1
					httpPost.setEntity(entity);
				}else{
					//带文件的请求用multipart提交
					MultipartEntity multipartEntity = new MultipartEntity();
					//添加文本参数 
					for(String key : req.params.keySet()){
						String value = req.params.get(key);
						FileLog.log(TAG, req.type + "/" + key + ":" + value);
						// Each text part is sent as UTF-8; all text parts come before the file
						// parts, each file being a FileBody under its field name.
						StringBody bodyValue = new StringBody(value,Charset.forName("UTF-8"));;
						multipartEntity.addPart(key, bodyValue);
					}
					//添加文件参数 
					for(String key : req.files.keySet()){
						File file = req.files.get(key);
						FileBody fileBody = new FileBody(file);
						multipartEntity.addPart(key, fileBody);
					}
					
					httpPost.setEntity(multipartEntity);
				}
				
				// POST applies CommonHttpParams before running; the GET branch below sets no
				// params of its own.
				httpResp = HttpUtil.getHttpClient().execute(req.host, httpPost);
				Print.w(TAG, "httpResp.getStatusLine="+httpResp.getStatusLine());
				result = processHttpResponse(req, httpResp);

			} else if(req.method == Request.Method.GET) {
				HttpGet httpGet = new HttpGet(req.url);
				httpResp = mClient.execute(req.host, httpGet);
				result = processHttpResponse(req, httpResp);
			}
		} catch (ClientProtocolException e) {
			FileLog.log(TAG, "ClientProtocolException -- info=" + e.toString());
			Print.w(TAG,"ClientProtocolException -- info=" + e.toString());
			e.printStackTrace();
			result = new Result(req.type);
			result.opCode = 3;
		} catch (IOException e) {
			FileLog.log(TAG, "IOException -- info=" + e.toString());
			Print.w(TAG,"IOException -- info=" + e.toString());
			Print.w(TAG, String.format("API = %s", req.url));
			result = new Result(req.type);
			result.opCode = 0;
		} catch (NumberFormatException e) {
			FileLog.log(TAG, "NumberFormatException -- info=" + e.toString());
			Print.w(TAG, "NumberFormatException -- info=" + e.toString());
			e.printStackTrace();
			result = new Result(req.type);
			result.opCode = 3;
		} catch (Exception e) {
			FileLog.log(TAG, "Exception -- info=" + e.toString());
			Print.w(TAG, "Exception -- info=" + e.toString());
			e.printStackTrace();
			result = new Result(req.type);
			result.opCode = 0;
		} finally {
			// Runs on every path that got a response, including failures inside
			// processHttpResponse, so the entity is released either way.
			if (httpResp != null) {
				Print.w(TAG, "close http entity");
				HttpUtil.closeHttpEntity(httpResp.getEntity());
			}
		}
		if (result != null) {
			// Copies the caller's requesterId, arg0 and obj onto the result so the listener can
			// match it to its request.
			result.requesterId = req.requesterId;
			result.arg0 = req.arg0;
			result.obj = req.obj;
		}
		// For INVALID_SESSION or BANNED_USER a reminder activity is started and the listener is
		// not called for this request.
		if(result.opCode == ResponseCode.INVALID_SESSION){
			startReminder("action.yixin.mergency.center.remind.kicked.user");
		}else if(result.opCode == ResponseCode.BANNED_USER){
			startReminder("action.yixin.mergency.center.remind.banned.user");
		}else{
			req.mBaseListener.onThreadResponse(result);
		}
	}
	
	/**
	 * A non-OK response gives opCode 0. Otherwise the parse depends on type: RETRIEVE_MESSAGE
	 * reads oper_result, DOWNLOAD_WEATHER is fixed at 1, DOWNLOAD_THUMBNAIL writes to req.filePath
	 * and reads code, and any other type reads code. Parse errors give 2, while a missing or
	 * non-numeric code makes parseInt throw NumberFormatException, which processRequest turns into
	 * 3.
	 */
	private Result processHttpResponse(Request req, HttpResponse httpResp) {
		HashMap<String, String> values = null;
		List<String> messages = null;
		byte[] data = null;
		File file = null;
		Result result = new Result(req.type);
		if (HttpUtil.isHttpResponseOk(httpResp)) {
			try {
				switch (req.type) {
				case RETRIEVE_MESSAGE: {
					values = new HashMap<String, String>();
					messages = new ArrayList<String>();
					HttpUtil.parseToMessage(httpResp, values, messages);
					result.opCode = Integer.parseInt(values.get("oper_result"));
					break;
				}

				case DOWNLOAD_WEATHER:{
					values = new HashMap<String, String>();
					HttpUtil.parseToText(httpResp, values);
					result.opCode = 1;
					break;
				}
				
				case DOWNLOAD_THUMBNAIL:{
					file = new File(req.filePath);
					values = new HashMap<String, String>();
					HttpUtil.parseToFile(httpResp, req.requesterId, file, req.fileSize, values);
					result.opCode = Integer.parseInt(values.get("code"));
					break;
				}
					
				default:
					values = new HashMap<String, String>();
					HttpUtil.parseToValue(httpResp, values);
					result.opCode = Integer.parseInt(values.get("code"));
				}
			} catch (UnsupportedEncodingException e) {
				result.opCode = 2;
				Print.e(TAG,"processHttpResponse -- UnsupportedEncodingException info="+ e.getMessage());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				result.opCode = 2;
				Print.e(TAG,"processHttpResponse -- IllegalStateException info="+ e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				result.opCode = 2;
				Print.e(TAG,"processHttpResponse -- IOException info="+ e.getMessage());
				e.printStackTrace();
			}

			// Whatever was parsed before a failure is still attached to the result.
			result.values = values;
			result.messages = messages;
			result.file = file;
			result.data = data;
		} else {
			result.opCode = 0;
		}
		FileLog.log(TAG, String.format("%s/result=%s", result.type, result.opCode));
		return result;
	}

	public void interuptAllRequest() {
		workQueue.clear();
		if(request != null){
			request.abort();
		}
		// After shutdown the current pool refuses new tasks; a request dispatched later gets a
		// fresh pool.
		synchronized (SynRequest.class) {
			// Locks on SynRequest.class, the same lock as the static synchronized submitToPool, so
			// a shutdown cannot fall between its isShutdown check and submit; tasks already
			// submitted still run to completion.
			mNewCachedThreadPool.shutdown();
		}
	}
	
	/**
	 * A task submitted after interuptAllRequest replaces the shut-down pool with a new pool of
	 * five threads.
	 */
	private static synchronized void submitToPool(Runnable task) {
		if (mNewCachedThreadPool.isShutdown()) {
			mNewCachedThreadPool = Executors.newFixedThreadPool(5);
		}
		mNewCachedThreadPool.submit(task);
	}
	
	/**
	 * 启动提示界面
	 * @param Action
	 */
	private void startReminder(String Action){
		final Intent intent = new Intent(Action);
		// NEW_TASK is needed to start an activity from a context that is not itself an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		YiXin.context.startActivity(intent);
	}
}
