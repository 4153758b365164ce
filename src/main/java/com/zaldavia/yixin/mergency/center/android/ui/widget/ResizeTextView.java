/*
 * Caps this text view's maximum width at a fraction of the screen width, reading the display
 * metrics again on each measure. The fraction comes from an XML attribute in a custom namespace or
 * from setWidthScale, and defaults to 0.55.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

public class ResizeTextView extends TextView {

	private static final float DEFAULT_WIDTH_SCALE = 0.55f;
	private static final String ATTR_WIDTH_SCALE = "width_scale";
	private float mWidthScale = DEFAULT_WIDTH_SCALE;
	private Context mContext;
	
	DisplayMetrics dm = new DisplayMetrics();
	public ResizeTextView(Context context) {		
		super(context);
		this.mContext = context;
	}

	public ResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init(attrs);
	}

	public ResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// A missing attribute reads as 0, which fails the (0, 1] check and leaves the default in
		// place.
		float widthScale = attrs.getAttributeFloatValue(
				"http://www.yixin301.com", ATTR_WIDTH_SCALE, 0.0f);
		if (widthScale > 0 && widthScale <= 1) {
			mWidthScale = widthScale;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
		// Example: 1080 pixels × 0.55 gives 594 pixels as the maximum width.
		int width = (int) (dm.widthPixels * mWidthScale);
		setMaxWidth(width);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Unlike init, a value outside the range resets the scale to the default. The new scale only
	 * takes effect at the next measure.
	 */
	public void setWidthScale(float widthMeasureScale) {
		if (widthMeasureScale > 0 && widthMeasureScale <= 1) {
			mWidthScale = widthMeasureScale;
		} else {
			mWidthScale = DEFAULT_WIDTH_SCALE;
		}
	}

}
