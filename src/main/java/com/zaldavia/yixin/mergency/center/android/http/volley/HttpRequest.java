/*
 * Builds Volley requests for the app's server calls and turns each outcome into a callback on a
 * UIresultListener. The methods only construct requests, so the caller must still add them to a
 * request queue. JSON replies are parsed with Gson, either as BaseBean with the caller's class as
 * its type argument (request, uploadFile) or straight into that class (requestAll). Binary replies
 * are stored: avatar bytes go through PersonalDao keyed by uid, and other files are written to
 * external storage on a worker thread. Status codes handed to onErrorHappened come from
 * ResultState or from the HTTP response.
 */
package com.zaldavia.yixin.mergency.center.android.http.volley;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.Gson;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.http.MultipartRequest;
import com.zaldavia.yixin.mergency.center.android.http.volley.result.Entry;
import com.zaldavia.yixin.mergency.center.android.http.volley.result.FileRequest;
import com.zaldavia.yixin.mergency.center.android.http.volley.result.NetworkRequest;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {
	private static final String TAG = "HttpRequest";
	/**
	 * POST request that sends params as form fields. A non-empty body is parsed into
	 * BaseBean<cls>. A body code of NOT_USE_SESSION becomes onErrorHappened(NOT_USE_SESSION), and
	 * any other code, success or not, is delivered to onDataChanged(what, data). A parse error
	 * gives FAILED and an empty body gives ERR.
	 */
	protected static NetworkRequest request(final String path,
			final HashMap<String, String> params, final Class<?> cls,
			final int what, final UIresultListener listener) {
		return new NetworkRequest(Method.POST, path, new Response.Listener<String>() {

			@Override
			public void onResponse(final String result) {
				if (!TextUtils.isEmpty(result)) {

					Print.i(TAG, String
							.format("url>>> %s \nparams>>> %s\nrequest jsonObject>>> %s",
									path, String.valueOf(params), result));
					Gson gson = new Gson();
					try {
						// type builds BaseBean<cls> so Gson resolves BaseBean's type variable to
						// cls, instead of reading that part as generic maps and lists.
						java.lang.reflect.Type objectType = type(BaseBean.class, cls);
						// A whitespace-only body makes fromJson return null, so getCode throws and
						// the catch reports FAILED.
						BaseBean data = gson.fromJson(result, objectType);
						if (data.getCode() ==ResultState.NOT_USE_SESSION) {
							listener.onErrorHappened(ResultState.NOT_USE_SESSION, "");
						}  else {
							// Because data is typed BaseBean, this calls the onDataChanged(int,
							// BaseBean) overload.
							listener.onDataChanged(what, data);
						}
					} catch (Exception e) {
						e.printStackTrace();
						listener.onErrorHappened(ResultState.FAILED, "");
					}
				}
				else
				{
					listener.onErrorHappened(ResultState.ERR, "");
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(final VolleyError error) {
				// Both checks can fire for one error. A 404 reply gives ERR and then 404, an error
				// carrying a 200 response gives only 200, and a failure with no response at all
				// gives only ERR.
				if (error==null||error.networkResponse==null||error.networkResponse.statusCode!=200)
				{
					listener.onErrorHappened(ResultState.ERR, "");
				}

				if (error!=null&&error.networkResponse!=null) {
					listener.onErrorHappened(error.networkResponse.statusCode, "");
				}


			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		}; 

	}

	/**
	 * Minimal ParameterizedType with no owner type; it gives Gson the raw class and the type
	 * arguments, which is all the fromJson calls here need.
	 */
	private static ParameterizedType type(final Class raw,
			final java.lang.reflect.Type... args) {
		return new ParameterizedType() {
			public java.lang.reflect.Type getRawType() {
				return raw;
			}

			public java.lang.reflect.Type[] getActualTypeArguments() {
				return args;
			}

			public java.lang.reflect.Type getOwnerType() {
				return null;
			}
		};
	}

	/**
	 * Multipart POST of files plus params, with reply handling like request. Any transport error
	 * is reported once, as ERR with the VolleyError message, or with the string "null" when the
	 * error itself is null.
	 */
	@SuppressWarnings("rawtypes")
	protected static MultipartRequest uploadFile(final String url,
			final HashMap<String, File> files, final HashMap<String, String> params,
			final Class<?> cls, final int what, final UIresultListener listener) {
		return new MultipartRequest(url, new Response.ErrorListener() {
			public void onErrorResponse(final VolleyError error) {
				listener.onErrorHappened(ResultState.ERR,error==null?"null":error.getMessage());
			}
		}, new Response.Listener<String>() {

			public void onResponse(final String response) {
				if (!TextUtils.isEmpty(response)) {
					Print.i(TAG, String
							.format("url>>> %s \n uploadFile jsonObject>>> %s",
									url, response));
					Gson gson = new Gson();
					try {
						java.lang.reflect.Type objectType = type(BaseBean.class, cls);
						BaseBean data = gson.fromJson(response, objectType);
						if (data.getCode() ==ResultState.NOT_USE_SESSION) {
							listener.onErrorHappened(ResultState.NOT_USE_SESSION, "");
						} else {
							listener.onDataChanged(what, data);
						}
					} catch (Exception e) {
						e.printStackTrace();
						listener.onErrorHappened(ResultState.FAILED, "");
					}
				}
				else {
					listener.onErrorHappened(ResultState.ERR, "");
				}
			}
		}, files, params) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// params is dereferenced here, so it must be non-null.
				Print.d(TAG, "uploadFile params>>>" + params.toString());
				return params;
			}
		};
	}

	/**
	 * Fetches a bitmap into iv with no listener. A maximum size of 0,0 tells Volley not to
	 * downscale while decoding, and errors are ignored, leaving iv unchanged.
	 */
	protected static ImageRequest loadImg(final String url, final ImageView iv, final float width, 
			final boolean isScale) {
		return new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bmp) {
				if (isScale) {
					// Float division gives the factor for ImageUtil.resizeBitmap. For example,
					// width 300 and a 600-pixel bitmap give 0.5, while a 150-pixel bitmap gives
					// 2.0.
					float scale = width / bmp.getWidth();
					bmp = ImageUtil.resizeBitmap(bmp, scale);
					iv.setImageBitmap(bmp);
				} else {
					iv.setImageBitmap(bmp);
				}
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError err) {
			}
		});
	}

	/**
	 * Downloads a file for uid. If the Entry carries parsed text, it is only logged and no
	 * callback follows. Raw bytes are saved as uid's thumbnail avatar, updating an existing record
	 * or inserting a new one, and then onDataChanged(what, new BaseBean()) is called. Network
	 * errors are only logged, so the listener hears nothing.
	 */
	protected static FileRequest downFile(final String path, final HashMap<String, String> params,final long uid,
			final int what,final UIresultListener listener) {
		return new FileRequest(Method.POST, path, new Response.Listener<Entry>() {
			@Override
			public void onResponse(final Entry entry) {

				// Non-empty parsed text is treated as a server message rather than file content.
				if (!TextUtils.isEmpty(entry.getParsed())) {

					Print.d(TAG, String.format("url>>> %s \n downFile jsonObject>>> %s", path, entry.getParsed()));
				}
				else
				{
					byte[] bs = entry.getBytes();
					Print.d(TAG, String.format("url>>> %s \n downFile fileLength>>> %s", path, bs.length));
					PersonalDao mPersonalDao=new PersonalDao();
					if(mPersonalDao.isExistAvatarRecord(uid)){
						mPersonalDao.updateThumbAvatar(uid, bs);
					}else{
						mPersonalDao.insertThumbAvatar(uid, bs);
					}
					listener.onDataChanged(what, new BaseBean());
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {

				Print.d(TAG, "downFile err>>>" + error);

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Print.d(TAG, "downFile params>>>" + params.toString());
				return params;
			}
		};
	}

	
	/**
	 * Splits the reply the same way as downFile, but the bytes go to saveToSDCard, which makes the
	 * callback after writing. An IOException when opening the file is only printed, so no callback
	 * follows.
	 */
	protected static FileRequest downFileDDDoctor(final String path, final HashMap<String, String> params,final int thumbnail,
			final String fileId, final int what,final UIresultListener listener) {
		return new FileRequest(Method.POST, path, new Response.Listener<Entry>() {
			@Override
			public void onResponse(final Entry entry) {

				if (!TextUtils.isEmpty(entry.getParsed())) {

					Print.d(TAG, String.format("url>>> %s \n downFile jsonObject>>> %s", path, entry.getParsed()));
				}
				else
				{
					byte[] bs = entry.getBytes();
					Print.d(TAG, String.format("url>>> %s \n downFile fileLength>>> %s", path, bs.length));
					try {
						saveToSDCard(fileId, bs,thumbnail,listener,what);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {

				Print.d(TAG, "downFile err>>>" + error);

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Print.d(TAG, "downFile params>>>" + params.toString());
				return params;
			}
		};
	}
	
	
	 /**
	  * Writes bs to a file chosen by thumbnail. Values 1 to 3 go under DDDOCTOR_FILE_PATH with a
	  * smallphoto, bigphoto or audio prefix before fileId, and 4 and 5 go under CERTIFICATION,
	  * named after the account uid. Any other value leaves file null and nothing happens. If
	  * external storage is not mounted, only a toast is shown. In both of these cases the listener
	  * is not called.
	  */
	 private static void saveToSDCard(String fileId,final byte[] bs,final 
			 int thumbnail,final UIresultListener listener,final int what) throws  IOException {   
		  String state = Environment.getExternalStorageState();   
		        if (state.equals(Environment.MEDIA_MOUNTED)) {   
		  File file = null;
		  if(thumbnail==1){
			  file = new File(Constants.DDDOCTOR_FILE_PATH+"smallphoto"+fileId);
		  }else if(thumbnail==2){
			  file = new File(Constants.DDDOCTOR_FILE_PATH+"bigphoto"+fileId);
		  }else if(thumbnail==3){
			  file = new File(Constants.DDDOCTOR_FILE_PATH+"audio"+fileId);
		  }else if(thumbnail==4){
			  // The uid and suffix are joined as text: uid 42 gives DOCTOR_AUTHO_IMAGE421 here and
			  // DOCTOR_AUTHO_IMAGE422 for thumbnail 5. Without a stored uid, the value 0 is used.
			  file = new File(Constants.CERTIFICATION + "DOCTOR_AUTHO_IMAGE"+
		        		YiXin.config.getLong("key.account.uid", 0L)+"1");
		  }
		  else if(thumbnail==5){
			  file = new File(Constants.CERTIFICATION + "DOCTOR_AUTHO_IMAGE"+
		        		YiXin.config.getLong("key.account.uid", 0L)+"2");
		  }
		        
		           if(file!=null){
		            try {
						// Parent directories are made first because FileOutputStream cannot create
						// them, and an old file is deleted so the write starts empty. Exceptions
						// here are ignored, so a failure only shows up when the stream is opened
						// below.
						File pf = file.getParentFile();
						
						if (!pf.exists()) {
							pf.mkdirs();
						}
						
						if(file.exists()){
							file.delete();
						}
						file.createNewFile();
						
					} catch (Exception e) {
					}
		            // Opened on the calling thread, so a FileNotFoundException propagates to the
		            // caller instead of the worker.
		            FileOutputStream fos = new FileOutputStream(file); 	//获取文件的输出流对象   
		            // 在后台线程写入文件，完成后通过 Handler 回调监听器
		            Thread thread=new Thread() {
		        		// Field initializers run while the Thread object is constructed, so this
		        		// Handler binds to the calling thread's Looper and onDataChanged runs
		        		// there, not on the worker. The calling thread must therefore have a
		        		// Looper.
		        		private Handler handler = new Handler() {
		        			@Override
		        			public void handleMessage(final Message msg) {
		        				super.handleMessage(msg);
		        				listener.onDataChanged(what, new BaseBean());
		        			}
		        		};
		        		@Override
		        		public void run() {
		        			super.run();
		        			// A null bs writes nothing and sends no message, leaving an empty
		        			// file.
		        			if (bs != null) {
		        				BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
		        				try {
		        					bos.write(bs);
		        					bos.close();
		        					fos.close();
		        					// The message is sent only after both streams close, so the
		        					// listener sees a complete file.
		        					handler.sendEmptyMessage(0);
		        				} catch (final IOException e) {
		        					e.printStackTrace();
		        				}
		        			}
		        		}
		        	};
		        	thread.start();
		           }
		 
		        } else {   
		           OtherUtilities.showToastText("SD卡不存在");
		        }   
		    }   

	/**
	 * Works like downFile, but the bytes and the avatar version pav are stored together through
	 * updateInfo.
	 */
	protected static FileRequest downAvatar(final String path, final int pav,final HashMap<String, String> params,final long uid,
			final int what,final UIresultListener listener) {
		return new FileRequest(Method.POST, path, new Response.Listener<Entry>() {
			@Override
			public void onResponse(final Entry entry) {

				if (!TextUtils.isEmpty(entry.getParsed())) {

					Print.d(TAG, String.format("url>>> %s \n downFile jsonObject>>> %s", path, entry.getParsed()));
				}
				else
				{
					byte[] bs = entry.getBytes();
					Print.d(TAG, String.format("url>>> %s \n downFile fileLength>>> %s", path, bs.length));
					updateInfo(uid, pav, bs);
					listener.onDataChanged(what, new BaseBean());
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {

				Print.d(TAG, "downFile err>>>" + error);

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Print.d(TAG, "downFile params>>>" + params.toString());
				return params;
			}
		};
	}
	
	/**
	 * Both branches record pav as serverAvatarVersion. An existing record gets its personal info
	 * and thumbnail updated; a new uid gets the thumbnail inserted first and then a new base-info
	 * row.
	 */
	private static void updateInfo(long uid,int pav,byte[] bs){
		PersonalDao mPersonalDao=new PersonalDao();
		PersonalVersion perVersion=new  PersonalVersion(); 
		if(mPersonalDao.isExistAvatarRecord(uid)){
			PersonalBaseInfo baseInfo=new PersonalBaseInfo();
			baseInfo.uid=uid;
			perVersion.serverAvatarVersion=pav;
			baseInfo.versionObj=perVersion;
			mPersonalDao.updatePersonalInfo(baseInfo);
			mPersonalDao.updateThumbAvatar(uid, bs);
		}else{
			mPersonalDao.insertThumbAvatar(uid, bs);
			PersonalBaseInfo baseInfo=new PersonalBaseInfo();
			baseInfo.uid=uid;
			perVersion.serverAvatarVersion=pav;
			baseInfo.versionObj=perVersion;
			mPersonalDao.insertPersonalBaseInfo(baseInfo);
		}
	}
	
	/**
	 * Works like request, but the body is parsed straight into cls rather than into BaseBean, and
	 * the code is read separately with JSONObject.
	 */
	protected static NetworkRequest requestAll(final String path, final HashMap<String, String> params,
			final Class<?> cls,final int what,final UIresultListener listener) {
		return new NetworkRequest(Method.POST, path, new Response.Listener<String>() {

			@Override
			public void onResponse(final String result) {

				if (!TextUtils.isEmpty(result)) {

					String codeStr = result;
					Print.i(TAG, String.format("url>>> %s \n request jsonObject>>> %s", path, codeStr));
					Gson gson = new Gson();
					try {
						// Either parse may throw (a JSON array body, for instance, fails in
						// JSONObject), and the catch then reports FAILED.
						Object data =  gson.fromJson(codeStr, cls); 
						JSONObject obj= new JSONObject(result);   
						// optInt yields 0 when code is missing, so such replies go to
						// onDataChanged.
						int code = obj.optInt("code");	
						if(code ==ResultState.NOT_USE_SESSION){
							listener.onErrorHappened(ResultState.NOT_USE_SESSION, "");
						}else{
							// data is typed Object, so the onDataChanged(int, Object) overload
							// runs here, unlike in request.
							listener.onDataChanged(what, data);
						}

					} catch (Exception e) {
						e.printStackTrace();
						listener.onErrorHappened(ResultState.FAILED, "");
					}
				}
				else
				{
					listener.onErrorHappened(ResultState.ERR, "");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(final VolleyError error) {
				// Same double reporting as in request: a non-200 response gives ERR, then its
				// status code.
				if (error==null||error.networkResponse==null||error.networkResponse.statusCode!=200) {
					listener.onErrorHappened(ResultState.ERR, "");
				}
				if (error!=null&&error.networkResponse!=null) {
					listener.onErrorHappened(error.networkResponse.statusCode, "");
				}

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Print.d(TAG, "request params>>>" + params.toString());
				return params;
			}
		}; 
	  
	}

	/**
	 * Same as downFile, plus the version pav, which is written through updatePersonalInfo.
	 */
	protected static FileRequest downFile2(final String path, final HashMap<String, String> params,final long uid,final int pav,
			final int what,final UIresultListener listener) {
		return new FileRequest(Method.POST, path, new Response.Listener<Entry>() {
			@Override
			public void onResponse(final Entry entry) {

				if (!TextUtils.isEmpty(entry.getParsed())) {

					Print.d(TAG, String.format("url>>> %s \n downFile jsonObject>>> %s", path, entry.getParsed()));
				}
				else
				{
					byte[] bs = entry.getBytes();
					Print.d(TAG, String.format("url>>> %s \n downFile fileLength>>> %s", path, bs.length));
					PersonalDao mPersonalDao=new PersonalDao();
					PersonalBaseInfo mPersonalBaseInfo=new PersonalBaseInfo();
					mPersonalBaseInfo.uid=uid;
					PersonalVersion mPersonalVersion=new PersonalVersion();
					mPersonalVersion.serverAvatarVersion=pav;
					mPersonalBaseInfo.versionObj=mPersonalVersion;
					if(mPersonalDao.isExistAvatarRecord(uid)){
						mPersonalDao.updateThumbAvatar(uid, bs);
					}else{
						mPersonalDao.insertThumbAvatar(uid, bs);
					}
					// Runs in both branches, so a uid with no avatar record gets its version only
					// through an update, unlike updateInfo, which inserts a base-info row.
					mPersonalDao.updatePersonalInfo(mPersonalBaseInfo);
					listener.onDataChanged(what, new BaseBean());
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {

				Print.d(TAG, "downFile err>>>" + error);

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Print.d(TAG, "downFile params>>>" + params.toString());
				return params;
			}
		};
	}
	
	

    
}
