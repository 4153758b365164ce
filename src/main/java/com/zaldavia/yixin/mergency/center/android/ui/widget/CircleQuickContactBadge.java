/*
 * Adds only constructors, each passing straight to the matching CircleImageView constructor. The
 * circle mask, the optional ring and the default centre-crop all come from the parent's init().
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round contact picture of a push-message row (PushMessageManagerActivity). It is a plain
 * {@link CircleImageView}: it shows the sender's avatar as a circle and takes no clicks of its
 * own, so a tap on it reaches the list row like a tap anywhere else on the row.
 */
public class CircleQuickContactBadge extends CircleImageView {

    public CircleQuickContactBadge(Context context) {
        super(context);
    }

    public CircleQuickContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleQuickContactBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
