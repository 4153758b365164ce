/*
 * Sorts DateText items in descending order of their dates' string forms, so fixed-width date
 * strings place later ones first.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.timeline;

import java.util.Comparator;

public class DateComparator implements Comparator<DateText> {
	
	/**
	 * compare. 比较两个日期，倒序排列
	 */
	public int compare(DateText obj1, DateText obj2) {
		String date = obj1.getDate().toString();
		String date2 = obj2.getDate().toString();

		return date2.compareTo(date);
	}

}
