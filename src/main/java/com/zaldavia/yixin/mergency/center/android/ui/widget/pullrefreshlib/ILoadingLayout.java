/*
 * Setter contract for a pull-to-refresh loading layout: labels for the pull, release and
 * refreshing states, a last-updated label, a drawable and a typeface.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.pullrefreshlib;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setLastUpdatedLabel(CharSequence label);

	void setLoadingDrawable(Drawable drawable);

	void setTextTypeface(Typeface tf);
}
