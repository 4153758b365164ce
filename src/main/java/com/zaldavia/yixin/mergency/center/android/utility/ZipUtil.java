/*
 * Creates one zip archive holding the given files, each stored at the top level under its own
 * name.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩: packs files into one zip archive.
 */
public class ZipUtil {
	private static final String TAG = ZipUtil.class.getSimpleName();

	/**
	 * Writes files into zipFile, each as an entry named after the file, replacing any earlier
	 * zipFile. Errors are logged; the archive may then be incomplete.
	 */
	public static void zipFiles(File[] files, File zipFile) {
		ZipOutputStream out = null;
		// One buffer is reused for every file.
		byte[] buffer = new byte[8192];
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			for (File file : files) {
				// Only the file name is used as the entry name. Two files with the same name in
				// different folders make putNextEntry throw ZipException for the duplicate entry,
				// which ends the loop.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					// Closing in finally releases the input file even when a write fails.
					in.close();
				}
				out.closeEntry();
			}
		} catch (IOException e) {
			Print.e(TAG, "zipFiles -- error, info=" + e.getMessage());
		} finally {
			// out is null only when zipFile could not be opened. Closing out finishes the archive,
			// writing its central directory.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}
}
