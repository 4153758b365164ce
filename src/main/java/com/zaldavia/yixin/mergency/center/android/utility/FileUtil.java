/*
 * Deletes depth-first because File.delete fails on a non-empty folder; failures are not reported.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import java.io.File;

/**
 * 文件操作工具.
 */
public class FileUtil {

	/**
	 * Deletes the file or directory at path, with everything below it.
	 */
	public static void deleteDir(String path) {
		File file = new File(path);
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child.getAbsolutePath());
			}
		}
		file.delete();
	}
}
