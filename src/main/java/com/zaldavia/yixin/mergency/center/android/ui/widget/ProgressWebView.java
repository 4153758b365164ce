/*
 * Holds at most one OnReturnTitle listener, and returnTitle() forwards a title string to it.
 * returnTitle() is package-private, so only classes in this package can deliver titles.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of CommWebViewActivity (headline_web): the page's title goes to the screen set
 * with {@link #setOnReturnTitle}, handed on by the package's {@link WebChromeClient} as each page
 * names itself; the screen's chrome client lays its progress bar over the view.
 */
public class ProgressWebView extends WebView {

    public interface OnReturnTitle {
        void getTitle(String title);
    }

    private OnReturnTitle onReturnTitle;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReturnTitle(OnReturnTitle onReturnTitle) {
        this.onReturnTitle = onReturnTitle;
    }

    /**
     * A title that arrives before a listener is set, or after one is cleared with null, is
     * dropped.
     */
    void returnTitle(String title) {
        if (onReturnTitle != null) {
            onReturnTitle.getTitle(title);
        }
    }
}
