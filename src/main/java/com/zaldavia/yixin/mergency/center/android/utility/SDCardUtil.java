/*
 * Reports the state and free space of external storage through Environment; every path comes from
 * getESD.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储卡状态与路径.
 */
public class SDCardUtil {
	/** Free space the card must still have, 5 MB. */
	private static final long MIN_FREE_SPACE = 5L * 1024 * 1024;

	/**
	 * True when external storage is mounted read-write.
	 */
	public static boolean getExternalStorageCard() {
		// Only MEDIA_MOUNTED counts; a read-only card (MEDIA_MOUNTED_READ_ONLY) gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True when external storage has more than 5 MB free.
	 */
	public static boolean diskSpaceAvailable() {
		// Strictly more than 5,242,880 bytes; it does not first check that the card is mounted.
		return getESD().getUsableSpace() > MIN_FREE_SPACE;
	}

	/**
	 * The external storage root, without a trailing "/".
	 */
	public static String getESDString() {
		return getESD().getAbsolutePath();
	}

	public static File getESD() {
		return Environment.getExternalStorageDirectory();
	}
}
