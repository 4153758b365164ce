/*
 * Orders PushMessageManagerInfo items by getTime in descending order, so the newest come first.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import java.util.Comparator;

public class PushMessageSortClass implements Comparator {

	public int compare(Object arg0, Object arg1) {
		PushMessageManagerInfo smm_1 = (PushMessageManagerInfo) arg0;
		PushMessageManagerInfo smm_2 = (PushMessageManagerInfo) arg1;
		// Subtracting the first time from the second puts the larger time first.
		int flag = (int) ((int) smm_2.getTime() - smm_1.getTime());
		return flag;
	}

}
