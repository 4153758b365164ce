/*
 * Shows the points-mall web page in a WebView and forwards the page's requests to whatever
 * listener the opener placed in the static field. onCreate colours the title bar from two intent
 * extras, wires the rules and back buttons, and registers the script bridge under the name
 * credits. Only after that does it load the url extra. Bridge calls arrive off the UI thread, so
 * each one is posted with runOnUiThread and reads the listener there, when it runs. The WebView's
 * page title becomes the title bar's left text, and back walks the page history first.
 */
package com.zaldavia.yixin.mergency.center.android.ui.duiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

/**
 * 积分商城: the points mall's web page (extra "url", title bar coloured by "navColor" with text in
 * "titleColor"). What the page asks of the app goes to the static {@link #creditsListener} its
 * opener sets: "积分规则" on the title, and the page's script object {@code credits} (share, login,
 * copyCode, localRefresh), whose calls come on the page's script thread and are handed to the UI
 * thread.
 */
public class CreditActivity extends Activity {

    /**
     * Each callback gets the WebView so the listener can act on the page, for example by loading a
     * new URL after a login.
     */
    public interface CreditsListener {
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        void onLoginClick(WebView webView, String currentUrl);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String credits);

        void onJiFenGuiZe();
    }

    /**
     * Static, so it is shared by every instance and must be set before the page asks for anything;
     * while it is null, every request is dropped.
     */
    public static CreditsListener creditsListener;

    private WebView webView;
    private CommentTitleLayout titleLayout;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_activity);
        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
        webView = (WebView) findViewById(R.id.webview);
        // Both colour extras must be strings that parseColor accepts, such as "#e43d37"; a
        // malformed value makes parseColor throw, and the activity fails in onCreate.
        titleLayout.setCommentTitleBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
        titleLayout.getLeftText().setTextColor(Color.parseColor(getIntent().getStringExtra("titleColor")));
        titleLayout.getRightTextView().setText(R.string.credit_rules);
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the screen opened is
                // still used.
                if (creditsListener != null) {
                    creditsListener.onJiFenGuiZe();
                }
            }
        });
        titleLayout.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge's methods are called on the WebView's script thread, not the UI thread, so
        // each one only posts a Runnable and returns.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void share(final String shareUrl, final String thumbnail, final String title, final String subtitle) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (creditsListener != null) {
                            creditsListener.onShareClick(webView, shareUrl, thumbnail, title, subtitle);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void login() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (creditsListener != null) {
                            // getUrl is read inside the Runnable, on the UI thread, so it gives
                            // the page shown when the login request is handled.
                            creditsListener.onLoginClick(webView, webView.getUrl());
                        }
                    }
                });
            }

            @JavascriptInterface
            public void copyCode(final String code) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (creditsListener != null) {
                            creditsListener.onCopyCode(webView, code);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void localRefresh(final String credits) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (creditsListener != null) {
                            creditsListener.onLocalRefresh(webView, credits);
                        }
                    }
                });
            }
        }, "credits");
        // Each title the page reports replaces the left text, so the bar follows the page as it
        // navigates.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleLayout.getLeftText().setText(title);
            }
        });
        // A plain WebViewClient keeps link navigation inside this WebView, which gives
        // onBackPressed a history to walk.
        webView.setWebViewClient(new WebViewClient());
        // Loading comes last, so the credits bridge and both clients are already in place for the
        // first page.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
