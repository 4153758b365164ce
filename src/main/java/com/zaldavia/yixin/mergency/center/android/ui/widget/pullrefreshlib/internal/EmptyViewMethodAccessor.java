/*
 * Exposes two ways of setting an empty view, a public one and an internal one.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.pullrefreshlib.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
