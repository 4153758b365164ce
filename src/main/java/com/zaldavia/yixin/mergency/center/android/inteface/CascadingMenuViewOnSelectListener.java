package com.zaldavia.yixin.mergency.center.android.inteface;

import com.zaldavia.yixin.mergency.center.android.ui.base.DepartmentItem;

/**
 * Interface definition for a callback to be invoked when a CascadingMenu is
 * clicked.
 */
public interface CascadingMenuViewOnSelectListener {

	/**
	 * Called with the DepartmentItem the user picked.
	 */
	public void getValue( DepartmentItem value );
}
