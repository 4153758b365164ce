/*
 * Formats distances and elapsed times as short Chinese strings, scaling each value to the largest
 * unit it reaches.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import java.text.NumberFormat;

public class UnitUtils {
	public static String m2Km(float m) {
		String unit = "米";
		// Distances of 1000 m or more switch to kilometres and are rounded to whole numbers, so
		// 1234 gives 1公里; 10,000 km or more returns a fixed label.
		if (m >= 1000) {
			m = m / 1000;
			unit = "公里";
			if (m >= 10000) {
				return "1万公里外";
			}
		}
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(0);
		
		System.out.println(nf.format(m));
		return nf.format(m) + unit;
	}

	public static String showTimeLong(long time) {
		String uint = time + "分钟前";
		// Input is in minutes: 150 gives 2小时前, 1500 gives 1天前, and anything below 1, including
		// negatives, gives 刚刚.
		if (time >= 60) {
			long l = time / 60;
			if (l >= 24) {
				uint = l / 24 + "天前";
			} else {
				uint = l + "小时前";
			}
		} else if (time < 1) {
			uint = "刚刚";
		}
		return uint;
	}

	public static String showLongDay(long time) {
		// Milliseconds are truncated to whole minutes, and anything under one minute is reported
		// as 1分钟.
		Long times = time / 1000 / 60;
		String uint = times + "分钟";
		if (times >= 60) {
			times = times / 60;
			if (times >= 24) {
				times = times / 24;
				uint = times + "天";
			} else {
				uint = times + "小时";
			}
		} else if (times < 1) {
			uint = "1分钟";
		}
		return uint;
	}

	public static String longTime(long DValue) {
		String unit = "分钟";
		unit = DValue / 1000 / 60 + unit;
		// Only values strictly above 60 minutes are split into hours and minutes, so 125 gives
		// 2小时5分钟 while exactly 60 stays 60分钟.
		if (DValue / 1000 / 60 > 60) {
			unit = "%s小时%s分钟";
			unit = String.format(unit, DValue / 1000 / 60 / 60, DValue / 1000 / 60 % 60);
		}
		return unit;
	}
}
