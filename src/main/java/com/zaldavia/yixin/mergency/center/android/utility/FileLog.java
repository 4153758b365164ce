/*
 * Appends timestamped lines to one file per local day, opening and closing a writer on every call.
 * The method is synchronized so lines from different threads do not mix. The first write of a day
 * creates the folder and removes old files.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import com.zaldavia.yixin.mergency.center.android.entity.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件日志: appends "time tag: msg" lines to one file per day under Constants.LOG_PATH; files older
 * than Constants.LOG_EXPIRED_TIME days are removed when a new day's file is started.
 */
public class FileLog {
	private static final String TAG = FileLog.class.getSimpleName();

	public static synchronized void log(String tag, String msg) {
		Date now = new Date();
		File dir = new File(Constants.LOG_PATH);
		// Locale.US keeps file names in ASCII digits whatever the device language.
		File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
		// Cleanup runs only when today's file is missing, which normally means once a day.
		if (!file.exists()) {
			dir.mkdirs();
			deleteExpiredLogs(dir, now.getTime());
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			// Produces lines such as "14:05:30.123 Tag: msg".
			writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag
					+ ": " + msg + "\n");
		} catch (IOException e) {
			// A write failure reaches only logcat; the caller sees no error.
			Print.w(TAG, "log -- write error, info=" + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	private static void deleteExpiredLogs(File dir, long now) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// 24L makes the sum long so it cannot overflow int; 7 days is 604,800,000 ms.
		long expired = now - Constants.LOG_EXPIRED_TIME * 24L * 60 * 60 * 1000;
		for (File f : files) {
			// Goes by modification time, not by name, and covers every file in the folder, not
			// only .log files.
			if (f.isFile() && f.lastModified() < expired) {
				f.delete();
			}
		}
	}
}
