/*
 * Sends each page title to a ProgressWebView host and answers old-style file chooser calls with no
 * file.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Chrome client of the app's web screens: hands each page's title to its {@link ProgressWebView},
 * and declares the file chooser older WebViews call for an upload field (openFileChooser, not part
 * of the platform's API), which a screen that takes uploads overrides.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Any other WebView only gets the base class's handling.
        if (view instanceof ProgressWebView) {
            ((ProgressWebView) view).returnTitle(title);
        }
        super.onReceivedTitle(view, title);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // A null value tells the WebView that no file was chosen, so the upload field is not left
        // waiting.
        uploadMsg.onReceiveValue(null);
    }
}
