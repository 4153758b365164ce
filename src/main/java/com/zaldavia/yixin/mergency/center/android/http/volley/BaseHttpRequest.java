/*
 * Shares one Volley RequestQueue among all subclasses and gives each instance its own ImageLoader
 * with a new BitmapCache over that queue. The helpers cancel requests by tag, add the stored
 * session as the ss parameter, and load images either into an ImageView or into an ImageWacher
 * callback. The queue is created by the first instance built and reused by every later one.
 */
package com.zaldavia.yixin.mergency.center.android.http.volley;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.ScreenUtils;

import java.util.HashMap;

/**
 * 所有使用Volley方式的HTTP请求的基类：公共部分在这
 *
 */
public class BaseHttpRequest {

	/**Volley访问网络的RequestQueue*/
	protected static RequestQueue mQueue = null;
	
	/**Volley加载图片管理器*/
	public ImageLoader mImageLoader;
	
	/**
	 * 初始化 RequestQueue 和 ImageLoader 这两个类的对象
	 */
	protected BaseHttpRequest(Context context){
		// The queue is built from the first context passed in, and contexts passed later do not
		// change it.
		if(mQueue == null){
			mQueue = Volley.newRequestQueue(context);
		}
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
	}
	

	/**
	 * 根据tag取消一个HTTP异步请求
	 * @param tag
	 */
	public void cancelRequest(String tag){
		// A null or empty tag is ignored, so nothing is cancelled for it.
		if(!TextUtils.isEmpty(tag)){
			mQueue.cancelAll(tag);
		}
	}
	
	/**
	 * 在HTTP请求的参数列表中加入 ss=XXX
	 * @param params 参数列表
	 */
	protected void putSS(HashMap<String, String> params){
		// When no session is saved, the default null is put under ss.
		params.put("ss", YiXin.config.getString("key.account.session",null));
	}
	
	/**
	 * 从网络或本地读取图片放到ImageView上,当下载图片失败时显示一个错误图片，并且使用默认图片
	 * @param iv 要显示图片的ImageView
	 * @param url 下载图片的url
	 * @param act 当前的Activity，主要用来获取Resources这个系统资源,下载的图片按默认图片的尺寸缩放
	 * @param defaultRes 默认图片,也作为错误图片
	 */
	public void setBgRes(
			ImageView iv,
			String url, 
			Activity act, 
			int defaultRes
			){
		// The same resource serves as the placeholder while loading and as the error image.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				iv, 
				defaultRes, 
				defaultRes);
		
		Resources res = act.getResources();
		Drawable draRes =  res.getDrawable(defaultRes);
		float density = ScreenUtils.getDensity(act);
		ViewGroup.LayoutParams params =iv.getLayoutParams();
		// Sizes the view to the default drawable's intrinsic size, then asks Volley to decode at
		// that size times the density; a 48x48 drawable at density 2.0 asks for at most 96x96.
		params.width = draRes.getIntrinsicWidth();
		params.height = draRes.getIntrinsicHeight();
		
		mImageLoader.get(
				url, 
				listener, 
				(int)( draRes.getIntrinsicWidth() * density), 
				(int)( draRes.getIntrinsicHeight() * density)
				);
	}
	
	/**
	 * 从网络或本地读取图片放到ImageView上，当下载图片失败时显示一个错误图片，并且使用默认图片
	 * @param iv 要显示图片的ImageView
	 * @param url 下载图片的url
	 * @param defaultRes  默认图片,也作为错误图片
	 */
	public void setBgRes(
			ImageView iv,
			String url, 
			int defaultRes
			){
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				iv,  
				defaultRes, 
				defaultRes);
		
		// No maximum size is given, so the image is decoded at full size.
		mImageLoader.get(url, listener);
	}
	
	
	/**
	 * 下载图片，并通过ImageWacher回调结果
	 * @param url 下载图片的url
	 * @param coverImageListener 接收图片结果的回调
	 */
	public void downLoadImageListener(String url,
			NotifyUserImageLisntener.ImageWacher coverImageListener
			){
		
		// Wraps the caller's ImageWacher so the loaded image goes to it instead of into a view.
		NotifyUserImageLisntener listener=new NotifyUserImageLisntener(coverImageListener);
		
		mImageLoader.get(url, listener);
	}
}
