/*
 * A callback for a component that is handed a bitmap to recycle.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.graphics.Bitmap;

public interface ViewImgRecycler {
	void recycle(Bitmap img);
}
