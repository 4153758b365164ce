/*
 * Draws a single filled red dot of a set radius and switches it on or off. The shown flag and the
 * view's visibility change together, so a hidden dot is neither drawn nor seen. The radius fixes
 * the wanted size, and setIsShowOnText picks where the centre goes when onDraw runs.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The red dot beside 新的稻友 (StrawFragment's title): paintCircle shows it, removeCircle hides it.
 * With setIsShowOnText(true) the dot sits in the top-right corner, over the label's corner;
 * otherwise in the middle of the view.
 */
public class RedCircleView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Radius in pixels; the view asks for a square of twice this, so the default gives 16 by 16.
	 */
	private int radius = 8;
	private boolean isShowOnText;
	private boolean shown;

	public RedCircleView(Context context) {
		this(context, null);
	}

	public RedCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
	}

	public void setRadius(int radius) {
		this.radius = radius;
		requestLayout();
	}

	public void setIsShowOnText(boolean isShowOnText) {
		this.isShowOnText = isShowOnText;
	}

	public void paintCircle() {
		shown = true;
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void removeCircle() {
		shown = false;
		// INVISIBLE rather than GONE keeps the view's space, so the views around it do not move
		// when the dot comes and goes.
		setVisibility(View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(2 * radius, widthMeasureSpec), resolveSize(2 * radius, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!shown) {
			return;
		}
		// In the corner the centre is one radius in from the top and right edges, so the dot
		// touches both; with width 40 and radius 8 it sits at (32, 8).
		float cx = isShowOnText ? getWidth() - radius : getWidth() / 2f;
		float cy = isShowOnText ? radius : getHeight() / 2f;
		canvas.drawCircle(cx, cy, radius, paint);
	}
}
