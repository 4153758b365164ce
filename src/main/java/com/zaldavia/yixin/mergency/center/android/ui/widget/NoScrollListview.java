/*
 * Replaces the height spec given by the parent with an AT_MOST spec of a very large size, so the
 * list measures to its full content height. The width spec is passed through unchanged.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows and so never scrolls by itself. It is meant to sit
 * inside a ScrollView together with other content, which then scrolls the whole page.
 */
public class NoScrollListview extends ListView {

    public NoScrollListview(Context context) {
        super(context);
    }

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size makes ListView measure every row and take their sum.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the size within the bits MeasureSpec leaves for it. The top two bits of
        // the int hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
