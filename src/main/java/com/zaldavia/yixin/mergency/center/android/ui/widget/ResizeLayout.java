/*
 * Detects the soft keyboard by comparing the layout's new height with the display height. That
 * height is read at construction and again in onScreenOrientationChanged. Each size change is
 * posted to a handler held in a static field, so it is shared by all instances, and nothing
 * happens until bindUiHandler supplies one. When the keyboard opens, the footer attach view is
 * hidden and a scroll-to-bottom message is sent. The same message is sent once when it closes.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.manager.message.TalkUiMessage;

public class ResizeLayout extends RelativeLayout {
    private static int mLastHeight = 0;
    private static final int SOFTKEYPAD_MIN_HEIGHT = 150;
    /**
     * The field is static, so binding a handler in one instance replaces it for every instance.
     */
    private static Handler mUiHandler;
    private boolean softKeyboardOpen = false;
    private int height;

    public ResizeLayout(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws.
        Activity context1 = (Activity) context;
        height = context1.getWindowManager().getDefaultDisplay().getHeight();
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Activity context1 = (Activity) context;
        height = context1.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Call this after a rotation so the check compares against the new display height.
     */
    public void onScreenOrientationChanged(Configuration newConfig,Activity context) {
        height = context.getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    protected void onSizeChanged(int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mUiHandler != null) {
            mUiHandler.post(new Runnable() {
                public void run() {
                    boolean needSendMsg = false;
                    // Example: a 1920 display with h = 1100 differs by 820, which is over 150, so
                    // the keyboard counts as open. With h = 1880 the difference is 40, so it
                    // counts as closed, and a message is sent only if it was open before.
                    if (height - h > SOFTKEYPAD_MIN_HEIGHT) {
                        softKeyboardOpen = true;
                        findViewById(R.id.layout_footer_attach).setVisibility(View.GONE);
                        needSendMsg = true;
                    } else if (softKeyboardOpen) {
                        softKeyboardOpen = false;
                        needSendMsg = true;
                    }
                    if (needSendMsg && mUiHandler != null) {
                        mUiHandler.sendEmptyMessage(TalkUiMessage.SCROLL_MSG_BOTTOM);
                    }
                    mLastHeight = h;
                }
            });
        }
    }

    public void bindUiHandler(Handler uiHandler) {
        this.mUiHandler = uiHandler;
    }

    public void initOldHeight() {
        this.mLastHeight = 0;
    }
}
