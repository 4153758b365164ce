/*
 * Converts between millisecond times and text with SimpleDateFormat, using the default locale and
 * time zone. Each call makes its own formatter because SimpleDateFormat instances are not
 * thread-safe, so no formatter is shared. Failures become 0 or the input text instead of
 * exceptions.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化与解析. Times are in milliseconds; server date-times look like
 * "yyyy-MM-dd HH:mm:ss".
 */
public class DateTimeUtils {
	private static final String TAG = DateTimeUtils.class.getSimpleName();
	/**
	 * Used by parseDateTime and timeToUnixDate; customFormat reads with a shorter pattern.
	 */
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when the text is null or does not parse.
	 */
	public static long parseDateTime(String dateTime) {
		if (dateTime == null) {
			return 0;
		}
		try {
			// parse reads from the start and may stop before the end, so text after the seconds is
			// ignored, while text missing the seconds fails. A return of 0 is also the epoch
			// itself, so a failure looks the same as that instant.
			return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(dateTime).getTime();
		} catch (ParseException e) {
			Print.w(TAG, "parseDateTime -- error, info=" + e.getMessage());
			return 0;
		}
	}

	/**
	 * Same as parseDateTime: "yyyy-MM-dd HH:mm:ss" to milliseconds, 0 on failure.
	 */
	public static long timeToUnixDate(String dateTime) {
		return parseDateTime(dateTime);
	}

	/** yyyy-MM-dd */
	public static String getStringDate(long time) {
		return format("yyyy-MM-dd", time);
	}

	/**
	 * yyyy-MM-dd, used by callers for times before 1970 (negative values); the output has the same
	 * form as getStringDate.
	 */
	public static String getStringExDate(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** yyyy-MM-dd HH:mm */
	public static String getStringDateTime(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** Short Chinese date, for example "3月7日". */
	public static String getStringDateSimpleCh(long time) {
		// M and d are not padded, so single-digit months and days keep one digit.
		return format("M月d日", time);
	}

	/** MM-dd HH:mm:ss */
	public static String getFullTimeNotYear(long time) {
		return format("MM-dd HH:mm:ss", time);
	}

	/**
	 * Reads a date-time starting "yyyy-MM-dd HH:mm" (seconds after it are ignored) and writes it
	 * with pattern; text that does not parse is returned unchanged.
	 */
	public static String customFormat(String pattern, String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(date);
			// The output pattern may include fields the input lacked, such as seconds, which then
			// print as 0.
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	private static String format(String pattern, long time) {
		// new Date(time) is formatted in the device's default time zone.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
