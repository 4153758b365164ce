/*
 * Keeps two matrices: a base that fits the picture into the content area, and a user matrix
 * holding zoom and pan. Their product is what the ImageView draws. Every gesture changes only the
 * user matrix through setScale or postTranslate. Then applyMatrix corrects it so the picture stays
 * inside the view or centred, and installs the product. A new picture or size rebuilds the base
 * and clears the user matrix. getDisplayRect maps the picture's bounds through the product and
 * serves zoom checks, edge checks and the bounds correction.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted and centred, and lets the user zoom it: pinch to
 * scale between 1x and {@link #MAX_SCALE}, double tap to switch between 1x and
 * {@link #MID_SCALE}, and drag to move a zoomed picture (kept inside the view). Taps and long
 * presses still reach the click and long-click listeners.
 *
 * <p>{@link PhotoViewPager} asks {@link #isScaleAndNotAtSide()} so that a drag on a zoomed picture
 * pans it instead of turning the page; {@link #canScrollHorizontally(int)} tells the pager the
 * same thing per direction.
 */
public class PhotoView extends ImageView {

    public static final float MIN_SCALE = 1.0f;

    public static final float MID_SCALE = 2.0f;

    public static final float MAX_SCALE = 3.0f;

    /** Slack, in pixels, when checking whether an edge of the picture is at the view's edge. */
    private static final float EDGE_SLACK = 1f;

    /** Fits the picture into the view; set when the picture or the size changes. */
    private Matrix mBaseMatrix;

    /** The user's zoom and offset, applied after the base matrix. */
    private Matrix mSuppMatrix;

    /**
     * Reused to hold base times user, to avoid making a Matrix on every draw step.
     */
    private Matrix mDrawMatrix;

    /**
     * Reused by getDisplayRect; each call overwrites it, so a caller must read it before the next
     * call.
     */
    private RectF mDisplayRect;

    /**
     * Scratch array for Matrix.getValues.
     */
    private float[] mValues;

    private ScaleGestureDetector mScaleDetector;

    private GestureDetector mGestureDetector;

    /** Horizontal direction of the last drag step of the current touch: &gt;0 right, &lt;0 left. */
    private float mLastDragDx;

    /** False while ImageView's constructor runs, before the fields above exist. */
    private boolean mReady;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every field is set before mReady becomes true, and resetZoom runs last, because it returns
     * early while mReady is false.
     */
    private void init(Context context) {
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        mDisplayRect = new RectF();
        mValues = new float[9];
        // ImageView uses the image matrix only in MATRIX scale type, so this is needed for
        // setImageMatrix to have any effect.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mReady = true;
        resetZoom();
    }

    // ---- pictures: each new one starts fitted, unzoomed ----

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The new picture's size changes the base matrix, so any zoom on the old one is cleared.
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /** Shows the picture fitted and centred again, at 1x. */
    public void resetZoom() {
        // ImageView's constructor can call the overridden setters before init has built the
        // matrices.
        if (!mReady) {
            return;
        }
        updateBaseMatrix();
        mSuppMatrix.reset();
        applyMatrix();
    }

    /**
     * The base is reset first, so a missing picture, a zero-size view or a picture without an
     * intrinsic size leaves it as identity.
     */
    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getContentWidth();
        int vh = getContentHeight();
        if (d == null || vw <= 0 || vh <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // CENTER scales by the smaller ratio and centres. A 2000x1000 picture in a 1000x1000 view
        // becomes 1000x500, starting 250 from the top.
        mBaseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
    }

    // ---- zoom ----

    /** The user's zoom: 1 when the picture is shown fitted. */
    public float getScale() {
        if (!mReady) {
            return MIN_SCALE;
        }
        // Only the user matrix is read, so 1 means fitted whatever the base scale is. It only ever
        // gets uniform scales, so X stands for both axes.
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Zooms to scale (clamped to 1..MAX_SCALE) around the centre of the view. */
    public void setScale(float scale) {
        // Content coordinates, so the centre excludes padding.
        setScale(scale, getContentWidth() / 2f, getContentHeight() / 2f);
    }

    /**
     * Zooms to scale (clamped to 1..MAX_SCALE) keeping the point (focusX, focusY), in content
     * coordinates, where it is.
     */
    public void setScale(float scale, float focusX, float focusY) {
        if (!mReady || getDisplayRect() == null) {
            return;
        }
        // The target is clamped, not the factor. From 2 a pinch asking for 5 goes to 3, a factor
        // of 1.5.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = target / getScale();
        // postScale around the focus keeps that point still. The correction in applyMatrix may
        // then shift the picture back inside the view.
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * True while the picture is zoomed (or being pinched) and a drag should move it rather than
     * turn the page: false at 1x, when the zoomed picture still fits the view's width, and when
     * the last drag pushed against the left or right edge.
     */
    public boolean isScaleAndNotAtSide() {
        if (!mReady) {
            return false;
        }
        // During a pinch the pager must never take the gesture, even at 1x.
        if (mScaleDetector.isInProgress()) {
            return true;
        }
        // The 0.01 margin absorbs float error, so a reset picture counts as unzoomed.
        if (getScale() <= MIN_SCALE + 0.01f) {
            return false;
        }
        RectF rect = getDisplayRect();
        if (rect == null || rect.width() <= getContentWidth() + EDGE_SLACK) {
            return false;
        }
        // EDGE_SLACK lets an edge within one pixel count as touching, since the correction can
        // leave fractions.
        boolean atLeft = rect.left >= -EDGE_SLACK;
        boolean atRight = rect.right <= getContentWidth() + EDGE_SLACK;
        // A right drag with the left edge already showing, or a left drag at the right edge, hands
        // the drag to the pager so it can turn the page.
        if (atLeft && mLastDragDx > 0) {
            return false;
        }
        if (atRight && mLastDragDx < 0) {
            return false;
        }
        return true;
    }

    /**
     * Same edge test as above but per direction, for a parent asking before it intercepts.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!mReady || getScale() <= MIN_SCALE + 0.01f) {
            return false;
        }
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        // A negative direction asks about content to the left, which exists only while the
        // picture's left edge is past the view's left edge.
        if (direction < 0) {
            return rect.left < -EDGE_SLACK;
        }
        return rect.right > getContentWidth() + EDGE_SLACK;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, default ImageView touch handling applies, clicks included.
        if (!mReady || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Each touch starts with no drag direction, so the last touch's direction does not
            // decide the edge test.
            mLastDragDx = 0;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger means a pinch: the pager must not take it as a page turn.
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            break;
        // The parent is allowed to intercept again, so the next touch can turn the page.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            break;
        default:
            break;
        }
        // The scale detector runs first, so onScroll in the gesture detector sees the pinch state
        // for this same event.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A NaN or infinite factor would corrupt the matrix for good, so the step is skipped.
            float factor = detector.getScaleFactor();
            if (Float.isNaN(factor) || Float.isInfinite(factor) || getDisplayRect() == null) {
                return false;
            }
            // The focus comes in view coordinates; subtracting padding gives the content
            // coordinates the matrices use.
            setScale(getScale() * factor, detector.getFocusX() - getPaddingLeft(),
                    detector.getFocusY() - getPaddingTop());
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here keeps the down for this gesture, so taps, double taps and
            // scrolls can follow it.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed taps come only after the double-tap wait, so a double tap never also
            // clicks.
            if (isClickable()) {
                performClick();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (isLongClickable()) {
                performLongClick();
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Below 2 a double tap zooms to 2 at the tap point. At 2 or above, even 2.5, it goes
            // back to 1.
            if (getScale() < MID_SCALE - 0.01f) {
                setScale(MID_SCALE, e.getX() - getPaddingLeft(), e.getY() - getPaddingTop());
            } else {
                // Clearing the user matrix returns the picture to fitted. applyMatrix then centres
                // it again.
                mSuppMatrix.reset();
                applyMatrix();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // At 1x a drag is left alone, so the picture does not move while the pager turns
            // pages.
            if (getScale() <= MIN_SCALE + 0.01f && !mScaleDetector.isInProgress()) {
                return false;
            }
            // distanceX is the previous X minus the current X, so the minus sign gives finger
            // motion: a 10 px move right gives +10.
            mLastDragDx = -distanceX;
            mSuppMatrix.postTranslate(-distanceX, -distanceY);
            applyMatrix();
            return true;
        }
    }

    // ---- matrix ----

    private Matrix getDrawMatrix() {
        // Base first, then user: the user's zoom and pan act in the content area after fitting.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** Where the picture is drawn, in content coordinates; null without a sized picture. */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        // Starts from the picture's own bounds, so the result is exactly where the product matrix
        // puts it.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /** Keeps the picture inside the view (centred where it is smaller), then shows it. */
    private void applyMatrix() {
        // Correction is skipped without a sized picture, and the matrix is still installed.
        RectF rect = getDisplayRect();
        if (rect != null) {
            float vw = getContentWidth();
            float vh = getContentHeight();
            float dx = 0;
            float dy = 0;
            // A picture narrower than the view is centred. One wider than the view is moved only
            // when it leaves a gap: with view 1000, width 2000 and left at 100, dx = -100.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            // The correction goes into the user matrix, so it persists into the next gesture step.
            mSuppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(getDrawMatrix());
    }

    /**
     * Zero or less before layout, which makes updateBaseMatrix leave the base as identity.
     */
    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
