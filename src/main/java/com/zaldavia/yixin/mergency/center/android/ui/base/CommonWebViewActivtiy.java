/*
 * Shows a web page inside the app in a WebView, under a configurable title bar and above an
 * optional bottom button. Callers start it through the static requsetCommonWebViewActivity
 * overloads, which put the URL and display flags into Intent extras under the private key
 * constants. onCreate reads them back through getWebUrl and initData, then posts a delayed message
 * so the handler loads the page once the views are configured. MyWebViewClient keeps later link
 * navigation inside the same WebView, shows and hides the title bar's progress indicator, and can
 * copy the page title into the bar. The back key steps through the WebView history before it
 * leaves the activity.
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

public class CommonWebViewActivtiy extends BaseActivity {
	private static final String TAG = CommonWebViewActivtiy.class.getSimpleName();
	/**
	 * Intent extra keys shared by the launch helpers and the reading code in getWebUrl and
	 * initData; if a key changes on only one side, the reader silently falls back to its default
	 * value.
	 */
	private static final String URL = "myUri";
	private static final String TITLE = "myTitle";
	private static final String LEFTBTN = "myLeftBtn";
	private static final String RIGHTBTN = "myRightBtn";
	private static final String TITLELAYOUT = "myTitleLayout";
	private static final String BOTTOMBTN = "myBottomBtn";
	private static final String BOTTOMBTNSTR = "myBottomBtnStr";
	private static final String USEWEBVIEWTITLE = "myUseWebViewTitle";
	private static final String WEBHOSTREQUEST = "myWebHostRequest";
	protected CommentTitleLayout mLayout;
	/**
	 * Assigned in initView; the handler and onKeyDown use it, so both depend on onCreate having
	 * reached initView.
	 */
	protected WebView mWebView = null;
	/**
	 * Final address to load, computed once in onCreate by getWebUrl; null means there is nothing
	 * to open.
	 */
	private String mUrl = null;
	/**
	 * Copied from the intent in initData and read by MyWebViewClient.onPageFinished after every
	 * page finishes loading.
	 */
	private boolean isUseWebViewTitle = false;
	protected LinearLayout mOptLay;

	private final static int MSG_START_LOAT_WEB = 1;

	/**
	 * Runs on the main thread; on MSG_START_LOAT_WEB it loads mUrl into the WebView that initView
	 * has already configured.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_START_LOAT_WEB:
				mWebView.loadUrl(mUrl);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yixin_web_com);
		YiXinApp.getInstance().addActivity(this);
		mUrl = getWebUrl();
		// With no URL the activity shows a toast and finishes without building the views, so no
		// load message is ever posted and mWebView stays null.
		if (mUrl == null) {
			Toast.makeText(this, "没有地址被打开", Toast.LENGTH_LONG).show();
			finish();
		} else {
			initView();
			initData();
			// The literal 1 equals MSG_START_LOAT_WEB; the load is posted 50 ms later instead of
			// being made directly, so it runs after onCreate has returned.
			handler.sendEmptyMessageDelayed(1, 50);
		}
	}

	/**
	 * Returns null for a missing or empty URL extra. Otherwise, unless WEBHOSTREQUEST is true,
	 * treats the extra as a path and prepends the base from HttpWebUrl.getStaticSkyHospitalUrl().
	 * For example, "news.html" with the flag absent becomes that base followed by "news.html",
	 * while with the flag true it is returned unchanged.
	 */
	private String getWebUrl() {
		String mUri = getIntent().getStringExtra(URL);
		boolean webHostRequest = getIntent().getBooleanExtra(WEBHOSTREQUEST, false);
		if (TextUtils.isEmpty(mUri)) {
			mUri = null;
		} else if (!webHostRequest) {
			mUri = HttpWebUrl.getStaticSkyHospitalUrl() + mUri;
		}
		return mUri;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		mLayout = (CommentTitleLayout) findViewById(R.id.lay_yixin_web_title);
		mOptLay = (LinearLayout) findViewById(R.id.ywc_btn_lay);
		// Hidden by default; initData shows it again only when the BOTTOMBTN extra is true.
		mOptLay.setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.webview);
		final WebSettings wsettings = mWebView.getSettings();
		wsettings.setJavaScriptEnabled(true); // 设置支持页面脚本
		wsettings.setBuiltInZoomControls(false);
		// Set before the first loadUrl so that the progress indicator and title handling also
		// apply to the initial page.
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * Each flag has a default for when the launcher did not put the extra: left button shown,
	 * right button hidden, title bar shown, page title not used, bottom button hidden. The shorter
	 * launch overloads rely on these defaults for every flag they leave out.
	 */
	protected void initData() {
		Intent intent = getIntent();
		String titleStr = intent.getStringExtra(TITLE);
		boolean leftVisibile = intent.getBooleanExtra(LEFTBTN, true);
		boolean rightVisibile = intent.getBooleanExtra(RIGHTBTN, false);
		boolean titleLayoutVisibile = intent.getBooleanExtra(TITLELAYOUT, true);
		isUseWebViewTitle = intent.getBooleanExtra(USEWEBVIEWTITLE, false);
		boolean bottomVisibileBtn = intent.getBooleanExtra(BOTTOMBTN, false);
		String bottomBtnString = intent.getStringExtra(BOTTOMBTNSTR);

		// An empty or missing title clears the text; when USEWEBVIEWTITLE is set, onPageFinished
		// later replaces it with the loaded page's title.
		if (TextUtils.isEmpty(titleStr)) {
			mLayout.getLeftText().setText("");
		} else {
			mLayout.getLeftText().setText(titleStr);
		}
		if (leftVisibile) {
			mLayout.getLeftButton().setVisibility(View.VISIBLE);
		} else {
			mLayout.getLeftButton().setVisibility(View.GONE);
		}
		if (rightVisibile) {
			mLayout.getRightButton().setVisibility(View.VISIBLE);
		} else {
			mLayout.getRightButton().setVisibility(View.GONE);
		}
		if (titleLayoutVisibile) {
			mLayout.setVisibility(View.VISIBLE);
		} else {
			mLayout.setVisibility(View.GONE);
		}
		if (bottomVisibileBtn) {
			mOptLay.setVisibility(View.VISIBLE);
			Button ywc_btn = (Button) findViewById(R.id.ywc_btn);
			// A missing label is replaced by empty text, so the button appears blank rather than
			// showing stale text.
			if (TextUtils.isEmpty(bottomBtnString)) {
				bottomBtnString = "";
			}
			ywc_btn.setText(bottomBtnString);
		} else {
			mOptLay.setVisibility(View.GONE);
		}

	}

	private class MyWebViewClient extends WebViewClient {
		// 使WebView能够在程序内进行以后的链接跳转
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			// Hides the indicator that onPageStarted showed; the two calls pair up for each page
			// load.
			mLayout.setPbVisibility(View.GONE);
			if (isUseWebViewTitle) {
				String title = view.getTitle();
				Print.e(TAG, title);
				mLayout.getLeftText().setText(view.getTitle());
			}
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mLayout.setPbVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

	}

	@Override
	public void processResult(Message msg) {

	}

	@Override
	public void onDataChanged(int what, BaseBean data) {

	}

	/**
	 * The most complete launcher. With webHostRequest true, uri is loaded unchanged; with false,
	 * uri is a path appended to the static base URL. A null or empty uri makes the started
	 * activity show a toast and close.
	 */
	public static void requsetCommonWebViewActivity(
			Context mContext, String uri, String title, boolean leftVisible,
			boolean rightVisibile, boolean titleVisible,
			boolean isUseWebViewTitle, boolean bottomVisibile,
			String bottomBtnStr, boolean webHostRequest) {
		Intent intent = new Intent(mContext, CommonWebViewActivtiy.class);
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
	 * Same as the fuller overload but without WEBHOSTREQUEST, so uri is always treated as a path
	 * under the static base URL.
	 */
	public static void requsetCommonWebViewActivity(
			Context mContext, String uri, String title, boolean leftVisible,
			boolean rightVisibile, boolean titleVisible,
			boolean isUseWebViewTitle, boolean bottomVisibile,
			String bottomBtnStr) {
		Intent intent = new Intent(mContext, CommonWebViewActivtiy.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(LEFTBTN, leftVisible);
		intent.putExtra(RIGHTBTN, rightVisibile);
		intent.putExtra(TITLELAYOUT, titleVisible);
		intent.putExtra(USEWEBVIEWTITLE, isUseWebViewTitle);
		intent.putExtra(BOTTOMBTN, bottomVisibile);
		intent.putExtra(BOTTOMBTNSTR, bottomBtnStr);
		mContext.startActivity(intent);
	}

	/**
	 * Sets only the URL, title and host flag; every display flag takes its default from initData.
	 */
	public static void requsetCommonWebViewActivityByWeb(
			Context mContext, String uri, String title, boolean webHost) {
		Intent intent = new Intent(mContext, CommonWebViewActivtiy.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(WEBHOSTREQUEST, webHost);
		mContext.startActivity(intent);
	}

	/**
	 * Leaves the bottom button hidden and treats uri as a path under the static base URL.
	 */
	public static void requsetCommonWebViewActivity(
			Context mContext, String uri, String title, boolean leftVisible,
			boolean rightVisibile, boolean titleVisible,
			boolean isUseWebViewTitle) {
		Intent intent = new Intent(mContext, CommonWebViewActivtiy.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(LEFTBTN, leftVisible);
		intent.putExtra(RIGHTBTN, rightVisibile);
		intent.putExtra(TITLELAYOUT, titleVisible);
		intent.putExtra(USEWEBVIEWTITLE, isUseWebViewTitle);
		mContext.startActivity(intent);
	}

	public static void requsetCommonWebViewActivity(
			Context mContext, String uri, String title, boolean leftVisible,
			boolean rightVisibile, boolean titleVisible) {
		Intent intent = new Intent(mContext, CommonWebViewActivtiy.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(LEFTBTN, leftVisible);
		intent.putExtra(RIGHTBTN, rightVisibile);
		intent.putExtra(TITLELAYOUT, titleVisible);
		mContext.startActivity(intent);
	}

	public static void requsetCommonWebViewActivity(
			Context mContext, String uri, String title, boolean leftVisible,
			boolean rightVisibile) {
		Intent intent = new Intent(mContext, CommonWebViewActivtiy.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(LEFTBTN, leftVisible);
		intent.putExtra(RIGHTBTN, rightVisibile);
		mContext.startActivity(intent);
	}

	public static void requsetCommonWebViewActivity(
			Context mContext, String uri, String title, boolean leftVisible) {
		Intent intent = new Intent(mContext, CommonWebViewActivtiy.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		intent.putExtra(LEFTBTN, leftVisible);
		mContext.startActivity(intent);
	}

	public static void requsetCommonWebViewActivity(
			Context mContext, String uri, String title) {
		Intent intent = new Intent(mContext, CommonWebViewActivtiy.class);
		intent.putExtra(URL, uri);
		intent.putExtra(TITLE, title);
		mContext.startActivity(intent);
	}

	/**
	 * Minimal launcher: uri is treated as a path, the title is cleared, and the layout uses all
	 * the defaults from initData.
	 */
	public static void requsetCommonWebViewActivity(Context mContext, String uri) {
		Intent intent = new Intent(mContext, CommonWebViewActivtiy.class);
		intent.putExtra(URL, uri);
		mContext.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyResult = false;
		// When the WebView has history, the back key goes one page back and the event is consumed;
		// on the first page, or for any other key, the event goes to BaseActivity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {// 监听是否能返回
			mWebView.goBack();
			onKeyResult = true;
		} else {
			onKeyResult = super.onKeyDown(keyCode, event);
		}
		return onKeyResult;
	}
}
