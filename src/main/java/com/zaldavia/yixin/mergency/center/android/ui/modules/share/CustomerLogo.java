/*
 * Plain holder for a custom share entry's label, enabled and disabled bitmaps, and click listener.
 */
package com.zaldavia.yixin.mergency.center.android.ui.modules.share;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
    public String label;
    public Bitmap enableLogo;
    public Bitmap disableLogo;
    public View.OnClickListener listener;
}
