package com.zaldavia.yixin.mergency.center.android.ui.duiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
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
 * opener sets: "积分规则" on the title, the share button a page turns on by opening
 * {@code dbshare?shareUrl=…&shareThumbnail=…&shareTitle=…&shareSubtitle=…}, and the page's
 * script object {@code duiba_app} (login, copyCode, localRefresh).
 */
public class CreditActivity extends Activity {

    public interface CreditsListener {
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        void onLoginClick(WebView webView, String currentUrl);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String credits);

        void onJiFenGuiZe();
    }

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
        titleLayout.setCommentTitleBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
        titleLayout.getLeftText().setTextColor(Color.parseColor(getIntent().getStringExtra("titleColor")));
        titleLayout.getRightTextView().setText(R.string.credit_rules);
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void login() {
                if (creditsListener != null) {
                    creditsListener.onLoginClick(webView, webView.getUrl());
                }
            }

            @JavascriptInterface
            public void copyCode(String code) {
                if (creditsListener != null) {
                    creditsListener.onCopyCode(webView, code);
                }
            }

            @JavascriptInterface
            public void localRefresh(String credits) {
                if (creditsListener != null) {
                    creditsListener.onLocalRefresh(webView, credits);
                }
            }
        }, "duiba_app");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleLayout.getLeftText().setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("dbshare")) {
                    showShare(Uri.parse(url));
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void showShare(final Uri share) {
        titleLayout.getRightLayout().setBackgroundResource(R.mipmap.share);
        titleLayout.getRightLayout().setVisibility(View.VISIBLE);
        titleLayout.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creditsListener != null) {
                    creditsListener.onShareClick(webView, share.getQueryParameter("shareUrl"),
                            share.getQueryParameter("shareThumbnail"), share.getQueryParameter("shareTitle"),
                            share.getQueryParameter("shareSubtitle"));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
