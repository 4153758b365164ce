/*
 * Wraps View.postOnAnimation, marked for API 16, so the runnable runs on the next animation frame.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
