/*
 * An ImageView carrying a public integer pos that callers set and read to tag the view.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewPos extends ImageView{
    public int pos;
    public ImageViewPos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
