/*
 * Draws seven white bars whose heights follow the recorder's peak amplitude, read again on every
 * onDraw and scaled to 0..1 against 32767. setRecorder stores the recorder and asks for a redraw.
 * Each draw then posts the next one 100 ms later, but only while the recorder reports
 * RECORD_STATE_BUSY and the view is VISIBLE, so polling stops by itself. mLevel is both the value
 * drawn and the value getLevel returns.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Level meter of the record popup: a row of bars whose height follows the microphone level of the
 * {@link Recorder} it is given. It redraws itself about ten times a second while it is shown and
 * the recorder is busy.
 */
public class RecordingView extends View {

    /**
     * Sets both the number of bars and the centre used for the wave shape, so changing it reshapes
     * the meter.
     */
    private static final int BAR_COUNT = 7;
    private static final int REFRESH_MS = 100;
    /** MediaRecorder.getMaxAmplitude() goes up to 32767. */
    private static final float MAX_AMPLITUDE = 32767f;

    /**
     * Shared by all bars; only the alpha changes per bar, while colour and fill are set once in
     * init.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Recorder mRecorder;
    private float mLevel;

    public RecordingView(Context context) {
        super(context);
        init();
    }

    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * May be null; onDraw then draws resting bars and schedules nothing. invalidate starts the
     * polling chain if the recorder is already busy.
     */
    public void setRecorder(Recorder recorder) {
        mRecorder = recorder;
        invalidate();
    }

    /** The level last read from the recorder, 0 to 1. */
    public float getLevel() {
        return mLevel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean busy = mRecorder != null && mRecorder.getCurrState() == Recorder.RECORD_STATE_BUSY;
        // Reset first so a missing, idle or failing recorder shows level 0 rather than the
        // previous reading.
        mLevel = 0f;
        if (busy) {
            try {
                // Clamped to 1 so a reading above 32767 cannot push bars past the view; 16384
                // gives about 0.5.
                mLevel = Math.min(1f, mRecorder.getMaxAmplitude() / MAX_AMPLITUDE);
            } catch (RuntimeException e) {
                mLevel = 0f;
            }
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // An empty content area, before layout or with oversized padding, skips the drawing but
        // still reaches the re-post below.
        if (w > 0 && h > 0) {
            float slot = w / (float) BAR_COUNT;
            float barWidth = slot * 0.6f;
            // Bars in the middle react most, so the meter looks like a small wave.
            int lit = Math.round(mLevel * BAR_COUNT);
            // The first round(level*7) bars are opaque; level 0.5 gives round(3.5)=4, so bars 0-3
            // are at alpha 255 and bars 4-6 at alpha 110.
            for (int i = 0; i < BAR_COUNT; i++) {
                // shape is 1 for the centre bar (i=3) and drops by 1/7 per step, down to 4/7 at
                // the two ends.
                float shape = 1f - Math.abs(i - (BAR_COUNT - 1) / 2f) / BAR_COUNT;
                // Height is a 15% floor plus up to 85% scaled by shape and level, with level read
                // as at least 0.1. Centre bar at 0.5: h*(0.15+0.425)=0.575h; end bar at silence:
                // about 0.199h.
                float barHeight = h * (0.15f + 0.85f * shape * Math.max(mLevel, 0.1f));
                mPaint.setAlpha(i < lit ? 255 : 110);
                float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2f;
                float top = getPaddingTop() + (h - barHeight) / 2f;
                canvas.drawRect(left, top, left + barWidth, top + barHeight, mPaint);
            }
        }
        // Once this is skipped the chain ends, and only a new invalidate, such as setRecorder,
        // restarts it.
        if (busy && getVisibility() == View.VISIBLE) {
            postInvalidateDelayed(REFRESH_MS);
        }
    }
}
