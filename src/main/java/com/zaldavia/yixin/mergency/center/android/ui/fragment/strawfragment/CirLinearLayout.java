/*
 * Draws up to three staggered, fading rings around the centre of a chosen descendant view, beneath
 * the children. circleOnclick records the target and start time and posts the frame runnable,
 * which invalidates about every 16 ms until stop is set, either by setIsStopDrawCircle or by the
 * runnable itself after one wave when not still. dispatchDraw recomputes each ring's radius and
 * alpha from the elapsed time on every frame, so no per-ring state is kept.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws expanding ripple circles around one of its descendants while a
 * press lasts (SOS buttons on the home screen, the record button of a consultation).
 * <ul>
 * <li>{@link #circleOnclick(View)} starts the rings around the centre of the given view.</li>
 * <li>{@link #setIsStill(boolean)}: true keeps the rings going until
 * {@link #setIsStopDrawCircle(boolean) setIsStopDrawCircle(true)}; false lets them run for one
 * wave (about {@link #ONE_WAVE_MS} ms) and then stop by themselves.</li>
 * <li>{@link #setIsStopDrawCircle(boolean)}: true stops and clears the rings.</li>
 * </ul>
 */
public class CirLinearLayout extends LinearLayout {

    /** Duration of one ring's growth from the view's edge to its full radius. */
    private static final long RING_MS = 1200;
    /** How long the rings run when not still. */
    public static final long ONE_WAVE_MS = 2000;
    /**
     * Rings start RING_MS / RINGS = 400 ms apart, and each then repeats every 1200 ms, so three
     * rings stay evenly spaced once all have started.
     */
    private static final int RINGS = 3;
    private static final long FRAME_MS = 16;

    /**
     * Its colour's alpha is overwritten for each ring in dispatchDraw and restored afterwards, so
     * the colour set by setCircleColor keeps its own alpha.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private boolean isStill;
    /**
     * Starts true, so dispatchDraw draws no rings and the frame runnable exits at once until
     * circleOnclick clears it.
     */
    private boolean stop = true;
    private long startTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (stop) {
                return;
            }
            // Non-still rings end on the first frame at or after 2000 ms from circleOnclick; the
            // last invalidate lets dispatchDraw, now seeing stop, redraw without rings.
            if (!isStill && System.currentTimeMillis() - startTime >= ONE_WAVE_MS) {
                stop = true;
                invalidate();
                return;
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public CirLinearLayout(Context context) {
        super(context);
        init();
    }

    public CirLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CirLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // ViewGroups skip drawing themselves by default; this turns that off so the rings can be
        // drawn.
        setWillNotDraw(false);
    }

    /** Sets the ring colour (default red). */
    public void setCircleColor(int color) {
        paint.setColor(color);
    }

    /** true: rings run until setIsStopDrawCircle(true); false: one wave only. */
    public void setIsStill(boolean isStill) {
        this.isStill = isStill;
    }

    public boolean isStill() {
        return isStill;
    }

    /** true stops the rings and clears them; false alone does not start them. */
    public void setIsStopDrawCircle(boolean isStop) {
        this.stop = isStop;
        removeCallbacks(frame);
        invalidate();
    }

    public boolean isDrawingCircle() {
        return !stop;
    }

    /** Starts the rings around the centre of v, which must be a descendant of this layout. */
    public void circleOnclick(View v) {
        target = v;
        stop = false;
        startTime = System.currentTimeMillis();
        // Removing any pending frame first keeps repeated presses from running two frame loops at
        // once.
        removeCallbacks(frame);
        post(frame);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        stop = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!stop && target != null && target.getWidth() > 0) {
            // Centre of the target in this layout's coordinates.
            float cx = target.getWidth() / 2f;
            float cy = target.getHeight() / 2f;
            View v = target;
            // Walks up the parents, adding each view's offset and subtracting its scroll; if the
            // walk runs out of View parents before reaching this layout, v ends as null and no
            // rings are drawn.
            while (v != null && v != this) {
                cx += v.getLeft() - v.getScrollX();
                cy += v.getTop() - v.getScrollY();
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v == this) {
                float minR = Math.min(target.getWidth(), target.getHeight()) / 2f;
                // Example: a 100×60 target in a 400×800 layout gives minR 30 and maxR max(60, 200)
                // = 200.
                float maxR = Math.max(minR * 2f, Math.min(getWidth(), getHeight()) / 2f);
                long elapsed = System.currentTimeMillis() - startTime;
                int alpha0 = paint.getAlpha();
                for (int i = 0; i < RINGS; i++) {
                    // Example at 500 ms elapsed: ring 0 has t 500, f ≈ 0.42, alpha 70; ring 1 has
                    // t 100; ring 2 has t −300 and is skipped, so at the start the rings appear
                    // one by one.
                    long t = elapsed - i * (RING_MS / RINGS);
                    if (t < 0) {
                        continue;
                    }
                    float f = (t % RING_MS) / (float) RING_MS;
                    paint.setAlpha((int) (120 * (1f - f)));
                    canvas.drawCircle(cx, cy, minR + (maxR - minR) * f, paint);
                }
                paint.setAlpha(alpha0);
            }
        }
        // Called after the rings so the children are painted over them.
        super.dispatchDraw(canvas);
    }
}
