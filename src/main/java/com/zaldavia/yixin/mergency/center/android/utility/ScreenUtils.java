/*
 * Reads display metrics from a context's resources. density is the dp-to-pixel factor: 2 means 60
 * dp is 120 px.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与密度.
 */
public class ScreenUtils {

	public static float getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	/**
	 * Returns {width, height} of the screen in pixels.
	 */
	public static int[] getScreenWH(Context context) {
		// The values follow the current orientation, so width and height swap when the screen
		// rotates.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
