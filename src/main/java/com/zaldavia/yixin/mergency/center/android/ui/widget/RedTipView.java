/*
 * Draws small red dots over chosen child views of this radio group, each placed near the top right
 * of that child's text. Callers add or remove child ids. Each change posts a message to a handler,
 * and the handler invalidates the group. onDraw then walks the children and draws one circle for
 * each child whose id is in the list. The radius, offsets, colour and fill style are kept in
 * fields and only show up on the next redraw.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class RedTipView extends RadioGroup {
	private static final String TAG = "RedTipView";
	private ArrayList<Integer> ids;
	private Paint paint;
	private int radius;
	private int leftDeviation;
	private int downDeviation;

	/**
	 * Built with the no-argument constructor, this handler is bound to the looper of the thread
	 * that created the view, so the invalidate it triggers runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			invalidate();
		}
	};

	public RedTipView(Context context) {
		super(context);
		setPointStyle();
	}

	public RedTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPointStyle();
	}

	private void setPointStyle() {
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setStyle(Paint.Style.FILL); // 实心效果
		radius = 10;
		leftDeviation = 0;
		downDeviation = 0;
		// A group with no background or divider is marked as not drawing, which would skip onDraw
		// and the dots.
		setWillNotDraw(false);
	}

	/**
	 * The list is created on first use, and a repeated id is ignored, so each id appears once. A
	 * redraw is queued even when nothing was added.
	 */
	public void addTipOnView(int id) {
		if (ids == null) {
			ids = new ArrayList<Integer>();
		}
		if (!ids.contains(id)) {
			ids.add(id);
		}
		mHandler.sendEmptyMessage(0);
	}

	public void removeTipOnView(int id) {
		if (ids != null) {
			// Boxing makes this call List.remove(Object), which removes the value. Passing a plain
			// int would remove by index instead, so remove(3) would drop the fourth entry.
			ids.remove(Integer.valueOf(id));
		}
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (ids != null) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);
				if (ids.contains(view.getId())) {
					int vtop = view.getTop() + view.getPaddingTop();
					int vright = view.getRight() - view.getPaddingRight();
					// Every child whose id is listed must be a TextView, which radio buttons are,
					// or this cast throws.
					String text = ((TextView) view).getText().toString();
					float textSize = ((TextView) view).getTextSize();
					float width = getTextPaint(textSize).measureText(text);
					int measuredWidth = view.getMeasuredWidth();
					// Example with ints: a measured width of 200 and a text width of 80.6, cut to
					// 80, give (200-80)/2 = 60 by integer division. That is the gap between
					// centred text and the view's edges.
					float rightpadding = (measuredWidth - (int) width) / 2;

					// The dot is centred at the right end of the text, less leftDeviation, and at
					// the top padding line, plus downDeviation.
					canvas.drawCircle(vright - leftDeviation - rightpadding, vtop + downDeviation, radius, paint);

				}
			}

		}

	}

	/**
	 * A new paint is made on each call, sized to the child's text, and is used only to measure
	 * text width. Fake bold widens the measured result.
	 */
	public Paint getTextPaint(float textSize) {

		Paint mTextPaint = new Paint();
		mTextPaint.setARGB(0xE1, 0x4B, 0x4B, 0x4B);
		Style mTextPaintStyle = mTextPaint.getStyle();
		mTextPaint.setStyle(mTextPaintStyle);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setFakeBoldText(true);
		mTextPaint.setAntiAlias(true);
		
		return mTextPaint;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public ArrayList<Integer> getIds() {
		return ids;
	}

	public int getDownDeviation() {
		return downDeviation;
	}

	public void setDownDeviation(int downDeviation) {
		this.downDeviation = downDeviation;
	}

	public int getLeftDeviation() {
		return leftDeviation;
	}

	public void setLeftDeviation(int leftDeviation) {
		this.leftDeviation = leftDeviation;
	}

	private void setTipColor(int color) {
		paint.setColor(color);

	}

	/**
	 * 设置空心或实心
	 */
	private void setIsFill(boolean isFill) {
		if (isFill) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}

	}

}
