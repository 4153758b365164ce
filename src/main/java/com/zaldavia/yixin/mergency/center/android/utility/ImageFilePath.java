/*
 * Maps a Uri to a local path according to its kind. Document Uris (API 19 and up) are decoded by
 * their authority. Other content Uris ask the provider for the "_data" column, and file Uris give
 * their path directly. A document Uri from any other authority gives null without trying the
 * content query.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * 由Uri取文件路径: the file-system path behind a Uri picked from the gallery, file manager or
 * document picker; null when the Uri does not map to a local file.
 */
public class ImageFilePath {

	public static String getPath(Context context, Uri uri) {
		// Checked first because document Uris also have the content scheme.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				// "primary:DCIM/a.jpg" is on the primary external storage.
				String[] split = docId.split(":");
				// Ids on volumes other than "primary" fall through to null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (docId.startsWith("raw:")) {
					// A "raw:" id already holds the path after its 4-character prefix.
					return docId.substring(4);
				}
				// A numeric id becomes a row id under public_downloads; any other id gives null.
				if (TextUtils.isDigitsOnly(docId)) {
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// "image:42" is row 42 of the image, video or audio table.
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// Any type other than image, video or audio gives null.
				if (contentUri != null) {
					return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
				}
			}
			return null;
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * The "_data" (file path) column of the first row uri and selection give; null if there is
	 * none or the provider refuses the query.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			// Asks only for "_data", with no sort order.
			cursor = context.getContentResolver().query(uri, new String[] { "_data" }, selection,
					args, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws when the provider has no such column; the catch
				// below turns that into null.
				return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
			}
		} catch (Exception e) {
			Print.w("ImageFilePath", "getDataColumn -- error, info=" + e.getMessage());
		} finally {
			if (cursor != null) {
				// Runs on every path, including the early return above.
				cursor.close();
			}
		}
		return null;
	}
}
