/*
 * Full-screen WebView activity with a transparent title bar, started through the static
 * requsetCommonWebViewActivity overloads, which pack a URI, title and layout flags into Intent
 * extras. onCreate builds the URL first and finishes at once if it is empty. Otherwise initView
 * sets up the transparent bar and WebView, initData applies the extras to the bar and bottom
 * button, and a handler message loads the page 50 ms later. The WebView client keeps every link
 * inside this view and toggles the bar's progress indicator around each load. The back key steps
 * through WebView history before leaving.
 */
package com.zaldavia.yixin.mergency.center.android.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.http.HttpWebUrl;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

public class TransparencyCommonWebViewActivity extends BaseActivity {
	
	private static final String TAG = TransparencyCommonWebViewActivity.class.getSimpleName();
	protected CommentTitleLayout mLayout;
	protected WebView mWebView = null;
	/**
	 * mUrl is the final address loaded; mUri is the raw extra it is built from.
	 */
	private String mUrl = null;
	private String mUri = null;
	protected LinearLayout mOptLay;
	
	/*hander*/
	private static final int MSG_START_LOAT_WEB = 1;
	
	/*intent tag*/
	private static final String URL = "myUri";  //网址
	private static final String TITLE = "myTitle";						//标题
	private static final String LEFTBTN = "myLeftBtn"; 					//标题左侧按钮状态
	private static final String RIGHTBTN = "myRightBtn"; 				//标题右侧按钮状态
	private static final String TITLELAYOUT = "myTitleLayout";			//标题布局状态
	private static final String USEWEBVIEWTITLE = "myUseWebViewTitle";	//使用网页标题
	private static final String BOTTOMBTN = "myBottomBtn";				//底部固定按钮
	private static final String BOTTOMBTNSTR = "myBottomBtnStr";		//底部固定按钮的文字
	private static final String WEBHOSTREQUEST = "myWebHostRequest";		//是否需要前缀

	/*标题左侧*/
	private String titleStr = null;					//标题
	private boolean leftVisibile = false;			//标题左侧按钮状态
	private boolean rightVisibile = false;			//标题右侧按钮状态
	private boolean titleLayoutVisibile = false;		//标题布局状态
	private boolean isUseWebViewTitle = false;		//使用网页标题
	private boolean bottomVisibileBtn = false;		//底部固定按钮
	private String bottomBtnString = null;			//底部固定按钮的文字
	/**
	 * When true, the URI extra is loaded as given; when false, it is appended to the static host
	 * prefix.
	 */
	private boolean webHostRequest = false;				//是否需要前缀
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yixin_transparency_web_com);
		
		YiXinApp.getInstance().addActivity(this);
		mUrl = getWebUrl();
		
		// An empty URL shows a toast and finishes. initView then never runs, so mWebView stays
		// null.
		if(mUrl == null){
			Toast.makeText(this, "没有地址被打开", Toast.LENGTH_LONG).show();
			finish();
		}else{
			initView();
			initData();
			// The page is loaded from the handler 50 ms later instead of inline here.
			handler.sendEmptyMessageDelayed(MSG_START_LOAT_WEB, 50);
		}
	}
	
	
	
	/**
	 * Reads the URI and the prefix flag from the Intent. With the flag false, a URI such as
	 * "news/1.html" becomes HttpWebUrl.getStaticSkyHospitalUrl() + "news/1.html"; with it true,
	 * the URI must already be a full address. A missing or empty URI returns null, which onCreate
	 * treats as nothing to open.
	 */
	private String getWebUrl() {
		mUri = getIntent().getStringExtra(URL);
		webHostRequest = getIntent().getBooleanExtra(WEBHOSTREQUEST, false);

		if(TextUtils.isEmpty(mUri))
			return null;
		return webHostRequest?mUri:(HttpWebUrl.getStaticSkyHospitalUrl() + mUri);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Colour 0 with alpha 0 makes both the title layout and its inner rl_title bar fully
	 * transparent, so the page shows through. JavaScript is enabled and zoom controls are off. The
	 * bottom button area starts hidden until initData decides.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {

		mLayout = (CommentTitleLayout) findViewById(R.id.lay_yixin_web_title);
		mLayout.setBackgroundColor(0);
		mLayout.getBackground().setAlpha(0);

		View mView = mLayout.findViewById(R.id.rl_title);
		mView.setBackgroundColor(0);
		mView.getBackground().setAlpha(0);

		mOptLay = (LinearLayout)findViewById(R.id.ywc_btn_lay);
		mOptLay.setVisibility(View.GONE);
		
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings wsettings = mWebView.getSettings();
		wsettings.setJavaScriptEnabled(true); 
		wsettings.setBuiltInZoomControls(false);
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * Must run after initView because it writes to mLayout and mOptLay. When an extra is absent,
	 * the left button and title layout are shown, and the right button, page-title option and
	 * bottom button are off. The title goes into the bar's left text view, and a missing title
	 * clears it.
	 */
	protected void initData() {
		Intent intent = getIntent();
		titleStr = intent.getStringExtra(TITLE);
		leftVisibile = intent.getBooleanExtra(LEFTBTN, true);
		rightVisibile = intent.getBooleanExtra(RIGHTBTN, false);
		titleLayoutVisibile = intent.getBooleanExtra(TITLELAYOUT, true);
		isUseWebViewTitle = intent.getBooleanExtra(USEWEBVIEWTITLE,false);
		bottomVisibileBtn = intent.getBooleanExtra(BOTTOMBTN, false);
		bottomBtnString = intent.getStringExtra(BOTTOMBTNSTR);

		if(TextUtils.isEmpty(titleStr)){
			mLayout.getLeftText().setText("");
		}else{
			mLayout.getLeftText().setText(titleStr);
		}
		
		if(leftVisibile){
			mLayout.getLeftButton().setVisibility(View.VISIBLE);
		} else {
			mLayout.getLeftButton().setVisibility(View.GONE);	
		}
		
		if(rightVisibile){
			mLayout.getRightButton().setVisibility(View.VISIBLE);
		} else {
			mLayout.getRightButton().setVisibility(View.GONE);
		}
		
		if(titleLayoutVisibile){
			mLayout.setVisibility(View.VISIBLE);
		} else {
			mLayout.setVisibility(View.GONE);
		}
		if(bottomVisibileBtn){
			mOptLay.setVisibility(View.VISIBLE);
		    Button ywc_btn = (Button)this.findViewById(R.id.ywc_btn);
			// A null or empty extra gives the bottom button an empty label.
			bottomBtnString = TextUtils.isEmpty(bottomBtnString)?"":bottomBtnString;
			ywc_btn.setText(bottomBtnString);
		}
		else{
			mOptLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Only MSG_START_LOAT_WEB is handled. It loads mUrl, which onCreate has already checked is
	 * non-null.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case MSG_START_LOAT_WEB:
					mWebView.loadUrl(mUrl);
					break;
			}
		}
	};

	/**
	 * Both callbacks are empty, so any result or data change delivered here is ignored.
	 */
	@Override
	public void processResult(Message msg) {
		
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		
	}

	/**
	 * Each overload starts this activity from the given context with only the extras it names.
	 * Unset extras fall back to the defaults in initData, and WEBHOSTREQUEST stays false unless an
	 * overload sends it, so the URI is treated as a path under the static host.
	 */
	public static void requsetCommonWebViewActivity(
			Context mContext,
			String uri) {
		
		Intent intent = new Intent(mContext, TransparencyCommonWebViewActivity.class);
		intent.putExtra(URL, uri);
		mContext.startActivity(intent);
	}
	
	public static void requsetCommonWebViewActivity(
			Context mContext,
			String uri,
			String title) {
		
		Intent intent = new Intent(mContext, TransparencyCommonWebViewActivity.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		mContext.startActivity(intent);
	}
	
	public static void requsetCommonWebViewActivity(
			Context mContext,
			String uri,
			String title,
			boolean leftVisible) {
		
		Intent intent = new Intent(mContext, TransparencyCommonWebViewActivity.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(LEFTBTN, leftVisible);
		mContext.startActivity(intent);
	}
	
	public static void requsetCommonWebViewActivity(
			Context mContext,
			String uri,
			String title,
			boolean leftVisible,
			boolean rightVisibile) {
		
		Intent intent = new Intent(mContext, TransparencyCommonWebViewActivity.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(LEFTBTN, leftVisible);
		intent.putExtra(RIGHTBTN, rightVisibile);
		mContext.startActivity(intent);
		
	}
	
	public static void requsetCommonWebViewActivity(
			Context mContext,
			String uri,
			String title,
			boolean leftVisible,
			boolean rightVisibile,
			boolean titleVisible) {
		
		Intent intent = new Intent(mContext, TransparencyCommonWebViewActivity.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(LEFTBTN, leftVisible);
		intent.putExtra(RIGHTBTN, rightVisibile);
		intent.putExtra(TITLELAYOUT, titleVisible);
		mContext.startActivity(intent);
	}
	
	/**
	 * isUseWebViewTitle makes onPageFinished replace the bar text with the loaded page's title.
	 */
	public static void requsetCommonWebViewActivity(
			Context mContext,
			String uri,
			String title,
			boolean leftVisible,
			boolean rightVisibile,
			boolean titleVisible,
			boolean isUseWebViewTitle) {
		
		Intent intent = new Intent(mContext, TransparencyCommonWebViewActivity.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(LEFTBTN, leftVisible);
		intent.putExtra(RIGHTBTN, rightVisibile);
		intent.putExtra(TITLELAYOUT, titleVisible);
		intent.putExtra(USEWEBVIEWTITLE, isUseWebViewTitle);
		mContext.startActivity(intent);
	}
	
	/**
	 * activity调用方法带有BottomBtn的
	 * @param mContext
	 * @param uri
	 * @param title
	 * @param leftVisible
	 * @param rightVisibile
	 * @param titleVisible
	 * @param isUseWebViewTitle
	 * @param bottomVisibile
	 * @param bottomBtnStr
	 */
	public static void requsetCommonWebViewActivity(
			Context mContext,
			String uri,
			String title,
			boolean leftVisible,
			boolean rightVisibile,
			boolean titleVisible,
			boolean isUseWebViewTitle,
			boolean bottomVisibile,
			String bottomBtnStr) {
		
		
		// Same extras as the previous overload plus the bottom button flag and label; the prefix
		// flag is still not sent.
		Intent intent = new Intent(mContext, TransparencyCommonWebViewActivity.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(LEFTBTN, leftVisible);  //是否需要返回
		intent.putExtra(RIGHTBTN, rightVisibile);  //是否需要保存
		intent.putExtra(TITLELAYOUT, titleVisible);  //显示Title
		intent.putExtra(USEWEBVIEWTITLE, isUseWebViewTitle); //是否取Web的Title
		intent.putExtra(BOTTOMBTN, bottomVisibile);  //是否需要底部按钮
		intent.putExtra(BOTTOMBTNSTR, bottomBtnStr);
		mContext.startActivity(intent);
		
	}

	/**
	 * activity调用方法带有BottomBtn和前缀控制的
	 * @param mContext
	 * @param uri
	 * @param title
	 * @param leftVisible
	 * @param rightVisibile
	 * @param titleVisible
	 * @param isUseWebViewTitle
	 * @param bottomVisibile
	 * @param bottomBtnStr
	 * @param webHostRequest
	 */
	public static void requsetCommonWebViewActivity(
			Context mContext,
			String uri,
			String title,
			boolean leftVisible,
			boolean rightVisibile,
			boolean titleVisible,
			boolean isUseWebViewTitle,
			boolean bottomVisibile,
			String bottomBtnStr,
			boolean webHostRequest) {
		
		// This overload and the ByWeb one below are the only starters that pass webHostRequest,
		// letting callers hand over a full URL that must not get the host prefix.
		Intent intent = new Intent(mContext, TransparencyCommonWebViewActivity.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(LEFTBTN, leftVisible);
		intent.putExtra(RIGHTBTN, rightVisibile);
		intent.putExtra(TITLELAYOUT, titleVisible);
		intent.putExtra(USEWEBVIEWTITLE, isUseWebViewTitle);
		intent.putExtra(WEBHOSTREQUEST, webHostRequest);
		intent.putExtra(BOTTOMBTN, bottomVisibile);
		intent.putExtra(BOTTOMBTNSTR, bottomBtnStr);
		mContext.startActivity(intent);
	}

	/**
	 * activity调用不带回退问题时
	 * @param mContext
	 * @param uri
	 * @param title
	 * @param webHost
	 */
	public static void requsetCommonWebViewActivityByWeb(
			Context mContext,
			String uri,
			String title,
			boolean webHost) {
		
		
		// Sends only the URI, title and prefix flag, so initData's defaults apply: the left button
		// and title layout are visible and everything else is hidden.
		Intent intent = new Intent(mContext, TransparencyCommonWebViewActivity.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(WEBHOSTREQUEST, webHost);

		mContext.startActivity(intent);
	}
	
	
	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 boolean isReturn;

		  // Back first walks the WebView's history. Only when there is no page to return to, or
		  // for any other key, does the default handling run.
		  if(keyCode == KeyEvent.KEYCODE_BACK  
		          && mWebView.canGoBack()) {  
			  mWebView.goBack();
			  isReturn = true;
		  }else{
		      isReturn = super.onKeyDown(keyCode, event);
		  }
		  
		  return isReturn;
	 }
	 
	 
	    //Web视图
	 private class MyWebViewClient extends WebViewClient {

		 	/**
		 	 * Loading every requested URL into the same view and returning true keeps navigation
		 	 * inside this activity instead of passing links to another app.
		 	 */
		 	@Override
		 	public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 	view.loadUrl(url);
			 	return true;
		 	}

		 	/**
		 	 * Hides the progress indicator shown in onPageStarted. With the page-title option on,
		 	 * the bar's left text is replaced by the page title, which is also logged.
		 	 */
		 	@Override
            public void onPageFinished(WebView view, String url) {
				 mLayout.setPbVisibility(View.GONE);
				 if(isUseWebViewTitle){
					 String title = view.getTitle();
					 Print.e(TAG, title);
					 mLayout.getLeftText().setText(view.getTitle());
				 }
				 super.onPageFinished(view, url);
		 	}

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLayout.setPbVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
          
        }
	 
}
