/*
 * Hosts a web page in a ProgressWebView and links it to native screens. onCreate wires up the
 * view, the settings, both clients and the JavaScript object named Android. It then loads the URL
 * from the starting intent, optionally with the session and a user id appended. Pages call the
 * bridge to start payment, publishing, account screens or sharing, and onActivityResult answers by
 * reloading the page, loading a follow-up page, or finishing with a broadcast. Page titles are
 * kept in the titles list as a stack that back navigation trims in step with the WebView history,
 * so the title bar follows the page shown.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.inteface.WebClientListener;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.DaoCaoBaoOrderInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.OrderInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ShareInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.charity.ApplicantActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.charity.InstitutionalApplication;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.charity.PublishMyActivities;
import com.zaldavia.yixin.mergency.center.android.ui.pay.alipayclient.UserPayServiceActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.BindAccountActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.CompleteUserActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.UrgencyCardActivity;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgListActivity;
import com.zaldavia.yixin.mergency.center.android.utility.ImageFilePath;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.SharedUtil;

import java.util.ArrayList;
import java.util.List;

public class CommWebViewActivity extends BaseActivity implements ProgressWebView.OnReturnTitle {
    private String TAG = MsgListActivity.class.getSimpleName();
    private ProgressWebView webView;
    private CommentTitleLayout titleLayout;
    /**
     * The session token is read once when the activity is built, so later code that rereads the
     * config may see a newer value than this cached one.
     */
    private String ss = YiXin.config.getString("key.account.session", "");
    private boolean reload = false;
    /**
     * RELOAD_FLAG, SEC_LEVEL_DOMAIN, NEED_SS, SHOW_RIGHT_BTN and NEED_UID are extra keys read in
     * initData. GO_TO_SOSPACKAGE, RELOAD_JI_JIU_ZHUANG_BEI and RELOAD_DING_ZHI_URL are broadcast
     * actions sent just before finishing.
     */
    public static String RELOAD_FLAG = "intent.key.web.action.reload";
    public static final String GO_TO_SOSPACKAGE = "GO_TO_SOSPACKAGE";
    public static String SEC_LEVEL_DOMAIN = "intent.key.web.second_level_domain";
    public static String NEED_SS = "need_ss";
    public static String RELOAD_JI_JIU_ZHUANG_BEI = "reload_ji_jiu_zhuang_bei";
    public static String SHOW_RIGHT_BTN = "show_right_btn";
    public static String NEED_UID = "need_uid";
    private boolean showRight = false;
    /**
     * Request codes 3 to 7 must stay distinct from each other and from the file chooser codes 1
     * and 2, because onActivityResult tells results apart only by these values.
     */
    private static final int PUBLISH_ACTIVITY = 3;
    private static final int GO_TO_PAY = 4;

    public static String RELOAD_DING_ZHI_URL = "reload_ding_zhi_url";

    private static final int BIND_EMAIL = 5;
    private static final int COMPELETE = 6;
    private static final int COMPELETE_EME = 7;

    /**
     * Stack of page titles with one entry pushed per title callback; back navigation pops as many
     * entries as the history steps it took, and the top entry is shown in the title bar.
     */
    List<String> titles = new ArrayList<>();
    /**
     * Created on the main thread, so messages posted from the JavaScript bridge thread are handled
     * where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(android.os.Message msg) {
            // Message 0 carries a ShareInfo from sh_evoke_share and turns the right title slot
            // into a share button for it.
            switch (msg.what) {
                case 0:
                    titleLayout.getRightLayout().setBackground(getResources().getDrawable(R.mipmap.share));
                    titleLayout.getRightLayout().setVisibility(View.VISIBLE);
                    final ShareInfo shareInfo = (ShareInfo) msg.obj;
                    titleLayout.getRightLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedUtil.showShare(CommWebViewActivity.this,0,shareInfo);
                        }
                    });
                    isBackHiddenShareButton=true;
                    break;

                default:
                    break;
            }


        }


    };
    private MyWebViewClient myWebViewClient;
    private boolean isBackHiddenShareButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        YiXinApp.getInstance().addActivity(this);

        // initView must run before initData and setData, since both use webView and titleLayout,
        // and the chrome client constructor adds its progress bar to webView.
        initView();
        initData();
        setListener();
        setData();

        // The keyboard starts hidden and the window resizes when it opens, so input fields in the
        // page stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    private void initView() {
        webView = (ProgressWebView) findViewById(R.id.headline_web);

        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
    }

    public ValueCallback<Uri[]> mFilePathCallback;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initData() {

        WebSettings wsettings = webView.getSettings();
        wsettings.setJavaScriptEnabled(true);// 打开Javascript支持

        wsettings.setBuiltInZoomControls(true);// 显示放大缩小按钮
        myWebViewClient = new MyWebViewClient();
        webView.setWebViewClient(myWebViewClient);
        webView.setWebChromeClient(new MyWebChromeClient(this));
        // Page scripts reach WebAppInterface as the global Android object; only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        Intent i = getIntent();
        // Reload defaults to true when the extra is absent, and need_ss does the same; the right
        // button stays off unless it is requested.
        reload = i.getBooleanExtra(RELOAD_FLAG, true);
        boolean neadSS = i.getBooleanExtra(NEED_SS, true);
        showRight = i.getBooleanExtra(SHOW_RIGHT_BTN, false);
        long needUid = i.getLongExtra(NEED_UID, 0);
        // The session is appended directly to the given URL, so callers pass a URL that ends where
        // the token belongs. For example, base?ss= with session abc and uid 42 gives
        // base?ss=abc&suid=42; a uid of 0 means none is appended.
        if(neadSS){
            if (needUid == 0) {
                webView.loadUrl(i.getStringExtra(SEC_LEVEL_DOMAIN) + ss);
            } else {
                webView.loadUrl(i.getStringExtra(SEC_LEVEL_DOMAIN) + ss + "&suid=" + needUid);
            }
        }else{
            webView.loadUrl(i.getStringExtra(SEC_LEVEL_DOMAIN));
        }
        registerReceiver();
    }

    private void registerReceiver() {
    }

    private void setData() {
        titleLayout.getLeftText().setVisibility(View.VISIBLE);
        // The title bar back button mirrors the hardware back key: it steps back through page
        // history while there is any, and otherwise returns RESULT_OK and closes.
        titleLayout.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    // 返回前一个页面
                    doGoBack();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        // Only when SHOW_RIGHT_BTN was true does the right slot get the add icon, and a tap then
        // loads a fixed form page with the cached session.
        if (showRight) {
            titleLayout.getRightLayout().setBackgroundResource(R.mipmap.add);
            titleLayout.getRightLayout().setVisibility(View.VISIBLE);
            titleLayout.getRightLayout().setOnClickListener(rightClick);
        }

    }

    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webView.loadUrl("http://api.example/firstaid/innerweb/volunteer/vltform.php?ss=" + ss);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        if (reload) {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setListener() {
        webView.setOnReturnTitle(this);

    }


    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = false;
        // Back is consumed only when the web view has history. Any other key, or back on the first
        // page, records RESULT_OK and falls to the default handling, which closes the activity for
        // back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // 返回前一个页面
            ret = true;
            doGoBack();

        } else {
            setResult(RESULT_OK);

            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }


    /**
     * Steps back past every history entry that shares the current page's path without its query,
     * and returns the step count so the caller can pop that many titles. Example: with history A,
     * B?x=1, C, B?x=2 and B?x=2 current, k is 0 and n is 3, so it goes back three steps to A.
     */
    private int goBack() {
        String url = webView.getUrl();
        String u = null;

        int n = 1;
        int index = url.lastIndexOf("?");
        if (index != -1) {
            u = url.substring(0, index);

            int k = 0;
            WebBackForwardList historyList = webView.copyBackForwardList();
            int size = historyList.getSize();
            for (int i = 0; i < size; i++) {
                WebHistoryItem item = historyList.getItemAtIndex(i);
                String urlx = item.getUrl();
                if (urlx.contains(u)) {
                    // k is one before the first entry whose URL contains the path, which is the
                    // entry to show after going back.
                    k = i - 1;
                    break;
                }

            }

            for (int i = size - 1; i > k; i--) {
                WebHistoryItem item = historyList.getItemAtIndex(i);
                String urlx = item.getUrl();

                if (urlx.contains(url)) {
                    n = i - k;
                    break;
                }

            }


            if (-n < 0) {
                webView.goBackOrForward(-n);
            } else {
                webView.goBack();
            }
        } else {
            webView.goBack();
        }


        return n;
    }

    /**
     * Shows the right title slot and makes it clickable when the page title equals this exact
     * text; any other title leaves the slot as it is.
     */
    private void rightShow(String titleFirst){
        if(TextUtils.equals("志愿者联盟", titleFirst)){
            titleLayout.getRightLayout().setVisibility(View.VISIBLE);
            titleLayout.getRightLayout().setClickable(true);
        }
    }


    @Override
    public void processResult(Message msg) {

    }


    @Override
    public void onDataChanged(int key, BaseBean bean) {
        closeProgressDialog();

    }


    /**
     * Called by ProgressWebView for each title. The title is pushed even when it equals the
     * previous one, and rightShow may reveal the right slot.
     */
    @Override
    public void getTitle(String title) {
        titles.add(title);
        titleLayout.getLeftText().setText(title);
        rightShow(title);
    }


    /**
     * 本地图片上传
     */
    private ValueCallback<Uri> mUploadMessage;
    public final static int FILECHOOSER_RESULTCODE = 2;
    public final static int INPUT_FILE_REQUEST_CODE = 1;

    private String mCameraPhotoPath;

    /**
     * Dispatches on the request code. Both file chooser branches always answer and then clear
     * their callback, even with null, so the page can open a chooser again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            // A content URI becomes a file URI when ImageFilePath resolves a local path; otherwise
            // the original URI is passed on.
            if (result != null) {
                    String filePath = ImageFilePath.getPath(this, result);
                    if (!TextUtils.isEmpty(filePath)) {
                        result = Uri.parse("file:///" + filePath);
                    }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // With no returned intent, the stored camera path is used when it is set; a
                // cancelled pick yields null, which the web view treats as no file chosen.
                if (null == intent) {
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else if (requestCode == PUBLISH_ACTIVITY && resultCode == RESULT_OK) {
            // The publish screen returns the oid, which selects the record page; that page is
            // loaded with the session read fresh from the config.
            String oid = intent.getStringExtra("oid");
            webView.loadUrl("http://api.example/firstaid/innerweb/cooperation/pubrecord.php?oid=" + oid + "&ss=" + YiXin.config.getString("key.account.session", ""));
        } else if (requestCode == GO_TO_PAY && resultCode == RESULT_OK) {
            // businesstype decides the follow-up. 0 loads the purchase records page, and 1 closes
            // this screen and broadcasts RELOAD_DING_ZHI_URL. 2 either closes and broadcasts
            // RELOAD_JI_JIU_ZHUANG_BEI, or returns to the first history entry.
            String type = intent.getStringExtra("businesstype");
            if ("0".equals(type)) {
                webView.loadUrl("http://api.example/firstaid/innerweb/packageGoods/records.php?ss=" + YiXin.config.getString("key.account.session", ""));
            } else if ("1".equals(type)) {
                finish();
                Intent ii = new Intent(RELOAD_DING_ZHI_URL);
                sendBroadcast(ii);
            } else if ("2".equals(type)) {
                boolean reloadFirstPage = intent.getBooleanExtra("reloadFirstPage",false);
                if(reloadFirstPage){
                    finish();
                    Intent ii = new Intent(RELOAD_JI_JIU_ZHUANG_BEI);
                    sendBroadcast(ii);
                }else{
                    // The listener is registered before going back so it sees the page that
                    // goBackFirst lands on. When that page is history entry 0 it loads the order
                    // page, then removes itself so later loads are unaffected.
                    myWebViewClient.setOnFinishListener(new WebClientListener() {
                        @Override
                        public void onFinishiPage(String url) {
                            WebBackForwardList historyList = webView.copyBackForwardList();
                            WebHistoryItem item = historyList.getItemAtIndex(0);

                            if(item.getUrl().equals(url)) {
                                webView.loadUrl("http://api.example/firstaid/innerweb/ergency_action/order_manage.php?oid=1&ss=" + YiXin.config.getString("key.account.session", ""));
                            }
                            myWebViewClient.removeOnFinishListener();
                        }
                    });
                    // goBackFirst returns how many steps it went back, and that many titles are
                    // popped so the title bar matches the root page.
                    int k = goBackFirst();
                    if (titles.size() > 1) {
                        for (int i = 0; i < k && !titles.isEmpty(); i++) {
                            titles.remove(titles.size() - 1);
                        }
                        if (titles.size() >= 1) {
                            String title = titles.get(titles.size() - 1);
                            Print.e("fff", "title-->" + title);
                            titleLayout.getLeftText().setText(titles.get(titles.size() - 1));
                        }
                    }
                    Print.e("fff","急救装备记录url-->http://api.example/firstaid/innerweb/ergency_action/order_manage.php?oid=1");
                }
            }
        } else if (resultCode == RESULT_OK && (requestCode == BIND_EMAIL || requestCode == COMPELETE || requestCode == COMPELETE_EME)) {
            webView.reload();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 显示加载进度并处理网页中的文件选择
     */
    public class MyWebChromeClient extends WebChromeClient {
        private ProgressBar progressbar;
        private Activity context;

        public MyWebChromeClient(Context context) {
            progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // The bar height is 3dp converted to pixels and truncated, for example 6 pixels at
            // density 2. The bar sits at the top left across the full width of the web view.
            int k = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
            progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, k, 0, 0));
            webView.addView(progressbar);
        }

        // For Lollipop 5.0+ Devices
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
            // Only one chooser may be pending, so an older callback is answered with null before
            // the new one is stored.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
            mFilePathCallback = filePathCallback;

            Intent contentSelectionIntent = fileChooserParams.createIntent();

            try {
                startActivityForResult(contentSelectionIntent, INPUT_FILE_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // Without an app to handle the picker, the callback is dropped and false is
                // returned, so the request counts as not handled.
                mFilePathCallback = null;
                Toast.makeText(CommWebViewActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }

            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            openFileChooser(uploadMsg, "");

        }

        /**
         * Stores the single-file callback and opens a system chooser for openable content of
         * acceptType; the result arrives under FILECHOOSER_RESULTCODE.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            openFileChooser(uploadMsg, acceptType);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);

                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    private class MyWebViewClient extends WebViewClient {
        private WebClientListener listener;

        /**
         * Every link is loaded inside this web view and reported as handled, so navigation never
         * leaves for an external browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Print.e("fff", url);
            view.loadUrl(url);

            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each load, the page's sh_evoke_shares script function is run; then the
            // optional one-shot listener sees the finished URL.
            webView.loadUrl("javascript:sh_evoke_shares()");
            if(listener!=null){
                listener.onFinishiPage(url);
            }

        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void setOnFinishListener(WebClientListener listener){
            this.listener = listener;
        }

        public void removeOnFinishListener(){
            if(listener!=null){
                listener=null;
            }
        }
    }

    /**
     * Page scripts call these methods on a web view thread rather than the main thread, which is
     * why UI changes go through mHandler.
     */
    public class WebAppInterface{
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }
        /**
         * Parses the page's JSON into DaoCaoBaoOrderInfo, copies sn, ss, business type and total
         * price into an OrderInfo, and opens the payment screen. Its result returns under
         * GO_TO_PAY.
         */
        @JavascriptInterface
        public void gotoPay(String json) {

            Print.e(TAG,"back>>>  "+json);
            DaoCaoBaoOrderInfo daoCaoBaoOrderInfo;
            Gson gson = new Gson();
            daoCaoBaoOrderInfo = gson.fromJson(json,DaoCaoBaoOrderInfo.class);
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setSn(daoCaoBaoOrderInfo.getSn());
            orderInfo.setSs(daoCaoBaoOrderInfo.getSs());
            orderInfo.setPayBusinessType(daoCaoBaoOrderInfo.getPayBusinessType());
            orderInfo.setTotal_price(daoCaoBaoOrderInfo.getTotal_price());
            startActivityForResult(new Intent(CommWebViewActivity.this, UserPayServiceActivity.class).putExtra("orderInfo",orderInfo),GO_TO_PAY);
        }

        @JavascriptInterface
        public void goToAddauth() {
            startActivity(new Intent(CommWebViewActivity.this,ApplicantActivity.class));
        }

        @JavascriptInterface
        public void gotoApply() {
            startActivity(new Intent(CommWebViewActivity.this,InstitutionalApplication.class));
        }

        /**
         * oid and aid are passed on to the publish screen, and a RESULT_OK reply loads the record
         * page for the returned oid.
         */
        @JavascriptInterface
        public void gotoPublish(String oid, String aid) {
            Intent intent = new Intent();
            intent.putExtra("oid", oid);
            intent.putExtra("aid", aid);
            intent.setClass(CommWebViewActivity.this, PublishMyActivities.class);
            startActivityForResult(intent, PUBLISH_ACTIVITY);
        }

        /**
         * All four values must be non-empty or the call is ignored; a complete set is posted to
         * mHandler as message 0.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @JavascriptInterface
        public void sh_evoke_share(String url, String title, String imageurl, String content) {
            Print.e("ff", String.format("url-->%s,title-->%s,imageurl-->%s,content-->%s", url, title, imageurl, content));
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(imageurl) && !TextUtils.isEmpty(content)) {
                android.os.Message msg = mHandler.obtainMessage();
                msg.what = 0;
                ShareInfo shareInfo = new ShareInfo(url, title, imageurl, content);
                msg.obj = shareInfo;
                mHandler.sendMessage(msg);
            }
        }

        /**
         * 跳转到邮箱认证
         */
        @JavascriptInterface
        public void mailAuth() {
            Print.e("ff", "邮箱认证");
            startActivityForResult(new Intent(getApplicationContext(), BindAccountActivity.class), BIND_EMAIL);
        }

        /**
         * 跳转到个人身份认证
         */
        @JavascriptInterface
        public void userinfoAuth() {
            startActivityForResult(new Intent(getApplicationContext(), CompleteUserActivity.class), COMPELETE);
        }

        /**
         * 跳转到急救员认证
         */
        @JavascriptInterface
        public void aidAuth() {
            startActivityForResult(new Intent(getApplicationContext(), UrgencyCardActivity.class), COMPELETE_EME);
        }

        /**
         * 关闭当前页并发送跳转急救包的广播
         */
        @JavascriptInterface
        public void goToSospackage() {
            finish();
            Intent intent = new Intent(GO_TO_SOSPACKAGE);
            sendBroadcast(intent);
        }


    }

    /**
     * Goes back to history entry 0 and returns the step count, using the index of the newest entry
     * that contains the current URL as the distance. Example: with four entries and the current
     * page last, n is 3 and goBackOrForward(-3) lands on entry 0. A URL without a query takes one
     * plain step and returns 1.
     */
    private int goBackFirst() {
        String url = webView.getUrl();
        String u = null;

        int n = 1;
        int index = url.lastIndexOf("?");
        if (index != -1) {
            u = url.substring(0, index);

            int k = 0;
            WebBackForwardList historyList = webView.copyBackForwardList();
            int size = historyList.getSize();

            for (int i = size - 1; i > k; i--) {
                WebHistoryItem item = historyList.getItemAtIndex(i);
                String urlx = item.getUrl();

                if (urlx.contains(url)) {
                    n = i - k;
                    break;
                }

            }


            if (-n < 0) {
                webView.goBackOrForward(-n);
            } else {
                webView.goBack();
            }
        } else {
            webView.goBack();
        }


        return n;
    }

    /**
     * Hides the right slot only after a share button has been shown. The flag is never cleared, so
     * it applies to every later back step.
     */
    private void hidenShareButton() {
        if (isBackHiddenShareButton) {
            titleLayout.getRightLayout().setVisibility(View.GONE);
        }
    }

    /**
     * With two or more titles, pops one title per history step taken, shows the new top title and
     * reapplies rightShow. With one title or none, the list and the title bar stay unchanged.
     */
    private void doGoBack() {
        int k = goBack();
        if (titles.size() > 1) {
            for (int i = 0; i < k && !titles.isEmpty(); i++) {
                titles.remove(titles.size() - 1);
            }
            if (titles.size() >= 1) {
                titleLayout.getLeftText().setText(titles.get(titles.size() - 1));
                rightShow(titles.get(titles.size()-1));
            }
            hidenShareButton();
        }
    }

}
