/*
 * Draws the normal ImageView content into an offscreen layer and then draws a filled circle with a
 * DST_IN paint, so only the picture under that circle survives when the layer is merged back. An
 * optional stroked ring is drawn afterwards, straight onto the canvas. All three constructors go
 * through init(), which sets up both paints. It also picks CENTER_CROP unless the XML already
 * named a scale type. The border setters clamp their input and skip the redraw when nothing
 * changes.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to a circle (the largest circle inside the padding,
 * centred), with an optional ring around it. Any drawable and scale type works; unless the layout
 * sets android:scaleType the picture is centre-cropped so it fills the circle.
 */
public class CircleImageView extends ImageView {

    /**
     * Used only to look up scaleType among the raw XML attributes, to check whether the layout
     * chose one itself.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** Keeps only the part of the picture under the circle that is drawn with it. */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor = Color.WHITE;
    private int borderWidth = 0;

    public CircleImageView(Context context) {
        super(context);
        init(null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        maskPaint.setColor(Color.BLACK);
        // DST_IN keeps the layer's existing pixels only where this paint draws and clears the
        // rest. The colour only needs to be opaque, because DST_IN uses the source's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // When there are no attributes (the code-only constructor), CENTER_CROP is always applied.
        // When the layout sets a scale type, that choice is left as it is.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    /** Colour of the ring drawn around the circle (seen only when the border width is above 0). */
    public void setBorderColor(int color) {
        if (color == borderColor) {
            return;
        }
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /** Width in pixels of the ring around the circle; 0 (the default) draws no ring. */
    public void setBorderWidth(int width) {
        // Negative widths become 0, which turns the ring off rather than reaching the stroke
        // paint.
        if (width < 0) {
            width = 0;
        }
        if (width == borderWidth) {
            return;
        }
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float innerW = w - getPaddingLeft() - getPaddingRight();
        float innerH = h - getPaddingTop() - getPaddingBottom();
        // If the padding leaves no room, no circle can be fitted, so the view falls back to plain
        // ImageView drawing.
        if (innerW <= 0 || innerH <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Example: a 100x80 view with 10 px padding on every side gives an 80x60 area. That yields
        // radius 30 and a centre at (50, 40).
        float radius = Math.min(innerW, innerH) / 2f;
        float cx = getPaddingLeft() + innerW / 2f;
        float cy = getPaddingTop() + innerH / 2f;

        if (getDrawable() != null) {
            // The separate layer confines DST_IN to the picture just drawn. Without it, the mask
            // would also erase whatever the parent had already drawn under this view.
            int saved = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            canvas.drawCircle(cx, cy, radius, maskPaint);
            canvas.restoreToCount(saved);
        }
        if (borderWidth > 0) {
            // A stroke straddles its path, so pulling the radius in by half the width keeps the
            // ring inside the circle. Example: radius 30 and width 4 give a path at 28, with ink
            // from 26 to 30. The max() guards against rings wider than the circle.
            canvas.drawCircle(cx, cy, Math.max(0f, radius - borderWidth / 2f), borderPaint);
        }
    }
}
