/*
 * A ViewPager that can leave move gestures to the current page's PhotoView instead of swiping. A
 * registered CurrPhotoViewListener maps the current index to its PhotoView. While that view's
 * isScaleAndNotAtSide() is true, moves are not intercepted. The next intercepted event is then
 * replayed to ViewPager as a down, so dragging restarts from there.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {

    private CurrPhotoViewListener mCurrListener = null;
    private MotionEvent lastMotionEvent = null;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (mCurrListener != null) {
            int currIdx = getCurrentItem();
            PhotoView pv = mCurrListener.onGetCurrPhotoImageView(currIdx);

            if (pv != null
                    && event.getAction() == MotionEvent.ACTION_MOVE
                    && pv.isScaleAndNotAtSide()) {

                // Kept only as a flag that the following event must be restarted as a down.
                lastMotionEvent = event;

                return false;
            }
        }

        if (lastMotionEvent != null) {
            // Rewriting the action makes ViewPager take this point as a fresh drag origin rather
            // than a jump from an older position.
            event.setAction(MotionEvent.ACTION_DOWN);
            boolean tmpb = false;
            try {
                // An IllegalArgumentException from the superclass is swallowed and counted as no
                // interception.
                tmpb = super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
            }

            lastMotionEvent = null;
            return tmpb;
        } else {
            boolean tmpb = false;
            try {
                tmpb = super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
            }
            return tmpb;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean tmpb = false;
        try {
            tmpb = super.onTouchEvent(event);
        } catch (Exception e) {
        }
        return tmpb;
    }

    public void setOnCurrPhotoViewListener(CurrPhotoViewListener listener) {
        mCurrListener = listener;
    }


    public static interface CurrPhotoViewListener {
        public PhotoView onGetCurrPhotoImageView(int index);
    }
}
