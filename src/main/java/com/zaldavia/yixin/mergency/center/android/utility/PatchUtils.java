package com.zaldavia.yixin.mergency.center.android.utility;

public class PatchUtils {
	
	static{
		// Loads the native library when the class is first used; a missing library fails here,
		// before patch can be called.
		System.loadLibrary("ApkPatchLibrary");
	}
	/**
	 * 合并文件
	 * @param oldfile
	 * @param newfile
	 * @param patchfile
	 */
	public native static int patch(String oldfile, String newfile, String patchfile);
}
