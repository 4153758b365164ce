/*
 * Draws one calendar header cell: a background fill, an inset cell rectangle, then a bold label
 * centred in both directions. The constructor fixes size and text, while onDraw rebuilds the
 * rectangle from the current view size before running the two drawing helpers, which share one
 * Paint and reset its settings in turn.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldavia.yixin.mergency.center.android.R;

/**
 * 日历表头单元格视图，居中展示一段文字
 */
public class CalendarHeadCell extends View {
	/**
	 * 字体大小
	 */
	private int textSize =30;
	/**
	 * 画笔
	 */
	private Paint pt = new Paint();
	/**
	 * 单元格绘制区域
	 */
	private RectF rect = new RectF();
	/**
	 * 展示的文字
	 */
	private String text = "";
	/**
	 * 背景色
	 */
	private int bgColor = getResources().getColor(R.color.calendar_bg_color);
	/**
	 * 文字的颜色
	 */
	private int textColor =getResources().getColor(R.color.white);
	/**
	 * 单元格的颜色
	 */
	private int cellColor =getResources().getColor(R.color.calendar_bg_color);
	
	

	public CalendarHeadCell(Context _context, int width, int height,String _text) {
		super(_context);
		setFocusable(true);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		// Weight 1 lets sibling cells share leftover LinearLayout space evenly.
		layoutParams.weight = 1;
		setLayoutParams(layoutParams);
		this.text = _text;
	}

	
	 @Override
	 protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		 canvas.drawColor(bgColor);
		 rect.set(0, 0, getWidth(), getHeight());
		 // Shrinking by one pixel per side leaves a thin margin of the background colour around
		 // the cell.
		 rect.inset(1, 1);
		 drawDayView(canvas);
		 drawDayNumber(canvas);
	 }
	 
	 
	private void drawDayView(Canvas canvas) {
		// The colour is set on every draw because drawDayNumber later switches the shared paint to
		// textColor.
		pt.setColor(cellColor);
		canvas.drawRect(rect, pt);
	}

	public void drawDayNumber(Canvas canvas) {
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setFakeBoldText(true);
		//字体大小设置
		pt.setTextSize(textSize);
		pt.setColor(textColor);
		pt.setUnderlineText(false);
		// Centres the text width inside rect; e.g. width 100 gives rect.left 1 and width 98, so
		// 40-pixel text starts at 1+49-20=30.
		int iPosX = (int) rect.left + ((int) rect.width() >> 1)- ((int) pt.measureText(text) >> 1);
		// The baseline sits half the spare height above the bottom, less the font's bottom metric.
		int iPosY = (int) (getHeight() - (getHeight() - getTextHeight()) / 2- pt.getFontMetrics().bottom);
		
		canvas.drawText(text, iPosX, iPosY, pt);
	}
	
	
	private int getTextHeight() {
		return (int) (-pt.ascent() + pt.descent());
	}
}
